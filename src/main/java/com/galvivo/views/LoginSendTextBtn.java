package com.galvivo.views;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The "send code" button of the login form. A tap asks the listener to send the code; unless the
 * listener refuses (returns true), the button counts down 60 seconds before it can send again.
 */
public class LoginSendTextBtn extends AppCompatTextView implements View.OnClickListener {

    public interface OnSendListener {
        /** Sends the code; returns true when nothing was sent (e.g. no phone number). */
        boolean onSend();
    }

    private static final int WAIT_SECONDS = 60;
    private OnSendListener listener;
    private CharSequence idleText;
    private CountDownTimer timer;

    public LoginSendTextBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setOnSendListener(OnSendListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener == null || listener.onSend()) {
            return;
        }
        idleText = getText();
        setEnabled(false);
        timer = new CountDownTimer(WAIT_SECONDS * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                setText(idleText);
                setEnabled(true);
            }
        }.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
        }
    }
}
