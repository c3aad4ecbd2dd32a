/*
 * Displays one entry of a points history. bindData casts the item's data to IntegralDetailsBean
 * and shows its mark as the title. It formats create_time as a date and time, and uses type to
 * choose the icon, text colour and sign for the point amount. The views are looked up once in
 * initView and reused for every bind.
 */
package com.galvivo.card

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.galvivo.adapter.core.AbsCardItemView
import com.galvivo.adapter.core.CardItem
import com.galvivo.net.data.IntegralDetailsBean
import com.llktkzhic.android.R
import java.text.SimpleDateFormat

class IntegralDetailsCardImpl @JvmOverloads constructor(
    context: Context?
) : AbsCardItemView(context) {
    private var iconView: ImageView? = null
    private var titleView: TextView? = null
    private var timeView: TextView? = null
    private var detailsView: TextView? = null
    private var item: CardItem? = null

    override fun initView(view: View?) {
        if(view != null){
            iconView = view.findViewById(R.id.icon)
            titleView = view.findViewById(R.id.title)
            timeView = view.findViewById(R.id.time)
            detailsView = view.findViewById(R.id.details)
        }
    }

    override fun bindData(item: CardItem?) {
        if(item != null){
            this.item = item
            val bean: IntegralDetailsBean = item.data as IntegralDetailsBean
            titleView?.setText(bean.mark)
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            // Multiplying by 1000 turns seconds into the milliseconds that SimpleDateFormat takes;
            // for example, 1 becomes 1000 ms, which is one second after the epoch, shown in the
            // default time zone.
            timeView?.setText(sdf.format(bean.create_time*1000L))
            // Type 1 shows the add icon with a plus sign and type 2 the reduce icon with a minus
            // sign. Any other type leaves the icon and details text exactly as they were last set.
            when(bean.type){
                1-> {
                    iconView?.setImageResource(R.mipmap.add_integral)
                    detailsView?.setTextColor(context.resources.getColor(R.color.color_FF1C1C))
                    detailsView?.setText("+" + bean.point)
                }
                2->{
                    iconView?.setImageResource(R.mipmap.reduce_integral)
                    detailsView?.setTextColor(context.resources.getColor(R.color.color_ff999999))
                    detailsView?.setText("-" + bean.point)
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.card_integral_details
    }
}
