/*
 * Builds the tab lists of DrugDetailState entries that drive the drug detail pagers. Local lists
 * are parsed with Gson from the JSON entries of the express_class string array. Network lists call
 * the machine-shelf or goods-shelf service and put one entry built from the first express class
 * ahead of one entry per returned shelf. Every entry's id is its index in the list, each list sets
 * its own drugType/recipeType pair, and all work is subscribed on the io scheduler.
 */
package com.selnovio.doctor.activity.recommenddrug.repository;

import android.content.Context;

import com.app.http.model.JsonNetConvert;
import com.app.im.compose.ComposeRespone;
import com.selnovio.doctor.R;
import com.selnovio.doctor.adapter.CombinationDetailStatePagerAdapter;
import com.selnovio.doctor.adapter.DrugDetailStatePagerAdapter;
import com.selnovio.doctor.beans.DrugClassBean;
import com.selnovio.doctor.beans.HospitalOutShelfBean;
import com.selnovio.doctor.beans.MachanicShelvesBeans;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.request.PostRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取药品分类的 仓库
 */

public class ClassRepository {
    /**
     * Used only to read string-array resources inside the Observables.
     */
    Context mContext;

    public ClassRepository(Context context) {
        mContext = context;
    }


    /**
     * Posts an empty JSON body, while isSpliceUrl(true) puts DocUserId on the URL as a query
     * parameter. The response then passes through the same three ComposeRespone transformers as
     * the area lookup.
     */
    public Observable<List<DrugDetailStatePagerAdapter.DrugDetailState>> getMacineShelves(String docUserId) {

        return Observable.create(new ObservableOnSubscribe<Call<MachanicShelvesBeans>>() {
            @Override
            public void subscribe(ObservableEmitter<Call<MachanicShelvesBeans>> emitter) throws Exception {
                HashMap map = new HashMap<>();
                PostRequest<MachanicShelvesBeans> request = (PostRequest<MachanicShelvesBeans>) OkGo.<MachanicShelvesBeans>post("https://api.doctorapp.example/api/services/app/macineManage/GetMacineShelves")
                        .tag(this)
                        .isSpliceUrl(true)
                        .params("DocUserId", docUserId)
                        .upJson(new JSONObject(map))
                        .converter(new JsonNetConvert<MachanicShelvesBeans>(MachanicShelvesBeans.class));
                emitter.onNext(request.adapt());
                emitter.onComplete();
            }
        })
                .compose(ComposeRespone.<MachanicShelvesBeans>applyOkGoCall())
                .compose(ComposeRespone.<MachanicShelvesBeans>applyObservableRespone())
                .compose(ComposeRespone.<MachanicShelvesBeans>applyObservableError())
                .map(new Function<MachanicShelvesBeans, List<DrugDetailStatePagerAdapter.DrugDetailState>>() {
                    @Override
                    public List<DrugDetailStatePagerAdapter.DrugDetailState> apply(MachanicShelvesBeans shelvesBeans) throws Exception {
                        List<DrugDetailStatePagerAdapter.DrugDetailState> data = new ArrayList<>();

                        //第一项是快递，下面是机柜
                        String[] classes = mContext.getResources().getStringArray(R.array.express_class);
                        Gson gson = new Gson();

                        DrugClassBean drugClassBean = gson.fromJson(classes[0], DrugClassBean.class);
                        MachanicShelvesBeans.ResultBean resultBean = new MachanicShelvesBeans.ResultBean();
                        resultBean.setName(drugClassBean.getClassName());
                        DrugDetailStatePagerAdapter.DrugDetailState drugDetailState = new DrugDetailStatePagerAdapter.DrugDetailState();
                        drugDetailState.setClassType(drugClassBean.getClassIndex());
                        drugDetailState.setDrugType(3);
                        drugDetailState.setRecipeType(2);
                        drugDetailState.setGoodsshelves("");
                        drugDetailState.setClassName(drugClassBean.getClassName());
                        // Taking the id from data.size() before each add makes ids match list
                        // positions: the express entry is 0 and shelves follow as 1, 2 and onward.
                        drugDetailState.setId(data.size());
                        data.add(drugDetailState);

                        // Each shelf entry carries the shelf id in goodsshelves and the shelf name
                        // as its title, and leaves classType unset.
                        for (MachanicShelvesBeans.ResultBean bean : shelvesBeans.getResult()) {
                            DrugDetailStatePagerAdapter.DrugDetailState detailState = new DrugDetailStatePagerAdapter.DrugDetailState();
                            detailState.setGoodsshelves(bean.getId());
                            detailState.setDrugType(3);
                            detailState.setClassName(bean.getName());
                            detailState.setRecipeType(2);
                            detailState.setId(data.size());
                            data.add(detailState);
                        }
                        return data;
                    }
                })
                .subscribeOn(Schedulers.io());

    }

