/*
 * Plain model of a department category: a name, an icon URL and its department rows, all held in
 * public mutable fields.
 */
package com.selnovio.doctor.beans;

import java.util.List;

/**
 * 科室分类（getAppDepartmentList）
 */
public class Category {

    public String name;
    public String iconUrl;
    public List<Item> rows;

    /**
     * 科室
     */
    public static class Item {
        public String departmentId;
        public String departmentName;
    }
}
