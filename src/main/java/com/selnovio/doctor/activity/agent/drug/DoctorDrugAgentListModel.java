/*
 * Builds one page of drug list items from the collected goods. query fetches the collection
 * filtered by keywords and cuts out the requested page. It then turns each collected entry into an
 * agent goods bean wrapped in a DoctorDrugAgentListItem, and marks the entries whose id is already
 * added for the target user.
 */
package com.selnovio.doctor.activity.agent.drug;

import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.im.compose.ComposeRespone;
import com.app.im.manager.DrugManager;
import com.selnovio.doctor.adapter.item.DoctorDrugAgentListItem;
import com.selnovio.doctor.beans.GetAgenttGoodsBean;
import com.selnovio.doctor.beans.cabinet.CabinetCollectionGoodsListResponseBean;
import com.selnovio.doctor.fragment.medicinecabinet.manager.MedicineCabinetCollectionInstance;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DoctorDrugAgentListModel implements DoctorDrugAgentListContract.Model {
    Gson mGson;

    public DoctorDrugAgentListModel(Gson gson) {
        this.mGson = gson;
    }

    @Override
    public Observable<List<AbstractFlexibleItem>> query(String toUserId, String merchantId, int pageNo, int maxResultCount, String keywords) {
        // The endpoint has no paging and answers the whole filtered collection; the page asked for
        // is cut out of it below.
        return MedicineCabinetCollectionInstance.INSTANCE.getCollectionGoodsListWithNoMap(keywords)
                .map(new Function<CabinetCollectionGoodsListResponseBean, List<AbstractFlexibleItem>>() {
                    @Override
                    public List<AbstractFlexibleItem> apply(CabinetCollectionGoodsListResponseBean responseBean) throws Exception {
                        List<AbstractFlexibleItem> agentListItems = new ArrayList<>();
                        // Ids the target user already has on the list; looked up once per
                        // response, not once per item.
                        Set<String> goods = DrugManager.getInstance().queryGoodsIdByUserIdCollection(toUserId);

                        // The loop assumes getResult() is non-null; a null result throws, and the
                        // error goes to the subscriber.
                        // Page 2 of 20 is items 20 to 39; a page past the end is empty.
                        List<CabinetCollectionGoodsListResponseBean.CollectionGoodsBean> goodsList = responseBean.getResult();
                        for (CabinetCollectionGoodsListResponseBean.CollectionGoodsBean collectionGoodsBean : goodsList.subList(Math.min((pageNo - 1) * maxResultCount, goodsList.size()), Math.min(pageNo * maxResultCount, goodsList.size()))) {
                            // A new bean is built for each entry, so no flag carries over between
                            // items or pages.
                            GetAgenttGoodsBean.ResultBean.ItemsBean itemsBean = new GetAgenttGoodsBean.ResultBean.ItemsBean();
                            itemsBean.setBusinessId(collectionGoodsBean.getBusinessId());
                            itemsBean.setShopName(collectionGoodsBean.getBusinessName());
                            itemsBean.setName(collectionGoodsBean.getGoodsName());
                            itemsBean.setSpec(collectionGoodsBean.getSpec());
                            // The entry's detailId becomes the bean id, the key checked against
                            // the added set below.
                            itemsBean.setId(collectionGoodsBean.getDetailId());
                            itemsBean.setStock(collectionGoodsBean.getStock());
                            itemsBean.setPic(collectionGoodsBean.getMiniImg());
                            itemsBean.setPrice(collectionGoodsBean.getPrice());
                            // Price and discount get the same value for every collected item.
                            itemsBean.setDiscount(collectionGoodsBean.getPrice());
                            itemsBean.setType(2);
                            itemsBean.setGoodsCode(collectionGoodsBean.getCode());
                            // A put-away entry gets state 1, any other gets 0.
                            if (collectionGoodsBean.getHasPutAway()){
                                itemsBean.setState(1);
                            }else {
                                itemsBean.setState(0);
                            }
                            // Only sets isAdd when the id is in the user's added set.
                            if (goods.contains(itemsBean.getId())) {
                                itemsBean.setIsAdd(true);
                            }

                            itemsBean.setToUserId(toUserId);
                            agentListItems.add(new DoctorDrugAgentListItem().wihtGetAgenttGoodsBean(itemsBean));
                        }
                        return agentListItems;
                    }
                }).compose(ComposeRespone.applyObservableAsync());

    }
}
