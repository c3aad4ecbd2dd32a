package com.galvivo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvivo.views.widgets.AbsStatefulLayout;
import com.llktkzhic.android.R;

/**
 * A frame around a screen's content that can cover it with a loading spinner or an error text.
 * The content children come from XML; the loading and error views are added on top of them.
 */
public class StatefulLayout extends AbsStatefulLayout {

    public interface RetryListener {
        void onRetry(View view);
    }

    private ProgressBar loadingView;
    private TextView errorView;
    private boolean progressFadeOut;
    private RetryListener retryListener;

    public StatefulLayout(Context context) {
        this(context, null);
    }

    public StatefulLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatefulLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void ensureStateViews() {
        if (loadingView != null) {
            return;
        }
        loadingView = new ProgressBar(getContext());
        loadingView.setVisibility(GONE);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        errorView = new TextView(getContext());
        errorView.setGravity(Gravity.CENTER);
        errorView.setText(R.string.stateful_load_error);
        errorView.setId(R.id.btn_retry);
        errorView.setVisibility(GONE);
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void setContentVisible(boolean visible) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != loadingView && child != errorView) {
                child.setVisibility(visible ? VISIBLE : INVISIBLE);
            }
        }
    }

    public void showLoading() {
        ensureStateViews();
        state = State.PROGRESS;
        setContentVisible(false);
        errorView.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
        loadingView.bringToFront();
    }

    public void showContent() {
        ensureStateViews();
        state = State.CONTENT;
        loadingView.setVisibility(GONE);
        errorView.setVisibility(GONE);
        setContentVisible(true);
    }

    /**
     * Shows the error text; a tap on it calls the listener (null: the text is not tappable).
     */
    public void showError(RetryListener listener) {
        ensureStateViews();
        state = State.ERROR;
        setContentVisible(false);
        loadingView.setVisibility(GONE);
        errorView.setVisibility(VISIBLE);
        errorView.bringToFront();
        if (listener != null) {
            errorView.setOnClickListener(listener::onRetry);
        } else {
            errorView.setOnClickListener(null);
            errorView.setClickable(false);
        }
    }

    public void showError() {
        showError(retryListener);
    }

    /**
     * The listener that the error text set by showError() calls.
     */
    public void setOnRetryListener(RetryListener listener) {
        retryListener = listener;
        if (errorView != null && errorView.getVisibility() == VISIBLE) {
            showError(listener);
        }
    }

    /** Whether the loading indicator fades out when the content shows. */
    public void setProgressFadeOutEnable(boolean enable) {
        progressFadeOut = enable;
    }
}
