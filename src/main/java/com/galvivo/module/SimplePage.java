package com.galvivo.module;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.llktkzhic.android.R;

/**
 * The views of layout activity_simple_page (title bar with back, a text and an action button),
 * shared by the screens whose full pages come later.
 */
public class SimplePage {
    public final TextView title;
    public final TextView content;
    public final TextView action;

    public SimplePage(View root, CharSequence titleText, View.OnClickListener onBack) {
        title = root.findViewById(R.id.tv_title);
        content = root.findViewById(R.id.tv_content);
        action = root.findViewById(R.id.btn_action);
        title.setText(titleText);
        root.findViewById(R.id.image_back).setOnClickListener(onBack);
        action.setVisibility(View.GONE);
    }

    public static SimplePage of(Activity activity, CharSequence titleText) {
        return new SimplePage(activity.findViewById(android.R.id.content), titleText, v -> activity.finish());
    }
}
