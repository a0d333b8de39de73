/*
 * Drives the "mine" profile screen: avatar, nickname, invitation code, shopping balance,
 * distribution earnings, fans and two ad carousels. loadData waits two seconds, then fires the
 * user-info, shop-login and ad requests. loginShop stores a shop token and then chains queryCash,
 * which needs that token. Each successful response writes into the AppSettings singleton, updates
 * views and saves the whole singleton as JSON through SPUtils. Most taps go through isLogin, which
 * opens LoginActivity with request 100 when signed out, and onActivityResult refreshes data by
 * request code. A Timer posts message 0 every four seconds to advance the first carousel; it runs
 * only while the fragment is resumed or visible.
 */
package com.talsalia.mihutao.fragment

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.talsalia.mihutao.AppConstants
import com.talsalia.mihutao.AppSettings
import com.talsalia.mihutao.R
import com.talsalia.mihutao.activity.AboutActivity
import com.talsalia.mihutao.activity.CouponsActivity
import com.talsalia.mihutao.YijianfankuiActivity
import com.talsalia.mihutao.activity.LoginActivity
import com.talsalia.mihutao.activity.MyCouponsActivity
import com.talsalia.mihutao.activity.MyFansActivity
import com.talsalia.mihutao.activity.MyOrderActivity
import com.talsalia.mihutao.activity.MyProfitActivity
import com.talsalia.mihutao.activity.MyShopListActivity
import com.talsalia.mihutao.xiaoxi.AXiaoXi
import com.talsalia.mihutao.activity.HelpActivity
import com.talsalia.mihutao.activity.RechargeActivity
import com.talsalia.mihutao.activity.ScashActivity
import com.talsalia.mihutao.activity.SettingActivity
import com.talsalia.mihutao.activity.RecommendActivity
import com.talsalia.mihutao.activity.BalanceActivity
import com.talsalia.mihutao.activity.WebActivity
import com.talsalia.mihutao.adapter.DialerPagerAdapter
import com.talsalia.mihutao.base.BaseFragment
import com.talsalia.mihutao.bean.AdBean
import com.talsalia.mihutao.databinding.FragmentMineBinding
import com.talsalia.mihutao.entity.BlanceResponse
import com.talsalia.mihutao.entity.ShopAdResponse
import com.talsalia.mihutao.entity.ShopResponse
import com.talsalia.mihutao.entity.ShopUserResponse
import com.talsalia.mihutao.entity.UserInfoResponse
import com.talsalia.mihutao.http.ApiManager
import com.talsalia.mihutao.tools.BUtil
import com.talsalia.mihutao.tools.Common
import com.talsalia.mihutao.tools.MD5
import com.talsalia.mihutao.tools.SPUtils
import com.talsalia.mihutao.ui.OnCloseListener
import com.talsalia.mihutao.ui.UpdateManager
import com.talsalia.mihutao.ui.dialog.DialogConfirm
import com.talsalia.mihutao.ui.dialog.DialogExit

