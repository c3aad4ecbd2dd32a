/*
 * Settings screen that start() opens inside a CommonFragmentActivity. initViews reads the inflated
 * layout and routes row clicks to onClick, which dispatches by view id to back, account switching,
 * binding or login, cache clearing and screen-lock dialogs. Young mode is a switch stored as an
 * int under "sp_key_young_mode". Login state and the remote screen-lock flag are read once in
 * initViews, and they decide which rows are visible. Cache clearing needs confirmation, runs on
 * BackgroundExecutor, and then posts a success toast.
 */
package com.galvivo.module

import android.content.Context
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.galvivo.base.BaseFragment
import com.galvivo.base.CommonFragmentActivity
import com.galvivo.download.aria.AriaDownloadHandler
import com.galvivo.engineer.EngineerHelper
import com.galvivo.module.personal.ActivityLoginV2
import com.galvivo.user.UserBindActivity
import com.galvivo.user.UserProvider
import com.galvivo.utils.CacheDirs
import com.galvivo.utils.LoginUtils
import com.galvivo.views.ConfirmDialog
import com.galvivo.views.widgets.SwitchView
import com.galvivo.views.widgets.ToastUtils
import com.llktkzhic.android.R
import preference.PreferenceHelper
import d7.FileUtils
import appinfo.AppUtils
import k7.AppExecutors
import executor.BackgroundExecutor
import storage.DataStore
import screen.lock.ScreenLockHelper
import config.ConfigManager
import java.io.File

/**
 * 设置界面
 *
 */
class FragmentSetting : BaseFragment(), View.OnClickListener {
    /**
     * Each getter calls findViewById again on every access and returns null while the fragment has
     * no view, which is why every use is null-safe.
     */
    private val layout_account get() = view?.findViewById<View>(R.id.layout_account)
    private val layout_clear get() = view?.findViewById<View>(R.id.layout_clear)
    private val layout_login get() = view?.findViewById<View>(R.id.layout_login)
    private val layout_screen_lock get() = view?.findViewById<View>(R.id.layout_screen_lock)
    private val iv_young get() = view?.findViewById<SwitchView>(R.id.iv_young)
    private val tv_logout get() = view?.findViewById<TextView>(R.id.tv_logout)
    private val tv_version get() = view?.findViewById<TextView>(R.id.tv_version)

