/*
 * Shows a paged list of drug combinations for the user id passed in the launch intent. initUI
 * creates a CombinationDrugViewModel through its factory and hands it to a
 * CombinationDrugController that renders the RecyclerView. It then observes the model's LiveData:
 * mInitialLoad drives the progress bar and error view, mNetworkState ends load-more, mLoadMore
 * enables it, and mRowBeansLD feeds the controller. The first load is requested only after every
 * observer is registered.
 */
package com.selnovio.doctor.activity.combination.drug

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.app.base.BaseActivity
import com.app.base.view.StatusLayoutView
import com.app.http.model.error.NetworkState
import com.app.im.db.model.login.LoginManager
import com.selnovio.doctor.R
import com.selnovio.doctor.activity.recommenddrug.SelectRecommendDrugActivity
import kotlinx.android.synthetic.main.activity_combination_drug.*

class CombinationDrugActivity : BaseActivity() {
    companion object {
        /**
         * Intent key for the target user id; goTo writes it and initUI reads it back for the view
         * model factory.
         */
        val EXTRA_TOUSER_ID = "extra_touser_id"
        fun goTo(context: Context, toUserId: String) {
            context.startActivity(Intent(context, CombinationDrugActivity::class.java)
                    .putExtra(CombinationDrugActivity.EXTRA_TOUSER_ID, toUserId))
        }
    }

    lateinit var viewModel: CombinationDrugViewModel
    lateinit var controller: CombinationDrugController

    override fun initUI() {
        setTitle("请选择")
        // ViewModelProviders keeps the model across configuration changes, so the factory and its
        // user id are used only when no model exists yet.
        viewModel = ViewModelProviders.of(this, CombinationDrugViewModelFactory(application, intent.getStringExtra(EXTRA_TOUSER_ID))).get(CombinationDrugViewModel::class.java)
        controller = CombinationDrugController(viewModel)
        recycler.layoutManager = LinearLayoutManager(this)
        recycler.setController(controller)
        // Asks for the next page; the load-more spinner is closed later by the mNetworkState
        // observer, not here.
        refresh.setOnLoadMoreListener {
            viewModel.getDrugGroupListMore()
        }

        viewModel.mLoadMore.observe(this, Observer { loadMore ->
            refresh.setEnableLoadMore(loadMore!!)
        })

        viewModel.mInitialLoad.observe(this, Observer {
            it ?: return@Observer
            when (it.status) {
                NetworkState.Status.RUNNING -> {
                    progress_bar.visibility = View.VISIBLE
                    status_layout_view.hideAll()
                }
                NetworkState.Status.SUCCESS -> {
                    progress_bar.visibility = View.GONE
                    status_layout_view.hideAll()
                }
                // A failed first load shows the error view; tapping it falls through to the retry
                // branch of the status click listener.
                NetworkState.Status.FAILED -> {
                    progress_bar.visibility = View.GONE
                    status_layout_view.showLoadDataError(it.msg)
                }
                else -> {

                }
            }
        })

        // Tracks paging requests after the first load: success or failure both end load-more, and
        // failure also shows it.msg.
        viewModel.mNetworkState.observe(this, Observer {
            it ?: return@Observer
            when (it.status) {
                NetworkState.Status.RUNNING -> {

                }
                NetworkState.Status.SUCCESS -> {
                    refresh.finishLoadMore()
                }
                NetworkState.Status.FAILED -> {
                    this.showMessage(it.msg)
                    refresh.finishLoadMore()
                }
                else -> {

                }
            }
        })

        // The controller keeps the new rows and rebuilds its models; a null or empty list also
        // shows the no-drug status view.
        viewModel.mRowBeansLD.observe(this, Observer {
            controller.mDrugDetailsListRowBeans = it
            controller.requestModelBuild()

            if (it == null || it.isEmpty()) {
                status_layout_view.showNoDrug("暂时无添加药箱组合")
            }
        })

        // status 102: the "no drug" view was tapped, open drug selection
        status_layout_view.setOnStatusClickListener({ layout, status ->
            if (status == StatusLayoutView.STATUS_NO_DRUG) {
                SelectRecommendDrugActivity.open(layout.context, "xxxxx",
                        LoginManager.getInstance().loginInfo.memberId,
                        1000,
                        "快递邮寄")
            } else {
                // Any status other than no-drug, such as the load error, reloads the first page.
                viewModel.getDrugGroupListInit()
            }
        })

        // Runs last so that the observers above are already registered when the first results
        // arrive.
        viewModel.getDrugGroupListInit()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_combination_drug
    }
}
