/*
 * Shows the patient-information list and drives it from a PatientInputViewModel shared with the
 * host activity, which the list items also reach through that activity. initViews wires the
 * observers: patient items fill the adapter, the load state toggles the spinner and error view,
 * and a class pair updates one row. When the address row asks for area "0", the view model posts a
 * top-level region list and the fragment opens a three-level selector. Each deeper tab asks the
 * view model for the children of the chosen code and receives them through the saved receiver. The
 * send menu posts a check event, after a confirmation dialog when the recipe type is 1.
 */
package com.selnovio.doctor.activity.recommenddrug.patient;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.app.base.BaseLazyFragment;
import com.app.base.R;
import com.app.base.utils.AdapterUtils;
import com.app.base.utils.RvHelper;
import com.app.base.utils.SpanStringUtil;
import com.app.base.view.StatusLayoutView;
import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.http.model.error.Evnet;
import com.app.http.model.error.NetworkState;
import com.app.library.widget.adress.BottomDialog;
import com.app.library.widget.adress.DataProvider;
import com.app.library.widget.adress.ISelectAble;
import com.app.library.widget.adress.Selector;
import com.app.library.widget.dialog.MDialog;

import java.util.List;

public class OnlineFragment extends BaseLazyFragment {
    private static final String EXTRAS_TOUSERID = "extras_touserid";
    private static final String EXTRAS_BUSINESSID = "extras_businessid";
    private static final String EXTRAS_RECIPETYPE = "extras_recipetype";
    private RecyclerView mRecycler;
    private ProgressBar mProgressBar;
    private StatusLayoutView mStatusLayoutView;
    FlexibleAdapter<AbstractFlexibleItem> mAdapter;
    /**
     * Scoped to the activity rather than the fragment, so this is the same instance the activity
     * and the list items obtain.
     */
    PatientInputViewModel mModel;
    // receiver of the selector's current level, filled when the next level's data arrives
    DataProvider.DataReceiver receiver;


