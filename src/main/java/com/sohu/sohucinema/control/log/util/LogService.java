/*
 * Runs a background service that takes log items delivered by start intents, tries to send each
 * one at once over HTTP on its own thread, and passes those that fail to their Storage for later
 * sending. A Handler loop, started by doSchedule and repeated every INTEVAL while mServiceOn is
 * true, starts at most one SendThread at a time; that thread drains the saved log files newest
 * first. mServiceOn is the shared switch: onCreate and each successful save turn it on, and
 * onDestroy turns it off, after which the next queued message ends the loop. LogStatistic counts
 * items through these stages and broadcasts a snapshot when a drain pass ends.
 */
package com.sohu.sohucinema.control.log.util;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.NetworkUtils;
import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.sohu.http.center.tools.HttpUtils;
import com.sohu.sohucinema.control.log.item.Logable;
import com.sohu.sohucinema.control.log.item.UserActionLogItem;
import com.sohu.sohucinema.control.log.storage.Storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 日志记录的后台服务，检查已经存储的日志记录，并发送出去
 */
public class LogService extends Service {

    private static final String TAG = "LogService";

    /**
     * Name passed to LoggerUtil.getLogDir to locate the two-byte flag file that
     * setBitViaReportInfo updates.
     */
    private static final String TEA_STATUS_FILE_NAME = "tea_report_status";
    // 定时检查周期
    private static final int INTEVAL = 120 * 1000; // 2分钟

    // 广播，发送ActionLog命令
    public static final String CMD_LOG_RECEIVED = "com.sohu.app.logsystem.cmd.log_received";

    // 获取到ActionLog后发出的广播
    public static final String BROADCAST_LOG_RECEIVED = "com.sohu.app.logsystem.broadcast.log_received";

    // 统计结果的广播
    public static final String BROADCAST_LOG_STATISTICS = "com.sohu.app.logsystem.broadcast.log_statistics";
    // ActionLog的参数key
    public static final String PARAM_LOG_ITEM = "com.sohu.app.logsystem.param.log_item";
    // 结果的参数key
    public static final String PARAM_LOG_STATISTICS_RESULT = "com.sohu.app.logsystem.param.log_statistics_result";

    /**
     * Handled in handleIntent: CMD_EXIT stops the service, while CMD_TERMINATE_MUT and
     * CMD_LAUNCH_MUT are only logged.
     */
    public static final String CMD_EXIT = "com.sohu.app.logsystem.cmd.exit";
    public static final String CMD_TERMINATE_MUT = "com.sohu.app.logsystem.cmd.terminate";

    public static final String CMD_LAUNCH_MUT = "com.sohu.app.logsystem.cmd.launch";

    /**
     * The only message the Handler uses; each handled one reposts itself after INTEVAL, which
     * forms the periodic check.
     */
    private static final int MSG_SEND = 0;

    /**
     * Pause between network checks in checkIfNetworkAvailable.
     */
    private static final int RETRY_INTEVAL = 1000; // 1秒
    /**
     * Used three ways: as the number of realtime GET attempts per item, as the SendThread's cap on
     * failures in a row, and as the loop bound in checkIfNetworkAvailable, which runs RETRY_TIME +
     * 1 = 4 checks.
     */
    private static final int RETRY_TIME = 3;

    /**
     * Current drain thread; it is read and replaced only in checkAndSend, which runs on the
     * Handler's thread, so a new one starts only after the last one has finished.
     */
    private SendThread mSendThread;

    private final LogStatistic mLogStatistic = new LogStatistic();// 方便观测一段时间内的数据

    /**
     * Counters for the stages an item passes through, each guarded by its own lock so that receive
     * threads and the SendThread can bump them independently; print reports them all at once.
     */
    private class LogStatistic {

        // 收到的log数量
        private final Object sReceivedLock = new Object();
        private int sReceivedLogNum = 0;

        // 保存到本地的log数量
        private final Object sSavedLock = new Object();
        private int sSavedLogNum = 0;

