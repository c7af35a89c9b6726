/*
 * Mutable pair of an integer class index and a display name, with a getter and setter for each;
 * the index defaults to 0 and the name to null.
 */
package com.selnovio.doctor.beans;

/**
 * 药品分类，由 R.array.express_class 中的 JSON 解析而来
 */
public class DrugClassBean {

    private int classIndex;
    private String className;

    public int getClassIndex() {
        return classIndex;
    }

    public void setClassIndex(int classIndex) {
        this.classIndex = classIndex;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }
}