import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MineFragment : BaseFragment<FragmentMineBinding>() {
    companion object {
        fun newInstance(): MineFragment {
            return MineFragment()
        }
    }

    /**
     * One adapter per carousel; null means that pager has not been bound yet, and initRecyclerView
     * never replaces an adapter once it is set.
     */
    var mAdapter1: DialerPagerAdapter? = null
    var mAdapter2: DialerPagerAdapter? = null

    /**
     * Timer and task are created and cleared together; initTimer uses a null timer as the signal
     * that nothing is running.
     */
    private var mTimerTask: TimerTask? = null
    private var timer: Timer? = null

    /**
     * Filled by getAD: list_ad1 holds the "me" ads for mine_recyclerView and list_ad2 holds the
     * "me2" ads for mine_recyclerView2. Responses append to these lists rather than replace them.
     */
    var list_ad1 = ArrayList<AdBean>()
    var list_ad2 = ArrayList<AdBean>()

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment.
     * TimerTask.run executes on the Timer's own thread, so sending through this handler moves the
     * page change onto that looper. loadData also uses this handler for its delayed start.
     */
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            // Only what == 0 is acted on, which is the code the timer task sends.
            if (msg != null && msg.what == 0) {
                if (view!!.findViewById<ViewPager>(R.id.mine_recyclerView) != null) {
                    // Advances one page with animation; for example, currentItem 3 becomes
                    // setCurrentItem(4, true). The index is not wrapped here.
                    var index = view!!.findViewById<ViewPager>(R.id.mine_recyclerView).currentItem
                    index++
                    view!!.findViewById<ViewPager>(R.id.mine_recyclerView).setCurrentItem(index, true)
                }
            }
        }
    }

    /**
     * The null check keeps repeated onResume or visibility calls from stacking timers. The first
     * tick comes after 4000 ms and then every 4000 ms.
     */
    private fun initTimer() {
        if (timer == null) {
            mTimerTask = object : TimerTask() {
                override fun run() {
                    handler.sendEmptyMessage(0)
                }
            }
            timer = Timer()
            // A cancelled java.util.Timer cannot schedule again, so destroyTimer drops the
            // reference and this method builds a fresh Timer and TimerTask each time.
            timer!!.schedule(mTimerTask, 4000, 4000)
        }
    }

    /**
     * Cancels and nulls both objects; the null checks make a second call a no-op, which matters
     * because onPause and setUserVisibleHint(false) can both call it.
     */
    private fun destroyTimer() {
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
        if (mTimerTask != null) {
            mTimerTask!!.cancel()
            mTimerTask = null
        }
    }

    /**
     * Stops the carousel while the fragment is not in the foreground; onResume restarts it.
     */
    override fun onPause() {
        super.onPause()
        destroyTimer()
    }

    override fun onResume() {
        super.onResume()
        initTimer()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine
    }

    /**
     * The invite code is filled in here only when already logged in; otherwise it waits for
     * queryCash. Every tappable view registers this fragment as its listener, and onClick
     * dispatches by view id.
     */
    override fun initView() {
        if (AppSettings.inst().isLogin) view!!.findViewById<TextView>(R.id.mine_invite_code).text = AppSettings.inst().invate_code
        view!!.findViewById<ImageView>(R.id.mine_sign).setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.mine_head).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.mine_nickname).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.mine_invite_copy).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.mine_scash).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.mine_myprofit_cord).setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.mine_setting).setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.mine_right).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.mine_balance).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.mine_buycash).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.mine_fans).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.fx_tixian_info).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.fx_yugu_info).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.fx_shangyue_info).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.fx_lishi_info).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.mine_banner1).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.mine_banner2).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.mine_banner3).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.mine_banner4).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.mine_banner11).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.mine_banner12).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.mine_banner13).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.mine_banner14).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.mine_banner31).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.mine_banner32).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.mine_banner33).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.mine_banner34).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.mine_banner41).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.mine_banner42).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.mine_banner43).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.mine_banner44).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.fx_yugu).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.fx_shangyue).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.fx_lishi).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.fx_tixian).setOnClickListener(this)
    }

    override fun initArgs(savedInstanceState: Bundle?) {

    }

    /**
     * isRefresh is not used. After a 2000 ms delay, four independent requests go out. queryCash is
     * not called here because it runs only after loginShop has stored a token.
     */
    override fun loadData(isRefresh: Boolean) {
        handler.postDelayed(object : Runnable {
            override fun run() {
                queryHead()
                loginShop()
                getAD("me")
                getAD("me2")
            }
        }, 2000)
    }

    /**
     * Most branches are gated by isLogin. The request codes passed to startActivityForResult
     * decide what onActivityResult refreshes: 101 reloads balances and 102 reloads profile data.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.mine_sign -> {
                if (isLogin()) {
                    val intent = Intent(activity, WebActivity::class.java)
                    intent.putExtra("title", "签到")
                    intent.putExtra("url", "https://shop.example/user/dailyBonus")
                    // Request 101 makes onActivityResult rerun queryBlance and queryCash when the
                    // page closes.
                    startActivityForResult(intent, 101)
                }
            }
            // The avatar, nickname, settings icon and arrow all open settings. Request 102
            // refreshes the profile only when settings returns RESULT_OK.
            R.id.mine_head, R.id.mine_nickname, R.id.mine_setting, R.id.mine_right -> {
                if (isLogin()) {
                    startActivityForResult(Intent(activity, SettingActivity::class.java), 102)
                }
            }
            R.id.mine_invite_copy//复制邀请码
            -> {
                // Copies the cached invite code; the toast appears only when BUtil.copy returns
                // true.
                if (BUtil.copy(activity, AppSettings.inst().invate_code)) {
                    showToast(getString(R.string.copy_success))
                }
            }
            R.id.mine_scash
            -> {
                if (isLogin()) {
                    startActivity(Intent(activity, ScashActivity::class.java))
                }
            }
            R.id.mine_myprofit_cord//我的收益
            -> {
                if (isLogin()) {
                    startActivity(Intent(activity, MyProfitActivity::class.java))
                }
            }
            // This branch opens the fans page without the isLogin gate, while mine_banner33 opens
            // the same page behind it.
            R.id.mine_fans //我的粉丝
            -> {
                val intent = Intent(activity, MyFansActivity::class.java)
                startActivity(intent)
            }
            R.id.mine_balance//我的购物余额
            -> {
                // The balance and savings entries both open RechargeActivity with request 101, so
                // either one reloads balances on return.
                if (isLogin()) {
                    startActivityForResult(Intent(activity, RechargeActivity::class.java), 101)
                }
            }
            R.id.mine_buycash//购物省钱
            -> {
                if (isLogin()) {
                    startActivityForResult(Intent(activity, RechargeActivity::class.java), 101)
                }
            }
            // The estimated, last-month and history earnings entries, both label and value, all
            // open MyProfitActivity.
            R.id.fx_yugu_info, R.id.fx_yugu//收益预估
            -> {
                if (isLogin()) {
                    startActivity(Intent(activity, MyProfitActivity::class.java))
                }
            }
            R.id.fx_shangyue_info, R.id.fx_shangyue//收益上月
            -> {
                if (isLogin()) {
                    startActivity(Intent(activity, MyProfitActivity::class.java))
                }
            }
            R.id.fx_lishi_info, R.id.fx_lishi//收益历史
            -> {
                if (isLogin()) {
                    startActivity(Intent(activity, MyProfitActivity::class.java))
                }
            }
            // Both withdrawal views lead to the same withdrawal screen as mine_scash.
            R.id.fx_tixian_info, R.id.fx_tixian//分销提现
            -> {
                if (isLogin()) {
                    startActivity(Intent(activity, ScashActivity::class.java))
                }
            }
            R.id.mine_banner31
            -> {
                if (isLogin()) {
                    startActivity(Intent(activity, MyProfitActivity::class.java))
                }
            }
            R.id.mine_banner32
            -> {
                if (isLogin()) {
                    startActivity(Intent(activity, MyOrderActivity::class.java))
                }
            }
            R.id.mine_banner33 //我的粉丝
            -> {
                if (isLogin()) {
                    startActivity(Intent(activity, MyFansActivity::class.java))
                }
            }
            R.id.mine_banner34//分享有礼
            -> {
                if (isLogin()) {
                    startActivity(Intent(activity, RecommendActivity::class.java))
                }
            }
            R.id.mine_banner41//佣金排行榜
            -> {
                if (isLogin()) {
                    val intent = Intent(activity, WebActivity::class.java)
                    intent.putExtra("title", "佣金排行榜")
                    intent.putExtra("url", "https://shop.example/user/leaderboard")
                    startActivity(intent)
                }
            }
            R.id.mine_banner42//省钱专享
            -> {
                if (isLogin()) {
                    startActivity(Intent(activity, MyCouponsActivity::class.java))
                }
            }
            R.id.mine_banner43//领证省钱
            -> {
                if (isLogin()) {
                    startActivity(Intent(activity, CouponsActivity::class.java))
                }
            }
            R.id.mine_banner44//商家入驻
            -> {
                if (isLogin()) {
                    startActivity(Intent(activity, MyShopListActivity::class.java))
                }
            }
            R.id.mine_banner1//新手须知
            -> {
                if (isLogin()) {
                    startActivity(Intent(activity, HelpActivity::class.java))
                }
            }
            R.id.mine_banner2
            -> {
                if (isLogin()) {
                    val intent = Intent(activity, WebActivity::class.java)
                    intent.putExtra("title", "管理员登录")
                    intent.putExtra("url", "http://admin.example/find")
                    startActivity(intent)
                }
            }
            R.id.mine_banner3 //在线客服
            -> {
                if (isLogin()) {
                    // The dial prompt is offered only when a hotline is cached. ACTION_DIAL opens
                    // the dialer with the number filled in and does not place the call, so it
                    // needs no call permission.
                    if (!BUtil.isNull(AppSettings.inst().hotline)) {
                        val callDialog = DialogConfirm(activity, "是否用本机呼叫在线客服？", object : OnCloseListener {
                            override fun onClick(dialog: Dialog?, confirm: Boolean) {
                                if (confirm) {
                                    val telIntent = Intent(Intent.ACTION_DIAL,
                                            Uri.parse("tel:" + AppSettings.inst().hotline))
                                    startActivity(telIntent)
                                }
                            }
                        })
                        callDialog.show()

                    } else {
                        showToast("暂无客服热线")
                    }
                }
            }
            R.id.mine_banner4//我的钱包
            -> {
                if (isLogin()) {
                    startActivityForResult(Intent(activity, BalanceActivity::class.java), 101)
                }
            }
            // Builds the intent from mContext rather than activity, unlike the other branches.
            R.id.mine_banner11
            -> {
                if (isLogin()) {
                    startActivity(Intent(mContext, AXiaoXi::class.java))
                }
            }
            R.id.mine_banner12 //意见反馈
            -> {
                if (isLogin()) {
                    startActivity(Intent(activity, YijianfankuiActivity::class.java))
                }
            }
            R.id.mine_banner13 //关于我们
            -> {
                if (isLogin()) {
                    startActivity(Intent(activity, AboutActivity::class.java))
                }
            }
            R.id.mine_banner14//版本更新
            -> {
                if (isLogin()) {
                    if (!BUtil.isNull(AppSettings.inst().update_url)) {
                        // "newapp" stays as the version string if the package lookup throws
                        // NameNotFoundException. Otherwise dots are stripped; for example, a value
                        // printing as 1.2.3 becomes 123. The result is passed to UpdateManager
                        // along with the cached update URL.
                        var versionName = "newapp"
                        try {
                            versionName = BUtil.getVersionCode(mContext).toString().replace(".", "")
                        } catch (e: PackageManager.NameNotFoundException) {
                        }

                        val updateManager = UpdateManager(mContext, AppSettings.inst().update_url, versionName)
                        updateManager.checkUpdate()
                    } else {
                        showToast(getString(R.string.not_update))
                    }
                }
            }

        }
    }

    /**
     * Logout takes effect only if the dialog is confirmed. It clears the login flag, phone and
     * password in memory and overwrites the persisted JSON with an empty string, so the saved
     * profile is gone on next start.
     */
    private fun exitLogin() {
        val exitDialog = DialogExit(mContext, object : OnCloseListener {
            override fun onClick(dialog: Dialog?, confirm: Boolean) {
                if (confirm) {
                    AppSettings.inst().isLogin = false
                    AppSettings.inst().phone = ""
                    AppSettings.inst().password = ""
                    SPUtils.put(mContext, AppSettings.inst().saveinfo, "")
                }
            }
        })
        exitDialog.show()
    }

    /**
     * Returns true when logged in. Otherwise it opens LoginActivity with request 100 and returns
     * false, so the caller's branch is skipped and the user must tap again after logging in.
     */
    private fun isLogin(): Boolean {
        return if (AppSettings.inst().isLogin) {
            true
        } else {
            startActivityForResult(Intent(activity, LoginActivity::class.java), 100)
            false
        }
    }

    /**
     * Request 100 refreshes everything whatever the result code. Request 101 reloads only the two
     * balances. Request 102 reloads the profile and shop data only on RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            100//登录返回
            -> {
                // queryCash here uses the stored token, which may be stale; loginShop then fetches
                // a new token and calls queryCash again.
                queryHead()
                queryCash()
                queryBlance()
                loginShop()
            }
            101//充值成功返回
            -> {
                queryBlance()
                queryCash()
            }
            102
            -> {
                if (resultCode == Activity.RESULT_OK) {
                    queryHead()
                    queryCash()
                }
            }
        }
    }

    private fun queryHead() {
        // The request signature is the MD5 of phone + sign_key + agent_id joined as strings;
        // queryBlance builds it the same way.
        val ts = AppSettings.inst().phone + AppConstants.sign_key + AppConstants.agent_id
        val mhtdata = MD5.toMD5(ts)
        val call = ApiManager.getInstance().apiService!!.getFxUserInfo(AppSettings.inst().phone, AppConstants.agent_id, mhtdata)
        call.enqueue(object : Callback<UserInfoResponse> {
            override fun onResponse(call: Call<UserInfoResponse>, response: Response<UserInfoResponse>) {
                // The response is dropped when there is no body or when the activity is null or
                // finishing, since activity?.isFinishing == false is false for a null activity.
                if (response.body() != null && activity?.isFinishing == false) {
                    // codes 1 and 3 are only accepted when they carry data
                    if ((response.body()!!.code == 1 || response.body()!!.code == 3) && response.body()!!.data != null) {
                        // Server values replace cached ones only when non-empty, so a blank icon
                        // or nickname keeps the earlier value.
                        if (!BUtil.isNull(response.body()!!.data.icon)) AppSettings.inst().headurl = response.body()!!.data.icon
                        if (!BUtil.isNull(response.body()!!.data.nickname)) AppSettings.inst().nickname = response.body()!!.data.nickname
                        // With no avatar URL cached, the bundled default avatar is loaded through
                        // the same circular options.
                        if (BUtil.isNull(AppSettings.inst().headurl))
                            Glide.with(mContext).load(R.mipmap.avatar_default).apply(requestOptions).into(view!!.findViewById<ImageView>(R.id.mine_head))
                        else
                            Glide.with(mContext).load(AppSettings.inst().headurl).apply(requestOptions).into(view!!.findViewById<ImageView>(R.id.mine_head))
                        if (BUtil.isNull(AppSettings.inst().nickname)) {
                            view!!.findViewById<TextView>(R.id.mine_nickname).text = getString(R.string.mine_nickname_not)
                        } else {
                            view!!.findViewById<TextView>(R.id.mine_nickname).text = AppSettings.inst().nickname
                        }
                        // The whole AppSettings object is serialised with Gson and saved under its
                        // saveinfo key, so the updated profile survives a restart.
                        SPUtils.put(mContext, AppSettings.inst().saveinfo, Gson().toJson(AppSettings.inst()))
                    }
                }
            }

            // Only transport failures show a toast; an HTTP error with a null body is ignored
            // silently in onResponse.
            override fun onFailure(call: Call<UserInfoResponse>, t: Throwable) {
                showToast(mContext.getString(R.string.net_error))
            }
        })

    }

    /**
     * Avatars are cropped to a circle and skip both disk and memory caches, so a new image at the
     * same URL is fetched again. Glide shows the default avatar on load errors and when the model
     * is null.
     */
    var requestOptions: RequestOptions = RequestOptions.circleCropTransform()
            .diskCacheStrategy(DiskCacheStrategy.NONE)//不做磁盘缓存
            .skipMemoryCache(true)//不做内存缓存
            .error(R.mipmap.avatar_default)
            .fallback(R.mipmap.avatar_default)


    /**
     * 查询购物余额
     */
    private fun queryCash() {
        // Authenticated only by the token that loginShop stored in AppSettings.
        val call = ApiManager.getInstance().shopService!!.getShopUserInfo(AppSettings.inst().token)
        call.enqueue(object : Callback<ShopUserResponse> {
            override fun onResponse(call: Call<ShopUserResponse>, response: Response<ShopUserResponse>) {
                if (response.body() != null && activity?.isFinishing == false) {
                    // code is compared as a number here, while loginShop compares its code to the
                    // string "1".
                    if (response.body()!!.code == 1 && response.body()!!.data != null) {
                        if (!BUtil.isNull(response.body()!!.data.gw_money)) {
                            AppSettings.inst().buycash = response.body()!!.data.gw_money
                            view!!.findViewById<TextView>(R.id.mine_buycash).text = getString(R.string.mine_buycash_info) + AppSettings.inst().buycash + "元"
                        }
                        // The Alipay account is stored only inside the real-name check, so a
                        // response without a real name leaves both cached values unchanged.
                        if (!BUtil.isNull(response.body()!!.data.real_name)) {
                            AppSettings.inst().name = response.body()!!.data.real_name.toString()
                            AppSettings.inst().alipay = response.body()!!.data.alipay.toString()
                        }
                        if (!BUtil.isNull(response.body()!!.data.taobao_uid)) AppSettings.inst().taobao_uid = response.body()!!.data.taobao_uid
                        if (!BUtil.isNull(response.body()!!.data.invate_code)) {
                            AppSettings.inst().invate_code = response.body()!!.data.invate_code
                            view!!.findViewById<TextView>(R.id.mine_invite_code).text = AppSettings.inst().invate_code
                        }
                        if (!BUtil.isNull(response.body()!!.data.level)) {
                            AppSettings.inst().level = response.body()!!.data.level
                            // Level mapping: "1" shows 超级会员, "2" shows 运营商, and any other
                            // non-empty value, such as "0" or "3", shows 初级会员.
                            if (AppSettings.inst().level.equals("1")) {
                                view!!.findViewById<TextView>(R.id.mine_level).text = "超级会员"
                            } else if (AppSettings.inst().level.equals("2")) {
                                view!!.findViewById<TextView>(R.id.mine_level).text = "运营商"
                            } else {
                                view!!.findViewById<TextView>(R.id.mine_level).text = "初级会员"
                            }
                        }
                        // Stores the total fan count, which is the only one shown, plus the level1
                        // and level2 counts for other screens.
                        if (response.body()!!.data.fans != null) {
                            AppSettings.inst().fans_all = response.body()!!.data.fans.all
                            view!!.findViewById<TextView>(R.id.mine_fans).text = "粉丝：" + AppSettings.inst().fans_all
                            AppSettings.inst().fans_lower = response.body()!!.data.fans.level1
                            AppSettings.inst().fans_lowest = response.body()!!.data.fans.level2
                        }
                        // The income values for this month and last month are read only inside
                        // this dealer check, next to the dealer balance and history.
                        if (response.body()!!.data.dealer != null) {
                            AppSettings.inst().shop_scash = response.body()!!.data.dealer.balance
                            view!!.findViewById<TextView>(R.id.mine_myprofit_cord).text = "余额： " + AppSettings.inst().shop_scash + "元"
                            view!!.findViewById<TextView>(R.id.fx_tixian).text = "\u00A5 "+AppSettings.inst().shop_scash
                            AppSettings.inst().shop_scash_month = response.body()!!.data.income.thismonth
                            view!!.findViewById<TextView>(R.id.fx_yugu).text = "\u00A5 "+AppSettings.inst().shop_scash_month
                            AppSettings.inst().shop_scash_last = response.body()!!.data.income.lastmonth
                            view!!.findViewById<TextView>(R.id.fx_shangyue).text = "\u00A5 "+AppSettings.inst().shop_scash_last
                            AppSettings.inst().shop_history = response.body()!!.data.dealer.history
                            view!!.findViewById<TextView>(R.id.fx_lishi).text = "\u00A5 "+AppSettings.inst().shop_history
                        }
                        SPUtils.put(mContext, AppSettings.inst().saveinfo, Gson().toJson(AppSettings.inst()))
                    }
                }
            }

            // Failures of this request are ignored without a toast.
            override fun onFailure(call: Call<ShopUserResponse>, t: Throwable) {

            }
        })
    }

    /**
     * Fetches the recharge balance with the same MD5 signature as queryHead. The valid_date is
     * formatted by Common.getDate into validate, and the balance is shown on mine_balance with a 元
     * suffix.
     */
    private fun queryBlance() {
        val ts = AppSettings.inst().phone + AppConstants.sign_key + AppConstants.agent_id
        val mhtdata = MD5.toMD5(ts)
        val call = ApiManager.getInstance().apiService!!.getBlance(AppSettings.inst().phone, AppConstants.agent_id, mhtdata)
        call.enqueue(object : Callback<BlanceResponse> {
            override fun onResponse(call: Call<BlanceResponse>, response: Response<BlanceResponse>) {
                if (response.body() != null && activity?.isFinishing == false) {
                    if (response.body()!!.code == 1) {
                        AppSettings.inst().balance = response.body()!!.data.balance.toString()
                        AppSettings.inst().validate = Common.getDate(response.body()!!.data.valid_date)
                        view!!.findViewById<TextView>(R.id.mine_balance).text = getString(R.string.mine_balance_info) + AppSettings.inst().balance + "元"

                        SPUtils.put(mContext, AppSettings.inst().saveinfo, Gson().toJson(AppSettings.inst()))
                    }
                }
            }

            override fun onFailure(call: Call<BlanceResponse>, t: Throwable) {
                showToast(mContext.getString(R.string.net_error))
            }
        })
    }

    /**
     * 获取购物余额token
     */
    private fun loginShop() {
        // Logs into the shop service with the stored phone and password. On code "1" it stores the
        // token, saves AppSettings and only then calls queryCash, which needs that token.
        val call = ApiManager.getInstance().shopService!!.getShopLogin(AppSettings.inst().phone, AppSettings.inst().password)
        call.enqueue(object : Callback<ShopResponse> {
            override fun onResponse(call: Call<ShopResponse>, response: Response<ShopResponse>) {
                // Unlike the other callbacks, this one does not check whether the activity is
                // finishing before handling the body.
                if (response.body() != null) {
                    if (response.body()!!.code.equals("1")) {
                        AppSettings.inst().token = response.body()!!.token
                        SPUtils.put(mContext, AppSettings.inst().saveinfo, Gson().toJson(AppSettings.inst()))
                        queryCash()
                    }
                }

            }

            override fun onFailure(call: Call<ShopResponse>, t: Throwable) {
                showToast(mContext.getString(R.string.net_error))
            }
        })
    }

    /**
     * When shown, it tries to bind both carousels from lists already loaded; initRecyclerView
     * skips empty lists and bound adapters, so repeated calls are harmless. It starts the timer
     * when shown and stops it when hidden, alongside the onResume and onPause pair.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            initRecyclerView("me", list_ad1)
            initRecyclerView("me2", list_ad2)
        }
        if (isVisibleToUser) {
            initTimer()
        } else {
            destroyTimer()
        }
    }

    /**
     * Each DataBean becomes an AdBean, with the image path resolved through BUtil.getImgUrl and
     * the link copied. type selects the target list, and a type other than "me" or "me2" adds
     * nothing.
     */
    private fun getAD(type: String) {
        val call = ApiManager.getInstance().shopService!!.getMineAd(type)
        call.enqueue(object : Callback<ShopAdResponse> {
            override fun onResponse(call: Call<ShopAdResponse>, response: Response<ShopAdResponse>) {
                if (response.body() != null && activity?.isFinishing == false) {
                    if (response.body()!!.code == 1) {
                        val list: List<ShopAdResponse.DataBean>? = response.body()!!.data
                        if (list != null && type.equals("me")) {
                            for (i in list.indices) {
                                val ad = AdBean()
                                ad.imageUrl = BUtil.getImgUrl(list[i].img_src)
                                ad.link = list[i].link_url
                                this@MineFragment.list_ad1.add(ad)
                            }
                            // Binds right away if the fragment is visible; otherwise
                            // setUserVisibleHint(true) binds it later from the filled list.
                            initRecyclerView(type, this@MineFragment.list_ad1)
                        }
                        if (list != null && type.equals("me2")) {
                            for (i in list.indices) {
                                val ad = AdBean()
                                ad.imageUrl = BUtil.getImgUrl(list[i].img_src)
                                ad.link = list[i].link_url
                                this@MineFragment.list_ad2.add(ad)
                            }
                            initRecyclerView(type, this@MineFragment.list_ad2)
                        }
                    }
                }

            }

            override fun onFailure(call: Call<ShopAdResponse>, t: Throwable) {
            }
        })
    }

    /**
     * Binds a pager only when the visible flag is set, the list is non-empty and that pager has no
     * adapter yet. For example, a first "me" response with three ads while visible creates
     * mAdapter1. A later call does nothing, and an empty list leaves the pager unbound until a
     * later call.
     */
    private fun initRecyclerView(type: String, mList: ArrayList<AdBean>) {
        if (visible) {
            if (type.equals("me") && mList.size > 0 && mAdapter1 == null) {
                mAdapter1 = DialerPagerAdapter(activity, mList)
                view!!.findViewById<ViewPager>(R.id.mine_recyclerView).adapter = mAdapter1
            }
            if (type.equals("me2") && mList.size > 0 && mAdapter2 == null) {
                mAdapter2 = DialerPagerAdapter(activity, mList)
                view!!.findViewById<ViewPager>(R.id.mine_recyclerView2).adapter = mAdapter2
            }
        }
    }
}
