/*
 * Splits an in-memory list into fixed-size pages and walks them with a cursor. The constructor
 * fixes the item count and page count. getFirstPage, getLastPage and getByPageNumber jump to a
 * page, while nextPage and previousPage move the shared pageNO one step. Each move copies that
 * page's slice of allContent into a fresh LinkedList, keeps it as content and wraps page number,
 * total pages, total count and slice in a Page. With a single page the step methods hand back
 * content without moving.
 */
package com.app.im.db.model.page;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * 内存分页类，提供分页功能的父类。
 *
 * 使用方法总结：
 * <pre>
 *       List<T> content = new ArrayList<T>();
 *    	 content.add(....);
 *       Pagination<T> pg =new Pagination<T>(content,10);
 *
 *  //第一页
 *     Page<T> p=pg.getFirstPage();
 *     List<T> pageContent = p.getContent();
 *     //对pageContent的进一步操作
 *
 *  //最后一页
 *    p= pg.getLastPage();
 *     //对pagecontent的进一步操作
 *
 *  //得到指定页
 *    p= pg.getByPageNumber(3);
 *    //对pagecontent的进一步操作
 *
 *  //读取下一页
 *     p= pg.nextPage();
 *    //对pagecontent的进一步操作
 *
 *  //读取前一页
 *     p= pg.previousPage();
 *     //对pagecontent的进一步操作*
 * 	   p.getTotalPage() //Page对象调用此方法可以得到总页数*
 * 	   p.getTotalCount *
 *
 * </pre>
 */
public class Pagination<T extends Object> implements Serializable {
    /**
     * Current page, counted from 1. nextPage can push it to totalPage + 1, and previousPage can
     * push it down to 0, to mark positions outside the data.
     */
    private int pageNO = 1;
    private int pageSize = 10;
    private int totalCount = 0;
    private int totalPage;
    /**
     * The list given to the constructor, held by reference. Pages are slices of it read by index.
     */
    private List<T> allContent;
    /**
     * The slice handed out by the last move.
     */
    private List<T> content;


    /**
     * Leaves every field at its initial value, so totalPage is 0 and no list is set.
     */
    public Pagination() {
    }

    /**
     * 初始化Pagination对象。
     *
     * @param content  需要进行分页的内容.
     * @param pageSize 每页显示的记录数.
     */
    public Pagination(List<T> content, int pageSize) {
        super();
        this.pageNO = 1;
        this.pageSize = pageSize;
        this.allContent = content;
        totalCount = content.size();
        // Everything fits on one page, an empty list included, so the whole list becomes the
        // current content.
        if (totalCount <= this.pageSize) {
            totalPage = 1;
            this.content = this.allContent;
        } else {
            // Ceiling division: 30 items at 10 per page give 3 pages, and 25 items give 25 / 10 +
            // 1 = 3.
            if (totalCount % this.pageSize == 0) {
                totalPage = totalCount / this.pageSize;
            } else {
                totalPage = totalCount / this.pageSize + 1;
            }
        }
    }

    /**
     * 返回第一页
     *
     * @return Page 需要的页*
     */
    public Page<T> getFirstPage() {
        pageNO = 1;
        return getByPageNumber(1);
    }

    /**
     * 返回前一页
     *
     * @return Page 需要的页
     */
    public Page<T> previousPage() {
        // One page only: the current content is returned and pageNO stays where it is.
        if (totalPage == 1) {
            // 数据没有分页的情况
            return new Page<T>(pageNO, totalPage, totalCount, content);
        } else if (pageNO > 1) {
            pageNO--;
            List<T> pageList = new LinkedList<T>();
            // Page n starts at pageSize * (n - 1). Stepping from page 3 to page 2 with size 10
            // copies indices 10 to 19, and the second bound stops the copy at the end of the list.
            for (int i = 0; i < pageSize && pageSize * (pageNO - 1) + i < totalCount; i++) {
                pageList.add(allContent.get(pageSize * (pageNO - 1) + i));
            }
            content = pageList;
            return new Page<T>(pageNO, totalPage, totalCount, content);
        } else {
            // From page 1, the cursor steps down to 0 and an empty page is returned. From 0 it
            // stays at 0.
            if (pageNO > 0) {
                pageNO--;
            }
            if (pageNO == 1) {
                // 第一页的情况
                List<T> pageList = new LinkedList<T>();
                // 得到本页数据量，这里需要注意当前页是否是最后一页
                int datanum;
                if (totalCount % pageSize != 0) {
                    datanum = totalCount % pageSize;
                } else {
                    datanum = pageSize;
                }
                // 得到本页的所有数据
                for (int i = 0; i < datanum; i++) {
                    pageList.add(allContent.get(pageSize * (pageNO - 1) + i));
                }
                content = pageList;
                return new Page<T>(pageNO, totalPage, totalCount, content);
            } else {
                // 已在第一页之前，返回空内容
                content = new LinkedList<T>();
                return new Page<T>(pageNO, totalPage, totalCount, content);
            }
        }
    }


