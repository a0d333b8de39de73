/*
 * Shows a growing article list for one channel. Each load-more request fetches the next page
 * through RequestManager, turns every ArticleItem in the reply into a NewsBean and appends it to
 * listNewsBean. A fetch starts when the user reaches the bottom of refreshLayout, or on the first
 * lazyLoad; pull-to-refresh is off. initRView builds the RecyclerView adapter over that list once
 * per view, and afterwards only notifies it of changes.
 */
package com.talsalia.mihutao.fragment

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.talsalia.mihutao.R
import com.talsalia.mihutao.base.BaseFragment
import com.talsalia.mihutao.databinding.FragmentFoundItemBinding
import com.talsalia.mihutao.scrollview.MineArticleAdapter
import com.talsalia.mihutao.scrollview.NormalDecoration
import com.talsalia.mihutao.uc.NewsBean
import com.talsalia.mihutao.uc.RequestManager
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.uc.application.infoflow.model.bean.dataitem.Data
import com.uc.application.infoflow.model.bean.dataitem.carditem.ArticleItem
import com.uc.application.infoflow.model.network.api.ResponseListener
import com.uc.application.infoflow.model.network.bean.ErrorReason
import com.uc.application.infoflow.model.network.response.InfoFlowNetResponse

import kotlinx.android.synthetic.main.fragment_found_item.*

import org.json.JSONObject

class FoundItemFragment : BaseFragment<FragmentFoundItemBinding>() {
    companion object {
        fun newInstance(): FoundItemFragment {
            return FoundItemFragment()
        }
    }
    /**
     * Adapter for the current recycler_view; whether it is null tells initRView to build a new
     * adapter or only notify this one.
     */
    var adapter: MineArticleAdapter? = null
    /**
     * Number of the last page requested. loadMore increments it before fetching, so starting from
     * 1 the first request asks for page 2 and the next for page 3.
     */
    var page: Int = 1

    /**
     * Holds every article from every page loaded so far and is never cleared, so it outlives view
     * rebuilds and is what a new adapter is built over.
     */
    var listNewsBean: MutableList<NewsBean> = arrayListOf<NewsBean>();
    override fun getLayoutId(): Int {
        return R.layout.fragment_found_item;
    }

    override fun initView() {

        refreshLayout.setEnableRefresh(false)
        refreshLayout.setOnLoadMoreListener(OnLoadMoreListener {
            loadMore()
        })
        // Forgetting the old adapter makes initRView build a new one for this view's
        // recycler_view, over all articles loaded so far.
        this.adapter=null
        initRView(listNewsBean)
    }

    override fun initArgs(bundle: Bundle?) {
    }

    override fun loadData(isRefresh: Boolean) {
    }

    override fun lazyLoad() {
        super.lazyLoad()
        // page is still 1 only before the first loadMore (or after its request failed), so repeated
        // lazyLoad calls trigger at most one automatic fetch at a time.
        if(page==1){
            loadMore()
        }
    }

    fun loadMore(){
        page++
        getAD();
    }
    private fun getAD(){
        // Needs an arguments bundle, or the !! throws; a missing channelId key reads as 0, the
        // Bundle.getLong default.
        val cId = arguments!!.getLong("channelId")
        RequestManager.getInstance().getArticleList(cId, page,
            object : ResponseListener {
                override fun onResponse(response: InfoFlowNetResponse<JSONObject>) {
                    // Ends the load-more footer on every response, even one with a null result, while
                    // the view is still there; the items are kept for a rebuilt view either way.
                    refreshLayout?.finishLoadMore(200)
                    var result = response.result

                    if (result != null) {
                        val data = Data.parse(result.optJSONObject("data"))
                        for (item in data.articles.values) {
                            val news = NewsBean()
                            // Each article value must be an ArticleItem, or this cast throws.
                            val cardItem = item as ArticleItem
                            news.title = cardItem.title;
                            news.from = cardItem.wm_name
                            news.original_url = cardItem.original_url
                            news.share_url = cardItem.share_url
                            news.mZzdUrl = cardItem.mZzdUrl
                            news.publish_time = cardItem.publish_time
                            news.id = cardItem.id
                            news.url = cardItem.url
                            news.read_id = cardItem.read_id
                            // Every thumbnail adds its URL, in order, to the bean's image list.
                            cardItem.thumbnails.forEach {
                                news.images.add(it.url);
                            }
                            listNewsBean.add(news)
                        }
                        // Runs after the whole page has been appended, so one notify covers all
                        // the new rows.
                        initRView(listNewsBean);
                    }
                }

                override fun onErrorResponse(error: ErrorReason) {
                    // This page did not come: the next loadMore asks for it again.
                    page--
                    refreshLayout?.finishLoadMore(false)
                }
            })
    }
    private fun initRView(list: List<NewsBean>) {
        var mContext = getMContext()


        if (adapter == null) {
            // The layout manager, divider and adapter are set up only on this first pass, so later
            // pages do not stack more decorations on the same view.
            recycler_view.layoutManager = LinearLayoutManager(activity)
            recycler_view.addItemDecoration(
                NormalDecoration(
                    ContextCompat.getColor(mContext, R.color.text_sgray),
                    2
                )
            )
            recycler_view.setOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                }
            })
            adapter = MineArticleAdapter(getMContext(), list)
            recycler_view.adapter = adapter
        }else{
            adapter!!.notifyDataSetChanged()
        }
    }

}
