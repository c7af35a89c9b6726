/*
 * Shows a paged, pull-to-refresh list of drug combinations, with the data coming from
 * CombinationViewModel and rendered by CombinationController in the recycler. onActivityCreated
 * wires everything: it creates the controller, gets the view model and observes its LiveData for
 * the load-more flag, initial load, refresh, load-more state and row data, mapping each status
 * onto the progress bar, the status layout and the refresh widget. Rows are handed to the
 * controller, which rebuilds its models, and an empty result shows a placeholder. initData, a tap
 * on the status view and any SuccessCombinationBean event all reload through getDrugGroupListInit,
 * and each of these reads viewModel, which is only assigned in onActivityCreated.
 */
package com.selnovio.doctor.fragment.combination

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.app.base.BaseLazyFragment
import com.app.base.view.StatusLayoutView
import com.app.http.model.error.NetworkState
import com.app.im.db.model.login.LoginManager
import com.selnovio.doctor.R
import com.selnovio.doctor.activity.recommenddrug.SelectRecommendDrugActivity
import com.selnovio.doctor.beans.combination.SuccessCombinationBean
import com.selnovio.doctor.manager.CabinetManager
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fragment_combination.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Deprecated(message = "废弃使用")
class CombinationFragment : BaseLazyFragment() {
    companion object {
        fun newInstance(): Fragment {
            return CombinationFragment()
        }
    }

    /**
     * Assigned only in onActivityCreated; initData and onEvent read it, so they must not run
     * before that or the lateinit access throws.
     */
    lateinit var viewModel: CombinationViewModel

    /**
     * Holds the current rows; each mRowBeansLD emission replaces its list and requests a model
     * rebuild.
     */
    lateinit var controller: CombinationController

    override fun getResLayoutId() = R.layout.fragment_combination

    override fun initViews(view: View?) {

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        controller = CombinationController()

        recycler.layoutManager = LinearLayoutManager(requireContext())
        recycler.setController(controller)

        viewModel = ViewModelProviders.of(this).get(CombinationViewModel::class.java)

        // Turns load-more on the refresh layout on or off each time the view model emits its flag.
        viewModel.mLoadMore.observe(this, Observer {
            refresh.setEnableLoadMore(it!!)
        })

        // RUNNING shows the spinner, SUCCESS hides it and re-enables pull-to-refresh, and FAILED
        // hides it and puts the message into the status layout.
        viewModel.mInitialLoad.observe(this, Observer {

            it?.let {
                when (it.status) {
                    NetworkState.Status.RUNNING -> progress_bar.visibility =
                            View.VISIBLE
                    NetworkState.Status.SUCCESS -> {
                        refresh.setEnableRefresh(true)
                        progress_bar.visibility =
                                View.GONE
                    }
                    NetworkState.Status.FAILED -> {
                        progress_bar.visibility =
                                View.GONE
                        status_layout_view
                            .showLoadDataError(it.msg)
                    }

                }
                // Clears the status overlay only for RUNNING and SUCCESS, so an error view shown
                // for FAILED stays up.
                when (it.status) {
                    NetworkState.Status.SUCCESS -> status_layout_view
                        .hideAll()
                    NetworkState.Status.RUNNING -> status_layout_view
                        .hideAll()
                }
            }
        })

        // Every settled refresh ends the pull-down animation, and a failure also shows its
        // message; RUNNING is ignored.
        viewModel.mRefreshLoad.observe(this, Observer {
            it?.let {
                when (it.status) {
                    NetworkState.Status.SUCCESS -> refresh.finishRefresh()
                    NetworkState.Status.FAILED -> {
                        refresh.finishRefresh()
                        showMessage(it.msg)
                    }
                }
            }
        })

        // Same pattern as refresh, but it closes the load-more footer instead.
        viewModel.mNetworkState.observe(this, Observer {
            it?.let {
                when (it.status) {
                    NetworkState.Status.SUCCESS -> refresh.finishLoadMore()
                    NetworkState.Status.FAILED -> {
                        showMessage(it.msg)
                        refresh.finishLoadMore()
                    }
                }
            }
        })

        // The controller gets the value as emitted, possibly null, while orEmpty makes both null
        // and an empty list show the no-drug placeholder.
        viewModel.mRowBeansLD.observe(this, Observer {
            controller.mDrugDetailsListRowBeans = it
            controller.requestModelBuild()

            if (it.orEmpty().isEmpty()) {
                status_layout_view
                    .showNoDrug("暂时无添加药箱组合")
            }
        })

        // Pull-down reloads from the first page, and pull-up asks the view model for the next
        // batch.
        refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {

                viewModel.getDrugGroupListMore()


            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                viewModel.getDrugGroupListRefresh()
            }

        })
        status_layout_view.setOnStatusClickListener(object : StatusLayoutView.OnStatusClickListener {
            override fun OnStatus(v: View?, status: Int) {
                // Any status other than 102 retries the initial load.
                when (status) {
                    // empty-list status: open drug selection
                    102 -> {

                        // Drug selection opens only when the certificate check on the host
                        // activity returns true; otherwise nothing happens here.
                        if (
                            CabinetManager.getInstance()
                                .checkDoctorCertificateInfo(requireActivity())
                        )
                            // The current member id comes from the logged-in session held by
                            // LoginManager.
                            SelectRecommendDrugActivity.open(
                                v!!.context
                                , "xxxxx"
                                , LoginManager.getInstance().loginInfo.memberId
                                , 1000
                                , "快递邮寄"
                            )

                    }
                    else -> viewModel.getDrugGroupListInit()
                }
            }
        })

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate and unregistered in onDestroy, so events are received for the
        // fragment's whole lifetime, not just while its view exists.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this);
    }

    override fun setDefaultFragmentTitle(title: String?) {

    }

    override fun initData() {
        viewModel.getDrugGroupListInit()
    }


    /**
     * Delivered on the main thread; any posted SuccessCombinationBean triggers a full reload of
     * the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(successCombinationBean: SuccessCombinationBean) {
        viewModel.getDrugGroupListInit()
    }


}
