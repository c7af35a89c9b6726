/*
 * Holds one search result, built from a MedicineBean row and sent back as JSON.
 */
package com.app.business.entity;

public class MedicineEntity {

    /**
     * 图片链接
     */
    public String url;

    public String title;

    public String code;

    public String product_id;

}
