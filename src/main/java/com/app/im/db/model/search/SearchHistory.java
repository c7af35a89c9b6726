/*
 * ORMLite-mapped search history row holding a generated id, the searched text, a numeric type and
 * a time value.
 */
package com.app.im.db.model.search;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class SearchHistory {
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField
    public String content;
    @DatabaseField
    public long type;
    @DatabaseField
    public long time;
}
