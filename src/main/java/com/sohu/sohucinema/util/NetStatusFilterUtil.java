/*
 * Answers whether a status code is on a fixed list of codes to filter out, by sorting the list in
 * place and running a recursive binary search over it.
 */
package com.sohu.sohucinema.util;

import java.util.Arrays;

/**
 * 过滤内不列状态码
 */
public class NetStatusFilterUtil {

    /**
     * 过滤的状态码
     */
    private static final int[] statusArray = {404, 40000, 40001, 40002, 40003, 40004, 40005, 40006, 40007, 40008, 40009, 40010, 40011, 40012,
        40013, 40014, 40015, 40016, 40017, 40018, 40019, 40020, 40021, 40022, 40023, 40024, 40060, 40061, 40062, 40063, 40064, 40065, 40066,
        40067, 40068, 40069, 40070, 40071, 40100, 40163, 40164, 40165, 40300, 41001, 41100, 41101, 41102, 41103, 41104, 41105, 41106, 41107, 41108,
        41109, 41200, 41201, 41202, 41203, 41204, 41205, 41206, 41207, 41208, 41209, 49999, 50000, 40100, 40007, 40006, 43000, 43006, 40017,
        43004, 43003, 43005, 43001, 43002};

    /**
     * 返回一个状态码是否需要过滤掉
     */
    public static boolean isMatchFilter(int status) {
        // Arrays工具类的排序方法
        Arrays.sort(statusArray);
        // The shared array is sorted in place on every call, so it is already sorted after the
        // first call; codes listed twice, such as 40100 and 40007, end up side by side and do not
        // change the answer.
        return binSearch(statusArray, 0, statusArray.length - 1, status);
    }

    /**
     * Looks at the middle of array[start..end] and recurses into one half; once start is no longer
     * below end and the middle did not match, the result is false.
     */
    private static boolean binSearch(int[] array, int start, int end, int key) {
        int mid = start + (end - start) / 2; // 获取中间位置,防止(low +
                                             // high)的值大于int的最大值
        if (array[mid] == key) {
            return true;
        } else if (start < end) {
            if (key > array[mid]) {
                return binSearch(array, mid + 1, end, key); // 从后半部分查找
            } else if (key < array[mid]) {
                return binSearch(array, start, mid - 1, key); // 从前半部分查找
            }
        }
        return false;
    }
}
