/*
 * Shows one redeemable goods item as a selectable card. initView makes the container the click
 * target. bindData resets the card to the unselected background with the label hidden, then fills
 * in the points, name and description. onClick reports the stored item through sendCardEvent and
 * switches the card to the selected background with a visible label. Selection lives only in the
 * view state, so every rebind clears it. A click before any bind skips the event but still changes
 * the look.
 */
package com.galvivo.card

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.galvivo.adapter.core.AbsCardItemView
import com.galvivo.adapter.core.CardItem
import com.galvivo.net.data.IntegralGoodsBean
import com.llktkzhic.android.R

class IntegralCenterCardImpl @JvmOverloads constructor(
    context: Context?
) : AbsCardItemView(context), View.OnClickListener {

    private var titleView: TextView? = null
    private var awardView: TextView? = null
    private var labelView: TextView? = null
    private var descView: TextView? = null
    private var containerLayout: ConstraintLayout? = null
    private var item: CardItem? = null

    override fun initView(view: View?) {
        if(view != null){
            titleView = view.findViewById(R.id.integral_title)
            awardView = view.findViewById(R.id.integral_award)
            labelView = view.findViewById(R.id.integral_label)
            descView = view.findViewById(R.id.integral_desc)
            containerLayout = view.findViewById(R.id.integral_container)
            containerLayout?.setOnClickListener(this)
        }
    }

    override fun bindData(cardItem: CardItem?) {
        if (cardItem == null) return
        item = cardItem
        // The item's data must be an IntegralGoodsBean; any other type makes this cast throw.
        val bean: IntegralGoodsBean = cardItem.data as IntegralGoodsBean
        // The unselected background is set again on every bind, so a selection made before the
        // rebind does not carry over.
        containerLayout?.setBackgroundResource(R.drawable.bg_card_integral_unselected)
        labelView?.visibility = View.GONE
        awardView?.setText(bean.point.toString())
        titleView?.setText(bean.goodsName)
        descView?.setText(bean.describe)
    }

    override fun onClick(view: View?) {
        item?.let {
            sendCardEvent(it.type, it.data)
        }
        containerLayout?.setBackgroundResource(R.drawable.bg_card_integral_selected)
        labelView?.visibility = View.VISIBLE
        labelView?.setText(context.getString(R.string.integral_card_item_label_selected))
    }

    override fun getLayoutId(): Int {
        return R.layout.card_integral_center_item
    }
}
