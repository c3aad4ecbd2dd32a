/*
 * Shows feedback replies and reports which of them the user has seen. The base list activity loads
 * the reply-list endpoint, and parseData turns each entry into a type-62 card. After each load
 * finishes, and whenever scrolling comes to rest, collectVisibleUnreadIds gathers the ids of
 * unread rows on screen and markRead posts them to the read endpoint. A successful read response
 * whose payload is true posts event 7 on EventBus. The scroll listener is attached in initView and
 * detached in onPause once the activity is finishing.
 */
package com.galvivo.module.personal

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.galvivo.adapter.core.CardFactory
import com.galvivo.adapter.core.CardHolder
import com.galvivo.adapter.core.CardItem
import com.galvivo.base.BaseListActivity
import com.galvivo.net.data.BaseResp
import com.galvivo.net.data.FeedbackReplyInfo
import com.galvivo.utils.WeakRefSubscriber
import com.llktkzhic.android.R
import g7.NetworkUtils
import cards.AppCardFactory
import l5.HttpClient
import network.RxSchedulers
import l7.ActivityStarter
import org.greenrobot.eventbus.EventBus
import org.reactivestreams.Subscription
import u6.EventMessage

class FeedbackReplyListActivity : BaseListActivity(), View.OnClickListener {
    override fun getLayoutId(): Int = R.layout.activity_comment_reply_list

    override fun getRequestUrl(): String {
        return "/api/ex/v3/message/getReplyList"
    }

    override fun initView() {
        findViewById<View>(R.id.image_back).setOnClickListener(this)

        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.setText(R.string.item_title_feedback)

        // Attaching here lets each scroll stop trigger read marking; the matching removal is in
        // onPause.
        viewHolder.recyclerView.addOnScrollListener(scrollListener)
    }

    companion object Launcher {
        fun launch(context: Context) {
            ActivityStarter.startActivity(context, Intent(context, FeedbackReplyListActivity::class.java))
        }
    }

    /**
     * The subclass keeps the full generic type at runtime, so BaseResp.getData can build
     * ArrayList<FeedbackReplyInfo?>.
     */
    class FeedbackReplyTypeToken : TypeToken<ArrayList<FeedbackReplyInfo?>>()

    /**
     * Parse failures are swallowed, so a bad response gives the cards collected so far, or none.
     * collectVisibleUnreadIds casts every card's data back to FeedbackReplyInfo.
     */
    override fun parseData(data: String?): MutableList<CardItem> {
        val items: MutableList<CardItem> = ArrayList()

        try {
            val baseResp = BaseResp(data)
            val list: ArrayList<FeedbackReplyInfo?> =
                baseResp.getData(FeedbackReplyTypeToken().type)

            for (item in list) {
                // 62: feedback reply card
                val entity = CardItem(62, item)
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

    /**
     * The rows shown right after a load are reported as read here, because the user may never
     * scroll and so the idle-scroll path might never run.
     */
    override fun onLoadFinished() {
        super.onLoadFinished()

        val ids = collectVisibleUnreadIds()
        markRead(ids)
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)

            // Only the idle state counts, so ids are collected once per drag or fling rather than
            // on every intermediate state. The emptiness check skips collection before any card
            // has loaded.
            if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                listHelper?.adapter != null && !listHelper.adapter.getItems().isEmpty()) {
                val ids = collectVisibleUnreadIds()
                markRead(ids)
            }
        }

    }

    override fun onPause() {
        super.onPause()

        // The listener is removed only when finishing, so a screen that is merely paused keeps
        // reporting reads when it comes back.
        if (isFinishing && viewHolder.recyclerView != null) {
            Log.d("FeedbackReplyListActivity", "remove On ScrollListener ... ")
            viewHolder.recyclerView.removeOnScrollListener(scrollListener)
        }
    }

    /**
     * Returns the ids of the unread rows from the first to the last visible position, joined by
     * commas. Returns "" when the layout manager is not linear. Example: rows 2..4 visible and all
     * unread, with ids 7, 8 and 9, gives "7,8,9"; read rows are left out.
     */
    private fun collectVisibleUnreadIds(): String {
        val lm = listHelper.recyclerView.layoutManager
        if (lm is LinearLayoutManager) {
            val llm = lm as LinearLayoutManager?

            val lastIdx = llm?.findLastVisibleItemPosition() ?: 0
            val firstIdx = llm?.findFirstVisibleItemPosition() ?: 0

            var ids = StringBuilder()
            val itemList = listHelper.adapter.getItems()

            // Clamps the last visible position to the end of the list. For example, a last visible
            // position of 12 with 10 items gives 9, so indexing itemList stays within the data.
            val endIdx = if (lastIdx < itemList?.size as Int) lastIdx else itemList.size - 1
            // with nothing laid out the visible positions are -1
            if (firstIdx >= 0 && firstIdx <= endIdx) {
                for (idx in firstIdx..endIdx) {
                    // The cast relies on parseData building every card with FeedbackReplyInfo
                    // data.
                    val item = itemList[idx].data as FeedbackReplyInfo
                    if (!item.isRead()) {
                        if (ids.isNotEmpty()) {
                            ids.append(",")
                        }
                        ids.append(item.getId())
                    }
                }

            }

            Log.d("FeedbackReplyListActivity", "ids=$ids");
            ids.toString().let { return it }
        }

        return ""
    }

    /**
     * The ids go out as a single comma-joined "id" form field. With no network, only a toast is
     * shown, and the rows stay unread until a later load or idle scroll calls this again.
     */
    private fun markRead(ids: String) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.error_net_disable, Toast.LENGTH_SHORT).show()
            return
        }

        val params = HashMap<String, String?>()
        params["id"] = ids

        HttpClient.getInstance().post("/api/ex/v3/message/read", HashMap(), params)
                .compose(RxSchedulers.applySchedulers()).subscribe(FeedbackReadSubscriber())
    }

    /**
     * This is a nested class, not inner, so it holds no reference to the activity; its only effect
     * is the EventBus post.
     */
    class FeedbackReadSubscriber : WeakRefSubscriber<String>() {
        override fun onSubscribe(s: Subscription) {
            super.onSubscribe(s)
        }

        override fun onSuccess(data: String?) {
            try {
                val resp = BaseResp(data)
                // The event fires only when the response reports success and its data decodes to
                // true. Any parse error is swallowed, and nothing is posted.
                if (resp.isSuccess()) {
                    if (resp.getData(Boolean::class.java)) {
                        // event 7: messages were marked read
                        EventBus.getDefault().post(EventMessage(7))
                    }
                }
            } catch (e: Throwable) {
            }
        }

        override fun onFailure(t: Throwable?): Boolean {
            return super.onFailure(t)
        }
    }
}
