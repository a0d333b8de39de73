/*
 * Drives a phone-number registration screen with two entry paths. A "next" button registers using
 * a password passed in through the launching Intent. A full form takes a password, its
 * confirmation and an optional invite code. Both paths first require a verification code:
 * BUtil.getVCodeStr produces it on the device, SPUtils saves it under sp_vcode, the getVCode
 * request sends it to the server, and it is later compared with what the user typed. Requests are
 * signed with the MD5 of phone + sign_key + agent_id and run asynchronously through Retrofit's
 * enqueue, and a response code of 1 ends the screen through finishResult.
 */
package com.talsalia.mihutao.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.support.v4.content.ContextCompat
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import com.google.gson.Gson
import com.talsalia.mihutao.AppConstants
import com.talsalia.mihutao.AppSettings
import com.talsalia.mihutao.R
import com.talsalia.mihutao.base.BaseActivity
import com.talsalia.mihutao.databinding.ActivityRegister2Binding
import com.talsalia.mihutao.entity.RegisterResponse
import com.talsalia.mihutao.entity.VCodeResponse
import com.talsalia.mihutao.http.ApiManager
import com.talsalia.mihutao.tools.BUtil
import com.talsalia.mihutao.tools.DigitalFor32
import com.talsalia.mihutao.tools.MD5
import com.talsalia.mihutao.tools.SPUtils
import com.talsalia.mihutao.tools.StatusBarUtil
import kotlinx.android.synthetic.main.activity_register2.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Register2Activity : BaseActivity<ActivityRegister2Binding>() {
    /**
     * Created in initView and started on each accepted code request. The listeners in loadData
     * dereference it with !!, so initView must run before them. It is cancelled in onDestroy.
     */
    private var mVarCodeCountDownTimer: VarCodeCountDownTimer? = null
    /**
     * Preference key under which the latest generated verification code is stored. Both register
     * listeners read it back and compare it with the typed code, so that check cannot pass until a
     * code has been requested.
     */
    val sp_vcode = "VCODE"

    override fun getLayoutId(): Int {
        isshowtop = false
        return R.layout.activity_register2
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setStatusBarColor(this, R.color.main_app_color)
        val spannableString = SpannableString(getString(R.string.text_loginnote))
        val colorSpan = ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.text_bule))
        // Colours only the last four characters of the note text; for example, a 20-character
        // string gets the span from index 16 to 20, with the end index exclusive.
        spannableString.setSpan(colorSpan, getString(R.string.text_loginnote).length - 4, getString(R.string.text_loginnote).length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        register_protocol_info.text = spannableString
        // 120000 ms in total with a tick every 1000 ms, so the button counts down through about
        // 120 seconds before onFinish re-enables it.
        mVarCodeCountDownTimer = VarCodeCountDownTimer(120000, 1000)
        register_back.setOnClickListener {
            finish()
        }
        // Only the first of the two password hint views is shown on this screen.
        register_pwd_info1.visibility = View.VISIBLE
        register_pwd_info2.visibility = View.GONE
        // A phone number handed over by the caller pre-fills the field.
        if (intent.extras.getString("phone") != null) {
            register_phone.setText(intent.extras.getString("phone"))
        }
    }

    override fun loadData() {
        register_next.setOnClickListener {
            // Spaces are removed from both fields before validation here, while the other two
            // listeners validate the raw text.
            val phone = register_phone.text.toString().replace(" ", "")
            val vcode = register_vrcode.text.toString().replace(" ", "")
            if (BUtil.isNull(phone)) {
                showToast(getString(R.string.text_phone_null))
            } else if (!BUtil.isPhone(phone)) {
                showToast(getString(R.string.text_phone_error))
            } else if (BUtil.isNull(vcode)) {
                showToast(getString(R.string.text_vcode_null))
            } else if (vcode != SPUtils.get(mContext, sp_vcode, "")) {
                showToast(getString(R.string.text_vcode_error))
            } else {
                // This path only acts when the caller supplied a password; without that extra, the
                // click does nothing after validation, and the invite field is never read here.
                if (intent.extras.getString("password") != null) {
                    showLoadingDialog()
                    val pwd = intent.extras.getString("password")
                    // The same phone + sign_key + agent_id string is signed in all three requests
                    // of this screen.
                    val str = phone + AppConstants.sign_key + AppConstants.agent_id
                    val sign = MD5.toMD5(str)
                    val call = ApiManager.getInstance().apiService!!.getRegister(
                            phone, pwd, AppConstants.agent_id, sign, "")
                    call.enqueue(object : Callback<RegisterResponse> {
                        override fun onResponse(call: Call<RegisterResponse>, response: Response<RegisterResponse>) {
                            // Dismissed first in both callbacks, so the dialog closes however the
                            // call ends.
                            dismissLoadingDialog()
                            if (response.body() != null) {
                                // Only on code 1 is the login state kept: the AppSettings
                                // singleton is filled, serialized to JSON under its saveinfo key,
                                // and then the screen closes.
                                if (response.body()!!.code == 1) {
                                    // 注册成功
                                    AppSettings.inst().isLogin = true
                                    AppSettings.inst().phone = phone
                                    AppSettings.inst().password = pwd
                                    AppSettings.inst().uid = response.body()!!.data.uid
                                    SPUtils.put(mContext, AppSettings.inst().saveinfo,
                                            Gson().toJson(AppSettings.inst()))
                                    finishResult()
                                }
                                // The server message is shown for success and failure alike; a
                                // null body shows nothing.
                                showToast(response.body()!!.msg)
                            }
                        }

                        override fun onFailure(call: Call<RegisterResponse>, t: Throwable) {
                            dismissLoadingDialog()
                            showToast(getString(R.string.net_error))
                        }

                    })

                }
            }
        }
        // Validates the phone, then disables the button and starts the countdown before the
        // network call, so further taps are blocked for the full countdown even if the request
        // fails.
        register_vrcode_btn.setOnClickListener{//获取验证码
        val phone = register_phone.text.toString()
            if (BUtil.isNull(phone)) {
                showToast(getString(R.string.text_phone_null))
            } else if (!BUtil.isPhone(phone)) {
                showToast(getString(R.string.text_phone_error))
            } else {
                register_vrcode_btn.isClickable = false
                mVarCodeCountDownTimer!!.start()
                val str = phone + AppConstants.sign_key + AppConstants.agent_id
                val sign = MD5.toMD5(str)
                val vrcode = BUtil.getVCodeStr()
                // Each request overwrites the stored code, so only the most recently sent code is
                // accepted.
                SPUtils.put(mContext, sp_vcode, vrcode) //保存验证码，注册使用
                val call = ApiManager.getInstance().apiService!!.getVCode(phone, AppConstants.agent_id, sign, vrcode, AppConstants.vcode_time)
                call.enqueue(object : Callback<VCodeResponse> {
                    override fun onResponse(call: Call<VCodeResponse>, response: Response<VCodeResponse>) {
                        if (response.body() != null) {
                            showToast(response.body()!!.msg)
                        }
                    }

                    override fun onFailure(call: Call<VCodeResponse>, t: Throwable) {
                        showToast(getString(R.string.net_error))
                    }
                })
            }
        }

        // Checks run in the order phone, code, password, password rule and confirmation, and only
        // the first failing check shows a toast.
        register_btn.setOnClickListener{//注册
            val phone = register_phone.text.toString()
            val pwd = register_pwd.text.toString()
            val pwdr = register_repwd.text.toString()
            val vcode = register_vrcode.text.toString()
            if (BUtil.isNull(phone)) {
                showToast(getString(R.string.text_phone_null))
            } else if (!BUtil.isPhone(phone)) {
                showToast(getString(R.string.text_phone_error))
            } else if (BUtil.isNull(vcode)) {
                showToast(getString(R.string.text_vcode_null))
            } else if (vcode != SPUtils.get(mContext, sp_vcode, "")) {
                showToast(getString(R.string.text_vcode_error))
            } else if (BUtil.isNull(pwd)) {
                showToast(getString(R.string.text_pwd_null))
            } else if (!BUtil.isPwd(pwd)) {
                showToast(getString(R.string.text_pwd_error))
            } else if (pwd != pwdr) {
                showToast(getString(R.string.text_pwd_not))
            } else {
                // 注册
                val str = phone + AppConstants.sign_key + AppConstants.agent_id
                val sign = MD5.toMD5(str)
                val inviteCode = register_invite.text.toString()
                // The typed invite code is trimmed and converted from base 32 to a decimal value
                // before being sent as the invite parameter.
                val invite = DigitalFor32.convertBase32ToDecimal_v2(inviteCode.trim().toString()) //邀请码
                val call = ApiManager.getInstance().apiService!!.getRegister(
                        phone, pwd, AppConstants.agent_id, sign, invite)
                // Unlike the next-button path, no loading dialog is shown and AppSettings is not
                // updated on success.
                call.enqueue(object : Callback<RegisterResponse> {
                    override fun onResponse(call: Call<RegisterResponse>, response: Response<RegisterResponse>) {
                        if (response.body() != null) {
                            if (response.body()!!.code == 1) {
                                finishResult()
                            }
                            showToast(response.body()!!.msg)
                        }
                    }

                    override fun onFailure(call: Call<RegisterResponse>, t: Throwable) {
                        showToast(getString(R.string.net_error))
                    }

                })

            }
        }
        register_protocol_info.setOnClickListener { //服务条款
            startActivity(Intent(mContext, WebActivity::class.java).putExtra("url", AppConstants.protocol))
        }
    }

    /**
     * Shared by both registration paths; RESULT_OK tells the launching activity that registration
     * succeeded.
     */
    fun finishResult() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onDestroy() {
        // Stops pending ticks so the timer does not touch the views after the activity is
        // destroyed.
        mVarCodeCountDownTimer?.cancel()
        super.onDestroy()
    }

    /**
     * Declared inner so its callbacks can reach the activity's synthetic view properties.
     */
    inner class VarCodeCountDownTimer(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
            // Shows the remaining whole seconds; for example, 65400 ms left displays 65.
            register_vrcode_btn.setText("倒计时(" + millisUntilFinished / 1000 + ")")
        }

        override fun onFinish() {
            register_vrcode_btn.setText("获取验证码")
            // Re-enables the button that the code listener disabled when it started the timer.
            register_vrcode_btn.isClickable = true
        }
    }
}