        // 发送到服务器的log数量
        private final Object sSendLock = new Object();
        private int sSendLogNum = 0;

        // 当前保存到本地但是最终发送失败的log数量
        private final Object sSavedFailLogLock = new Object();
        private int sSavedFailLogNum = 0;

        // 实时发送事件的数量
        private final Object sRealtimeSendLock = new Object();
        private int sRealtimeSendNum = 0;

        private void reset() {
            sReceivedLogNum = 0;
            sSavedLogNum = 0;
            sSendLogNum = 0;
        }

        private void updateRecevicedNum() {
            synchronized (sReceivedLock) {
                ++sReceivedLogNum;
            }
        }

        private void updateSavedLogNum() {
            synchronized (sSavedLock) {
                ++sSavedLogNum;
            }
        }

        private void updateSendLogNum() {
            synchronized (sSendLock) {
                ++sSendLogNum;
            }
        }

        private void updateSavedFailLogNum() {
            synchronized (sSavedFailLogLock) {
                ++sSavedFailLogNum;
            }
        }

        /**
         * Counts the entries in the logger directory, giving 0 when the directory is missing or
         * cannot be listed.
         */
        private int getLogFileNum() {
            // 存在本地文件的数量
            File file = new File(LoggerUtil.getLogDir("logger"));
            final String[] children = file.list();
            return (children == null) ? 0 : children.length;
        }

        private void updateRealtimeSendNum() {
            synchronized (sRealtimeSendLock) {
                ++sRealtimeSendNum;
            }
        }

        /**
         * Logs the counters and broadcasts them as a Serializable LogStatisticsResult under
         * PARAM_LOG_STATISTICS_RESULT; the directory is listed twice, once for the log line and
         * once for the result.
         */
        private void print(String cause) {
            LogUtils.i(TAG, "cause:" + cause + ", received:" + sReceivedLogNum
                    + ", realtime send:" + sRealtimeSendNum + ", saved:" + sSavedLogNum
                    + ", savedFailLogNum:" + sSavedFailLogNum
                    + ", logFileNum:" + getLogFileNum());

            Intent intent = new Intent();
            intent.setAction(LogService.BROADCAST_LOG_STATISTICS);
            intent.putExtra(PARAM_LOG_STATISTICS_RESULT, new LogStatisticsResult(cause,
                    sReceivedLogNum, sRealtimeSendNum, sSavedLogNum, sSendLogNum, sSavedFailLogNum,
                    getLogFileNum()));

            LogService.this.sendBroadcast(intent);
        }
    }

    private final Object mLock = new Object();
    /**
     * Whether the periodic send loop is running; every read and write goes through mLock, so
     * doSchedule can test and set it as one step.
     */
    private boolean mServiceOn = false;

    private void setServiceOn(boolean on) {
        synchronized (mLock) {
            mServiceOn = on;
        }
    }

    private boolean isServiceOn() {
        synchronized (mLock) {
            return mServiceOn;
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it uses the looper of the thread that
     * creates the service; it only schedules work and leaves the sending to SendThread.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Once stopSchedule has cleared the flag, the next message drops any queued sends
            // instead of reposting, which ends the loop.
            if (!isServiceOn()) {
                removeMessages(MSG_SEND);
                return;
            }

            switch (msg.what) {
                case MSG_SEND:
                    checkAndSend();
                    // Reposts itself; together with the flag check in doSchedule, this keeps a
                    // single chain of MSG_SEND messages.
                    mHandler.sendEmptyMessageDelayed(MSG_SEND, INTEVAL);
                    break;
                default:
                    break;
            }
        };
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.d(TAG, "log service started");

        mLogStatistic.reset();

        // Starts the loop at once, so files already in the logger directory are drained without
        // waiting for a new log.
        doSchedule();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int ret = super.onStartCommand(intent, flags, startId);

        handleIntent(intent);
        return ret;
    }

    @Override
    public void onDestroy() {
        stopSchedule();
        super.onDestroy();
    }

