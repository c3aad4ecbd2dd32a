/*
 * Lets a user create a watch room: they pick a drama (passed in the launch intent or chosen in a
 * search screen), enter a title, description and optional password, and then submit. The picked
 * drama is stored in mDramaBean by bindDrama, and submitCreateRoom reads it along with the edit
 * texts. When every check passes, this screen closes and passes the values to the room loading
 * screen. Text watchers keep a title preview and a description character counter in sync as the
 * user types. Handler messages only refresh download progress text.
 */
package com.galvivo.module.room.create

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.galvivo.base.BaseActivity
import com.galvivo.engineer.DebugLog
import com.galvivo.module.room.loading.RoomLoadingActivity
import com.galvivo.module.search.ActivitySearch
import com.galvivo.net.data.DramaBean
import com.galvivo.user.UserProvider
import com.galvivo.user.net.UserModel
import com.galvivo.utils.ImageLoadUtils
import com.galvivo.utils.MessageHandler
import com.galvivo.views.widgets.TextDrawableView
import com.galvivo.views.widgets.ToastUtils
import com.llktkzhic.android.R
import l7.ActivityStarter
import org.greenrobot.eventbus.EventBus
import room.RoomPasswordValidator

class RoomCreateActivity : BaseActivity(), View.OnClickListener, MessageHandler.MessageListener {

    companion object {
        fun start(context: Context) {
            ActivityStarter.startActivity(context, Intent(context, RoomCreateActivity::class.java))
        }
    }

    private lateinit var mCoverImage: ImageView
    private lateinit var mTvTitle: TextView
    private lateinit var mTvEpisode: TextView

    private lateinit var mTitle: EditText
    private lateinit var mDesc: EditText
    private lateinit var mTvCount: TextView
    private lateinit var mPwd: EditText
    private var mTvDownload: TextView? = null

    private var mDramaBean: DramaBean? = null
    private var downloadProgress: Int = 0

    // Cache of views looked up by id
    var viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Message what-codes: handleMessage acts only on mMsgUpdate.
     */
    private val mMsgUpdate = 1000
    private val mMsgOther = 1001


    /**
     * Delivers handler messages back to this activity through handleMessage.
     */
    private val messageHandler = MessageHandler(this)


    /**
     * Checks run in order (login, drama, title, password) and stop at the first failure, so only
     * one toast shows at a time. The drama id and cover are dereferenced with !! only after the
     * mDramaBean null check.
     */
    private fun submitCreateRoom() {
        val userInfoBean: UserModel? = UserProvider.getInstance().userInfo
        if (userInfoBean == null) {
            ToastUtils.show("请先登录")
            return
        }
        if (mDramaBean == null) {
            ToastUtils.show("请选择视频")
            return
        }
        if (mTitle.text.toString().isEmpty()) {
            ToastUtils.show("请填写房间标题")
            return
        }
        // An empty password skips validation, so a room can be created without one. A non-empty
        // password that fails the validator returns without a toast here.
        if (mPwd.text.toString().isNotEmpty()) {
            if (!RoomPasswordValidator.getInstance().check(mPwd.text.toString())) {
                return
            }
        }
        // The screen is finished before the loading screen starts, so this form is not left behind
        // in the back stack.
        this.finish()
        RoomLoadingActivity.start(
            this,
            mTitle.text.toString(),
            mDesc.text.toString(),
            mDramaBean?.id!!.toLong(),
            mDramaBean?.coverImage!!.thumbnailPath,
            userInfoBean.user.id.toLong(),
            mPwd.text.toString(),
        )
    }


    /**
     * Fills the cover, title field and previews from the drama. The title field is prefilled with
     * the drama name, which the user may then edit.
     */
    private fun bindDrama(drama: DramaBean) {
        ImageLoadUtils.loadRadiusImage(mCoverImage, drama.coverImage.thumbnailPath)
        mTitle.setText(drama.name)
        DebugLog.log("doInitData", "----${drama}")
        // The episode label uses the first video's episode number. With no videos, or a null list,
        // it falls back to episode 1.
        if (drama.videos != null && drama.videos.size > 0) {
            mTvEpisode.setText("【${drama.name}】 第${drama.videos[0].episode}集")
        } else {
            mTvEpisode.setText("【${drama.name}】 第 1 集")
        }
        mTvTitle.setText("房间名：${drama.name}")
        mTvTitle.visibility = View.VISIBLE
        // The drama is stored last, so submit sees it only after the views are filled.
        mDramaBean = drama
    }

