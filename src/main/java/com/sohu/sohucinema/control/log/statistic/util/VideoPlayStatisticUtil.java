/*
 * Tracks one video playback session at a time in a process-wide singleton and turns player events
 * into log items passed to Logger. sendVV opens a session by setting the vid, a fresh play id and
 * a hashed guid and logging "playCount"; recordStartTime starts the shared timer and heartbeat;
 * sendVVReal records the loading time and logs "videoStart"; sendVVStop logs the end, sends the
 * closing quality log and clears the session through destory. A session is active while mVid is
 * not -1, which gates most public methods. Player caton reports arrive as pipe-separated key=value
 * strings through sendCatonOnRecvReport. Repeats of the same report are merged into mBufferNum.
 * Buffering reports wait for sendCatonOnBufferingOK, while other reports are held and flushed when
 * a different one arrives or when playback stops.
 */
package com.sohu.sohucinema.control.log.statistic.util;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.sohu.sdk.common.encrypt.HashEncrypt;
import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.android.sohu.sdk.common.toolbox.TimerUtil;
import com.sohu.sohucinema.control.log.item.CapabilityLogItem;
import com.sohu.sohucinema.control.log.item.PlayQualityLogItem;
import com.sohu.sohucinema.control.log.item.UserActionLogItem;
import com.sohu.sohucinema.control.log.item.VideoPlayLogItem;
import com.sohu.sohucinema.control.log.util.Logger;
import com.sohu.sohucinema.system.SohuApplication;
import com.sohu.sohucinema.util.DeviceInfoUtils;

