/*
 * Wraps the drug table's DAO in a lazily created singleton and answers questions about stored Drug
 * rows. Most methods build two parallel arrays, column names and values matched index by index,
 * and pass them to queryByColumns. The public methods differ mainly in which columns they filter
 * on and how they reduce the matching rows: first row, all rows, goodsId set or list, quantity
 * sum, row count, or price total. Instance methods depend on the shared static DAO that
 * getInstance assigns, so callers must go through getInstance. Two static mappers translate
 * between drug-type codes and order-type codes.
 */
package com.app.im.manager;

import com.app.im.db.DBManager;
import com.app.im.db.dao.DrugDao;
import com.app.im.db.model.drug.Drug;
import com.app.library.utils.DecimalUtil;
import com.app.library.utils.StringUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 药品管理器
 */
public class DrugManager implements Serializable {

    /**
     * Static and shared by every caller; it is assigned once inside getInstance's locked block and
     * read by every instance method.
     */
    private static DrugDao mDrugDao;
    private static volatile DrugManager mInstance;
    /**
     * Order-type codes 0 to 3 pair one-to-one with the drug-type codes 1 to 4 below, and the two
     * mappers at the end of the class rely on that pairing.
     */
    public static final int ORDERTYPE_COURIER = 0;          //普通快递单-订单类型
    public static final int ORDERTYPE_COLLECTION = 1;          //代煎单-订单类型
    public static final int ORDERTYPE_MAC = 2;          //机器煎药单-订单类型
    public static final int ORDERTYPE_HOSOUT = 3;          //医院外带单-订单类型
    public static final int TYPE_COMM = 1;              //普通药品(默认)
    public static final int TYPE_OTHER = 2;             //特殊药品(中药)
    public static final int TYPE_MACHINE = 3;           //机器药品
    public static final int TYPE_HOSOUT = 4;            //外带药品
    /**
     * The two combination codes serve unchanged as both a drug type and an order type, so both
     * mappers pass them through as they are.
     */
    public static final int DrugCombination = 1000;             //组合药品-多类型药品
    public static final int DrugCombinationCom = 1001;             //组合药品-单类型药品

    private DrugManager() {
        // On the first construction mInstance is still null, because getInstance assigns it only
        // after this constructor returns. Any later construction, such as through reflection,
        // finds it set and throws.
        if (mInstance != null)
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
    }

