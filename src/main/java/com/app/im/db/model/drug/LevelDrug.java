/*
 * Groups drugs with their goods IDs, a drug type code, an ownership flag and a shop name; held in
 * memory only.
 */
package com.app.im.db.model.drug;

import java.io.Serializable;
import java.util.List;

/**
 *  套餐+货商 组合 分层
 */
public class LevelDrug implements Serializable {

    public List<Drug> drugList;
    public List<Integer> goodsIdList;
    public int mDrugType;
    public boolean isOwn;
    public String shopName;
}
