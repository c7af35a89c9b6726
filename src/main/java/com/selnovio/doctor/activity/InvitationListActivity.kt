/*
 * Shows the doctor's invitation records in pages of 20, using pull-to-refresh and load-more. A
 * refresh requests offset 0 and replaces the list, while load-more uses the adapter's current item
 * count as the offset and appends the new rows. Each response or error also sets the refresh
 * control's load-more state and the status layout's empty or error view. Tapping that status view
 * hides it and starts a new refresh.
 */
package com.selnovio.doctor.activity

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.app.base.BaseActivity
import com.app.base.utils.RvHelper
import com.app.base.view.StatusLayoutView
import com.app.mylibrary.utils.TagObserver
import com.selnovio.doctor.R
import com.selnovio.doctor.adapter.InvitationAdapter
import com.selnovio.doctor.beans.InvitationResultBean
import com.selnovio.doctor.manager.InvitationManager
import kotlinx.android.synthetic.main.activity_invitation_list.*

/**
 *  Description: 邀请列表界面
 */
class InvitationListActivity : BaseActivity() {

    // Assigned in initUI before any listener can fire, so every callback below can use it.
    lateinit var invitationAdapter: InvitationAdapter

    companion object {
        fun goTo(context: Context) {
            val intent = Intent(context, InvitationListActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_invitation_list
    }

    override fun initUI() {
        setTitle("邀请记录")

        invitationAdapter = InvitationAdapter()
        recycler.layoutManager = LinearLayoutManager(this)
        recycler.adapter = invitationAdapter
        RvHelper.setLinearLayoutManager(recycler, invitationAdapter)
        refresh.setOnRefreshListener {
            // Load-more is turned off while the first page reloads, and onNext turns it back on
            // only when that page has rows.
            refresh.setEnableLoadMore(false)
            getInviteDocList(0, 20)
        }

        refresh.setOnLoadMoreListener {
            // The offset is the number of rows already shown, e.g. after two full pages itemCount
            // is 40, so this requests rows 40 to 59.
            getInviteDocList(invitationAdapter.itemCount, 20)
        }

        status_layout_view.setOnStatusClickListener(object :
                StatusLayoutView.OnStatusClickListener {
            override fun OnStatus(view: View, tag: Int) {
                status_layout_view.hideAll()
                refresh.autoRefresh()
            }
        })
        // autoRefresh fires the refresh listener above, so the first load goes through the same
        // offset-0 path as a manual pull.
        refresh.autoRefresh()

    }

    private fun getInviteDocList(offset: Int, limit: Int) {
        InvitationManager.getInviteDocList(offset, limit).subscribe(object :
                TagObserver<InvitationResultBean>(this) {
            override fun onNext(t: InvitationResultBean) {
                if (offset == 0) {
                    invitationAdapter.lists.clear()
                    refresh.finishRefresh()
                    refresh.resetNoMoreData()
                    // An empty or missing first page shows the no-data view, blocks further
                    // loading, and clears any rows that were shown before.
                    if (t.result?.rows == null || t.result?.rows!!.isEmpty()) {
                        status_layout_view.showNoData()
                        refresh.setEnableLoadMore(false)
                        refresh.finishLoadMoreWithNoMoreData()
                        invitationAdapter.notifyDataSetChanged()
                        return
                    } else {
                        status_layout_view.hideAll()
                        refresh.setEnableLoadMore(true)
                    }
                }
                t.result?.rows?.let { invitationAdapter.lists.addAll(it) }

                val rows = t.result?.rows
                if (rows != null) {
                    // A short page marks the end, e.g. 13 rows against a limit of 20. A full page
                    // of exactly 20 allows one more load, and an empty reply to that load then
                    // ends with no more data because 0 < 20.
                    if (rows.size < limit) {
                        refresh.finishLoadMoreWithNoMoreData()
                    } else {
                        refresh.finishLoadMore()
                    }
                }
                invitationAdapter.notifyDataSetChanged()
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                // An error with no rows shows the error view, which can retry; otherwise the
                // loaded rows stay and only the refresh or load-more stops.
                if (invitationAdapter.lists == null || invitationAdapter.lists.isEmpty()) {
                    status_layout_view.showLoadDataError(e)
                    refresh.setEnableLoadMore(false)
                    refresh.finishRefresh()
                } else if (offset == 0) {
                    refresh.finishRefresh()
                    // Load-more was turned off when the refresh started, so it is turned back on
                    // here while the earlier rows remain on screen.
                    refresh.setEnableLoadMore(true)
                } else {
                    refresh.finishLoadMore()
                }
            }

            override fun onComplete() {
            }
        })

    }

}