    private fun openSearch() {
        val intent = Intent(this, ActivitySearch::class.java)
        intent.putExtra("from", "from")
        // Only a result whose extras hold a non-null "data" Serializable is bound. It is cast
        // straight to DramaBean, and any other result is ignored.
        startForResult(intent) { requestCode, resultCode, data ->
            if (data != null) {
                if (data.extras?.getSerializable("data") != null) {
                    bindDrama(data.extras?.getSerializable("data") as DramaBean)
                }
            }
        }
    }

    private fun handleIntent(intent: Intent?) {
        val `object` = intent?.getSerializableExtra("data")
        // With no DramaBean in the intent, the tip asking the user to pick a video is shown
        // instead.
        if (`object` is DramaBean) {//如果正确获取了drama数据则为他赋值
            bindDrama(`object`)
        } else {
            (findCachedView(com.galvivo.bird.R.id.tv_select_tip) as TextDrawableView?)?.visibility = View.VISIBLE
        }
    }


    override fun initView(savedInstanceState: Bundle?) {
        window.statusBarColor = resources.getColor(R.color.bg_room_item)
        findViewById<View>(R.id.tv_select).setOnClickListener(this)
        findViewById<View>(R.id.tv_create_room).setOnClickListener(this)
        findViewById<View>(R.id.iv_delete).setOnClickListener(this)
        findViewById<View>(R.id.iv_show).setOnClickListener(this)
        findViewById<View>(R.id.iv_hide).setOnClickListener(this)
        mCoverImage = findViewById(R.id.iv_cover)
        mTvTitle = findViewById(R.id.tv_name)
        mTvEpisode = findViewById(R.id.tv_episode)
        mTitle = findViewById(R.id.et_title)
        mDesc = findViewById(R.id.et_content)
        mPwd = findViewById(R.id.et_pwd)
        mTvCount = findViewById(R.id.tv_count)
        // This runs before the watchers below are added, so setting the title in bindDrama does
        // not fire them. That is why bindDrama sets the title preview itself.
        handleIntent(intent)

        //设置标题的最大长度
        mTitle.filters = arrayOf(InputFilter.LengthFilter(20))
        mTitle.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(editable: Editable) {
                // An empty title hides the preview. Clearing the title with iv_delete empties it
                // and so hides the preview through this watcher.
                if (mTitle.text.toString().isNullOrEmpty()) {
                    mTvTitle.visibility = View.GONE
                } else {
                    mTvTitle.visibility = View.VISIBLE
                    mTvTitle.text = "房间名：${mTitle.text}"
                }
            }

        })
        mDesc.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(editable: Editable) {
                // Shows the current length against 300, for example "12/300" after twelve
                // characters.
                mTvCount.text = "${mDesc.text.toString().length}/300"
            }

        })
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val decorView = window.decorView
            // These flags let the layout extend under the status and navigation bars while keeping
            // stable insets.
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

            window.navigationBarColor = Color.WHITE
        }
    }

    override fun handleMessage(msg: Message?) {
        if (msg?.what == mMsgUpdate) {
            // The progress value is formatted into a string resource. The ?. call skips the update
            // while mTvDownload is null.
            mTvDownload?.text = resources.getString(R.string._task_on_download, downloadProgress)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_create_room -> {
                submitCreateRoom()
            }
            R.id.tv_select -> {
                openSearch()
            }
            R.id.iv_delete -> {
                mTitle.setText("")
            }
            R.id.iv_show -> {
                // Switches the password field between plain text (iv_show) and masked text
                // (iv_hide).
                mPwd.transformationMethod = HideReturnsTransformationMethod.getInstance()
            }
            R.id.iv_hide -> {
                mPwd.transformationMethod = PasswordTransformationMethod.getInstance()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters this activity from the default EventBus when it is destroyed.
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun getLayoutId() = R.layout.activity_create_room

    /**
     * Only non-null lookups are cached, so an id that is missing from the layout is looked up
     * again on every call.
     */
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }
}
