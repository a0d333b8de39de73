/*
 * Builds a tabbed pager of shopping categories. It creates one MainItemFragment per title in list,
 * hands the fragments and titles to FragmentAdapter, and links main_magic_indicator so the tabs
 * follow the pager.
 */
package com.talsalia.mihutao.fragment

import android.os.Bundle

import com.talsalia.mihutao.R
import com.talsalia.mihutao.adapter.FragmentAdapter
import com.talsalia.mihutao.base.BaseFragment
import com.talsalia.mihutao.databinding.FragmentMain2Binding

import kotlinx.android.synthetic.main.fragment_main2.*

class Main2Fragment : BaseFragment<FragmentMain2Binding>() {
    companion object {
        fun newInstance(): Main2Fragment {
            return Main2Fragment()
        }
    }
    override fun getLayoutId(): Int {
      return R.layout.fragment_main2;
    }
    // Tab titles. Their count of 11 sets how many pages are created, and each title's index
    // matches its page's index.
    var list = arrayOf("精选","猜你喜欢","母婴","食品","9.9包邮","女装","男装","鞋包","内衣","百货","数码")
    override fun initView() {
        var fragments = arrayListOf<MainItemFragment>();
        for(i in 0 until list.size){
            val newsFragment = MainItemFragment.newInstance()
            fragments.add(newsFragment)
        }
        main_viewpager.adapter = FragmentAdapter(childFragmentManager, fragments, list)
        main_magic_indicator.setupWithViewPager(main_viewpager);
    }

    override fun initArgs(bundle: Bundle?) {
    }

    override fun loadData(isRefresh: Boolean) {
    }


}
