/*
 * Maps a zero-based search rank to its numbered badge drawable: ranks 0 to 9 get badges one to
 * ten, and any other rank gets the first badge.
 */
package com.sohu.sohucinema.util;

import com.sohu.sohucinema.R;

/**
 * 搜索专用函数
 */
public class SearchRankUtil {

    public static int switchRankIcon(int rank) {
        // The first badge is the starting value, so the default branch, for example rank 10 or -1,
        // returns it unchanged.
        int count = R.drawable.icon_search_no1;
        switch (rank) {
            case 0:// 第一名
                count = R.drawable.icon_search_no1;
                break;
            case 1:// 第二名
                count = R.drawable.icon_search_no2;
                break;
            case 2:// 第三名
                count = R.drawable.icon_search_no3;
                break;
            case 3:// 第四名
                count = R.drawable.icon_search_no4;
                break;
            case 4:// 第五名
                count = R.drawable.icon_search_no5;
                break;
            case 5:// 第六名
                count = R.drawable.icon_search_no6;
                break;
            case 6:// 第七名
                count = R.drawable.icon_search_no7;
                break;
            case 7:// 第八名
                count = R.drawable.icon_search_no8;
                break;
            case 8:// 第九名
                count = R.drawable.icon_search_no9;
                break;
            // Rank 9 is tenth place and gets the last badge.
            case 9:
                count = R.drawable.icon_search_no10;
                break;
            default:// 第一名
                break;
        }
        return count;
    }
}