    companion object {
        @JvmStatic
        fun start(context: Context?) {
            // No arguments bundle is passed, so the fragment relies on no extras.
            CommonFragmentActivity.startFragment(context, FragmentSetting::class.java, null)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_setting
    }

    override fun initViews() {
        view?.findViewById<TextView>(R.id.tv_title)?.setText(R.string.app_settings)
        view?.findViewById<View>(R.id.image_back)?.setOnClickListener(this)
        layout_account?.setOnClickListener(this)
        layout_clear?.setOnClickListener(this)
        layout_login?.setOnClickListener(this)
        layout_clear?.setOnClickListener(this)
        // Only a stored value of exactly 1 shows the switch as on; 0, a missing key (default 0) or
        // any other number shows it off.
        iv_young?.setOpened(
            PreferenceHelper.getInstance().getInt("sp_key_young_mode", 0) == 1
        )
        // The listener sets the switch's visible state itself, shows a toast and persists 1 or 0,
        // so the display and the stored value change together.
        iv_young?.setOnStateChangedListener(object : SwitchView.OnStateChangedListener {
            override fun toggleToOn(view: View?) {
                iv_young?.setOpened(true)
                ToastUtils.getInstance().show("青少年模式已打开")
                PreferenceHelper.getInstance()
                    .putInt("sp_key_young_mode", 1)
            }

            override fun toggleToOff(view: View?) {
                iv_young?.setOpened(false)
                ToastUtils.getInstance().show("青少年模式已关闭")
                PreferenceHelper.getInstance()
                    .putInt("sp_key_young_mode", 0)

            }

        })
        // Read once here, so a later login while this screen stays open does not reveal the logout
        // button until initViews runs again.
        var isLogin = UserProvider.getInstance().isLogin
        tv_logout?.apply {
            visibility = if (isLogin) View.VISIBLE else View.GONE
        }

        if (isLogin)
            // The handler is attached only when logged in; a hidden button never gets one.
            tv_logout?.setOnClickListener {

                val dialog = ConfirmDialog(context!!)
                dialog.show()
                dialog.setTitleText(getString(R.string.tip))
                dialog.setMessage(getString(R.string.tip_is_logout))
                dialog.setPositiveText(getString(R.string.pref_confirm))
                dialog.setNegativeText(getString(R.string.pref_cancel))

                // The dialog closes on either answer; only confirming logs out and hides the
                // button.
                dialog.setListener { isPositive ->
                    dialog.dismiss()
                    if (isPositive) {
                        UserProvider.getInstance().logout()
                        tv_logout?.apply {
                            visibility = View.GONE
                        }

                    }
                }

            }
        layout_screen_lock?.setOnClickListener(this)
        layout_screen_lock?.apply {
            // The row stays hidden unless the config key is true; if the key is absent, the
            // default false hides it.
            visibility = if (!ConfigManager.getInstance()
                    .getBoolean("config.app.screenlock", false)
            )
                View.GONE
            else
                View.VISIBLE
        }
        tv_version?.run {
            // For example, version name 2.4.0 shows as "V2.4.0".
            text = "V" + AppUtils.getVersionName(requireContext())
        }
        EngineerHelper.register(tv_version)
    }

    override fun onClick(v: View?) {
        // Views not matched below fall through and do nothing.
        when (v!!.id) {
            R.id.image_back -> {
                activity?.finish()
            }

            R.id.layout_login -> {
                ActivityLoginV2.launch(context, getString(R.string.switch_account))
            }

            R.id.layout_account -> {
                if (UserProvider.getInstance().isLogin)
                    // Logged-in users go to binding; everyone else is sent to login with the login
                    // string as the source label.
                    UserBindActivity.start(requireContext())
                else
                    LoginUtils.requireLoginFrom(activity, getResString(R.string.login))
            }

            R.id.layout_clear -> {
                showClearCacheDialog()
            }

            R.id.layout_screen_lock -> {
                val dialog = ConfirmDialog(requireContext())
                dialog.show()
                dialog.setTitleText("锁屏设置")
                dialog.setMessage("如果锁屏没有出来，不要着急呦，先检查下是否允许锁屏权限")
                dialog.setPositiveText("开启")
                dialog.setNegativeText("关闭")

                // Both answers act: confirming enables the lock and declining explicitly disables
                // it, so dismissing through the negative button turns it off.
                dialog.setListener { isPositive ->
                    dialog.dismiss()
                    if (isPositive) {
                        ScreenLockHelper.setLockEnabled(true)
                    } else {
                        ScreenLockHelper.setLockEnabled(false)
                    }
                }
            }
        }
    }

    /**
     * Unlike the other dialogs, this one has all its texts set before show() and sets no negative
     * text.
     */
    private fun showClearCacheDialog() {
        val dialog = ConfirmDialog(activity!!)
        dialog.setTitleText("温馨提示")
        dialog.setMessage("清除缓存后，所有正在下载和完成下载的视频和记录都会被删除，你确定要清除吗？")
        dialog.setPositiveText("确认清理")
        dialog.show()
        dialog.setListener { isPositive ->
            if (isPositive) {
                // The first toast is shown right away on tap, before any deletion starts.
                Toast.makeText(context as Context?, "正在后台清理", Toast.LENGTH_SHORT).show()
                // The success toast takes the application: the user may have left this screen.
                val appContext = requireContext().applicationContext
                // Stored data and download tasks are cleared before the video, download, log and
                // temp directories are deleted, all off the UI thread.
                BackgroundExecutor.getInstance().execute {
                    DataStore.clearAll(null)
                    AriaDownloadHandler.getInstance().removeAllTasks()
                    FileUtils.delete(File(CacheDirs.getVideoDir()), false)
                    FileUtils.delete(File(CacheDirs.getDownloadDir()), false)
                    FileUtils.delete(File(CacheDirs.getLogDir()), false)
                    FileUtils.delete(File(CacheDirs.getTempDir()), false)

                    // The success toast is handed to AppExecutors instead of being shown from the
                    // background thread, and it appears only after all six steps return.
                    AppExecutors.getInstance().execute {
                        Toast.makeText(appContext, "清理成功！", Toast.LENGTH_SHORT).show()
                    }
                }
            }
            // This runs for either answer, so cancelling also closes the dialog.
            dialog.dismiss()
        }
    }
}
