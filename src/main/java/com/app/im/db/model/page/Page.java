/*
 * Generic, serializable page of results holding its position, the overall totals and the item list
 * for that page. Serialization succeeds only if the list and its elements are serializable too.
 */
package com.app.im.db.model.page;

import java.io.Serializable;
import java.util.List;

/**
 * 一页数据：页码、总页数、总条数与本页内容
 */
public class Page<T> implements Serializable {
    private int pageNO;
    private int pageSize;
    private int totalPage;
    private int totalCount;
    private List<T> content;

    public Page() {
    }

    /**
     * Leaves pageSize at 0, so it must be set separately; totalPage has no setter, so this
     * constructor is the only way to give it a value.
     */
    public Page(int pageNO, int totalPage, int totalCount, List<T> content) {
        this.pageNO = pageNO;
        this.totalPage = totalPage;
        this.totalCount = totalCount;
        this.content = content;
    }

    public int getPageNO() {
        return pageNO;
    }

    public void setPageNO(int pageNO) {
        this.pageNO = pageNO;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<T> getContent() {
        return content;
    }

    public void setContent(List<T> content) {
        this.content = content;
    }
}