    private void stopSchedule() {
        setServiceOn(false);
    }

    private void handleIntent(Intent intent) {
        // A null intent or one without an action carries no command and is ignored.
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }

        final String action = intent.getAction();
        LogUtils.d(TAG, "handleIntent, action:" + action);

        if (CMD_EXIT.equals(action)) {
            stopSelf();
        } else if (CMD_LOG_RECEIVED.equals(action)) {
            // Items arrive as Serializable extras under PARAM_LOG_ITEM; a missing extra is
            // skipped.
            final Logable item = (Logable) intent.getSerializableExtra(PARAM_LOG_ITEM);
            if (item != null) {
                onReceived(item);
            }
        } else if (CMD_TERMINATE_MUT.equals(action)) {
            LogUtils.d(TAG, "onAppTerminate");
        } else if (CMD_LAUNCH_MUT.equals(action)) {
            LogUtils.d(TAG, "onAppLaunch");
        }
    }

    /**
     * Each received item gets its own thread, because the realtime send can block for seconds on
     * network checks and HTTP calls.
     */
    private void onReceived(final Logable item) {
        LogUtils.d(TAG, "onReceived, item :" + item);
        mLogStatistic.updateRecevicedNum();

        // 如果截获消息，先尝试实时发送
        Thread thread = new Thread() {
            @Override
            public void run() {
                // 尝试实时发送
                boolean success = tryToSendRealtime(item);
                LogUtils.d(TAG, item + "send real time log " + (success ? "success" : "fail"));

                traceOffAppStart("received_thread", item);

                // An item that fails realtime sending is stored only when needSendByHeartbeat says
                // so and is dropped otherwise; the listeners are set on the item's Storage just
                // before store, so saves feed the counters and restart the send loop.
                if (success) {
                    mLogStatistic.updateRealtimeSendNum();
                } else if (item.needSendByHeartbeat()) {
                    // 保存下来
                    final Storage storage = item.getStorage();
                    storage.setOnLogSavedListener(mOnLogSavedListener);
                    storage.setOnFailLogSavedListener(mOnFailLogSavedListener);
                    storage.store(item);
                }
            }
        };
        thread.setName("received_thread");
        thread.start();
    }

    private void traceOffAppStart(String func, final Logable item) {
    }

    /**
     * Runs after an item is written to disk; doSchedule restarts the periodic loop if it had
     * stopped and does nothing if it is already running.
     */
    private final Storage.OnLogSavedListener mOnLogSavedListener = new Storage.OnLogSavedListener() {
        @Override
        public void onSaved() {
            mLogStatistic.updateSavedLogNum();
            doSchedule();
        }
    };

    private final Storage.OnFailLogSavedListener mOnFailLogSavedListener = new Storage.OnFailLogSavedListener() {
        @Override
        public void onFailLogSaved() {
            mLogStatistic.updateSavedFailLogNum();
        }
    };

    /**
     * Returns true only when the item wants realtime sending, the network comes up within the
     * checks and a send gets a success code. Once-only items get one GET or POST, chosen by
     * isGetMethod. For other items, the one action id checked below gets a single GET that records
     * its bit flag on success, and the rest get up to RETRY_TIME GETs with no pause between them.
     */
    private boolean tryToSendRealtime(Logable item) {
        boolean ok = false;
        if (!item.needSendRealtime()) {
            // 不满足实时发送条件
        } else if (checkIfNetworkAvailable()) {
            String url = item.toUrl();

            if (item.isOnlySendOnce()) {
                // 只需要发一次
                if (item.isGetMethod()) {
                    ok = onSend(url);
                } else {
                    ok = onSendPost(item);
                }
            } else {
                if (item instanceof UserActionLogItem
                        && String.valueOf(9081)
                        .equals(((UserActionLogItem) item).getmActionId())) {

                    // 该行为发送一次就可以, 不需要发送第二次。 发送成功后更新bit flag
                    ok = onSend(url);
                    if (ok) {
                        // The flag file sits under the log directory, and its bit is set only
                        // after the server accepted the send.
                        final String tea_reporter_file = LoggerUtil
                                .getLogDir(TEA_STATUS_FILE_NAME);
                        setBitViaReportInfo(((UserActionLogItem) item)
                                .getmBitFlag(), tea_reporter_file);
                    }

                } else {
                    // 多次尝试
                    for (int i = 0; i < RETRY_TIME; i++) {
                        ok = onSend(url);

                        if (ok) {
                            break;
                        }
                    }
                }

            }
        }
        return ok;
    }

    /**
     * The test and the set happen under mLock, so two callers cannot each post a MSG_SEND and
     * start two loops.
     */
    private void doSchedule() {
        synchronized (mLock) {
            if (!mServiceOn) {
                mServiceOn = true;
                mHandler.sendEmptyMessage(MSG_SEND);
            }
        }
    }

    private void checkAndSend() {
        // 如果上次启动的扫描和发送任务已经完成，则启动新的任务
        if (mSendThread == null || !mSendThread.isAlive()) {
            mSendThread = new SendThread();
            mSendThread.setName("send_thread");
            mSendThread.start();
        }
    }

    /**
     * Drains the logger directory one file at a time, newest first, until it is empty, the network
     * is gone, a file that matches no storage cannot be deleted, or sends fail RETRY_TIME times in
     * a row.
     */
    private class SendThread extends Thread {
        @Override
        public void run() {
            long startTime = System.currentTimeMillis();
            // Counts failed items in a row across files, and any success resets it to 0. Example:
            // a file whose last three items fail ends the pass once that file is handled, while
            // two failures followed by one success leave the count at 0.
            int failCountWithNetwork = 0;
            while (true) {
                // 尝试检测网络连接
                if (!checkIfNetworkAvailable()) {
                    mLogStatistic.print("\u65e0\u7f51");
                    // 网络不可用
                    break;
                }
                // 每次都变化文件
                final File file = getFileToSend();
                if (file == null) {
                    onDone();
                    break;
                }

                final Storage storage = StorageFactory.getInstance().getStorageByFile(file);
                // A file whose suffix matches no storage is deleted so older files can still be
                // sent; if it cannot be deleted, this pass ends.
                if (storage == null) {
                    // file not match any storage.
                    if (!file.delete()) {
                        break;
                    }
                    continue;
                }

                List<Logable> items = null;
                try {
                    // A read that throws is treated like an empty file below.
                    items = storage.readLogItemsFromFile(file);
                } catch (Exception e) {
                    LogUtils.printStackTrace(e);
                }

                // Unreadable or empty files are deleted so that the scan does not pick them again.
                if (items == null || items.isEmpty()) {
                    // 读取不到内容，删除文件
                    boolean deleteFile = file.delete();
                    LogUtils.d(TAG, "read null items, and delete file " + (deleteFile ? "success" : "fail"));
                    continue;
                }

                // 保存每次发送失败的项目
                List<Logable> sendFailedItems = new ArrayList<Logable>();
                for (Logable item : items) {

                    traceOffAppStart("send_thread", item);

                    String url = item.toUrl();
                    boolean ok = onSend(url);
                    if (!ok) {
                        sendFailedItems.add(item);
                        ++failCountWithNetwork;
                    } else {
                        failCountWithNetwork = 0; // 重置失败次数
                        mLogStatistic.updateSendLogNum();
                    }
                }

                // The file is deleted first, and afterwards only the failed items are written back
                // to the same File, so items that were sent are not sent again.
                boolean deleteOk = file.delete(); // 先默认删除掉
                LogUtils.d(TAG, "after sending, delete file:" + file.getAbsolutePath() + ", result:" + (deleteOk ? "success" : "fail"));
                // A failed delete is reported by sending a UserActionLogItem with action id 99001
                // and the current time.
                if(!deleteOk){
                    UserActionLogItem actionLogItem = new UserActionLogItem();
                    actionLogItem.setmActionId(String.valueOf(99001));
                    actionLogItem.setStartTime(String.valueOf(System.currentTimeMillis()));
                    actionLogItem.fillGlobleAppParamsForErrorInfo();
                    onSend(actionLogItem.toUrl());
                }



                if (!sendFailedItems.isEmpty()) {
                    try {
                        // 将未发送成功的日志重新回写入文件
                        storage.saveLogItemsToFile(sendFailedItems, file);
                    } catch (Exception e) {
                        LogUtils.printStackTrace(e);
                    }
                }

                // This check runs after the write-back, so the failed items stay on disk for the
                // next pass.
                if (failCountWithNetwork >= RETRY_TIME) {// 有网络，发送失败3次
                    mLogStatistic.print("\u6709\u7f51\uff0c\u4f46\u8fde\u7eed\u5931\u8d25\uff1a" + failCountWithNetwork + "\u6b21");
                    break;
                }

                try {
                    // Short pause between files; an interruption is ignored.
                    sleep(10); // 休眠一段时间
                } catch (Exception e) {
                }
            }

            // 调试用
            long elapsed = System.currentTimeMillis() - startTime;
            LogUtils.d(TAG, "Send process elapsed " + elapsed + " ms");
        }

        /**
         * Reports the statistics for a pass that emptied the directory; its return value is not
         * used.
         */
        private boolean onDone() {
            mLogStatistic.print("\u5b8c\u6210");
            return false;
        }

    }

    /**
     * Polls NetworkUtils.isOnline up to RETRY_TIME + 1 = 4 times and sleeps RETRY_INTEVAL after
     * each miss, so an offline device blocks the caller about 4 seconds before false is returned.
     */
    private boolean checkIfNetworkAvailable() {
        boolean result = false;
        for (int i = 0; i <= RETRY_TIME; i++) {
            result = NetworkUtils.isOnline(getApplicationContext());
            if (!result) {
                try {
                    Thread.sleep(RETRY_INTEVAL);
                } catch (Exception e) {
                    LogUtils.e(TAG, e.toString());
                }
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * File names are expected as a numeric time, a dot and a storage suffix; for example,
     * 1400000000000.abc reads as 1400000000000. The largest number wins, ties keep the first file
     * listed, and a number of 0 or less is never chosen.
     */
    private File getFileToSend() {
        // 每次调用该方法都要去磁盘检测一次，提升精确性
        File result = null;
        File baseFile = new File(LoggerUtil.getLogDir("logger"));
        if (!baseFile.exists()) {
            // 没有文件，目录不存在
            return result;
        }
        File[] files = baseFile.listFiles();
        if (files == null || files.length == 0) {
            // 没有文件
            return result;
        }
        // 文件名都是时间，比较时间获取最新文件发送
        long newestTime = 0;
        for (File file : files) {
            // 从文件名获取时间
            try {
                String str = file.getName();
                if (TextUtils.isEmpty(str)) {
                    throw new RuntimeException("unexpected empty filename");
                }
                int index = str.lastIndexOf(".");
                if (index <= 0) {
                    // filename has no suffix
                    throw new RuntimeException("unexpected filename, no suffix");
                }
                long time = Long.parseLong(str.substring(0, index));
                if (time > newestTime) {
                    result = file;
                    newestTime = time;
                }
            } catch (Exception e) {
                // Any name that is empty, has no dot, starts with its dot or has a non-numeric
                // prefix is deleted during the scan.
                LogUtils.e(TAG, "getFileToSend e:" + e.toString());
                file.delete(); // delete the file.
            }
        }
        return result;
    }

    /**
     * Sends a GET through HttpUtils.doGet; a return of 0 or any code from 200 to 399 counts as
     * success, so 302 succeeds while 404 or 500 fails.
     */
    private boolean onSend(String url) {
        int sendRespondCode = 0;
        final long start = System.currentTimeMillis();
        sendRespondCode = HttpUtils.doGet(url, -1, false);

        final long elapsed = System.currentTimeMillis() - start;
        LogUtils.d(TAG, "onSend, ret:" + sendRespondCode + ",url:" + url + ", elapsed:" + elapsed);

        return sendRespondCode == 0 || isRespondCodeStandForSuccess(sendRespondCode);
    }

    // post请求
    private boolean onSendPost(Logable item) {

        // Uses the same success rule as onSend, but posts the item's name-value pairs to the
        // item's URL.
        int sendRespondCode = 0;
        List<NameValuePair> pairs = item.getParamsPairs();
        String url = item.toUrl();
        final long start = System.currentTimeMillis();
        sendRespondCode = HttpUtils.doPost(url, -1, pairs, false);

        final long elapsed = System.currentTimeMillis() - start;
        LogUtils.d(TAG, "onSendPost, ret:" + sendRespondCode + ",url:" + url + ", elapsed:"
                + elapsed + " ,pairs : " + pairs.toString());

        return sendRespondCode == 0 || isRespondCodeStandForSuccess(sendRespondCode);
    }

    private boolean isRespondCodeStandForSuccess(int responCode) {
        return responCode >= 200 && responCode < 400;
    }

    /**
     * 设置action/action id 已上报
     *
     * @param bitFlag 上报信息对应的bit位(1~16), 上报则对应位set 1
     * @param filePath bit flag的保存地址
     */
    private void setBitViaReportInfo(final int bitFlag, final String filePath) {
        // A missing path or a flag of 0 or below does nothing, and a missing file is left as it is
        // because it is never created here.
        if (StringUtils.isEmpty(filePath) || bitFlag <= 0) {
            return;
        }

        LogUtils.d(TAG, "bit_flag=" + bitFlag + ", filePaht=" + filePath);

        try {
            final File tearFile = new File(filePath);
            if (tearFile != null && tearFile.exists()) {
                final InputStream is = new FileInputStream(tearFile);
                OutputStream os = null;
                try {
                // Reads up to two bytes; any byte not read stays 0, so a short file is treated as
                // having those bits clear.
                byte[] buffer = new byte[2];
                is.read(buffer, 0, buffer.length);
                LogUtils.d(TAG, "buffer[0]=" + buffer[0] + ", buffer[1]=" + buffer[1]);

                // Flags 1 to 8 map to byte 0 at bit index flag minus 1, and flags 9 to 16 map to
                // byte 1 at bit index flag minus 9; for example, flag 10 ORs 0x02 into byte 1.
                // Flags above 16 change nothing, but the bytes are still rewritten.
                if (bitFlag <= 8) // 1~8bit
                {
                    buffer[0] |= 1 << (bitFlag - 1);
                } else if (bitFlag > 8 && bitFlag <= 16) // 9~16bit
                {
                    buffer[1] |= 1 << (bitFlag - 9);
                }

                // 显示结果
                LogUtils.d(TAG,
                        "bit0=" + byteToBit(buffer[0]) + ", bit1=" + byteToBit(buffer[1]));

                // The file is opened for writing only after the read; this truncates it before the
                // two bytes are stored, and the finally closes the output before the input.
                os = new FileOutputStream(tearFile);
                os.write(buffer);
                } finally {
                    try {
                        if (os != null) {
                            os.close();
                        }
                    } finally {
                        is.close();
                    }
                }
            }
        } catch (IOException e) {
            LogUtils.e(e);
        } catch (Exception t) {
            LogUtils.e(t);
        }
    }

    /**
     * Renders a byte most significant bit first, so 5 gives 00000101 and -1 gives 11111111,
     * because each shift is masked to one bit.
     */
    private String byteToBit(byte b) {
        return "" + ((b >> 7) & 0x1) + ((b >> 6) & 0x1) + ((b >> 5) & 0x1)
                + ((b >> 4) & 0x1) + ((b >> 3) & 0x1) + ((b >> 2) & 0x1) + ((b >> 1) & 0x1)
                + ((b >> 0) & 0x1);
    }

}
