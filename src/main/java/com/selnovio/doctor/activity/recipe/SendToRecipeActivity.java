/*
 * Opens the prescribing screen and, on each data request, refreshes the stock and state of the
 * locally saved drugs. requestData gathers the goodsId of every drug in the local list and asks
 * DrugStockManager for their stock. On success, setLocalDrugList copies the returned values onto
 * the matching drugs, saves the list through PrescriptionManager and reloads the adapter from
 * local storage. The empty view, bottom bar and bottom summary then follow whether the list is
 * empty.
 */
package com.selnovio.doctor.activity.recipe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.app.im.db.model.drug.Drug;
import com.app.im.manager.PrescriptionManager;
import com.selnovio.doctor.activity.seek.manager.DrugStockManager;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 开药页
 */
public class SendToRecipeActivity extends SendRecipeActivity {

    /**
     * user_goodsCanFill is stored under the KEY_ORDER_TYPE_COURIER key, the same key
     * SubmitRecipeActivity writes its order type under.
     */
    public static void openActivity(Context context, String toUserId, int user_goodsCanFill, boolean isCommonDrug) {
        Intent intent = new Intent(context, SendToRecipeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("toUserId", toUserId);
        bundle.putInt("KEY_ORDER_TYPE_COURIER", user_goodsCanFill);
        bundle.putBoolean("IS_COMMON_DRUG", isCommonDrug);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void requestData() {
        mIsKeep = true;
        List<Drug> drugList = getLocalDrugList();
        List<String> goodsIds = new LinkedList<String>();
        for (Drug drug : drugList) {
            goodsIds.add(drug.goodsId);
        }
        // A drug list with repeated goodsIds sends the repeated ids as they are, and an empty
        // local list sends an empty id list.
        new DrugStockManager().requestData(mClassName, null, goodsIds, new DrugStockManager.StockCallBack() {
            @Override
            public void onSuccess(Object tag, Map<String, DrugStockManager.ResultData> map) {
                //更新本地数据
                setLocalDrugList(map);
                mIsLoaded = true;
                mRefreshLayout.finishRefresh();
            }

            @Override
            public void onError(String message) {
                showMessage(message);
                // Passing false ends the refresh as failed, so no local data is changed.
                mRefreshLayout.finishRefresh(false);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    protected void setLocalDrugList(Map<String, DrugStockManager.ResultData> map) {
        List<Drug> drugList = getLocalDrugList();
        int size = drugList.size();
        for (int i = 0; i < size; i++) {
            Drug drug = drugList.get(i);
            // A drug with no entry in the result map keeps its previous stock and state.
            DrugStockManager.ResultData res = map.get(drug.goodsId);
            if (res != null) {
                // Integer.parseInt throws NumberFormatException if the returned stock or state is
                // null or not a whole number.
                drug.stock = Integer.parseInt(res.goodsStock);
                drug.state = Integer.parseInt(res.goodsState);
            }
        }

        PrescriptionManager.getInstance().saveOrUpdateList(drugList);

        // The list is read again after saving, so the adapter shows the stored rows rather than
        // the edited copies.
        mAdapter.setNewData(getLocalDrugList());
        mAdapter.setEnableLoadMore(false);
        commNoData.setVisibility(mAdapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
        layBottomBox.setVisibility(mAdapter.getData().isEmpty() ? View.GONE : View.VISIBLE);
        refreshBottomData();
    }
}
