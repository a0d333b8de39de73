/*
 * Loads the "tb" ad list from the shop service and shows it in the mn_banner1 banner. loadData
 * starts the request, and its callback turns each returned entry into an AdBean in list_ad. Both
 * the callback and lazyLoad then call initRecyclerView. That method builds the banner adapter only
 * once: the first time it runs while the page is visible and list_ad is not empty.
 */
package com.talsalia.mihutao.fragment

import android.os.Bundle

import com.talsalia.mihutao.R
import com.talsalia.mihutao.adapter.DialerPagerAdapter
import com.talsalia.mihutao.base.BaseFragment
import com.talsalia.mihutao.bean.AdBean
import com.talsalia.mihutao.databinding.FragmentMainitenBinding
import com.talsalia.mihutao.entity.ShopAdResponse
import com.talsalia.mihutao.http.ApiManager
import com.talsalia.mihutao.tools.BUtil

import kotlinx.android.synthetic.main.fragment_mainiten.*

import java.util.ArrayList

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MainItemFragment : BaseFragment<FragmentMainitenBinding>() {
    companion object {
        fun newInstance(): MainItemFragment {
            return MainItemFragment()
        }
    }
    /**
     * Ads gathered from every response and never cleared, so each further loadData appends another
     * copy of the list.
     */
    var list_ad: ArrayList<AdBean> = arrayListOf<AdBean>();
    /**
     * Stays null until the first visible, non-empty initRecyclerView. After that it is never
     * replaced, and later calls do nothing more.
     */
    var mAdapter1: DialerPagerAdapter? = null

    override fun getLayoutId(): Int {
       return R.layout.fragment_mainiten;
    }

    override fun initView() {
    }

    override fun initArgs(bundle: Bundle?) {
    }

    override fun loadData(isRefresh: Boolean) {
        getAD("tb");
    }

    override fun lazyLoad() {
        initRecyclerView("tb", list_ad)
    }
    private fun getAD(type: String) {
        val shopService = ApiManager.getInstance().getShopService()
        // Throws if ApiManager returns no shop service.
        val call = shopService!!.getMineAd(type)
        call.enqueue(object : Callback<ShopAdResponse> {
            override fun onResponse(call: Call<ShopAdResponse>, response: Response<ShopAdResponse>) {
                // Drops responses with no body or arriving after the page left its activity or the
                // activity started finishing, so no views are touched then.
                if (response.body() == null  ||  getActivity() == null  ||  getActivity()!!.isFinishing ) {
                    return
                }
                // Only code 1 leads to a display; any other code leaves list_ad as it was.
                if (response.body()!!.code == 1) {
                    val aData = response.body()!!.data
                    if (aData != null && type=="tb") {
                        val count = aData.size
                        for (i in 0 until count) {
                            val ad = AdBean()
                            // img_src goes through BUtil.getImgUrl before use, while link_url is
                            // stored unchanged.
                            ad.imageUrl = BUtil.getImgUrl(aData[i].img_src)
                            ad.link = aData[i].link_url
                            list_ad.add(ad)
                        }
                        initRecyclerView(type,list_ad)
                    }
                }
            }
            override fun onFailure(call: Call<ShopAdResponse>, t: Throwable) {
            }
        })
    }

    private fun initRecyclerView(type: String, mList: ArrayList<AdBean>) {
        // When not visible, no adapter is built, but the fetched ads stay in list_ad for lazyLoad.
        if (!visible) {
            return
        }

        if (type == "tb") {
            if (mList.size > 0 && mAdapter1 == null) {
                mAdapter1 = DialerPagerAdapter(getActivity(), mList)
                mn_banner1.setAdapter(mAdapter1)
            }
        }
    }
}
