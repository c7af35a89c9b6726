/*
 * Plain data holder for a recommended recipe: a diagnosis plus `detailsVOS`, one `Item` per
 * product with price, stock, quantity, usage text and shelf state.
 */
package com.selnovio.doctor.activity.recipe.bean;

import java.util.List;

public class Recipe {

    public String diagnosis;
    public List<Item> detailsVOS;

    public static class Item {

        public double price;
        public int stockAccount;
        public String detailsId;
        public String productId;
        public int number;
        public String goodsName;
        public String goodsTitleImg;
        public String instructions;
        public String useUetail;
        public int shelfState;
        public String recomId;
    }
}