    /**
     * 根据指定页获取内容
     *
     * @param PageNumber
     * @return Page 需要的页
     */
    public Page<T> getByPageNumber(int PageNumber) {
        // Pages before the last are always full, so exactly pageSize items are copied from
        // pageSize * (PageNumber - 1).
        if (PageNumber < this.totalPage) {
            List<T> pageList = new LinkedList<T>();
            for (int i = 0; i < pageSize; i++) {
                pageList.add(allContent.get(pageSize * (PageNumber - 1) + i));
            }
            content = pageList;
            pageNO = PageNumber;
            return new Page<T>(pageNO, totalPage, totalCount, content);
        } else if (PageNumber > totalPage) {
            // Past the last page there is nothing to return, and pageNO is left unchanged.
            return null;
        } else {
            List<T> pageList = new LinkedList<T>();
            // 得到本页数据量，这里需要注意当前页是否是最后一页
            int datanum;
            // The last page holds the remainder, or a full page when the count divides evenly: 25
            // items at size 10 leave 5 on page 3, while 30 items leave 10. An empty list gives a
            // remainder of 0, so page 1 comes back empty.
            if (totalCount % pageSize != 0 || totalCount == 0) {
                datanum = totalCount % pageSize;
            } else {
                datanum = pageSize;
            }
            // 得到本页的所有数据
            for (int i = 0; i < datanum; i++) {
                pageList.add(allContent.get(pageSize * (PageNumber - 1) + i));
            }
            content = pageList;
            pageNO = PageNumber;
            return new Page<T>(pageNO, totalPage, totalCount, content);
        }
    }

    /**
     * 返回下一页
     *
     * @return Page 需要的页
     */
    public Page<T> nextPage() {
        if (totalPage == 1) {
            // 数据没有分页的情况
            return new Page<T>(pageNO, totalPage, totalCount, content);
        } else {
            // The cursor moves forward to totalPage + 1 at most, so repeated calls past the end
            // keep returning empty pages.
            if (pageNO <= totalPage) {
                pageNO++;
            }
            if (pageNO < totalPage) {
                List<T> pageList = new LinkedList<T>();
                for (int i = 0; i < pageSize; i++) {
                    pageList.add(allContent.get(pageSize * (pageNO - 1) + i));
                }
                content = pageList;
                return new Page<T>(pageNO, totalPage, totalCount, content);
            } else if (pageNO == totalPage) {
                // 下一页是最后一页的情况，需要注意数据数量是否是每页的数据量
                List<T> pageList = new LinkedList<T>();
                int datanum;
                // Same remainder rule as in getByPageNumber, for when the step lands on the last
                // page.
                if (totalCount % pageSize != 0) {
                    datanum = totalCount % pageSize;
                } else {
                    datanum = pageSize;
                }
                for (int i = 0; i < datanum; i++) {
                    pageList.add(allContent.get(pageSize * (pageNO - 1) + i));
                }
                content = pageList;
                return new Page<T>(pageNO, totalPage, totalCount, content);
            } else {
                // 已超过最后一页，返回空内容
                content = new LinkedList<T>();
                return new Page<T>(pageNO, totalPage, totalCount, content);
            }
        }
    }

    /**
     * 返回最后一页
     *
     * @return Page 需要的页
     */
    public Page<T> getLastPage() {
        // The cursor is set first, then getByPageNumber fills content for that page. For an empty
        // or one-page list this is page 1.
        pageNO = totalPage;
        return getByPageNumber(totalPage);
    }

}
