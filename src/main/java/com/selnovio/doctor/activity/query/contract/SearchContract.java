package com.selnovio.doctor.activity.query.contract;

import android.content.Context;

import com.selnovio.doctor.activity.query.adapter.MultipleSearchItem;
import com.selnovio.doctor.activity.query.enums.SearchTypeEnum;
import com.selnovio.doctor.activity.query.model.SearchBean;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.Map;

/**
 * Contract tying the search screen, its data layer and the presenter together.
 */
public interface SearchContract {

    /**
     * Screen side: it supplies paging and type inputs and receives parsed results, tab counts and
     * the result of adding a drug.
     */
    interface View {
        /**
         * 获取 skipCount
         *
         * @return  int
         */
        int getSkipCount();

        /**
         * 获取 查询类型
         *
         * @return  int
         */
        int getSearchType();

        /**
         * 获取 pageNum
         *
         * @return  int
         */
        int getPageNum();

        /**
         * 搜索结果
         *
         * @param items         items
         * @param isCollection  isCollection
         * @param keyword       keyword
         */
        void responseSearchData(ArrayList<MultipleSearchItem> items, boolean isCollection, String keyword);

        /**
         * 搜索Tab属性
         *
         * @param tabData       tabData
         * @param dataMap       dataMap
         * @param isCollection  isCollection
         * @param keyword       keyword
         */
        void responseTabData(Map<SearchTypeEnum, String> tabData, Map<SearchTypeEnum, ArrayList<MultipleSearchItem>> dataMap, boolean isCollection, String keyword);

        /**
         * 加药结果
         *
         * @param invitedInfo           invitedInfo
         * @param isAdd                 isAdd
         * @param errorMessage          errorMessage
         */
        void responseAddDrug(String invitedInfo, boolean isAdd, String errorMessage);
    }

    /**
     * Data side: it builds the search and add drug requests, maps the response into per tab lists
     * and derives the tab labels.
     */
    interface Model {

        /**
         * 搜索药品
         *
         * @param docUserId         docUserId
         * @param type              type
         * @param keyWord           keyWord
         * @param skipCount         skipCount
         * @param maxResultCount    maxResultCount
         * @param <T>               T
         * @return          PostRequest
         */
        <T> PostRequest startSearch(String docUserId, int type, String keyWord, int skipCount, int maxResultCount);

        /**
         * 加药
         *
         * @param doctorId      doctorId
         * @param unionId       unionId
         * @param goodsId       goodsId
         * @param type          type
         * @param <T>           T
         * @return              PostRequest
         */
        <T> PostRequest startAddDrug(String doctorId, String unionId, String goodsId, int type);

        /**
         * 数据解析
         *
         * @param activity              activity
         * @param commListBeans         commListBeans
         * @param searchTypeEnum        searchTypeEnum
         * @param keyWord               keyWord
         * @param isCollection          isCollection
         * @return                      Map
         */
        Map<SearchTypeEnum, ArrayList<MultipleSearchItem>> parseData(Context activity, SearchBean commListBeans, SearchTypeEnum searchTypeEnum, String keyWord, boolean isCollection);

        /**
         * Tab属性
         *
         * @param map        map
         * @return           Map
         */
        Map<SearchTypeEnum, String> getTabData(Map<SearchTypeEnum, ArrayList<MultipleSearchItem>> map);

        /**
         * 断开连接
         */
        void disConnect();
    }

    /**
     * Presenter side: it reads its inputs from View and sends the results back to it.
     */
    interface Presenter {

        /**
         * 搜索请求
         *
         * @param context       context
         */
        void requestSearch(Context context);

        /**
         * 发起加药请求
         *
         * @param goodsId       goodsId
         * @param searchTypeEnum   searchTypeEnum
         */
        void requestAddDrug(String goodsId, SearchTypeEnum searchTypeEnum);

        /**
         * 断开连接
         */
        void cancel();
    }
}
