/*
 * Lazily created, process-wide singleton that hands out the InquiryStatusDao held by DBManager and
 * reads every stored inquiry status row through it.
 */
package com.app.im.db.model.reception;

import com.app.im.db.DBManager;
import com.app.im.db.dao.InquiryStatusDao;

import java.util.List;

public class InquiryStatusManager {
    private final String TAG = "InquiryStatusManager";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * every thread.
     */
    private static volatile InquiryStatusManager mInstance;

    /**
     * 保存打开的APPid
     */
    private static final String OPEN_ID = "openId";

    private InquiryStatusManager() {
        // Blocks a second instance made by reflection once the singleton exists.
        if (mInstance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }

    public static InquiryStatusManager getInstance() {
        if (mInstance == null) {
            synchronized (InquiryStatusManager.class) {
                if (mInstance == null) {
                    mInstance = new InquiryStatusManager();
                }
            }
        }
        return mInstance;
    }

    public InquiryStatusDao getInquiryStatusDao() {
        return DBManager.getInstance().mInquiryStatusDao;
    }

    /**
     * 获取所有消息列表
     *
     * @return
     */
    public List<InquiryStatusModel> getAllInquiryStatusModelList() {
        // Returns the DAO's queryAll result as it is, with no filtering or sorting here.
        return getInquiryStatusDao().queryAll();
    }
}
