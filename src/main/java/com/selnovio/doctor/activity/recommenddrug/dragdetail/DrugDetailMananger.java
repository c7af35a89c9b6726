/*
 * Keeps a process-wide map from goods id to a DrugDetail holding stock and total money, reached
 * through a lazily created singleton. put builds a fresh entry and replaces any existing one for
 * the same id, remove drops it, and containsKey checks membership. put and remove synchronize on
 * the instance.
 */
package com.selnovio.doctor.activity.recommenddrug.dragdetail;

import java.util.HashMap;

public class DrugDetailMananger {
    private static DrugDetailMananger instance;

    private DrugDetailMananger() {
    }

    /**
     * Double-checked creation: the second null test inside the lock stops two threads that both
     * saw null from creating two instances.
     */
    public static DrugDetailMananger getInstance() {

        if (instance == null) {
            synchronized (DrugDetailMananger.class) {
                if (instance == null) {
                    instance = new DrugDetailMananger();
                }
            }
        }
        return instance;
    }

    private HashMap<String, DrugDetail> mHashMap = new HashMap<>();


    public synchronized void put(String goodsId, int stock, int totalMoney) {
        DrugDetail drugDetail = new DrugDetail();
        drugDetail.setGoodsId(goodsId);
        drugDetail.setStock(stock);
        drugDetail.setTotalMoney(totalMoney);
        mHashMap.put(goodsId, drugDetail);
    }

    public synchronized void remove(String goodsId) {
        mHashMap.remove(goodsId);
    }

    public boolean containsKey(String goodsId) {
        return mHashMap.containsKey(goodsId);
    }


    public static class DrugDetail {
        private String mGoodsId;
        private int mStock;
        private int mMoney;

        public String getGoodsId() {
            return mGoodsId;
        }

        public void setGoodsId(String goodsId) {
            mGoodsId = goodsId;
        }

        public int getStock() {
            return mStock;
        }

        public void setStock(int stock) {
            mStock = stock;
        }

        public int getMoney() {
            return mMoney;
        }

        /**
         * Stores the value in mMoney, which getMoney returns.
         */
        public void setTotalMoney(int totalMoney) {
            mMoney = totalMoney;
        }
    }


}
