/*
 * Generic confirm dialog with a title, a message and two buttons. initViews runs from the
 * constructor, inflates the layout and wires both buttons. Fluent setters return this so text and
 * listener can be chained. A button click only reports true or false to the listener and does not
 * close the dialog, so the listener must dismiss it.
 */
package com.galvivo.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvivo.base.R;

public class ConfirmDialog extends Dialog implements View.OnClickListener {

    /**
     * Public so callers can reach views such as the divider and container, which have no setter.
     */
    public ConfirmViews views;
    private ConfirmListener listener;
    private View contentView;

    public ConfirmDialog(@NonNull Context context, int theme) {
        super(context, theme);
        initViews();
    }

    /**
     * Receives true for the ok button and false for the cancel button.
     */
    public interface ConfirmListener {
        void onResult(boolean ok);
    }

    public static class ConfirmViews {
        public TextView title;
        public TextView message;
        public TextView negativeButton;
        public TextView positiveButton;
        public View divider;
        public FrameLayout container;

        ConfirmViews(View view) {
            title = view.findViewById(R.id.tv_confirm_title);
            message = view.findViewById(R.id.tv_confirm_message);
            negativeButton = view.findViewById(R.id.tv_confirm_cancel);
            positiveButton = view.findViewById(R.id.tv_confirm_ok);
            divider = view.findViewById(R.id.v_confirm_divider);
            container = view.findViewById(R.id.fl_confirm_container);
        }
    }

    public ConfirmDialog(@NonNull Context context) {
        this(context, R.style.confirm_dialog_style);
    }

    /**
     * Called through initViews from the constructor, so an override runs before a subclass's own
     * fields are set. Any layout it returns needs the cancel and ok ids, because both get
     * listeners.
     */
    protected int getLayoutId() {
        return R.layout.confirm_dialog;
    }

    public ConfirmViews getViews() {
        return views;
    }

    protected void initViews() {
        contentView = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
        setContentView(contentView);
        views = new ConfirmViews(contentView);
        views.negativeButton.setOnClickListener(this);
        views.positiveButton.setOnClickListener(this);
    }

    public ConfirmDialog setMessage(CharSequence msg) {
        views.message.setText(msg);
        return this;
    }

    public ConfirmDialog setTitleText(CharSequence msg) {
        views.title.setText(msg);
        return this;
    }

    public ConfirmDialog setNegativeText(CharSequence msg) {
        views.negativeButton.setText(msg);
        return this;
    }

    public ConfirmDialog setListener(ConfirmListener callback) {
        this.listener = callback;
        return this;
    }

    public ConfirmDialog setPositiveText(CharSequence msg) {
        views.positiveButton.setText(msg);
        return this;
    }

    /**
     * Does not dismiss. The dialog stays open until the listener or another caller closes it.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_confirm_cancel) {
            if (this.listener != null) this.listener.onResult(false);
        }
        if (v.getId() == R.id.tv_confirm_ok) {
            if (this.listener != null) this.listener.onResult(true);
        }
    }
}
