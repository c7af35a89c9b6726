/*
 * Provides a shared instance that sorts long arrays ascending in place by recursive quicksort,
 * partitioning each range around its first element.
 */
package com.app.im.utils;

public class QuickSortUtil {

    private static volatile QuickSortUtil mInstance;

    /**
     * 获取单例
     */
    public static QuickSortUtil getInstance() {
        synchronized (QuickSortUtil.class) {
            if (mInstance == null) {
                synchronized (QuickSortUtil.class) {
                    if (mInstance == null) {
                        mInstance = new QuickSortUtil();
                    }
                }
            }
        }
        return mInstance;
    }


    /**
     * 对数组原地升序排序
     *
     * @param array 要排序的数组
     * @return 排序后的同一数组
     */
    public long[] quick(long[] array) {
        // An empty array is returned untouched; a null one fails on the length check.
        if (array.length > 0) {
            _quickSort(array, 0, array.length - 1);
        }
        return array;
    }

    ;

    /**
     * @param array 要排序的数组
     * @param low   前下标
     * @param high  后下标
     * @return 中间下标
     */
    private int getMiddle(long[] array, int low, int high) {
        // Holds array[low] as the pivot, then alternately fills the hole from the right with a
        // smaller value and from the left with a larger one until the indices meet. For [3,1,2], 2
        // moves to index 0, low climbs to 2, and the pivot lands there, giving [2,1,3] and
        // returning 2.
        long pivot = array[low];
        while (low < high) {
            while (low < high && array[high] >= pivot) {
                high--;
            }
            array[low] = array[high];
            while (low < high && array[low] <= pivot) {
                low++;
            }
            array[high] = array[low];
        }
        array[low] = pivot;
        return low;
    }


    private void _quickSort(long[] array, int low, int high) {
        if (low < high) {
            //获取中间下标
            int middle = getMiddle(array, low, high);
            //进行分割 递归调用
            _quickSort(array, low, middle - 1);
            _quickSort(array, middle + 1, high);
        }
    }
}
