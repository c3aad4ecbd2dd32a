/*
 * Screen for setting a password. initViews wires the confirm button and two eye icons to onClick,
 * which either toggles an input's visibility or starts bindPassword. bindPassword runs
 * validateInput, which fills the password fields from the two inputs and throws BaseException at
 * the first failing rule. Only valid input shows the loading state and goes to
 * UserProvider.requestBindPassword, whose callback restores the content view on both outcomes and
 * closes the host activity on code 200.
 */
package com.galvivo.user

import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import network.ApiObserver
import network.ApiResponse
import com.galvivo.base.BaseFragment
import com.galvivo.exception.BaseException
import com.galvivo.user.net.UserModel
import com.galvivo.views.StatefulLayout
import com.galvivo.views.widgets.ToastUtils
import com.llktkzhic.android.R

class UserBindFragment : BaseFragment(), View.OnClickListener {
    /**
     * Set by validateInput from the first input; bindPassword sends this value only after every
     * check has passed.
     */
    private var password = ""
    private var confirmPassword = ""
    private var userModel: UserModel? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_user_bind
    }

    override fun initViews() {
        userModel = UserProvider.getInstance().getUserInfo()
        view?.findViewById<Button>(R.id.btn_confirm)?.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.iv_pwd_type)?.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.iv_pwd_type_2)?.setOnClickListener(this)
    }

    /**
     * Checks run in this order and stop at the first failure, so an empty first field reports its
     * hint even when the second is also empty. Accepted lengths are 6 to 12 inclusive: "abc12" (5)
     * fails the minimum, while "abcdef" (6) passes.
     */
    private fun validateInput() {
        password = view?.findViewById<EditText>(R.id.edit_pass)?.text.toString()
        confirmPassword = view?.findViewById<EditText>(R.id.edit_reepass)?.text.toString()

        if (TextUtils.isEmpty(password)) {
            throw BaseException(view?.findViewById<EditText>(R.id.edit_pass)?.hint.toString())
        }
        if (password.length < 6) {
            throw BaseException("密码不能小于6位")
        }
        if (password.length > 12) {
            throw BaseException("密码不能大于12位")
        }
        if (TextUtils.isEmpty(confirmPassword)) {
            throw BaseException(view?.findViewById<EditText>(R.id.edit_reepass)?.hint.toString())
        }
        if (!TextUtils.equals(password, confirmPassword)) {
            throw BaseException("两次输入的密码不一致！")
        }
    }

    private fun bindPassword() {
        try {
            // Validation comes before showLoading, so rejected input only gives a toast and never
            // shows the loading state.
            validateInput()
            view?.findViewById<StatefulLayout>(R.id.layout_stateful)?.showLoading()

            UserProvider.getInstance()
                .requestBindPassword(null, password, null, object : ApiObserver<ApiResponse<UserModel>>() {
                    override fun onFailure(e: Throwable): Boolean {
                        ToastUtils.getInstance().showError(e.message)
                        this@UserBindFragment.view?.findViewById<StatefulLayout>(R.id.layout_stateful)?.showContent()
                        return true
                    }

                    override fun onSuccess(response: ApiResponse<UserModel>?) {
                        this@UserBindFragment.view?.findViewById<StatefulLayout>(R.id.layout_stateful)?.showContent()
                        if (response?.code == 200) {
                            ToastUtils.getInstance().showSuccess("修改成功！")
                            activity?.finish()
                        } else {
                            // Any code other than 200 becomes an Exception carrying the server
                            // msg, or a fallback text when msg is null; the content view has
                            // already been restored above.
                            throw Exception(response?.msg ?: "修改失败，请稍后再试！")
                        }
                    }
                })
        } catch (e: BaseException) {
            ToastUtils.showToast(e.message)
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btn_confirm -> bindPassword()
            R.id.iv_pwd_type -> togglePasswordVisibility(
                requireView().findViewById(R.id.iv_pwd_type),
                requireView().findViewById(R.id.edit_pass)
            )
            R.id.iv_pwd_type_2 -> togglePasswordVisibility(
                requireView().findViewById(R.id.iv_pwd_type_2),
                requireView().findViewById(R.id.edit_reepass)
            )
        }
    }

    private fun togglePasswordVisibility(view: ImageView, text: EditText) {
        // isSelected holds the visibility state: selected means plain text with the visible icon,
        // and unselected means masked text with the invisible icon.
        view.isSelected = !view.isSelected
        view.setImageResource(if (view.isSelected) R.mipmap.ic_pwd_visible else R.mipmap.ic_pwd_invisible)
        if (view.isSelected) {
            text.inputType = InputType.TYPE_CLASS_TEXT or
                    InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        } else {
            text.inputType = InputType.TYPE_CLASS_TEXT or
                    InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
        // Puts the cursor back at the end of the text after the input type has changed.
        text.text?.let {
            text.setSelection(it.length)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
