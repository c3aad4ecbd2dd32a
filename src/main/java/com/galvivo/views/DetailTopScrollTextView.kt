/*
 * Shows a one-line marquee banner of text items, built from the stored ConfigDetailTopTextModel,
 * when the config's switch is on and its text list is not empty. onFinishInflate reads the config,
 * makes the view visible, converts the interval from seconds to milliseconds and hands the items
 * to the base ScrollTextView. Each child text view is styled for endless marquee scrolling, and
 * the view always reports itself focused so the marquee runs. A tapped item comes back through
 * onResult, which passes its click value to KeyboardUtils.handleClick.
 */
package com.galvivo.views

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galvivo.net.data.ConfigDetailTopTextModel
import com.galvivo.utils.CollectionUtils
import com.galvivo.utils.ResultCallback
import com.galvivo.views.scroll_text.ScrollItemFlowView
import com.galvivo.views.scroll_text.ScrollTextItem
import com.galvivo.views.scroll_text.ScrollTextView
import com.llktkzhic.android.R
import screen.DensityUtils
import j7.KeyboardUtils

/**
 * 详情页顶部跑马灯
 */
class DetailTopScrollTextView(context: Context, attrs: AttributeSet?) : ScrollTextView(context, attrs), ResultCallback {

    /**
     * 跑马灯可见时为recycler view添加顶部padding
     */
    var recyclerView: RecyclerView? = null
        set(value) {
            field = value
            // The padding is applied here too because this view may already be visible from
            // onFinishInflate before a recycler view is assigned.
            if (visibility == View.VISIBLE){//有显示跑马灯时
                recyclerView?.setPadding(0, 40*dpUnit, 0, 0)
            }
        }

    /**
     * Pixel size of one dp, read once in init; for example, a value of 3 makes the recycler
     * padding 120 px and the text side padding 60 px.
     */
    private var dpUnit : Int = 1

    init {
        dpUnit = DensityUtils.dp2px(context, 1)
    }

    override fun onResult(event: Int, data: Any?) {
        if (data == null) return
        // Assumes the base view only sends ScrollTextItem objects, and that the item's click value
        // is a String or null.
        val item = data as ScrollTextItem
        KeyboardUtils.handleClick(context, item.click as String?)
    }

    override fun getScrollItemFlowView(): ScrollItemFlowView {
        val textView = super.getScrollItemFlowView()
        textView.setPadding(dpUnit * 20, 0, dpUnit * 20, 0)
        // Android scrolls a marquee only while the text view is focused or selected, hence the
        // focus flags below and the isFocused override.
        textView.marqueeRepeatLimit = Int.MAX_VALUE
        textView.isFocusable = true
        textView.ellipsize = TextUtils.TruncateAt.MARQUEE
        textView.setSingleLine()
        textView.textSize = 12f
        textView.setTextColor(resources.getColor(R.color.color_black))
        textView.isFocusableInTouchMode = true
        textView.setHorizontallyScrolling(true)
        return textView
    }

    override fun startMarquee() {
        super.startMarquee()
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child is TextView) {
                // Restores the MARQUEE ellipsize that stopMarquee cleared, so scrolling resumes.
                child.ellipsize = TextUtils.TruncateAt.MARQUEE
            }
        }
    }

    override fun stopMarquee() {
        super.stopMarquee()
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child is TextView) {
                // Without MARQUEE ellipsize the text stays still, which pauses every child.
                child.ellipsize = null
            }
        }
    }

    public override fun isFocused(): Boolean {
        // Reporting constant focus keeps child marquees running without the view taking real input
        // focus.
        return true
    }

    override fun getAutoScrollEnabled(): Boolean {
        return false
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Registers this view so that item clicks reach onResult.
        setCallback(this)
        val txtData: ConfigDetailTopTextModel? = ConfigDetailTopTextModel.read()
        if (txtData != null) {
            val switchOn = txtData.switchOn
            // If the switch is off or the list is empty, visibility stays as the layout set it.
            if (switchOn && !CollectionUtils.isEmpty(txtData.txts)) {
                visibility = View.VISIBLE
                val items: MutableList<ScrollTextItem> = ArrayList()
                for (bean in txtData.txts) {
                    items.add(ScrollTextItem(bean.txt, bean.click))
                }
                // An interval of 5 becomes 5000 ms.
                setScrollItems(items, 0, txtData.interval.toInt() * 1000)
                // This pads only when a recycler view was assigned before inflation finished;
                // otherwise the recyclerView setter does it.
                recyclerView?.setPadding(0, 40*dpUnit, 0, 0)
            }
        }
    }
}