    /**
     * Double-checked locking on a volatile field. The DAO is assigned before mInstance, so another
     * thread that sees a non-null instance also sees mDrugDao.
     */
    public static DrugManager getInstance() {
        if (mInstance == null) {
            synchronized (DrugManager.class) {
                if (mInstance == null) {
                    mDrugDao = DBManager.getInstance().mDrugDao;
                    mInstance = new DrugManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 添加药品列表
     * @param list
     */
    public void saveOrUpdateList(List<Drug> list) {
        // Passes the whole list to the DAO in one call; unlike saveOrUpdate, no id lookup is done
        // first.
        mDrugDao.saveOrUpdateList(list);
    }

    /**
     * 添加单个药品
     * @param drug
     */
    public void saveOrUpdate(Drug drug) {
        // An existing id is replaced with the id of the row already stored under it, so the
        // following call updates that row. If no row has that id, the id is kept as it is.
        if (!StringUtil.isEmpty(drug)) {
            if (drug.id != 0) {
                Drug stored = mDrugDao.queryById(drug.id);
                if (stored != null)
                    drug.id = stored.id;
            }
        }
        // The drug is saved whether or not the lookup above found a stored row.
        mDrugDao.saveOrUpdate(drug);
        mDrugDao.queryAll();
    }

    /**
     * 删除单个药品
     *
     * @param id 主键Id
     */
    public void deleteById(int id) {
        mDrugDao.deleteById(id);
    }

    /**
     * 根据药品号和咨询人ID查找药品信息
     *
     * @param goodsId
     * @return
     */
    public List<Drug> queryByGoodsId(String goodsId, String uuid) {
        // Names and values are positional: goodsId is matched to the goodsId column and uuid to
        // the uuid column. Reordering one array without the other would compare the wrong columns.
        String[] key = {"goodsId", "uuid"};
        Object[] values = {goodsId, uuid};
        return mDrugDao.queryByColumns(key, values);
    }

    /**
     * 根据来源咨询ID和来源用户ID查找药品
     *
     * @param fromUserId
     * @param isCollection
     * @return
     */
    public Drug queryUserIdAndGoodsId(String fromUserId, String goodsId, boolean isCollection) {
        Drug drug = null;
        String[] key = {"toUserId", "goodsId", "isCollection"};
        // The fromUserId argument is compared with the toUserId column. The method returns the
        // first matching row, or null when none match, so callers must check for null.
        Object[] values = {fromUserId, goodsId, isCollection};
        List<Drug> list = mDrugDao.queryByColumns(key, values);
        if (list != null && list.size() != 0) {
            drug = list.get(0);
        }
        return drug;
    }

    public void deleteByUserIdAndGoodsId(String userId, String goodsId, boolean isCollection) {
        String[] key = {"toUserId", "goodsId", "isCollection"};
        Object[] values = {userId, goodsId, isCollection};
        List<Drug> list = mDrugDao.queryByColumns(key, values);
        if (list != null && list.size() != 0) {
            // Only the first matching row is deleted. If several rows share the same toUserId,
            // goodsId and isCollection, the others remain.
            mDrugDao.deleteById(list.get(0).id);
        }
    }

    public void deleteByUserIdAndGoodsId(String userId, String goodsId, int type, boolean isCollection) {
        String[] key = {"toUserId", "goodsId", "orderType", "isCollection"};
        // Same as the three-key overload, with orderType added to the filter.
        Object[] values = {userId, goodsId, type, isCollection};
        List<Drug> list = mDrugDao.queryByColumns(key, values);
        if (list != null && list.size() != 0) {
            mDrugDao.deleteById(list.get(0).id);
        }
    }

    /**
     * 根据来源咨询ID和来源用户ID删除药品
     *
     * @param fromUserId
     * @param isCollection
     */
    public void delAll(String fromUserId, boolean isCollection) {
        String[] key = {"toUserId", "isCollection"};
        Object[] values = {fromUserId, isCollection};
        List<Drug> list = mDrugDao.queryByColumns(key, values);
        if (list != null && list.size() != 0) {
            // Deletes every matching row in a single DAO call; nothing is sent to the DAO when no
            // rows match.
            mDrugDao.deleteList(list);
        }
    }

    public void delAll(String fromUserId, int type) {
        String[] key = {"toUserId", "orderType"};
        Object[] values = {fromUserId, type};
        List<Drug> list = mDrugDao.queryByColumns(key, values);
        if (list != null && list.size() != 0) {
            mDrugDao.deleteList(list);
        }
    }

    /**
     * 根据来源咨询ID和来源用户ID查找药品
     *
     * @param fromUserId
     * @param isCollection
     * @return
     */
    public List<Drug> queryDrugByUserId(String fromUserId, boolean isCollection) {
        // Never returns null. A null or empty DAO result yields a new empty list; otherwise the
        // DAO's own list is returned.
        List<Drug> drugs = new ArrayList<>();
        String[] key = {"toUserId", "isCollection"};
        Object[] values = {fromUserId, isCollection};
        List<Drug> list = mDrugDao.queryByColumns(key, values);
        if (list != null && list.size() != 0) {
            drugs = list;
        }
        return drugs;
    }

    /**
     * 查询用户的代煎药品
     *
     * @param fromUserId 用户的唯一标识
     * @return
     */
    public List<Drug> queryDrugByUserIdCollection(String fromUserId) {
        // This method and the one below only fix isCollection to true or false before delegating
        // to queryDrugByUserId.
        return queryDrugByUserId(fromUserId, true);
    }

    /**
     * 查询用户的快递药品
     *
     * @param fromUserId 用户的唯一标识
     * @return
     */
    public List<Drug> queryDrugByUserIdExpress(String fromUserId) {
        return queryDrugByUserId(fromUserId, false);
    }

    /**
     * 根据用户ID查询代煎药品，返回药品goodsId集合
     *
     * @param fromUserId   用户的唯一标识
     * @return
     */
    public Set<String> queryGoodsIdByUserIdCollection(String fromUserId) {
        String[] key = {"toUserId", "isCollection"};
        Object[] values = {fromUserId, true};
        List<Drug> list = mDrugDao.queryByColumns(key, values);
        // The HashSet drops duplicate goodsIds and keeps no order, so two rows with goodsId "A"
        // give a set of one element.
        Set<String> goodsIdSet = new HashSet<>();
        if (StringUtil.isEmpty(list))
            return goodsIdSet;
        for (Drug drug : list) {
            goodsIdSet.add(drug.goodsId);
        }
        return goodsIdSet;
    }

    /**
     * Filters on orderType, whereas the Collection variant filters on isCollection.
     */
    public Set<String> queryGoodsIdByUserIdExpress(String fromUserId, int orderType) {
        String[] key = {"toUserId", "orderType"};
        Object[] values = {fromUserId, orderType};
        List<Drug> list = mDrugDao.queryByColumns(key, values);
        Set<String> goodsIdSet = new HashSet<>();
        if (StringUtil.isEmpty(list))
            return goodsIdSet;
        for (Drug drug : list) {
            goodsIdSet.add(drug.goodsId);
        }
        return goodsIdSet;
    }

    /**
     * Because goodsId is itself one of the filters, the returned set holds at most that one
     * goodsId, and it is empty when no row matches.
     */
    public Set<String> queryGoodsIdByUserIdExpress(String fromUserId, String goodsId, boolean isCollection, int orderType) {
        String[] key = {"toUserId", "goodsId", "isCollection", "orderType"};
        Object[] values = {fromUserId, goodsId, isCollection, orderType};
        List<Drug> list = mDrugDao.queryByColumns(key, values);
        Set<String> goodsIdSet = new HashSet<>();
        if (StringUtil.isEmpty(list))
            return goodsIdSet;
        for (Drug drug : list) {
            goodsIdSet.add(drug.goodsId);
        }
        return goodsIdSet;
    }

    public List<Drug> queryGoodsIdByUser(String fromUserId, boolean isCollection, int orderType) {
        String[] key = {"toUserId", "isCollection", "orderType"};
        Object[] values = {fromUserId, isCollection, orderType};
        // Returns the DAO's list without the null check that queryDrugByUserId applies.
        return mDrugDao.queryByColumns(key, values);
    }

    public List<Drug> queryGoodsIdByUser(String fromUserId, int orderType) {
        String[] key = {"toUserId", "orderType"};
        Object[] values = {fromUserId, orderType};
        return mDrugDao.queryByColumns(key, values);
    }

    /**
     * 根据医生ID查询代煎药品
     *
     * @param doctorId 医生的唯一标识
     * @return
     */
    public Set<String> queryGoodIdAgentByUserId(String doctorId) {
        // Builds the same query as queryGoodsIdByUserIdCollection: doctorId is matched against
        // toUserId with isCollection set to true.
        String[] key = {"toUserId", "isCollection"};
        Object[] values = {doctorId, true};
        List<Drug> list = mDrugDao.queryByColumns(key, values);
        Set<String> goodsIdSet = new HashSet<>();
        if (StringUtil.isEmpty(list))
            return goodsIdSet;
        for (Drug drug : list) {
            goodsIdSet.add(drug.goodsId);
        }
        return goodsIdSet;
    }

    /**
     * 根据用户ID以及是否代煎查询药品goodId集合
     *
     * @param userId 用户的唯一标识
     * @return
     */
    public List<String> queryGoodIdByUserId(String userId, boolean isCollection) {
        String[] key = {"toUserId", "isCollection"};
        Object[] values = {userId, isCollection};
        List<Drug> list = mDrugDao.queryByColumns(key, values);
        // Adds one entry per row in DAO order, so duplicate goodsIds are kept, unlike the
        // Set-returning methods.
        List<String> goodsIdList = new ArrayList<>();
        if (StringUtil.isEmpty(list))
            return goodsIdList;
        for (Drug drug : list) {
            goodsIdList.add(drug.goodsId);
        }
        return goodsIdList;
    }

    public List<String> queryGoodIdByUserId(String userId, boolean isCollection, int orderType) {
        String[] key = {"toUserId", "isCollection", "orderType"};
        Object[] values = {userId, isCollection, orderType};
        List<Drug> list = mDrugDao.queryByColumns(key, values);
        List<String> goodsIdList = new ArrayList<>();
        if (StringUtil.isEmpty(list))
            return goodsIdList;
        for (Drug drug : list) {
            goodsIdList.add(drug.goodsId);
        }
        return goodsIdList;
    }

    public List<String> queryGoodIdByUserId(String userId, int orderType) {
        String[] key = {"toUserId", "orderType"};
        Object[] values = {userId, orderType};
        List<Drug> list = mDrugDao.queryByColumns(key, values);
        List<String> goodsIdList = new ArrayList<>();
        if (StringUtil.isEmpty(list))
            return goodsIdList;
        for (Drug drug : list) {
            goodsIdList.add(drug.goodsId);
        }
        return goodsIdList;
    }

    /**
     * 根据医生ID以及是否代煎查询药品总数量
     *
     * @param fromUserId   医生的唯一标识
     * @param isCollection 是否代煎 (true-代煎，false-快递)
     * @return
     */
    public int getCount(String fromUserId, boolean isCollection) {
        String[] key = {"toUserId", "isCollection"};
        Object[] values = {fromUserId, isCollection};
        List<Drug> list = mDrugDao.queryByColumns(key, values);
        int count = 0;
        if (list == null || list.size() == 0)
            return count;
        // Sums the quantity field rather than counting rows, so rows with quantities 2 and 3 give
        // 5.
        for (Drug drug : list)
            count += drug.quantity;
        return count;
    }

    public int getCount(String fromUserId, int orderType) {
        String[] key = {"toUserId", "orderType"};
        Object[] values = {fromUserId, orderType};
        List<Drug> list = mDrugDao.queryByColumns(key, values);
        int count = 0;
        if (list == null || list.size() == 0)
            return count;
        for (Drug drug : list)
            count += drug.quantity;
        return count;
    }

    public int getCount(String fromUserId, String businessId, int orderType) {
        String[] key = {"toUserId", "businessId", "orderType"};
        Object[] values = {fromUserId, businessId, orderType};
        List<Drug> list = mDrugDao.queryByColumns(key, values);
        int count = 0;
        if (list == null || list.size() == 0)
            return count;
        // Counts rows, not quantities, so two matching rows with a quantity of 5 each give 2.
        count = list.size();
        return count;
    }

    /**
     * 获取总价
     *
     * @param fromUserId
     * @param orderType
     * @return
     */
    public double getMoney(String fromUserId, int orderType) {
        String[] key = {"toUserId", "orderType"};
        Object[] values = {fromUserId, orderType};
        List<Drug> list = mDrugDao.queryByColumns(key, values);
        double money = 0d;
        if (list == null || list.size() == 0)
            return money;
        // Each row adds price times quantity through DecimalUtil. For rows priced 1.5 with
        // quantity 3 and 2.0 with quantity 1, the sum is 6.5 before rounding.
        for (Drug drug : list)
            money = DecimalUtil.add(money, DecimalUtil.mul(drug.price, drug.quantity));
        // Rounds the total half-up to two decimals. For example, 12.345 becomes 12.35.
        return BigDecimal.valueOf(money).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 获取总价
     *
     * @param fromUserId
     * @param isCollection
     * @return
     */
    public double getMoney(String fromUserId, boolean isCollection) {
        String[] key = {"toUserId", "isCollection"};
        Object[] values = {fromUserId, isCollection};
        List<Drug> list = mDrugDao.queryByColumns(key, values);
        double money = 0;
        if (list == null || list.size() == 0)
            return money;
        for (Drug drug : list)
            money = DecimalUtil.add(money, DecimalUtil.mul(drug.price, drug.quantity));
        // Rounded half-up to two decimals, as in the orderType overload.
        return BigDecimal.valueOf(money).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static int drugTypeToOrderType(int drugType) {
        // An unknown drug type falls back to ORDERTYPE_COURIER. For example, 3 maps to 2, 1000
        // maps to 1000, and 99 maps to 0.
        int orderType = ORDERTYPE_COURIER;
        switch (drugType) {
            case TYPE_COMM:
                orderType = ORDERTYPE_COURIER;
                break;
            case TYPE_OTHER:
                orderType = ORDERTYPE_COLLECTION;
                break;
            case TYPE_MACHINE:
                orderType = ORDERTYPE_MAC;
                break;
            case TYPE_HOSOUT:
                orderType = ORDERTYPE_HOSOUT;
                break;
            case DrugCombination:
                orderType = DrugCombination;
                break;
            case DrugCombinationCom:
                orderType = DrugCombinationCom;
                break;
        }
        return orderType;
    }

    public static int orderTypeToDrugType(int orderType) {
        // Inverse of drugTypeToOrderType for known codes. An unknown order type falls back to
        // TYPE_COMM, so drug type 99 round-trips as 99 to 0 to 1.
        int drugType = DrugManager.TYPE_COMM;
        switch (orderType) {
            case DrugManager.ORDERTYPE_COURIER:
                drugType = DrugManager.TYPE_COMM;
                break;
            case DrugManager.ORDERTYPE_COLLECTION:
                drugType = DrugManager.TYPE_OTHER;
                break;
            case DrugManager.ORDERTYPE_MAC:
                drugType = DrugManager.TYPE_MACHINE;
                break;
            case DrugManager.ORDERTYPE_HOSOUT:
                drugType = DrugManager.TYPE_HOSOUT;
                break;
            case DrugManager.DrugCombination:
                drugType = DrugManager.DrugCombination;
                break;
            case DrugManager.DrugCombinationCom:
                drugType = DrugManager.DrugCombinationCom;
                break;
        }
        return drugType;
    }
}
