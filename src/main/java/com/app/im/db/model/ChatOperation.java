/*
 * ORMLite table row that keeps one isClickDelete flag for each session ID.
 */
package com.app.im.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 短链接,数据库操作表
 */
@DatabaseTable
public class ChatOperation implements Serializable {

    @DatabaseField(generatedId = true)
    public int id;

    /** 会话id(用户唯一标识) */
    @DatabaseField
    public String sessionId;

    /**
     * Persisted boolean; it is false on a newly built object.
     */
    @DatabaseField
    public boolean isClickDelete;

}
