/*
 * Shows a full-screen loading screen for opening a room. It reads the room's title, description,
 * id and password from the launching intent and requests the drama detail for that id. It then
 * passes the detail's cover thumbnail and first video source, together with those values, to
 * VideoRecordHelper.createChatRoom. The callback finishes this screen and, on success, opens
 * RoomDetailActvity with the returned channel name and token. The request runs once, on the first
 * onResume, guarded by the requested flag, while handleMessage redraws the progress text when a
 * message whose what equals progressMessage arrives.
 */
package com.galvivo.module.room.loading

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.view.View
import android.widget.TextView
import com.base.model.proto.ApiResultProto
import com.galvivo.base.BaseActivity
import com.galvivo.module.room.detail.RoomDetailActvity
import com.galvivo.utils.DramaProtoMapper
import com.galvivo.utils.MessageHandler
import com.galvivo.utils.WeakRefSubscriber
import com.llktkzhic.android.R
import j7.KeyboardUtils
import l7.ActivityStarter
import app.history.VideoRecordHelper
import org.greenrobot.eventbus.EventBus
import org.reactivestreams.Subscription
import network.ApiResultCodes
import network.RxSchedulers
import app.security.NetSecurityRequestManager

class RoomLoadingActivity : BaseActivity(), View.OnClickListener, MessageHandler.MessageListener {

    /**
     * Message codes matched against Message.what in handleMessage.
     */
    private val progressMessage = 1000
    private val loadedMessage = 1001
    /**
     * Built with this activity as its MessageListener, so delivered messages arrive in
     * handleMessage.
     */
    private val handler = MessageHandler(this)

    /**
     * Nullable; handleMessage writes to it through a safe call, so while it is null a progress
     * message changes nothing.
     */
    private var downloadText: TextView? = null
    private lateinit var mAppRoomName: TextView
    private var progress = 0
    /**
     * Stays true after the first request, also when that request fails, so this screen never asks
     * again while it lives.
     */
    private var requested = false

    override fun getLayoutId() = R.layout.activity_loading_room

    override fun onClick(view: View?) {
    }

    override fun initView(bundle: Bundle?) {
        window.statusBarColor = resources.getColor(R.color.transparent)
        mAppRoomName = findViewById<TextView>(R.id.room_app_name)

        // Lays the content out behind the status and navigation bars; with the transparent status
        // bar colour set above, the layout fills the whole screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val decorView = window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

            window.navigationBarColor = Color.WHITE
        }
    }

    override fun onResume() {
        super.onResume()
        // Only the first resume asks: the room is created once.
        if (!requested) {
            requested = true
            loadRoomDetail(getIntent())
        }
    }

    /**
     * Expects the extras written by RoomLoadingLauncher.start; a null intent or a missing pwd
     * extra makes the !! on id or pwd throw.
     */
    private fun loadRoomDetail(intent: Intent?) {
        var title = intent?.getStringExtra("title")
        var des = intent?.getStringExtra("des")
        // A missing roomid extra gives 0, which is still sent as the request id.
        var id = intent?.getLongExtra("roomid", 0L)!!
        var path = intent?.getStringExtra("them_path")
        var userid = intent?.getLongExtra("userid", 0L)
        var createtime = userid!!.toLong()
        var source = intent?.getStringExtra("source")
        var pwd = intent?.getStringExtra("pwd")!!

        var typeface =
            Typeface.createFromAsset(getAssets(), "fonts/zhenyangb.ttf");
        mAppRoomName.setTypeface(typeface)
        mAppRoomName.setText(
            KeyboardUtils.getAppName(this)
        )

        // The request carries only the id as a string, for example roomid 42 gives {id=42}.
        var params = HashMap<String, String>()
        params.put("id", id.toString())
        NetSecurityRequestManager.getInstance().requestDramaDetail(params)
            .compose(RxSchedulers.applySchedulers())
            .subscribe(object : WeakRefSubscriber<ApiResultProto.ApiResult>() {
                override fun onSubscribe(s: Subscription) {
                    super.onSubscribe(s)
                }

                override fun onSuccess(result: ApiResultProto.ApiResult?) {
                    // A null or non-success result returns silently, leaving this screen open
                    // without creating a room.
                    if (result == null || !ApiResultCodes.isSuccessCode(result.code.toInt())) {
                        return
                    }
                    // The mapped detail must be non-null and hold at least one video, or the !! or
                    // get(0) throws inside this callback.
                    var bean = DramaProtoMapper.parseDramaDetail(result.data)!!
                    var c = this@RoomLoadingActivity
                    VideoRecordHelper.createChatRoom(
                        c,
                        title,
                        des,
                        id,
                        bean.getCoverImage().getThumbnailPath(),
                        bean.getVideos().get(0).getSource(),
                        pwd
                    ) { success, channelName, token ->
                        c.finish()
                        // This screen finishes before the detail screen opens, so back navigation
                        // from the detail skips the loading screen; a room that was not created
                        // opens no detail screen.
                        if (success) RoomDetailActvity.startDetailWithParams(
                            c,
                            channelName,
                            token,
                            true,
                            pwd
                        )
                    }
                }

                // Only logs the error; whether it counts as handled is left to the base
                // subscriber's return value.
                override fun onFailure(e: Throwable): Boolean {
                    e.printStackTrace()
                    return super.onFailure(e)
                }
            })
    }

    /**
     * Any what other than progressMessage, including a null message, is ignored.
     */
    override fun handleMessage(msg: Message?) {
        when (msg?.what) {
            progressMessage -> {
                downloadText?.text = resources.getString(R.string._task_on_download, progress)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


    companion object RoomLoadingLauncher {
        /**
         * Packs the arguments under the extra keys that loadRoomDetail reads; userid goes in as a
         * Long and no source extra is set.
         */
        fun start(context: Context, title: String, des: String, id: Long, path: String, userid: Long, pwd:String) {
            var intent = Intent(context, RoomLoadingActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("des", des)
            intent.putExtra("roomid", id)
            intent.putExtra("them_path", path)
            intent.putExtra("userid", userid)
            intent.putExtra("pwd", pwd)
            ActivityStarter.startActivity(context, intent)
        }
    }
}
