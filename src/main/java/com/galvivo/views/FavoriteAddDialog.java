/*
 * Dialog that asks for a link and, on submit, stores it through WebFavoriteDao.touchRecord and
 * then closes. Only the submit button has a listener. Input that is blank after trimming, or that
 * does not start with http, shows a toast and leaves the dialog open for correction.
 */
package com.galvivo.views;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.history.WebFavoriteDao;
import com.galvivo.views.widgets.ToastUtils;
import com.llktkzhic.android.R;

public class FavoriteAddDialog extends Dialog implements View.OnClickListener {

    public FavoriteAddViews views;
    private View contentView;

    public FavoriteAddDialog(@NonNull Context context) {
        this(context, R.style.base_dialog);
    }

    public FavoriteAddDialog(@NonNull Context context, int theme) {
        super(context, theme);
        initViews();
    }

    protected void initViews() {
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.favorite_add_dialog, null);
        setContentView(contentView);
        views = new FavoriteAddViews(contentView);
        views.submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The text is trimmed before both checks and before it is stored, so surrounding spaces
        // never reach the record.
        String url = views.input.getText().toString().trim();
        if (TextUtils.isEmpty(url)) {
            ToastUtils.show("不能为空！");
            return;
        } else if (!(url.startsWith("http") || url.startsWith("https"))) {
            ToastUtils.show("链接必须以http或https开头！");
            return;
        }
        WebFavoriteDao.touchRecord(url);
        dismiss();
    }

    public static class FavoriteAddViews {

        TextView title;
        EditText input;
        TextView submit;

        FavoriteAddViews(View host) {
            title = host.findViewById(R.id.tv_title);
            input = host.findViewById(R.id.edit_content);
            submit = host.findViewById(R.id.tv_btn_submit);
        }
    }
}
