/*
 * Holds one snapshot of the LogService counters together with a cause label; it is Serializable so
 * that LogStatistic.print can send it as an Intent extra in the statistics broadcast.
 */
package com.sohu.sohucinema.control.log.util;

import java.io.Serializable;

public class LogStatisticsResult implements Serializable {

    private static final long serialVersionUID = -236022399874637946L;
    public String mCause; // 原因
    public int mReceivedNum; // 收到的log数量
    public int mRealtimeSendNum; // 实时发送的log数量
    public int mSavedNum; // 保存到本地的log数量
    public int mSendNum; // 发送到服务器的log数量
    public int mSavedFailLogNum;// 保存到本地但是最终发送失败的log数量
    /**
     * Entries in the logger directory when the snapshot was taken, not a running total.
     */
    public int mRemainFileNum; // 当前剩余的缓存文件数量
    
    public LogStatisticsResult(String cause, int receivedNum, int realtimeSendNum, int savedNum, int sendNum, int savedFailLogNum, int logFileNum) {
        mCause = cause;
        mReceivedNum = receivedNum;
        mRealtimeSendNum = realtimeSendNum;
        mSavedNum = savedNum;
        mSendNum = sendNum;
        mSavedFailLogNum= savedFailLogNum;
        mRemainFileNum = logFileNum;
    }
}
