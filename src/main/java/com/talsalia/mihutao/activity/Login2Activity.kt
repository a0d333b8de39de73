/*
 * Runs a phone-and-password login screen. On a tap it validates the input and sends a login
 * request signed with an MD5 of the phone, sign key and agent id. On response code 1 it stores the
 * login flag, phone, password and uid in the AppSettings singleton. It then persists that
 * singleton as JSON through SPUtils and opens MainActivity. Code 3 launches Register2Activity for
 * a result; a RESULT_OK reply then goes through the same finishResult path. The back key sends the
 * user to the home screen instead of closing this activity.
 */
package com.talsalia.mihutao.activity

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.Gson
import com.talsalia.mihutao.AppConstants
import com.talsalia.mihutao.AppSettings
import com.talsalia.mihutao.R
import com.talsalia.mihutao.base.BaseActivity
import com.talsalia.mihutao.databinding.ActivityLogin2Binding
import com.talsalia.mihutao.entity.LoginResponse
import com.talsalia.mihutao.http.ApiManager
import com.talsalia.mihutao.tools.BUtil
import com.talsalia.mihutao.tools.MD5
import com.talsalia.mihutao.tools.SPUtils
import com.talsalia.mihutao.tools.StatusBarUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Login2Activity : BaseActivity<ActivityLogin2Binding>() {
    override fun getLayoutId(): Int {
        return R.layout.activity_login2
    }

    override fun initView(savedInstanceState: Bundle?) {
        isshowtop = false
        StatusBarUtil.setStatusBarColor(this, R.color.main_app_color)
        findViewById<ImageView>(R.id.login_back).setOnClickListener(View.OnClickListener { finish() })
        findViewById<TextView>(R.id.login_forget).setOnClickListener(View.OnClickListener {
            val intent: Intent = Intent(mContext, ForgetActivity::class.java)
            // Passes whatever is currently in the phone field to the forget screen, even when it
            // is empty.
            intent.putExtra("ForgetActivity", findViewById<EditText>(R.id.login_phone).text.toString())
            startActivity(intent)
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 100 is the request code used when a code 3 response opens Register2Activity. A
        // successful registration therefore counts as a login.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            finishResult()
        }
    }

    public override fun loadData() {
        findViewById<Button>(R.id.login).setOnClickListener(View.OnClickListener setOnClickListener@{
        BUtil.hideSoftInput(this)
        val phone: String = findViewById<EditText>(R.id.login_phone).text.toString()
        val pwd: String = findViewById<EditText>(R.id.login_pwd).text.toString()
        // The parts are joined with no separator, in the order phone, sign_key, agent_id. Any
        // change to this order changes the signature the server receives.
        val strsplit: String = phone + AppConstants.sign_key + AppConstants.agent_id
        val md5phone: String = MD5.toMD5(strsplit)
        // The call is built on every tap, but it is enqueued only when all three checks below
        // pass. Otherwise it is never sent.
        val call: Call<LoginResponse> = ApiManager.getInstance().apiService!!.getLogin(phone, pwd, AppConstants.agent_id, md5phone)
        // The checks run in order: empty phone, then malformed phone, then empty password. The
        // first one that fails shows its own toast and ends the handler.
        if (BUtil.isNull(phone)) {
            showToast(getString(R.string.text_phone_null))
            return@setOnClickListener
        } else if (!BUtil.isPhone(phone)) {
            showToast(getString(R.string.text_phone_error))
            return@setOnClickListener
        } else if (BUtil.isNull(pwd)) {
            showToast(getString(R.string.text_pwd_null))
            return@setOnClickListener
        } else {
            showLoadingDialog()
            call.enqueue(object : Callback<LoginResponse> {
                public override fun onResponse(
                    call: Call<LoginResponse>,
                    response: Response<LoginResponse>
                ) {
                    if (response.body() != null) {
                        if (response.body()!!.code == 1) {
                            AppSettings.inst().setLogin(true)
                            AppSettings.inst().setPhone(phone)
                            AppSettings.inst().setPassword(pwd)
                            AppSettings.inst().setUid(response.body()!!.data.uid)
                            // The entire AppSettings instance is serialised with Gson and stored
                            // under its saveinfo key. The values set just above are therefore
                            // included in what is saved.
                            SPUtils.put(mContext, AppSettings.inst().saveinfo,
                                Gson().toJson(AppSettings.inst())
                            )
                            finishResult()
                        } else {
                            // Any code other than 1 only closes the loading dialog here. Code 3
                            // then also opens registration, prefilled with the current phone field
                            // and the typed password.
                            dismissLoadingDialog()
                        }
                        if (response.body()!!.code == 3) {
                            startActivityForResult(
                                Intent(mContext, Register2Activity::class.java)
                                    .putExtra("phone",
                                        findViewById<EditText>(R.id.login_phone).text.toString())
                                    .putExtra("password", pwd), 100
                            )
                        }

                        // The server's message is shown for every code, including success and the
                        // registration redirect.
                        val msg: String = response.body()!!.msg
                        showToast(msg)
                    } else {
                        // Retrofit gives a null body for non-success HTTP responses, and this case
                        // shows the same network error as a transport failure.
                        dismissLoadingDialog()
                        showToast(getString(R.string.net_error))
                    }
                }

                public override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                    dismissLoadingDialog()
                    showToast(getString(R.string.net_error))
                }
            })
        }
    })
    }

    /**
     * Reached from both a successful login and a successful registration. Finishing removes this
     * screen from the back stack, so back from MainActivity does not return here.
     */
    fun finishResult() {
        startActivity(Intent(mContext, MainActivity::class.java))
        finish()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val intent: Intent = Intent(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_HOME)
            startActivity(intent)
            // Because super is skipped, the back key does not finish this activity. The user only
            // leaves for the home screen, and the login screen stays in place underneath.
            return false
        } else {
            return super.onKeyDown(keyCode, event)
        }
    }
}
