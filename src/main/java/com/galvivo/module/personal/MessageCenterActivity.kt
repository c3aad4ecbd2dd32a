/*
 * Hosts the message center, with unread badges for comment replies and feedback replies plus an
 * all-read action. Unread counts arrive first through the launch intent and later as
 * UnreadMsgEvent on EventBus; the activity registers for these in initView and unregisters in
 * onDestroy, and updateRedDots renders either source. pendingRefresh is set when the screen opens
 * and whenever a reply list is launched, and the next onResume consumes it by posting event 6. The
 * all-read button's alpha doubles as state: dimmed means there is nothing to clear, so taps are
 * ignored until new unread messages restore full opacity.
 */
package com.galvivo.module.personal

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.galvivo.base.BaseActivity
import com.galvivo.net.data.BaseResp
import com.galvivo.net.data.UnreadMsgInfo
import com.galvivo.user.UserProvider
import com.galvivo.utils.LoginUtils
import com.galvivo.utils.WeakRefSubscriber
import com.llktkzhic.android.R
import g7.NetworkUtils
import l5.HttpClient
import network.RxSchedulers
import l7.ActivityStarter
import app.event.UnreadMsgEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.reactivestreams.Subscription
import u6.EventMessage

class MessageCenterActivity : BaseActivity(), View.OnClickListener {
    override fun getLayoutId(): Int {
        return R.layout.activity_message_center
    }

    private var commentDot: TextView? = null
    private var feedbackDot: TextView? = null
    private var allReadButton: TextView? = null
    /**
     * True while event 6 is owed on the next resume. It is set on open and before launching a
     * reply list, so returning from that list posts the event exactly once.
     */
    private var pendingRefresh = false

    override fun initView(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)

        findViewById<View>(R.id.image_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_title).setText(R.string.message_center)

        findViewById<View>(R.id.tv_comment_msg)?.setOnClickListener(this)
        findViewById<View>(R.id.tv_feedback_msg)?.setOnClickListener(this)

        feedbackDot = findViewById(R.id.v_dot_feedback_msg)
        commentDot = findViewById(R.id.v_dot_common_msg)

        allReadButton = findViewById(R.id.tv_title_more)
        allReadButton?.visibility = View.VISIBLE
        allReadButton?.setText(R.string.all_read)
        allReadButton?.setTextColor(resources.getColor(R.color.color_red))
        // The lambda passes the tapped view, so onAllReadClick can check its alpha.
        allReadButton?.setOnClickListener { v -> onAllReadClick(v) }

        pendingRefresh = true

        // The initial badge state comes from the UnreadMsgInfo given to launch. A null value hides
        // both dots and dims the button.
        val info = ActivityStarter.getExtra(intent, "data", UnreadMsgInfo::class.java)
        updateRedDots(info)
    }

    companion object Launcher {
        fun launch(context: Context, info: UnreadMsgInfo?) {
            val intent = Intent(context, MessageCenterActivity::class.java)
            intent.putExtra("data", info)
            ActivityStarter.startActivity(context, intent)
        }
    }

    override fun onResume() {
        super.onResume()

        if (pendingRefresh) {
            pendingRefresh = false

            EventBus.getDefault().post(EventMessage(6))
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.image_back -> finish()

            R.id.tv_comment_msg -> {
                // Only the comment list requires login; a user who is not logged in is sent to the
                // login flow instead. Feedback replies open regardless of login.
                if (UserProvider.getInstance().isLogin) {
                    pendingRefresh = true
                    CommentReplyListActivity.launch(this)
                } else {
                    LoginUtils.requireLoginFrom(this, resources.getString(R.string.login))
                }
            }

            R.id.tv_feedback_msg -> {
                pendingRefresh = true
                FeedbackReplyListActivity.launch(this)
            }

            else -> {}
        }

    }

    /**
     * MAIN thread mode delivers the event on the UI thread, so updateRedDots can change views
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUnreadMsgEvent(event: UnreadMsgEvent?) {
        updateRedDots(event?.getInfo())
    }

    private fun updateRedDots(unreadInfo: UnreadMsgInfo?) {
        Log.d("MessageCenterActivity", "updateRedDotStatus ... ")

        if (unreadInfo != null) {
            // For example, a commentUnreadCount of 3 shows "3" on the comment dot, while 0 or a
            // negative count hides the dot with GONE. The feedback dot below follows the same
            // rule.
            if (unreadInfo.getCommentUnreadCount() > 0) {
                commentDot?.setText(unreadInfo.getCommentUnreadCount().toString())
                commentDot?.visibility = View.VISIBLE
            } else {
                commentDot?.visibility = View.GONE
            }

            if (unreadInfo.getFeedbackUnreadCount() > 0) {
                feedbackDot?.setText(unreadInfo.getFeedbackUnreadCount().toString())
                feedbackDot?.visibility = View.VISIBLE
            } else {
                feedbackDot?.visibility = View.GONE
            }

            // onAllReadClick checks this opacity, so a hasNewMsg value of false leaves the button
            // inert.
            allReadButton?.alpha = if (unreadInfo.hasNewMsg()) 1.0f else 0.3f
        } else {
            feedbackDot?.visibility = View.GONE
            commentDot?.visibility = View.GONE
            allReadButton?.alpha = 0.3f
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun onAllReadClick(v: View) {
        // a dimmed button means there is nothing unread
        if (v.alpha != 1.0f) {
            return
        }

        markAllRead()
    }

    /**
     * Posts an empty parameter map to the all-read endpoint. On success, it clears every badge and
     * broadcasts event 7; with no network, it only shows a toast.
     */
    private fun markAllRead() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.error_net_disable, Toast.LENGTH_SHORT).show()
            return
        }

        val params = HashMap<String, String?>()

        HttpClient.getInstance().post("/api/ex/v3/message/allRead", HashMap(), params)
                .compose(RxSchedulers.applySchedulers()).subscribe(object: WeakRefSubscriber<String>() {
                    override fun onSubscribe(s: Subscription) {
                        super.onSubscribe(s)
                    }

                    override fun onSuccess(data: String?) {
                        try {
                            val resp = BaseResp(data)
                            if (resp.isSuccess()) {
                                // Runs the view changes on the main thread, whatever thread
                                // delivers onSuccess. Passing null hides both dots and dims the
                                // button, which also blocks repeat taps.
                                runOnUiThread {
                                    updateRedDots(null)
                                }

                                // event 7: messages were marked read
                                EventBus.getDefault().post(EventMessage(7))
                            }
                        } catch (e: Throwable) {
                        }
                    }

                    override fun onFailure(t: Throwable?): Boolean {
                        return super.onFailure(t)
                    }
                })
    }

}
