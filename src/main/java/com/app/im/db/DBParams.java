/*
 * Holds the database version and the file name, which is dbName plus "_data.db", so by default
 * "im_data.db".
 */
package com.app.im.db;

//数据库表改动，请修改dbversion（主要指增删字段）

public class DBParams {
    public static final int DB_VERSION = 20;

    public static String dbName = "im";

    public static String getDbName() {
        return new StringBuffer().append(dbName).append("_data.db").toString().trim();
    }

    public static void setDbName(String dbName) {
        DBParams.dbName = dbName;
    }

}
