/*
 * Shows a paged list of comment-center entries for one type code taken from the arguments, with
 * pull-to-refresh and load-more, and sends action-button taps to comment screens. onViewCreated
 * runs initArguments first, because it creates dataList and the adapter. initListView then hands
 * that adapter to the list, and the first loadPage runs last. The page field is shared state:
 * refresh sets it to 1, load-more increments it, and a failed request decrements it again.
 * bindResult reads page to decide whether to clear the list and whether load-more stays enabled.
 * Every response first stops both the refresh and load-more indicators.
 */
package com.dormenex.client.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dormenex.api.net.ApiRequest
import com.dormenex.api.net.ResultCallback
import com.dormenex.api.request.CommentCenterRequest
import com.dormenex.api.result.O2oCommentCenterResult
import com.dormenex.api.result.RootResult
import com.dormenex.client.adapter.O2oCommentCenterAdapter
import com.dormenex.client.bean.constrainttype.CommentState
import com.dormenex.client.util.CommentNavigator
import com.dormenex.client.widget.ToastHelper
import com.dormenex.client.widget.XListView.XListView
import com.elderio.ui.R

class O2oCommentCenterFragment
    : BaseFragment(), View.OnClickListener, XListView.XListViewListener {

    // Page number sent with each request, starting at 1.
    private var page = 1
    private lateinit var dataList: MutableList<O2oCommentCenterResult.O2oCommentCenter>
    private lateinit var adapter: O2oCommentCenterAdapter
    // Type code sent with every request and given to the adapter. It stays 0 when there are no
    // arguments and becomes -1 when the arguments lack the "type" key.
    private var type = 0

    companion object Factory {
        /**
         * Stores the type under the "type" key, which initArguments reads back.
         */
        fun newInstance(type: Int) = O2oCommentCenterFragment().apply {
            val bundle = Bundle()
            bundle.putInt("type", type)
            this.arguments = bundle
        }
    }
    override fun getPageName() = "O2oCommentCenterFragment"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initArguments()
        initListView()
        loadPage()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_o2o_comment_center, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun initArguments() {
        val arg = arguments
        if (arg != null) {
            type = arg.getInt("type", -1)
        }
        dataList = ArrayList()
        adapter = O2oCommentCenterAdapter(context, type, dataList)
        adapter.setClickListener(this)
    }

    private fun initListView() {
        val tvEmpty = view!!.findViewById<TextView>(R.id.mEmptyHintInfo)
        var str = ""
        when (type) {
            1 -> str = getString(R.string.o2o_comment_not_comment_now)
            2 -> str = getString(R.string.o2o_comment_not_comment_now)
            3 -> str = getString(R.string.o2o_comment_not_comment_now)
            else -> str = getString(R.string.o2o_comment_not_comment_now)
        }
        tvEmpty.text = str
        val listView = view!!.findViewById<XListView>(R.id.mXListView)
        listView.setXListViewListener(this)
        listView.setPullRefreshEnable(true)
        listView.setPullLoadEnable(true)
        listView.setFooterVisible(false)
        // The list shows this layout instead of rows while the adapter has no entries.
        listView.setEmptyView(view!!.findViewById(R.id.mEmptyDataLayout))
        listView.setAdapter(adapter)
    }


    override fun onRefresh() {
        page = 1
        loadPage()
    }

    override fun onLoadMore() {
        // The increment happens before the request; loadPage decrements it again if the request
        // fails.
        page++
        loadPage()
    }

    private fun loadPage() {
        val request = CommentCenterRequest(type = type, pager = page)
        ApiRequest<O2oCommentCenterResult>(request).request(object : ResultCallback<O2oCommentCenterResult>() {
            override fun onUIResult(data: RootResult<O2oCommentCenterResult>?) {
                // The callback can arrive after the view is gone. Returning here keeps the view!!
                // lookups in finishRefresh and bindResult from throwing.
                if (view == null) return
                finishRefresh()
                if (RootResult.isBusinessOk(data)) {
                    bindResult(data!!.mData)
                } else {
                    // Undoes the page change from onLoadMore, so the next load-more requests the
                    // same page again.
                    page--
                    ToastHelper.showText(RootResult.getErrorMessage(data))
                }
            }

            override fun onUIError(errorCode: Int, errorMsg: String) {
                if (view == null) return
                finishRefresh()
                page--
            }
        }, O2oCommentCenterResult::class.java)
    }

    fun finishRefresh() {
        view!!.findViewById<XListView>(R.id.mXListView).stopRefresh()
        view!!.findViewById<XListView>(R.id.mXListView).stopLoadMore()
    }

    private fun bindResult(result: O2oCommentCenterResult) {
        val listView = view!!.findViewById<XListView>(R.id.mXListView)
        // On page 1 the old rows are dropped, so a refresh replaces the list instead of appending
        // to it.
        if (isFirstPage) {
            dataList.clear()
        }
        result.mO2oCommentCenterList?.let { dataList.addAll(it) }
        adapter.notifyDataSetChanged()

        // Page 1 always re-enables load-more. On a later page, a null or empty list turns
        // load-more off. For example, a load-more to page 3 that returns [] disables it, while a
        // non-empty page keeps it on.
        if (page == 1) {
            listView.setPullLoadEnable(true)
        } else {
            if (result.mO2oCommentCenterList == null) {
                listView.setPullLoadEnable(false)
            } else if (result.mO2oCommentCenterList!!.isEmpty()) {
                listView.setPullLoadEnable(false)
            } else {
                listView.setPullLoadEnable(true)
            }
        }
    }

    private val isFirstPage: Boolean
        get() = page == 1

    override fun onClick(v: View) {
        // Only taps on the action button are handled, and only when its tag holds an entry; all
        // other clicks are ignored.
        if (R.id.mActionBtn == v.id && v.tag != null && v.tag is O2oCommentCenterResult.O2oCommentCenter) {
            val result = v.tag as O2oCommentCenterResult.O2oCommentCenter
            // This local shadows the fragment's type field; it holds the entry's string status,
            // not the list type code.
            val type = result.mStatus
            if (type != null) {
                when (type) {
                    //查看
                    CommentState.TYPE_LOOK ->   {
                        // Statuses "0", "1" and "2" all open the append screen with mode 1, while
                        // status "4" passes 0.
                        CommentNavigator.openAppendComment(activity, 1, result.mCommentId)
                    }
                    //审核中
                    CommentState.TYPE_REVIEW ->  {
                        CommentNavigator.openAppendComment(activity, 1, result.mCommentId)
                    }
                    //审核失败
                    CommentState.TYPE_REVIEW_FAILURE ->  {
                        CommentNavigator.openAppendComment(activity, 1, result.mCommentId)
                    }
                    //去点评
                    CommentState.TYPE_COMMENT ->   {
                        // The third argument is true in this branch and false in the status "5"
                        // branch, which calls the same method.
                        CommentNavigator.openAddComment(activity, result, result.mStatus == CommentState.TYPE_COMMENT)
                    }
                    //追加点评
                    CommentState.TYPE_APPEND_COMMENT ->  {
                        CommentNavigator.openAppendComment(activity, 0, result.mCommentId)
                    }
                    //已点评
                    CommentState.TYPE_SHOP_ALREADY_COMMENT ->  {
                        CommentNavigator.openAddComment(activity, result, result.mStatus == CommentState.TYPE_COMMENT)
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }
}