    /**
     * Packs the three values into the fragment arguments. initViews reads the target user id back
     * from them.
     */
    public static Fragment newInstance(String touserid, String businessid, int recipetype) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRAS_RECIPETYPE, recipetype);
        bundle.putString(EXTRAS_BUSINESSID, businessid);
        bundle.putString(EXTRAS_TOUSERID, touserid);
        OnlineFragment onlineFragment = new OnlineFragment();
        onlineFragment.setArguments(bundle);
        return onlineFragment;
    }

    @Override
    protected void initViews(View view) {
        setHasOptionsMenu(true);
        mModel = ViewModelProviders.of(requireActivity()).get(PatientInputViewModel.class);
        mRecycler = view.findViewById(R.id.recycler);
        mProgressBar = view.findViewById(R.id.progressBar);
        mStatusLayoutView = view.findViewById(R.id.status_layout_view);
        // Starts with no rows; they arrive through the patient observer below.
        mAdapter = new FlexibleAdapter<>(null, null, false);
        AdapterUtils.setDefault(mAdapter);
        RvHelper.setLinearLayoutManagerBottomLine(mRecycler, mAdapter, com.selnovio.doctor.R.dimen.y1, getResources().getColor(com.selnovio.doctor.R.color.color_gray_line));

        // Each posted list is handed to the adapter's load-more completion.
        mModel.getPatientLiveData().observe(getViewLifecycleOwner(), items -> {
            mAdapter.onLoadMoreComplete(items);
        });
        // getArguments() must be set, as newInstance does, or this lookup has nothing to read.
        mModel.setToUserid(getArguments().getString(EXTRAS_TOUSERID));


        // RUNNING shows the spinner and hides any status view. SUCCESS only hides the spinner, and
        // FAILED hides it and shows the message. Any other status changes nothing.
        mModel.getInitialLoad().observe(getViewLifecycleOwner(), networkState -> {
            if (networkState.getStatus() == NetworkState.Status.RUNNING) {
                mProgressBar.setVisibility(View.VISIBLE);
                mStatusLayoutView.hideAll();
            } else if (networkState.getStatus() == NetworkState.Status.SUCCESS) {
                mProgressBar.setVisibility(View.GONE);
            } else if (networkState.getStatus() == NetworkState.Status.FAILED) {
                mProgressBar.setVisibility(View.GONE);
                mStatusLayoutView.showLoadDataError(networkState.getMsg());
            }
        });

        // The pair's second value becomes the content of the first row whose title is
        // patient_info_doc_class. Later matches are skipped, and if no such row exists nothing
        // changes.
        mModel.getClassLiveData().observe(getViewLifecycleOwner(), nameTipsShowContentPair -> {
            for (int i = 0; i < mAdapter.getItemCount(); i++) {
                if (mAdapter.getItem(i) instanceof PatientInfoContentListItem) {
                    PatientInfoContentListItem patientInfoContentListItem = (PatientInfoContentListItem) mAdapter.getItem(i);
                    if (patientInfoContentListItem.getNameTips() == com.selnovio.doctor.R.string.patient_info_doc_class) {
                        patientInfoContentListItem.withContent(nameTipsShowContentPair.second);
                        mAdapter.notifyItemChanged(i);
                        break;
                    }
                }
            }
        });

        // Answers the pending deeper-tab request. A list that arrives before any tab has asked is
        // dropped.
        mModel.getNextISelectAbleLiveData().observe(getViewLifecycleOwner(), iSelectAbleList -> {
            if (receiver != null) {
                receiver.send(iSelectAbleList);
            }
        });

        // A new dialog and three-level selector are built each time a top-level list is posted;
        // the list is taken once, so a recreated screen does not open the dialog again.
        mModel.getISelectAbleLiveData().observe(getViewLifecycleOwner(), iSelectAbleEvnet -> {
            // Null when this event was already handled, which skips building the dialog.
            List<ISelectAble> iSelectAbleList = iSelectAbleEvnet.getContentIfNotHandled();
            if (iSelectAbleList == null) {
                return;
            }
            BottomDialog dialog = new BottomDialog(requireActivity());
            Selector selector = new Selector(requireActivity(), 3);
            selector.setDataProvider(new DataProvider() {
                @Override
                public void provideData(int tab, String code, DataReceiver dataReceiver) {
                    // Tab 0 is answered at once from the posted list. Later tabs store their
                    // receiver and request the children of the chosen code; the reply comes
                    // through the next-level observer above. Only the most recent receiver is
                    // kept.
                    if (tab == 0) {
                        dataReceiver.send(iSelectAbleList);
                    } else {
                        receiver = dataReceiver;
                        mModel.setAreasIdLiveData("" + code);
                    }
                }
            });

            selector.setSelectedListener(iSelectAbles -> {
                // Joins the names of the non-null levels, each followed by a space, and sets the
                // address code once per level, so the deepest non-null level wins. Picking A, B
                // and C gives "A B C " and C's code.
                String address = "";
                for (ISelectAble iSelectAble : iSelectAbles) {
                    address = address + (iSelectAble == null ? "" : iSelectAble.getName()+" ");
                    if (iSelectAble != null) {
                        mModel.setPatientAddressCode(iSelectAble.getCode());
                    }
                }
                // Writes the joined text into the first row titled patient_info_adress, stores it
                // in the view model, and refreshes only that row.
                for (int i = 0; i < mAdapter.getItemCount(); i++) {
                    if (mAdapter.getItem(i) instanceof PatientInfoAdressContentListItem) {
                        PatientInfoAdressContentListItem patientInfoAdressContentListItem = (PatientInfoAdressContentListItem) mAdapter.getItem(i);
                        if (patientInfoAdressContentListItem.getNameTips() == com.selnovio.doctor.R.string.patient_info_adress) {
                            patientInfoAdressContentListItem.withContent(address);
                            mModel.setPatientAddress(address);
                            mAdapter.notifyItemChanged(i);
                            break;
                        }
                    }
                }
                // The dialog closes even when no matching address row was found.
                dialog.dismiss();
            });


            dialog.init(requireActivity(), selector);
            dialog.show();
        });

    }

    @Override
    protected void initData() {

    }

    @Override
    public int getResLayoutId() {
        return com.selnovio.doctor.R.layout.fragment_online;
    }

    @Override
    protected void setDefaultFragmentTitle(String title) {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(com.selnovio.doctor.R.menu.send_drug_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem menuItem = menu.getItem(0);
        menuItem.setTitle(SpanStringUtil.addColor(getText(com.selnovio.doctor.R.string.send_drug_menu), getResources().getColor(com.selnovio.doctor.R.color.knowledge_color_4b97fa)));
        super.onPrepareOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == com.selnovio.doctor.R.id.send_menu) {
            // Type 0 posts the check event directly and type 1 asks for confirmation first. Any
            // other value does nothing, yet the item is still reported as handled.
            if (mModel.getRecipeTypeLiveData().getValue() == 0) {
                mModel.setCheckLiveData(new Evnet<>(new Object()));
            } else if (mModel.getRecipeTypeLiveData().getValue() == 1) {
                showWarningDialog();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Only the positive button posts the check event; cancelling posts nothing.
     */
    private void showWarningDialog() {
        MDialog.getInstance().showWarningDialog(requireActivity(), "提示", "该订单将由您自行处理，请保证备货充足。",
                "确定发送", "取消", new MDialog.ResultBack() {
                    @Override
                    public void onPositive() {
                        mModel.setCheckLiveData(new Evnet<>(new Object()));
                    }

                    @Override
                    public void onNegative() {

                    }
                }, false);
    }
}
