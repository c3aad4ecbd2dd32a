/*
 * An image view that draws a drama's score as text over its lower right corner, after the image
 * itself is drawn. setDramaBean, the bind methods and setScoreEnable store the drama and the score
 * switch and call invalidate, so onDraw repaints with the new values. The score shows only while
 * the switch is on, a drama is set and its stars are above zero.
 */
package com.galvivo.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.galvivo.net.data.ConfigCateList;
import com.galvivo.net.data.DramaBean;

/**
 * A drama cover that also shows the drama's score in its lower right corner (unless turned off).
 */
public class MovieImageView extends AppCompatImageView {
    /**
     * Right alignment makes the x passed to drawText the right edge of the text, so the score sits
     * against the corner. The size is 12 dp converted to px in the constructor.
     */
    private final Paint scorePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DramaBean dramaBean;
    private boolean scoreEnable = true;

    public MovieImageView(Context context) {
        this(context, null);
    }

    public MovieImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scorePaint.setColor(Color.YELLOW);
        scorePaint.setTextAlign(Paint.Align.RIGHT);
        scorePaint.setTextSize(12 * getResources().getDisplayMetrics().density);
    }

    public void setDramaBean(DramaBean drama) {
        dramaBean = drama;
        invalidate();
    }

    public DramaBean getDramaBean() {
        return dramaBean;
    }

    public void bindDrama(DramaBean drama, boolean showScore) {
        scoreEnable = showScore;
        setDramaBean(drama);
    }

    public void bindRecommend(DramaBean drama, boolean showScore) {
        bindDrama(drama, showScore);
    }

    /**
     * Only stores the drama; the score switch keeps whatever value it already had.
     */
    public void bindCover(DramaBean drama, ConfigCateList.CateBean cate) {
        setDramaBean(drama);
    }

    /** With everything disabled it shows the plain image, without the score. */
    public void setDisableAll(boolean disableAll) {
        setScoreEnable(!disableAll);
    }

    public void setScoreEnable(boolean enable) {
        scoreEnable = enable;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (scoreEnable && dramaBean != null && dramaBean.getStars() > 0) {
            // With density 2 the pad is 8 px. On a 300 by 400 view the text ends at x 292 and its
            // baseline sits at y 392, so the glyphs stand just above the bottom padding.
            float pad = 4 * getResources().getDisplayMetrics().density;
            canvas.drawText(String.valueOf(dramaBean.getStars()), getWidth() - pad, getHeight() - pad, scorePaint);
        }
    }
}
