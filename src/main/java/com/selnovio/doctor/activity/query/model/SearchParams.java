/*
 * Static fields shared across the search screens; parseData reads mIsOnlyMachine to limit tabs to
 * the machine tab, and RESULT_COUNT is fixed at 10.
 */
package com.selnovio.doctor.activity.query.model;

public class SearchParams {
    public static String mToUserId;
    public static String mKeyWord;
    public static int mDrugType;
    public static String mMemberId;
    public static final int RESULT_COUNT = 10;
    public static boolean mIsCollection;
    public static boolean mIsOnlyMachine;
    public static String mUnionId;
    public static String mMachineId;
}
