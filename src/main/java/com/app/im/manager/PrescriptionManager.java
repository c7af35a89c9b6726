/*
 * Keeps the local drug cart in the database, keyed by target user and order type, through one
 * DrugDao taken from DBManager. Lookups filter on the toUserId, orderType and goodsId columns;
 * deleting by goods or by type first queries the matching rows and then deletes them, and the
 * totals sum quantity and price over the same query. The constants name the order types and the
 * keys passed between screens.
 */
package com.app.im.manager;

import com.app.im.db.DBManager;
import com.app.im.db.dao.DrugDao;
import com.app.im.db.model.drug.Drug;
import com.app.library.utils.DecimalUtil;

import java.math.BigDecimal;
import java.util.List;

/**
 * 处方中间管理类
 *
 */
public class PrescriptionManager {

    /**
     * 购物车数据Key
     */
    public static final String KEY_CABINET_PRESCRIPTION_USER_NAME = "PRESCRIPTION";

    /**
     * 商品ID
     */
    public static final String KEY_GOOD_ID = "KEY_GOOD_ID";

    /**
     * 快递购物车
     */
    public static final int VAL_ORDER_TYPE_COURIER = 0;
    /**
     * 医生的处方笺
     */
    public static final int VAL_ORDER_TYPE_DOCTOR = 1;
    /**
     * 智能开方机
     */
    public static final int VAL_ORDER_TYPE_MACHINE = 2;
    /**
     * 院内取药
     */
    public static final int VAL_ORDER_TYPE_PHARMACY = 3;
    /**
     * 快递常用药
     */
    public static final int VAL_ORDER_TYPE_COMM_USED_MEDICINES = 1000;
    /**
     * 快递常用方
     */
    public static final int VAL_ORDER_TYPE_COMM_USED_PRESCRIPTION = 1001;


    /**
     * 订单类型标识
     */
    public static final String KEY_ORDER_TYPE_COURIER = "KEY_ORDER_TYPE_COURIER";

    /**
     * 是否需要题交由 recipe 的标志
     */
    public static final String KEY_IS_NEED_JOIN_RECIPE = "KEY_IS_NEED_JOIN_RECIPE";

    /**
     * 是否显示底部的选择框
     */
    public static final String KEY_IS_SHOW_BOTTOM_BOX = "KEY_IS_SHOW_BOTTOM_BOX";

    /**
     * Volatile so the double-checked getInstance() hands a fully built instance to other threads.
     */
    private static volatile PrescriptionManager mInstance;
    /**
     * Set once, in the same locked block that creates the instance, so every method reached
     * through getInstance() sees a non-null DAO.
     */
    private static DrugDao mDrugDao;

    private PrescriptionManager(){
        // Blocks a second construction, for example through reflection, once the single instance
        // exists.
        if(mInstance != null)
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
    }

    public static PrescriptionManager getInstance() {
        if (mInstance == null) {
            synchronized (PrescriptionManager.class) {
                if (mInstance == null) {
                    mInstance = new PrescriptionManager();
                    mDrugDao = DBManager.getInstance().mDrugDao;
                }
            }
        }
        return mInstance;
    }

    /**
     * 添加
     */
    public void saveOrUpdateList(List<Drug> list) {
        mDrugDao.saveOrUpdateList(list);
    }

    public void saveOrUpdate(Drug drug) {
        mDrugDao.saveOrUpdate(drug);
    }

    /**
     * 根据 itemId 删除
     */
    public void deleteById(int itemId) {
        mDrugDao.deleteById(itemId);
    }

    /**
     * 根据药品 goodsId 删除
     */
    public void deleteByGoodId(String toUserId, int orderType, String goodsId){
        // Only the first row matching user, type and goods id is deleted; nothing happens when
        // none matches.
        Drug tempDrug = queryByGoodsId(toUserId, orderType, goodsId);
        if(tempDrug != null){
            mDrugDao.delete(tempDrug);
        }
    }


    /**
     * 根据药品 goodsId 查询
     */
    public Drug queryByGoodsId(String toUserId, int orderType, String goodsId){
        String[] keysColumn = {"toUserId", "orderType", "goodsId"};
        Object[] valuesColumn = {toUserId, orderType, goodsId};
        List<Drug> tempList = mDrugDao.queryByColumns(keysColumn, valuesColumn);
        // Returns the first match only, so with duplicate rows for the same goods the rest are
        // ignored; null means no match.
        if(tempList != null && !tempList.isEmpty()){
            return tempList.get(0);
        }
        return null;
    }

    /**
     * 根据某订单购物类型查询
     * @param orderType 购物车类型
     */
    public List<Drug> queryByOrderType(String toUserId, int orderType) {
        String[] keysColumn = {"toUserId", "orderType"};
        Object[] valuesColumn = {toUserId, orderType};
        // Returns whatever the DAO returns, which may be null or empty; the methods below check
        // both.
        return mDrugDao.queryByColumns(keysColumn, valuesColumn);
    }

    /**
     * 根据购物车类型删除
     * @param orderType 购物车类型
     */
    public int deleteByOrderType(String toUserId, int orderType) {
        List<Drug> tempList = queryByOrderType(toUserId, orderType);
        if(tempList == null || tempList.isEmpty()){
            return 0;
        } else {
            // Returns the DAO's delete result; when no rows match, 0 is returned without calling
            // the DAO.
            return mDrugDao.deleteList(tempList);
        }
    }

    /**
     * 查询某个订单购物车某配药药品总数量
     * @param orderType 购物车类型
     * @return 总数量
     */
    public int getTotalNum(String toUserId, int orderType){
        String[] keysColumn = {"toUserId", "orderType"};
        Object[] valuesColumn = {toUserId, orderType};
        List<Drug> tempList = mDrugDao.queryByColumns(keysColumn, valuesColumn);
        if(tempList == null || tempList.size() == 0){
            return 0;
        } else {
            int totalNum = 0;
            // Sums quantities over all matching rows; rows with quantity 2 and 3 give 5.
            for (Drug tempDrug:tempList) {
                totalNum += tempDrug.quantity;
            }
            return totalNum;
        }
    }

    /**
     * 查询某个订单购物车总金额（总价格）
     * @param orderType 购物车类型
     * @return 总金额
     */
    public double getTotalPrice(String toUserId, int orderType){
        String[] keysColumn = {"toUserId", "orderType"};
        Object[] valuesColumn = {toUserId, orderType};
        List<Drug> tempList = mDrugDao.queryByColumns(keysColumn, valuesColumn);
        if(tempList == null || tempList.size() == 0){
            // An empty or missing cart totals 0 and skips the rounding.
            return 0;
        } else {
            double totalPrice = 0;
            double subtotal;
            // Each subtotal is price times quantity through DecimalUtil, then added to the running
            // total; for 2.50 x 3 and 1.20 x 2 that is 7.50 + 2.40 = 9.90.
            for (Drug tempDrug:tempList) {
                subtotal = DecimalUtil.mul(tempDrug.price, tempDrug.quantity);
                totalPrice = DecimalUtil.add(totalPrice, subtotal);
            }
            // BigDecimal.valueOf takes the shortest decimal form of the double, so a sum like
            // 12.345 stays 12.345 rather than its binary value just below it.
            BigDecimal   total   =   BigDecimal.valueOf(totalPrice);
            // Rounds to 2 places, half up: 12.345 becomes 12.35.
            return total.setScale(2,   BigDecimal.ROUND_HALF_UP).doubleValue();
        }
    }
}