import java.net.URLEncoder;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlayStatisticUtil {
    public static class LogMode {
        public static final int NO_HEARTBEAT = 1;
        public static final int NONE = 2;
        public static final int ALL = 0;
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of whichever thread
     * first creates the singleton. Each MSG_HEART_BEAT message schedules the next one a second
     * later for as long as the handler is active.
     */
    class HeartBeatHandler extends Handler {
        private static final int MSG_HEART_BEAT = 0;
        private static final int ONE_SECOND = 1000;
        public static final int HEART_BEAT_INTEVAL = 120;
        /**
         * Read and written only through the synchronized isActive/setActive pair.
         */
        private boolean isActive = false;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A tick delivered after stop() finds the flag cleared, removes anything still queued
            // and ends the chain.
            if (!isActive()) {
                removeCallbacksAndMessages(null);
                return;
            }
            // The next tick is queued before the check, so the one-second cadence does not depend
            // on whether this tick sends a log.
            sendEmptyMessageDelayed(MSG_HEART_BEAT, ONE_SECOND);
            checkIfHeartBeat();
        }

        // Sends a "caltime" log every HEART_BEAT_INTEVAL seconds of playback after loading
        private void checkIfHeartBeat() {
            // Subtracts the loading seconds recorded by sendVVReal, or nothing before that.
            // Example: timer at 250 s with loading 10 gives duration 240, division 2, rest 0, so a
            // heartbeat is sent.
            long startTime = (mLoadingTime != -1) ? mLoadingTime : 0;
            int duration = (int) (millisToSeconds(getTimer().getDuration()) - startTime);
            int division = duration / HEART_BEAT_INTEVAL;
            int rest = duration % HEART_BEAT_INTEVAL;

            boolean isHeartBeating = false;
            // Fires only when the duration is a positive exact multiple of HEART_BEAT_INTEVAL, so
            // there is no heartbeat at 0 seconds.
            if (division > 0 && rest == 0) {
                LogUtils.d(TAG, "It's a heartbeating, duration:" + duration);
                if (mLogItem != null) {
                    mLogItem.setMsg("caltime");
                    mLogItem.setPlayTime(String.valueOf(duration));
                    mLogItem.setStartTime(String.valueOf(System.currentTimeMillis()));
                    // Counts heartbeats sent in this session; sendVVBreakOff and handlePlayTime
                    // use it to bound an estimated play time.
                    ++mCalCount;
                    Logger.log(mLogItem);
                    LogUtils.d(TAG, "send caltime, msg:" + mLogItem.getMsg());
                    isHeartBeating = true;
                }
            }
        }

        private synchronized boolean isActive() {
            return isActive;
        }

        private synchronized void setActive(boolean active) {
            isActive = active;
        }

        /**
         * Only an inactive handler starts, so repeated calls never queue a second chain of ticks.
         */
        private void start() {
            if (!isActive()) {
                setActive(true);
                LogUtils.d(TAG, "startHeart");
                sendEmptyMessage(MSG_HEART_BEAT);
            }
        }

        /**
         * Clears the flag first so a tick already being handled stops rescheduling, then drops
         * every queued tick.
         */
        private void stop() {
            setActive(false);
            removeCallbacksAndMessages(null);
        }
    }

    private static final String TAG = "VideoPlayStatisticUtil";
    private static VideoPlayStatisticUtil _instance;
    /**
     * Holds the pending buffering report (code 4 or 6) until sendCatonOnBufferingOK reports it.
     */
    private CatonInfo mCatonOf4or6;
    /**
     * Number of identical consecutive reports merged so far; reset to 1 after every quality or
     * capability log.
     */
    private int mBufferNum = 1;
    /**
     * Number of buffering quality logs sent; the first gets code 6 and later ones code 4. It is
     * cleared in sendReservedCatonInfo.
     */
    private int mCatonTime = 0;
    /**
     * -1 means no active session; see isProcessing.
     */
    private long mVid = -1;
    private String mPlayId = "";
    /**
     * Seconds on the shared timer when videoStart was logged; -1 until sendVVReal runs.
     */
    private long mLoadingTime = -1;
    private long mPlayTime = 0;
    private VideoPlayLogItem mLogItem;
    /**
     * Holds the last non-buffering report until a different report arrives or playback ends.
     */
    private CatonInfo mCatonInfo;
    private VideoPlayParam videoPlayParam;
    private JSONObject mJson;
    private boolean inBackGround;
    private int mCalCount = 0;
    private final HeartBeatHandler mHandler = new HeartBeatHandler();
    Random randomOfInt;
    /**
     * Start of the current buffering in TimerUtil.getCurrentTime units; 0 means none recorded.
     */
    private long mBufferBeginTime = 0;

    /**
     * Pairs a raw report string with the duration string that came with it.
     */
    private class CatonInfo {
        private String mInfo;
        private String mDuration;

        /**
         * Looks only at the single character right after the first "code=", so "a=1|code=6|b=2" is
         * a buffering report.
         */
        boolean isBufferingInfo() {
            boolean result = false;
            if (!TextUtils.isEmpty(mInfo)) {
                String keyString = "code=";
                int index = mInfo.indexOf(keyString);
                if (index != -1) {
                    index += keyString.length();
                    String code = mInfo.substring(index, index + 1);
                    if ("4".equals(code) || "6".equals(code)) {
                        result = true;
                    }
                }
            }
            return result;
        }

        /**
         * Same single-character test as isBufferingInfo, applied to the value after "qosType="
         * with 5 or 6.
         */
        boolean isCapabilityInfo() {
            boolean result = false;
            if (!TextUtils.isEmpty(mInfo)) {
                String keyString = "qosType=";
                int index = mInfo.indexOf(keyString);
                if (index != -1) {
                    index += keyString.length();
                    String code = mInfo.substring(index, index + 1);
                    if ("5".equals(code) || "6".equals(code)) {
                        result = true;
                    }
                }
            }

            return result;
        }

        /**
         * Whole-string equality, so reports that differ in any field count as different.
         */
        boolean isSameTo(CatonInfo ci) {
            boolean ret = mInfo.equals(ci.mInfo);
            return ret;
        }
    }

    private VideoPlayStatisticUtil() {
    }

    /**
     * Lazily creates the instance under the class lock.
     */
    public static synchronized VideoPlayStatisticUtil getInstance() {
        if (_instance == null) {
            _instance = new VideoPlayStatisticUtil();
        }
        return _instance;
    }

    /**
     * Resets only the session identity, timing and heartbeat count, so isProcessing becomes false.
     * Caton state, mBufferNum, mJson and the background flag are left as they are.
     */
    public void destory() {
        mVid = -1;
        mLoadingTime = -1;
        mPlayTime = 0;
        mLogItem = null;
        mPlayId = "";
        mCalCount = 0;
    }

    public void enterBackGround() {
        // The flag makes sure the timer and heartbeat are paused only once per trip to the
        // background.
        if (isProcessing() && (!inBackGround)) {
            pauseHeartBeat();
            inBackGround = true;
        }
    }

    public void enterForeGround() {
        if (isProcessing() && inBackGround) {
            // On return the timer and heartbeat restart, then a breakoff log and a user-action log
            // with value 2003 are sent. getInstance() here is this same object.
            resumeHeartBeat();
            getInstance().sendVVBreakOff();
            UserActionStatistUtil.sendAppKernelDataLog("", "", 2003);
            inBackGround = false;
        }
    }

    public void sendVVBreakOff() {
        if (mLogItem != null) {
            // Seconds played since loading, or 0 if videoStart was never logged.
            long playTime = (mLoadingTime != -1) ? (millisToSeconds(getTimer().getDuration()) - mLoadingTime) : 0;
            // A negative result is replaced by a random value in the heartbeat section after the
            // last caltime. Example: mCalCount 2 gives min 240 and max 360; nextInt(360) % 121 is
            // 0..120, so the result is 240..360.
            if (playTime < 0) {
                // Estimate a play time within the current heartbeat section
                int sections = mCalCount + 1;
                int min = mCalCount * HeartBeatHandler.HEART_BEAT_INTEVAL;
                int max = sections * HeartBeatHandler.HEART_BEAT_INTEVAL;
                if (randomOfInt == null) {
                    randomOfInt = new Random();
                }
                playTime = randomOfInt.nextInt(max) % (max - min + 1) + min;
            }
            mLogItem.setPlayId(mPlayId);
            mLogItem.setVideoId(String.valueOf(mVid));
            mLogItem.setMsg("breakoff");
            mLogItem.setPlayTime(String.valueOf(playTime));
            mLogItem.setStartTime(String.valueOf(System.currentTimeMillis()));
            Logger.log(mLogItem);
            LogUtils.d(TAG, "send breakoff, msg:" + mLogItem.getMsg());
        }
    }

    /**
     * Only stamps the start; sendCatonOnBufferingOK turns this into caton seconds.
     */
    public void sendCatonOnBuffering() {
        mBufferBeginTime = TimerUtil.getCurrentTime();
    }

    /**
     * Code "20" quality log with zero duration, buffer count and caton time. Unlike the codes 10,
     * 5 and 7/8, it is not gated by shouldSendCaton.
     */
    public void logPlayQualityWhenCompletedAd() {
        PlayQualityLogItem item = buildPlayQualityLogItem(null, "", 0, "0");
        item.setCode("20");
        item.setCatonTime("0");
        Logger.log(item);
    }

    public void logPlayQulityWhenCloseAd(String code) {
        PlayQualityLogItem item = buildPlayQualityLogItem(null, "", 0, "0");
        item.setCode(code);
        item.setCatonTime("0");
        Logger.log(item);
    }

    /**
     * At session start, sends a code "10" quality log and a capability log with cause "0", type
     * "2" and log id 1006000. The capability log also resets mBufferNum.
     */
    private void sendQualityOf10() {
        if (shouldSendCaton()) {
            PlayQualityLogItem item = buildPlayQualityLogItem(null, "", 0, "0");
            item.setCode("10");
            item.setCatonTime("0");
            Logger.log(item);
            sendCALog("", "", "0", String.valueOf(2), String.valueOf(1006000));
        }
    }

    /**
     * Code "5" quality log plus a capability log with log id 1006001, both carrying the loading
     * seconds as duration.
     */
    private void sendQualityOf5OnBegin(long time) {
        if (shouldSendCaton()) {
            PlayQualityLogItem item = buildPlayQualityLogItem(null, String.valueOf(time), 0, "0");
            String code = "5";
            item.setCode(code);
            LogUtils.d(TAG, "logCatonOnBegin caton/video code = " + code);
            item.setCatonTime("0");
            Logger.log(item);
            sendCALog("", String.valueOf(time), "0", String.valueOf(2), String.valueOf(1006001));
        }
    }

    public void sendVVReal() {
        if (isProcessing()) {
            // The timer has been running since recordStartTime, so this value is the loading time.
            // Heartbeats and the final play time are later measured from it.
            mLoadingTime = millisToSeconds(getTimer().getDuration());
            // Rebuilt from videoPlayParam if the session item is gone; videoPlayParam must have
            // been set by sendVV.
            if (mLogItem == null) {
                mLogItem = videoPlayParam.toVideoPlayLogItem();
            }
            mLogItem.setPlayId(mPlayId);
            mLogItem.setMsg("videoStart");
            mLogItem.setPlayTime(String.valueOf(mLoadingTime));
            mLogItem.setStartTime(String.valueOf(System.currentTimeMillis()));
            Logger.log(mLogItem);
            LogUtils.d(TAG, "send realVV, vid:" + videoPlayParam.vid + ", msg:" + mLogItem.getMsg());

            sendQualityOf5OnBegin(mLoadingTime);
            UserActionStatistUtil.sendPlayerHardDecodeLog(videoPlayParam.getVid(), videoPlayParam.getAid(),
                    videoPlayParam.getTvId(), 0);
        }
    }

    public void sendVVStop(boolean fromUser, int reason) {
        String logReason = "";
        // Only these two reason values pass through; any other leaves logReason empty, which
        // yields end code 7 instead of 8.
        if (reason == 10087 || reason == 10088) {
            logReason = String.valueOf(reason);
        }
        if (isProcessing()) {
            String msg = (fromUser ? "vclose" : "videoends");
            // Stops the heartbeat and timer first so the play time logged below is final.
            mPlayTime = stopHeartBeatWhenStop();
            if (mLogItem == null) {
                mLogItem = videoPlayParam.toVideoPlayLogItem();
            }
            mLogItem.setPlayId(mPlayId);
            mLogItem.setMsg(msg);
            mLogItem.setPlayTime(String.valueOf(mPlayTime));
            mLogItem.setStartTime(String.valueOf(System.currentTimeMillis()));
            Logger.log(mLogItem);
            LogUtils.d(TAG, "send play end, vid:" + videoPlayParam.vid + ", msg:" + mLogItem.getMsg());

            // The end quality log reads mLogItem and mPlayId, so it must run before destory clears
            // them.
            sendQualityOf7or8OnEnd(mPlayTime, logReason);
            destory();
            mJson = null;
            // The guid set in sendVV is cleared once the session ends.
            SohuApplication.getInstance().setGuid("");
        }
    }

    private long stopHeartBeatWhenStop() {
        stopHeartBeat();
        long duration = getTimer().stop();
        // Example: stop() returns 300000 ms with loading 10 s, giving 300 - 10 = 290 seconds
        // played.
        long playTime = (mLoadingTime != -1) ? (millisToSeconds(duration) - mLoadingTime) : 0;
        if (playTime < 0) {
            int td = Integer.valueOf(videoPlayParam.duration);
            // A negative value falls back to an estimate from the video duration and the
            // heartbeats already sent.
            playTime = handlePlayTime(td, HeartBeatHandler.HEART_BEAT_INTEVAL);
        }
        return playTime;
    }

    public void sendVV(VideoPlayParam param) {
        this.videoPlayParam = param;
        long vid = videoPlayParam.vid;
        // A repeat call for the vid already playing only swaps in the new param and logs nothing.
        if (isProcessing() && mVid == vid) {
            return;
        }

        // The guid is the lowercase MD5 of the device uid, the current millis and the vid
        // concatenated as text. It is stored app-wide until sendVVStop.
        String guid = new StringBuilder(String.valueOf(DeviceInfoUtils.getUid(SohuApplication.getInstance().getApplicationContext())))
                .append(System.currentTimeMillis()).append(vid).toString();
        guid = HashEncrypt.getMD5Lower(guid);
        SohuApplication.getInstance().setGuid(guid);

        // Any previous session is dropped here without an end log.
        destory();

        mVid = videoPlayParam.vid;
        mPlayId = String.valueOf(System.currentTimeMillis());
        mLogItem = videoPlayParam.toVideoPlayLogItem();
        mLogItem.setPlayId(mPlayId);
        mLogItem.setPlayTime("0");
        mLogItem.setMsg("playCount");
        mLogItem.setStartTime(String.valueOf(System.currentTimeMillis()));
        Logger.log(mLogItem);
        LogUtils.d(TAG, "send VV, vid:" + videoPlayParam.vid + ", msg:" + mLogItem.getMsg());

        sendQualityOf10();
    }

    /**
     * Starts the shared timer and the heartbeat at load start, which is why loading seconds are
     * subtracted from later timer readings.
     */
    public void recordStartTime() {
        if (isProcessing()) {
            LogUtils.d(TAG, "onLoad start");
            resumeHeartBeat();
        }
    }

    /**
     * Applies the JSON to the current session item at once, and only when one exists.
     */
    public void setJson(JSONObject json) {
        mJson = json;
        if (mLogItem != null) {
            mLogItem.setExtraInfo(getMemoInfo());
        }
    }

    public String getMemoInfo() {
        return (mJson != null) ? mJson.toString() : "";
    }

    public void pauseHeartBeat() {
        stopHeartBeat();
        // Heartbeat is stopped before the timer pauses; resumeHeartBeat does the reverse so the
        // first tick reads a running timer.
        getTimer().pause();
    }

    public void resumeHeartBeat() {
        getTimer().start();
        startHeartBeat();
    }

    private CapabilityLogItem buildPlayCapabilityLogItem(String msg, String time, String cause, String code,
            String errorCode) {
        CapabilityLogItem item = new CapabilityLogItem();
        JSONObject json = new JSONObject();
        JSONObject jsonContent = new JSONObject();

        // Session fields, including the cause, type and log id arguments, are copied only when a
        // session item exists. The pairs parsed from msg below apply in every case.
        if (mLogItem != null) {
            if (StringUtils.isNotEmpty(cause)) {
                item.setLogReason(cause);
            }
            if (StringUtils.isNotEmpty(code)) {
                item.setLogType(code);
            }
            if (StringUtils.isNotEmpty(errorCode)) {
                item.setLogId(errorCode);
            }
            item.setAlbumId(mLogItem.getAlbumId());
            item.setVideoId(mLogItem.getVideoId());
            item.setTvId(mLogItem.getTvId());
            item.setLivePlayType(mLogItem.getLivePlayType());
            item.setGlobleCategoryCode(mLogItem.getGlobleCategoryCode());
            item.setVtype(mLogItem.getVtype());
            item.setSite(mLogItem.getSite());
            // Reports how many identical reports were merged; sendCALog resets the count after
            // logging.
            item.setBufferNumber(String.valueOf(mBufferNum));

            try {
                jsonContent.put("clarity", mLogItem.getVideoDefinition());

                json.put("isroot", DeviceInfoUtils.isRootSystem());
                json.put("playmode", mLogItem.getPlayerType());
                json.put("isvip", mLogItem.getIsVip());
                json.put("ischinaunicom", mLogItem.getIsUnicom());
                json.put("duration", TextUtils.isEmpty(time) ? "0" : time);
                json.put("vtime", mLogItem.getVideoDuration());
            } catch (JSONException e) {
                LogUtils.e(e);
            }

        }
        if (!TextUtils.isEmpty(msg)) {
            // split takes a regex, so the pipe is escaped to split on the literal character.
            String[] subs = msg.split("\\|");
            if (subs != null) {
                for (String sub : subs) {
                    if (!TextUtils.isEmpty(sub)) {
                        String[] values = toKeyValuePair(sub);
                        // A "logreason" pair overrides the cause argument set above.
                        if (isLogReason(values[0])) {

                            item.setLogReason(values[1]);
                        }

                        if (isVideoBufferInfo(values[0])) {
                            item.setVideoBuffering(values[1]);
                        }
                        if (isTSOrM3u8(values[0])) {
                            // qosType 5 maps to log id 2001000 and 6 to 2002000; any other value
                            // leaves the log id from the errorCode argument.
                            if ("5".equals(values[1])) {
                                item.setLogId(String.valueOf(2001000));
                            } else if ("6".equals(values[1])) {
                                item.setLogId(String.valueOf(2002000));
                            }
                        }
                        // One pair can land in several places; for example "videobuffering" sets
                        // the buffering field and is also a memo key.
                        if (isContentInfo(values[0])) {
                            try {
                                jsonContent.put(values[0], values[1]);
                            } catch (JSONException e) {
                                LogUtils.e(e);
                            }

                        }
                        if (isMemoInfo(values[0])) {
                            try {
                                json.put(values[0], values[1]);
                            } catch (JSONException e) {
                                LogUtils.e(e);
                            }
                        }
                    }
                }
            }
        }

        item.setExtraInfo(json.toString());
        item.setExtraContent(jsonContent.toString());
        item.setPlayId(mPlayId);
        return item;
    }

    private PlayQualityLogItem buildPlayQualityLogItem(String msg, String duration, int bufferNum, String catonTime) {
        PlayQualityLogItem item = new PlayQualityLogItem();
        // An empty duration is logged as "0".
        item.setDuration(TextUtils.isEmpty(duration) ? "0" : duration);
        item.setBufferNum(bufferNum);
        if (mLogItem != null) {
            item.setPlayerType(mLogItem.getPlayerType());
            item.setAlbumId(mLogItem.getAlbumId());
            item.setVideoId(mLogItem.getVideoId());
            item.setTvId(mLogItem.getTvId());
            item.setLivePlayType(mLogItem.getLivePlayType());
            item.setVideoDefinition(mLogItem.getVideoDefinition());
            item.setGlobleCategoryCode(mLogItem.getGlobleCategoryCode());
            item.setVtype(mLogItem.getVtype());
            // Caton time is only set when a session item exists.
            item.setCttime(catonTime);
        }
        if (!TextUtils.isEmpty(msg)) {
            String[] subs = msg.split("\\|");
            if (subs != null) {
                for (String sub : subs) {
                    String[] values = toKeyValuePair(sub);
                    // A "code" pair sets the item's code, but sendQualityLog overrides it for
                    // buffering reports.
                    if ("code".equals(values[0])) {
                        item.setCode(values[1]);
                    } else if ("error".equals(values[0])) {
                        item.setError(values[1]);
                    } else if ("cdnid".equals(values[0])) {
                        item.setCdnId(values[1]);
                    } else if ("cdnip".equals(values[0])) {
                        item.setCdnIp(values[1]);
                    } else if ("clientip".equals(values[0])) {
                        item.setClientIp(values[1]);
                    } else if ("duFile".equals(values[0])) {
                        // File values are URL-encoded with the single-argument URLEncoder.encode,
                        // which uses the platform default charset.
                        item.setDuFile(URLEncoder.encode(values[1]));
                    } else if ("cdnFile".equals(values[0])) {
                        item.setCdnFile(URLEncoder.encode(values[1]));
                    } else if ("httpcode".equals(values[0])) {
                        item.setHttpCode(values[1]);
                    }

                }
            }
        }
        item.setPlayId(mPlayId);

        return item;
    }

    private TimerUtil.Timer getTimer() {
        // Every timing call in this class shares this one tagged timer, so pause, start and stop
        // all act on the same clock.
        return TimerUtil.getTimerByTag("com.sohu.app.tag.video_play");
    }

    // Estimates play time from the video duration and the number of heartbeats already sent
    private long handlePlayTime(int td, int interval) {
        long playTime = 0;
        if (td > 0 && mCalCount >= 0) {
            Random random = new Random();
            int section = mCalCount + 1;

            int max = interval * section;
            int min = 0;
            if (mCalCount == 0) {
                playTime = (td <= interval) ? Long.valueOf(td) : Long.valueOf(interval);
            } else if (mCalCount > 0) {
                if (td <= section * interval) {
                    min = td;
                } else if (td > section * interval) {
                    min = interval * mCalCount;
                }
                playTime = Long.valueOf(random.nextInt(max) % (max - min + 1) + min);

            }
        }

        return playTime;
    }

    /**
     * Keys copied into the capability item's extra content JSON.
     */
    private boolean isContentInfo(String key) {
        return "url".equals(key) || "redirectduration".equals(key) || "connectduration".equals(key)
                || "loadduration".equals(key) || "parseduration".equals(key) || "reqstatus".equals(key)
                || "httpcode".equals(key) || "retrytimes".equals(key) || "hasdata".equals(key) || "iscache".equals(key);
    }

    private boolean isLogReason(String key) {
        return "logreason".equals(key);
    }

    private boolean isVideoBufferInfo(String key) {
        return "videobuffering".equals(key);
    }

    /**
     * Keys copied into the capability item's extra info JSON.
     */
    private boolean isMemoInfo(String key) {
        return "isroot".equals(key) || "m3u8ip".equals(key) || "redirectip".equals(key) || "cdnip".equals(key)
                || "videobuffering".equals(key) || "errortype".equals(key) || "playmode".equals(key)
                || "isvip".equals(key) || "isp2p".equals(key) || "ischinaunicom".equals(key);
    }

    private boolean isProcessing() {
        return mVid != -1;
    }

    private boolean isTSOrM3u8(String key) {
        return "qosType".equals(key);
    }

    /**
     * The merged count has now been reported, so it is reset for the next group.
     */
    private void sendCALog(String msg, String duration, String cause, String code, String errorCode) {
        CapabilityLogItem item = buildPlayCapabilityLogItem(msg, duration, cause, code, errorCode);
        Logger.log(item);
        resetBufferNumber();
    }

    private long millisToSeconds(long millis) {
        // Integer division truncates, so 1999 ms is 1 second.
        return millis / 1000;
    }

    /**
     * Returns the value of the first "error" pair, or "" when there is none.
     */
    private String parseError(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            String[] subs = msg.split("\\|");
            if (subs != null) {
                for (String sub : subs) {
                    String[] values = toKeyValuePair(sub);
                    if ("error".equals(values[0])) {
                        return values[1];
                    }
                }
            }
        }
        return "";
    }

    private void sendQualityOf7or8OnEnd(long viewTime, String logReason) {
        if (shouldSendCaton()) {

            // Read the caton count and the held report before sendReservedCatonInfo, which may
            // increment the count through sendQualityLog and then resets it to 0 and clears the
            // report.
            int ct = mCatonTime;
            CatonInfo lastCi = mCatonInfo;
            // Any held report is flushed before the end log.
            sendReservedCatonInfo();

            PlayQualityLogItem item = buildPlayQualityLogItem(null, String.valueOf(viewTime), 0, "0");
            String code = "7";
            // A passed reason turns the end log into code 8, carrying the error parsed from the
            // last held report and the reason in the other field.
            if (StringUtils.isNotEmpty(logReason)) {
                code = "8";
                if (lastCi != null) {
                    String error = parseError(lastCi.mInfo);
                    item.setError(error);
                }
                item.setOther(logReason);
            }
            item.setCode(code);
            LogUtils.d(TAG, "logCatonOnEnd caton/video code = " + code);
            // The caton time on the end log is the number of buffering logs, not seconds.
            item.setCatonTime(String.valueOf(ct));
            Logger.log(item);

        }
    }

    /**
     * Buffering reports are skipped when shouldSendCaton is false, and their code comes from the
     * session count: three buffering logs get 6, 4, 4. Other reports keep any code from msg, with
     * caton time 0.
     */
    private void sendQualityLog(String msg, String duration, String cttime, boolean isBufferInfo) {
        PlayQualityLogItem item = buildPlayQualityLogItem(msg, duration, mBufferNum, cttime);
        int ct = 0;
        String code = "";
        if (isBufferInfo) {
            if (!shouldSendCaton()) {
                return;
            }
            ct = ++mCatonTime;
            if (ct == 1) {
                code = "6";
            } else if (ct > 1) {
                code = "4";
            }
            item.setCode(code);
        }

        LogUtils.d(TAG, "log caton/video code = " + item.getCode());

        item.setCatonTime(String.valueOf(ct));
        Logger.log(item);
        resetBufferNumber();
    }

    private void resetBufferNumber() {
        mBufferNum = 1;
    }

    /**
     * A held capability report (qosType 5 or 6) goes out as a capability log; a buffering one goes
     * out as a quality log; anything else is discarded. The count and held report are cleared in
     * every case.
     */
    private void sendReservedCatonInfo() {
        if (mCatonInfo != null) {
            if (mCatonInfo.isCapabilityInfo()) {
                sendCALog(mCatonInfo.mInfo, mCatonInfo.mDuration, "", String.valueOf(2), "");
            } else {
                boolean isBuffering = mCatonInfo.isBufferingInfo();
                if (isBuffering) {
                    sendQualityLog(mCatonInfo.mInfo, mCatonInfo.mDuration, "0", isBuffering);
                }
            }
        }
        mCatonTime = 0;
        mCatonInfo = null;
    }

    public void sendCatonOnBufferingOK() {
        if (isProcessing()) {
            LogUtils.d(TAG, "on buffering ok");
            CatonInfo ci = mCatonOf4or6;
            if (ci != null && ci.isBufferingInfo()) {
                long cttime = 0;
                if (mBufferBeginTime != 0) {
                    // Elapsed whole seconds since sendCatonOnBuffering; 0 when no start was
                    // stamped or the difference is negative. Example: start 10000 and now 13500
                    // gives 3.
                    long ret = TimerUtil.getCurrentTime() - mBufferBeginTime;
                    if (ret >= 0) {
                        cttime = millisToSeconds(ret);
                    }
                }
                LogUtils.d(TAG, "on buffering ok, send caton");
                sendQualityLog(ci.mInfo, ci.mDuration, String.valueOf(cttime), true);
                // Clearing the pending report lets the next buffering report start a new group.
                mCatonOf4or6 = null;
                mBufferBeginTime = 0;
            }
        }
    }

    private void startHeartBeat() {
        // videoPlayParam must already be set by sendVV, since it decides whether heartbeats are
        // sent at all.
        if (videoPlayParam.shouldSendBeatHeart()) {
            mHandler.start();
        }
    }

    private void stopHeartBeat() {
        if (videoPlayParam.shouldSendBeatHeart()) {
            mHandler.stop();
        }
    }

    public void sendCatonOnRecvReport(String info, String duration) {

        CatonInfo ci = new CatonInfo();
        ci.mInfo = info;
        ci.mDuration = duration;

        LogUtils.d(TAG, "receive caton/video mInfo : " + info);

        if (ci.isBufferingInfo()) {
            // The first buffering report is kept until buffering ends; identical repeats only
            // raise the count and take the newest duration.
            if (mCatonOf4or6 == null) {
                mCatonOf4or6 = ci;
            } else if (mCatonOf4or6.isSameTo(ci)) {
                ++mBufferNum;
                mCatonOf4or6.mDuration = ci.mDuration;
                LogUtils.d(TAG, "mBufferNum:" + mBufferNum);
            } else {
                // A different buffering report arriving while one is pending is dropped.
                LogUtils.d(TAG, "4 and 6 ,wait for buffering ok");
            }
        } else {

            if (mCatonInfo == null) {
                mCatonInfo = ci;
            } else if (mCatonInfo.isSameTo(ci)) {
                ++mBufferNum;
                mCatonInfo.mDuration = ci.mDuration;
                LogUtils.d(TAG, "mBufferNum:" + mBufferNum);
            } else {
                // A different non-buffering report flushes the held one, as a capability log for
                // qosType 5/6 and otherwise as a plain quality log, and then takes its place.
                boolean capa = mCatonInfo.isCapabilityInfo();
                if (capa) {
                    sendCALog(mCatonInfo.mInfo, mCatonInfo.mDuration, "", String.valueOf(2), "");
                } else {
                    sendQualityLog(mCatonInfo.mInfo, mCatonInfo.mDuration, "0", false);
                }
                mCatonInfo = ci;
            }
        }

    }

    /**
     * Splits at the first '=', so "a=b=c" gives ["a", "b=c"]. Without '=' the key is "" and the
     * value loses its first character: "abc" gives ["", "bc"].
     */
    private String[] toKeyValuePair(String src) {
        int index = src.indexOf("=");
        if (index == -1) {
            index = 0;
        }
        String key = src.substring(0, index);
        String value = src.substring(index + 1);
        return new String[] { key, value == null ? "" : value };
    }

    public void setCurrentScreenType(boolean full) {
        if (mLogItem != null) {
            if (full) {
                // Screen type 1 means full screen and 0 otherwise; it only applies while a session
                // item exists.
                mLogItem.setScreenType(1);
            } else {
                mLogItem.setScreenType(0);
            }
        }
    }

    public void setCurrentDefinitionType(int def) {
        if (mLogItem != null) {
            mLogItem.setVideoDefinition(def);
        }
    }

    private boolean shouldSendCaton() {

        boolean sendCaton = true;
        if (mLogItem != null) {
            String watchType = mLogItem.getWatchType();
            try {
                // Only a watch type that parses to 2 turns caton logs off. A null or non-numeric
                // value is logged and treated as sending.
                if (2 == Integer.valueOf(watchType).intValue()) {
                    sendCaton = false;
                }
            } catch (Exception e) {
                LogUtils.e(e);
            }

        }

        return sendCaton;
    }

    public void logPlayAd(int time) {

        // Runs whenever a param was ever set, even after sendVVStop, in which case the play id
        // logged is "".
        if (videoPlayParam != null) {
            LogUtils.d(TAG, "func: logPlayAd --> time=" + time);
            UserActionLogItem logItem = new UserActionLogItem();
            // User-action 1005 carries the play id and the passed time in its extra info JSON.
            logItem.setmActionId("1005");
            logItem.setStartId(String.valueOf(System.currentTimeMillis()));
            logItem.setVideoId(String.valueOf(videoPlayParam.getVid()));
            logItem.setTvId(String.valueOf(videoPlayParam.getTvId()));
            logItem.setGlobleCategoryCode(StringUtils.isEmpty(videoPlayParam.getCatecode()) ? "" : videoPlayParam.getCatecode());
            logItem.setAlbumId(String.valueOf(videoPlayParam.getAid()));
            JSONObject json = new JSONObject();
            try {
                json.put("playid", mPlayId);
                json.put("time", time);
            } catch (JSONException e) {
                LogUtils.e(e);
            }
            logItem.setExtraInfo(json.toString());
            Logger.log(logItem);
        }
    }
}