    /**
     * Needs no network: one entry per express_class element with drugType 1 and recipeType 0. A
     * three-element array yields ids 0, 1 and 2.
     */
    public Observable<List<DrugDetailStatePagerAdapter.DrugDetailState>> getExpressShelves() {
        return Observable.create(new ObservableOnSubscribe<List<DrugDetailStatePagerAdapter.DrugDetailState>>() {
            @Override
            public void subscribe(ObservableEmitter<List<DrugDetailStatePagerAdapter.DrugDetailState>> emitter) throws Exception {
                List<DrugDetailStatePagerAdapter.DrugDetailState> data = new ArrayList<>();

                String[] classes = mContext.getResources().getStringArray(R.array.express_class);
                Gson gson = new Gson();
                DrugClassBean drugClassBean;
                DrugDetailStatePagerAdapter.DrugDetailState drugDetailState;
                for (int i = 0; i < classes.length; i++) {
                    drugClassBean = gson.fromJson(classes[i], DrugClassBean.class);
                    drugDetailState = new DrugDetailStatePagerAdapter.DrugDetailState();
                    drugDetailState.setClassType(drugClassBean.getClassIndex());
                    drugDetailState.setDrugType(1);
                    drugDetailState.setRecipeType(0);
                    drugDetailState.setGoodsshelves("");
                    drugDetailState.setClassName(drugClassBean.getClassName());
                    drugDetailState.setId(data.size());
                    data.add(drugDetailState);

                }

                // Emits the whole list once, then completes.
                emitter.onNext(data);
                emitter.onComplete();

            }
        })
                .subscribeOn(Schedulers.io());
    }


    /**
     * Same construction as getExpressShelves, but every entry gets drugType 1000 and recipeType
     * 1000.
     */
    public Observable<List<DrugDetailStatePagerAdapter.DrugDetailState>> getDrugCombinationShelves() {
        return Observable.create(new ObservableOnSubscribe<List<DrugDetailStatePagerAdapter.DrugDetailState>>() {
            @Override
            public void subscribe(ObservableEmitter<List<DrugDetailStatePagerAdapter.DrugDetailState>> emitter) throws Exception {
                List<DrugDetailStatePagerAdapter.DrugDetailState> data = new ArrayList<>();

                String[] classes = mContext.getResources().getStringArray(R.array.express_class);
                Gson gson = new Gson();
                DrugClassBean drugClassBean;
                DrugDetailStatePagerAdapter.DrugDetailState drugDetailState;
                for (int i = 0; i < classes.length; i++) {
                    drugClassBean = gson.fromJson(classes[i], DrugClassBean.class);
                    drugDetailState = new DrugDetailStatePagerAdapter.DrugDetailState();
                    drugDetailState.setClassType(drugClassBean.getClassIndex());
                    drugDetailState.setDrugType(1000);
                    drugDetailState.setRecipeType(1000);
                    drugDetailState.setGoodsshelves("");
                    drugDetailState.setClassName(drugClassBean.getClassName());
                    drugDetailState.setId(data.size());
                    data.add(drugDetailState);

                }

                emitter.onNext(data);
                emitter.onComplete();

            }
        })
                .subscribeOn(Schedulers.io());
    }


