/*
 * Lists the call log held by CallsLogUtils and opens OutCallActivity when a row is tapped, passing
 * that entry's number and name. initView fills showLogs and hands the same list to the adapter, so
 * a row's position indexes showLogs directly. The click handler set in loadData needs initView to
 * have run first, because it reads showLogs with !!.
 */
package com.talsalia.mihutao.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView

import com.talsalia.mihutao.R
import com.talsalia.mihutao.activity.OutCallActivity
import com.talsalia.mihutao.adapter.CallHistoryAdapter
import com.talsalia.mihutao.base.BaseFragment
import com.talsalia.mihutao.databinding.FragmentHistoryBinding
import com.talsalia.mihutao.tools.CallsLogUtils
import com.talsalia.mihutao.tools.ContactBean

import kotlinx.android.synthetic.main.fragment_history.*

import java.util.LinkedList

class HistoryFragment : BaseFragment<FragmentHistoryBinding>() {
    companion object {
        fun newInstance(): HistoryFragment {
            return HistoryFragment()
        }
    }

    private var callAdapter: CallHistoryAdapter? = null
    private var showLogs: LinkedList<ContactBean>? = null
    override fun getLayoutId(): Int {
        return R.layout.fragment_history;
    }

    override fun initView() {
        // Takes the list the CallsLogUtils instance holds at this moment; this fragment does not
        // reload it afterwards.
        showLogs = CallsLogUtils.instance().callsLogs
        callAdapter = CallHistoryAdapter(activity, showLogs);
        historyList.adapter = callAdapter;
    }

    override fun initArgs(bundle: Bundle?) {
    }

    override fun loadData(isRefresh: Boolean) {
        historyList.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val intent = Intent(activity, OutCallActivity::class.java)
                // The extra keys are plain strings, and OutCallActivity reads the same names.
                intent.putExtra("phone", showLogs!!.get(position).contactNumber)
                intent.putExtra("name", showLogs!!.get(position).contactName)
                startActivity(intent)
            }
        })
    }
}
