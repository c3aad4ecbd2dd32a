/*
 * Shows the list of comment replies. The base list activity requests the reply-list endpoint,
 * passes the raw response to parseData, and renders the resulting cards through the shared card
 * factory; the back button closes the screen.
 */
package com.galvivo.module.personal

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.google.gson.reflect.TypeToken
import com.galvivo.adapter.core.CardFactory
import com.galvivo.adapter.core.CardHolder
import com.galvivo.adapter.core.CardItem
import com.galvivo.base.BaseListActivity
import com.galvivo.net.data.BaseResp
import com.galvivo.net.data.CommentReplyInfo
import com.llktkzhic.android.R
import cards.AppCardFactory
import l7.ActivityStarter

class CommentReplyListActivity : BaseListActivity(), View.OnClickListener {
    override fun getLayoutId(): Int = R.layout.activity_comment_reply_list

    override fun getRequestUrl(): String {
        return "/api/ex/v3/message/comment/replyList"
    }

    override fun initView() {
        findViewById<View>(R.id.image_back).setOnClickListener(this)

        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.setText(R.string.item_title_common)
    }

    companion object Launcher {
        fun launch(context: Context) {
            ActivityStarter.startActivity(context, Intent(context, CommentReplyListActivity::class.java))
        }
    }

    /**
     * The subclass keeps the full generic type at runtime, so BaseResp.getData receives
     * ArrayList<CommentReplyInfo?> rather than an erased list type.
     */
    class CommentReplyTypeToken : TypeToken<ArrayList<CommentReplyInfo?>>()

    /**
     * Any exception while parsing is swallowed. A malformed response therefore yields the cards
     * built before the failure, or an empty list. Null entries are still wrapped as cards, because
     * item is passed through as it stands.
     */
    override fun parseData(data: String?): MutableList<CardItem> {
        val items: MutableList<CardItem> = ArrayList()

        try {
            val baseResp = BaseResp(data)
            val list: ArrayList<CommentReplyInfo?> =
                baseResp.getData(CommentReplyTypeToken().type)

            for (item in list) {
                // 61: comment reply card
                val entity = CardItem(61, item)
                items.add(entity)
            }

        } catch (e: Throwable) {
        }

        return items
    }

    override fun getCardFactory(): CardFactory<*, out CardHolder<*>> {
        return AppCardFactory.getInstance()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.image_back -> finish()

            else -> {}
        }
    }

}
