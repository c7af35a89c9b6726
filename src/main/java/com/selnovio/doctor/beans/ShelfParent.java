/*
 * Groups two ShelfChild pages, drugGoodsList and goodsList, which are serialised along with it.
 */
package com.selnovio.doctor.beans;

import java.io.Serializable;

public class ShelfParent implements Serializable {
    public ShelfChild drugGoodsList;
    public ShelfChild goodsList;
}