    /**
     * Same loop again, but builds CombinationDetailStatePagerAdapter.DrugDetailState entries with
     * drugType 1001 and recipeType 1001.
     */
    public Observable<List<CombinationDetailStatePagerAdapter.DrugDetailState>> getDrugCombinationModShelves() {
        return Observable.create(new ObservableOnSubscribe<List<CombinationDetailStatePagerAdapter.DrugDetailState>>() {
            @Override
            public void subscribe(ObservableEmitter<List<CombinationDetailStatePagerAdapter.DrugDetailState>> emitter) throws Exception {
                List<CombinationDetailStatePagerAdapter.DrugDetailState> data = new ArrayList<>();

                String[] classes = mContext.getResources().getStringArray(R.array.express_class);
                Gson gson = new Gson();
                DrugClassBean drugClassBean;
                CombinationDetailStatePagerAdapter.DrugDetailState drugDetailState;
                for (int i = 0; i < classes.length; i++) {
                    drugClassBean = gson.fromJson(classes[i], DrugClassBean.class);
                    drugDetailState = new CombinationDetailStatePagerAdapter.DrugDetailState();
                    drugDetailState.setClassType(drugClassBean.getClassIndex());
                    drugDetailState.setDrugType(1001);
                    drugDetailState.setRecipeType(1001);
                    drugDetailState.setGoodsshelves("");
                    drugDetailState.setClassName(drugClassBean.getClassName());
                    drugDetailState.setId(data.size());
                    data.add(drugDetailState);

                }

                emitter.onNext(data);
                emitter.onComplete();

            }
        })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Posts an empty JSON body with businessid spliced into the URL. Unlike getMacineShelves, only
     * applyOkGoCall and applyObservableError are composed here.
     */
    public Observable<List<DrugDetailStatePagerAdapter.DrugDetailState>> getOutShelves(String businessid) {
        return Observable.create(new ObservableOnSubscribe<Call<HospitalOutShelfBean>>() {
            @Override
            public void subscribe(ObservableEmitter<Call<HospitalOutShelfBean>> emitter) throws Exception {
                HashMap map = new HashMap<>();
                PostRequest<HospitalOutShelfBean> request = (PostRequest<HospitalOutShelfBean>) OkGo.<HospitalOutShelfBean>post("https://api.doctorapp.example/api/services/app/goodsshelves/GetList")
                        .tag(this)
                        .isSpliceUrl(true)
                        .params("businessid", businessid)
                        .upJson(new JSONObject(map))
                        .converter(new JsonNetConvert<HospitalOutShelfBean>(HospitalOutShelfBean.class));
                emitter.onNext(request.adapt());
                emitter.onComplete();
            }
        })
                .compose(ComposeRespone.<HospitalOutShelfBean>applyOkGoCall())
                .compose(ComposeRespone.<HospitalOutShelfBean>applyObservableError())
                .map(new Function<HospitalOutShelfBean, List<DrugDetailStatePagerAdapter.DrugDetailState>>() {
                    @Override
                    public List<DrugDetailStatePagerAdapter.DrugDetailState> apply(HospitalOutShelfBean bean) throws Exception {
                        List<DrugDetailStatePagerAdapter.DrugDetailState> data = new ArrayList<>();

                        //第一项是快递，下面是货架
                        String[] classes = mContext.getResources().getStringArray(R.array.express_class);
                        Gson gson = new Gson();

                        // The leading express entry takes classType and name from classes[0], uses
                        // drugType 4 and recipeType 3, and records the businessid.
                        DrugClassBean drugClassBean = gson.fromJson(classes[0], DrugClassBean.class);
                        DrugDetailStatePagerAdapter.DrugDetailState drugDetailState = new DrugDetailStatePagerAdapter.DrugDetailState();
                        drugDetailState.setClassType(drugClassBean.getClassIndex());
                        drugDetailState.setDrugType(4);
                        drugDetailState.setGoodsshelves("");
                        drugDetailState.setClassName(drugClassBean.getClassName());
                        drugDetailState.setRecipeType(3);
                        drugDetailState.setId(data.size());
                        drugDetailState.setBusinessid(businessid);
                        data.add(drugDetailState);

                        // Each returned shelf becomes one entry with the same businessid, its
                        // shelf id in goodsshelves and its position as id.
                        for (HospitalOutShelfBean.ResultBean resultBean : bean.getResult()) {
                            DrugDetailStatePagerAdapter.DrugDetailState detailState = new DrugDetailStatePagerAdapter.DrugDetailState();
                            detailState.setGoodsshelves(resultBean.getId());
                            detailState.setDrugType(4);
                            detailState.setClassName(resultBean.getName());
                            detailState.setId(data.size());
                            detailState.setRecipeType(3);
                            detailState.setBusinessid(businessid);
                            data.add(detailState);
                        }
                        return data;
                    }
                })
                .subscribeOn(Schedulers.io());
    }
}
