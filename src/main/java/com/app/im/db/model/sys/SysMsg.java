/*
 * ORMLite-mapped system message row, also Serializable; HubChat stores rows with only content and
 * time set, so title stays null and isRead false.
 */
package com.app.im.db.model.sys;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class SysMsg  implements Serializable {
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField
    public String title;
    @DatabaseField
    public String content;
    @DatabaseField
    public long time;
    @DatabaseField
    public boolean isRead;
}
