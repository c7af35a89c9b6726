/*
 * ORMLite entity holding a generated id, a name, a type code, a click flag and a sort order. Four
 * colour ints sit beside these columns but are not persisted. The nested Type enum lists five
 * codes whose key and val are equal, 1 through 5.
 */
package com.app.im.db.model.drug;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class EdtType implements Serializable{
    @DatabaseField(generatedId = true)
    public int id;

    @DatabaseField
    public String name; //名字

    /**
     * Holds a code such as EdtType.Type.TIME.key (1); EdtTypeDao.getData filters on this column.
     */
    @DatabaseField
    public int type;

    @DatabaseField
    public boolean isClick;

    @DatabaseField
    public int sort;    // 排序顺序

    public int preBgColor;
    public int preTxtColor;
    public int norBgColor;
    public int norTxtColor;

    /**
     * Each constant passes the same number as both key and val, so either field gives 1 to 5.
     */
    public enum Type{
        TIME(1,           //时间
                1),
        NUMBER(2,
                2),
        DOSE(3,             //dose
                3),
        CYCLE(4,             //cycle
                4),
        METHOD(5,           // 方法
                5);

        public int key;
        public int val;

        Type(int key,int val){
            this.key = key;
            this.val = val;
        }
    }

}
