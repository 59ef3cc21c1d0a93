package com.sohu.sohucinema.ui.player;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.DisplayUtils;
import com.android.sohu.sdk.common.toolbox.FormatUtil;
import com.android.sohu.sdk.common.toolbox.ListUtils;
import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.NetworkUtils;
import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.android.sohu.sdk.common.toolbox.ToastUtils;
import com.sohu.screenshare.ScreenShare;
import com.sohu.screenshare.ScreenShareException;
import com.sohu.screenshare.mediarender.MediaRender;
import com.sohu.screenshare.protocol.ScreenShareProtocol;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.control.log.statistic.util.VideoPlayParam;
import com.sohu.sohucinema.control.log.statistic.util.VideoPlayStatisticUtil;
import com.sohu.sohucinema.model.PlayModel;
import com.sohu.sohucinema.model.PlayUrlsModel;
import com.sohu.sohucinema.system.virtualkey.SystemUiHider;
import com.sohu.sohucinema.ui.VideoDetailActivity;
import com.sohu.sohucinema.util.ScreenRotator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Children are added with addViewInLayout and preventRequestLayout set, so no layout pass follows;
 * each mount method therefore measures and positions its child itself, and onLayout only
 * repositions children when the orientation mode changes, plus the retry view on every pass.
 */
public class PlayerView extends ViewGroup {

    /**
     * Told by showPlayboard when the board actually flips between shown (true) and hidden (false);
     * calls that find the board already in the requested state do not notify.
     */
    public static interface PlayboardOnChangeListener {
        public void onChange(boolean show);
    }

    /**
     * Given to showRetry; called after the PlayRetry view has been removed and its field cleared,
     * so the callback may mount playback or show a new retry view.
     */
    public static interface RetryListener {
        public void onRetry();
    }


    protected static final String TAG = "PlayerView";

    /**
     * Orientation modes are booleans: mMode and mTargetMode hold one of these, so "!mMode"
     * throughout the class means portrait and a plain mMode test means landscape.
     */
    private static final boolean PORT = false;
    private static final boolean LAND = true;

    /**
     * gestureType is reset to TYPE_UNKNOWN on each down event and locked to horizontal or vertical
     * by the first batch of scroll movement that passes MIN_DISTANCE; a later batch along the
     * other axis cannot change it within the same touch.
     */
    public static final int TYPE_UNKNOWN = -1;
    public static final int TYPE_HORIZONTAL = 1;
    public static final int TYPE_VERTICAL = 2;
    /**
     * Selects what showGesture draws: PROGRESS shows a forward or backward icon with a time
     * readout, VOLUME shows a sound or mute icon with a percentage.
     */
    private static final int PROGRESS = 0;
    private static final int VOLUME = 1;

    /**
     * 水平方向的单位距离,大于即为判定有效手势
     */
    public static final int MIN_DISTANCE = 10;

    /**
     * Fed every touch event from the VideoView's touch listener; it is built at the end of init,
     * after mountPlayView has already created the player.
     */
    private GestureDetectorCompat gestureDetector;
    private FragmentActivity mActivity;
    /**
     * Created lazily by getAudioManager and used only for audio focus; mAudioManager below is
     * created in init and drives the volume gesture and mMaxVolume.
     */
    private AudioManager mAm;
    private AudioManager mAudioManager;
    /**
     * When true, every transition of the board to shown (and each play, pause or seek press)
     * schedules mHidePlayboard 5000 ms later; device search and playback completion set it false
     * so the board stays on screen.
     */
    private boolean mAutoHidePlayboard;
    /**
     * Gates both the ScreenRotator handler and onLayout's recomputation of mMode; the screen-lock
     * icon toggles it and manual switches clear it.
     */
    private boolean mAutoRotate;
    /**
     * Value of mAutoRotate saved when device search starts, restored when the dialog closes, the
     * search times out with no devices, or the cast session exits.
     */
    private boolean mAutoRotateBeforeDlna;
    private ConnectivityManager mConnectivity;
    private Context mContext;
    /**
     * Latest positive position reported by the renderer through MESSAGE_UPDATE_POSITION; the
     * board's seek callback adds its relative delta to this value.
     */
    private float mCurrentDlnaPosition;
    private int mCurrentPos;
    private DeviceSearchDialogFragment mDialog;
    private boolean mInDLNA;
    private boolean mInSeek;
    /**
     * Loop flag of the renderer monitor thread, which captures the current instance when it
     * starts; exitDlna sets it false and then swaps in a fresh instance, so the old thread stops
     * while a later startMonitor can still claim the new flag.
     */
    private AtomicBoolean mIsRunning;
    private int mLandPlayboardHeight;
    private boolean mLoadingShown;
    private RelativeLayout mLoadingView;
    private boolean mManualRotate;
    private int mMaxVolume;
    private boolean mMenuShown;
    /**
     * Current layout mode (LAND or PORT), written in init and then only in onLayout from the
     * screen's width versus height, so it lags a requested orientation change until the next
     * layout.
     */
    private boolean mMode;
    private AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener;
    private PlayerListener mPlayListener;
    private PlayMenu mPlayMenu;
    private int mPlayMenuWidth;
    private PlayDashboard mPlayboard;
    private boolean mPostponeStop;
    private boolean mPrepared;
    private boolean mPreparing;
    private MediaRender mRender;
    /**
     * Set by the monitor thread before it asks the renderer to play and cleared by exitDlna, so a
     * new session sends its play request again.
     */
    protected boolean mRenderInPlay;
    private HashMap<Integer, String> mResolutionList;
    /**
     * Passed to PlayMenu as the current selection and replaced when the user picks another entry
     * or setCurrentResolution is called.
     */
    private int mResolution = 4;
    private ImageView mScreenLock;
    private int mScreenLockRight;
    private ScreenRotator mScreenRotator;
    private TextView mForbackText;
    private ImageView mForbackward;
    private boolean mGestureViewMounted;
    private PlayboardOnChangeListener mPlayboardOnChangeListener;
    private int mPortHeight;
    private int mPortPlayboardHeight;
    private RelativeLayout mTitleBar;
    private String mTitle;
    /**
     * Target position of the horizontal drag, kept in step with the previewed position and passed
     * to seekTo when the finger lifts.
     */
    protected float mGestureSeekTo;
    private VideoView mPlayer;
    private VideoPlayParam mStatisticParam;
    // 播放器（VideoView）是否已经安装到 PlayerView 中
    private boolean mPlayViewMounted;
    // PlayDashboard 是否已经安装到 PlayerView 中
    private boolean mPlayboardMounted;
    private boolean mPlayboardMoving;
    // PlayDashboard 是否已经显示到屏幕上
    private boolean mPlayboardShown;
    private boolean mStartNewPlay;
    /**
     * Set to INITIATED once the VideoView exists and to READY by startNewPlay; mHidePlayboard will
     * not hide the board while it equals PAUSED.
     */
    private int mState = INIT;
    private ImageView mGestureView;
    /**
     * Player lifecycle values held in mState; they sit in the 1000 range, apart from the handler's
     * message codes.
     */
    protected static final int INIT = 1000;
    protected static final int INITIATING = 1001;
    protected static final int INITIATED = 1002;
    protected static final int READY = 1003;
    protected static final int PREPARING = 1004;
    protected static final int PREPARED = 1005;
    protected static final int PLAYING = 1006;
    protected static final int STOPPED = 1007;
    protected static final int STOPPING = 1008;
    protected static final int PAUSED = 1009;
    private RelativeLayout mDlnaBack;
    protected static final String INIT_SOHU_LIB = "init_sohu_lib";
    /**
     * Message codes for the same handler: the MESSAGE_* values below use 1 to 6, and the DLNA
     * codes from 34 upward so they fall in the same switch without clashing.
     */
    protected static final int HIDE_PLAY_BOARD = 0;
    protected static final int MSG_START_NEW_PLAY = 1;
    protected static final int MSG_MOUNT_PLAY_VIEW = 2;
    protected static final int MSG_HIDE_PROGRESS_DIALOG = 0;
    protected static final int MSG_DLNA_DISPLAY = 34;
    protected static final int MSG_DLNA_TIMEOUT = 35;
    protected static final int MSG_DLNA_M3U8_NO_SUPPORT = 36;
    protected static final int MSG_DLNA_FORMAT_NO_FOUND = 37;
    protected static final int MSG_DLNA_WRONG_NETWORK = 38;

    boolean mOrientation = LAND;
    /**
     * True from a successful play(PlayModel) until doOnComplete; resume() and play() do nothing
     * without it, and the board's play button starts a new session when it is false.
     */
    private boolean mPlaySession;
    /**
     * Position to start or resume from; play, pause, stop, seek, the renderer prepare callback and
     * a past-the-end remote seek all update it, and mountPlayView replays mNewUrl from it.
     */
    private int mNewPos;
    /**
     * Last non-blank state string read from the renderer; written on the monitor thread, compared
     * there to detect changes, and read by the handler.
     */
    String mCurrentState = "";
    private List<MediaRender> mDevices;
    private ScreenShareProtocol mDlna;
    private Lock lock = new ReentrantLock();
    private boolean mSearchTimeOut = false;
    /**
     * Set with mTargetMode on a manual orientation switch; while set, the sensor handler ignores
     * events for the other orientation, and it clears once the sensor reports the requested one.
     */
    private boolean mSeekingPosition;
    private boolean mTargetMode;
    private PlayRetry mRetry;
    /**
     * URL of the stream currently playing locally; it is also the URL sent to a renderer by
     * getDevicePlayParam.
     */
    private String mNewUrl;
    private int mRetryTop;
    /**
     * Controls whether the title bar's cast button is visible; play sessions enable it and
     * doOnComplete disables it.
     */
    private boolean mDlnaEnabled;
    private boolean isCancelSearch;
    /**
     * Programme duration in milliseconds taken from the PlayModel's run time; when positive it
     * replaces the player's reported length for the board's total time and for converting seek
     * deltas.
     */
    protected int mTotalTime;
    /**
     * Local player length captured when a renderer is prepared; a remote seek at or past it ends
     * the session as completed.
     */
    private int mVideoLength;
    private int gestureType = TYPE_UNKNOWN;
    /**
     * When true, the next onPrepared sends the real VV statistic and clears it, so each start is
     * reported once; completion and a user back press set it again.
     */
    public boolean mStopForVV = true;
    private boolean mShowLoading = true;
    boolean mLoadingViewMounted = false;
    /**
     * Set by pause() and cleared by resume(); resume ignores calls unless it is set.
     */
    boolean mPaused = false;
    /**
     * True after stop() and false after any play call; exposed through isStopped.
     */
    private boolean mStopped;

    /**
     * All three constructors run init, which mounts the player immediately and builds the gesture
     * detector.
     */
    public PlayerView(Context context) {
        super(context);
        init(context);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Receives completion and screen-size changes; may be null, and every call site checks for
     * that.
     */
    public void setPlayerListener(PlayerListener l) {
        this.mPlayListener = l;
    }

    /**
     * Builds the cast overlay shown in place of the video: a status icon, a "connecting" line with
     * the device name, and an exit button with its label aligned over it. It is added without a
     * layout request, then measured at its natural size and centred in the view's current bounds
     * by hand.
     */
    @SuppressWarnings("deprecation")
    private void addDLNABack(String dev) {
        // Only one overlay may exist, so any previous one is removed before a new one is built.
        if (mDlnaBack != null) {
            this.removeViewInLayout(mDlnaBack); // remove 已经存在的, new一个新的
        }
        mDlnaBack = new RelativeLayout(mContext);
        ImageView dlna = new ImageView(mContext);
        dlna.setId(R.id.dlnaStatusIcn);
        dlna.setImageResource(R.drawable.dlna_disconnect);
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mDlnaBack.addView(dlna, iconParams);
        TextView statusText = new TextView(mContext);
        statusText.setId(R.id.dlnaStatusTxt);
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext
                .getResources().getDimensionPixelSize(R.dimen.d_15sp));
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textParams.addRule(RelativeLayout.BELOW, R.id.dlnaStatusIcn);
        textParams.topMargin = mContext.getResources().getDimensionPixelSize(
                R.dimen.d_13dp);
        mDlnaBack.addView(statusText, textParams);
        String s = mContext.getResources()
                .getString(R.string.dlna_status_connecting);
        statusText.setText(String.format(s, dev));
        ImageView button = new ImageView(mContext);
        button.setImageResource(R.drawable.obtain_vip_normal);
        button.setScaleType(ImageView.ScaleType.FIT_XY);
        // The exit image uses a raw touch listener; lifting the finger ends the session without
        // completing playback, so local playback is remounted.
        button.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent e) {
                boolean r = false;
                // The down event must be consumed for the up event to arrive.
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    r = true;
                } else if (e.getAction() == MotionEvent.ACTION_UP) {
                    r = true;
                    exitDlna(false);
                }
                return r;
            }

        });
        button.setId(R.id.dlnaExistBtn);
        TextView buttonText = new TextView(mContext);
        buttonText.setText(R.string.exit_dlna);
        buttonText.setTextColor(mContext.getResources().getColor(
                android.R.color.black));
        TextPaint p = buttonText.getPaint();
        p.setTextSize(mContext.getResources().getDimensionPixelSize(
                R.dimen.d_12sp));
        // The button is as wide as the label text plus twice the status text's top margin; for
        // example a label measuring 96 px with a 26 px margin gives a 148 px button, leaving 26 px
        // on each side.
        int length = (int) p.measureText(mContext.getString(R.string.exit_dlna))
                + textParams.topMargin * 2;
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
                length, LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        buttonParams.addRule(RelativeLayout.BELOW, R.id.dlnaStatusTxt);
        buttonParams.topMargin = mContext.getResources().getDimensionPixelSize(
                R.dimen.d_20dp);
        mDlnaBack.addView(button, buttonParams);
        RelativeLayout.LayoutParams buttonTextParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        buttonTextParams.addRule(RelativeLayout.ALIGN_BOTTOM,
                R.id.dlnaExistBtn);
        mDlnaBack.addView(buttonText, buttonTextParams);
        // preventRequestLayout is true so the view hierarchy does not relayout; the overlay
        // therefore has to be measured and laid out explicitly below.
        this.addViewInLayout(mDlnaBack, -1, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT), true);
        mDlnaBack.measure(MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED), 
                MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED));
        // Centres the overlay using the view's current width and height, e.g. a 300x200 overlay in
        // a 1920x1080 view spans 810 to 1110 across and 440 to 640 down.
        mDlnaBack.layout((getWidth() - mDlnaBack.getMeasuredWidth()) / 2,
                (getHeight() - mDlnaBack.getMeasuredHeight()) / 2,
                (getWidth() + mDlnaBack.getMeasuredWidth()) / 2,
                (getHeight() + mDlnaBack.getMeasuredHeight()) / 2);
    }

    /**
     * Codes for messages the monitor thread and renderer callbacks post to the handler; position
     * and volume values travel in arg1.
     */
    private static final int MESSAGE_COMPLETE_CLOSED = 1;
    /**
     * 弹出提示设备连接出错
     */
    private static final int MESSAGE_CLOSED = 2;
    private static final int MESSAGE_UPDATE_POSITION = 3;
    private static final int MESSAGE_UPDATE_VOLUME = 4;
    private static final int MESSAGE_UPDATE_STATE = 5;
    private static final int MESSAGE_UPDATE_PAUSE_STATE = 6;

    /**
     * Posted from the monitor thread when the play request fails; the handler then shows an error
     * toast, stops the monitor and exits the session on its own thread.
     */
    private void sendDeviceCloseMessage() {
        Message msg = handler.obtainMessage(MESSAGE_CLOSED);
        msg.what = MESSAGE_CLOSED;
        handler.sendMessage(msg);
    }

    private void sendDeviceCompleteCloseMessage() {
        Message msg = handler.obtainMessage(MESSAGE_CLOSED);
        msg.what = MESSAGE_CLOSED;
        handler.sendMessage(msg);
    }

    /**
     * Carries no payload; the handler reads the new state from mCurrentState, which the monitor
     * has already updated.
     */
    private void sendDeviceStateUpdateMessage() {
        Message msg = handler.obtainMessage(MESSAGE_UPDATE_STATE);
        msg.what = MESSAGE_UPDATE_STATE;
        handler.sendMessage(msg);
    }

    /**
     * arg1 holds the renderer position as an int; the handler stores it and moves the board's
     * playhead.
     */
    private void sendDevicePlayPositinUpdateMessage(int currentPosition) {
        Message msg = handler.obtainMessage(MESSAGE_UPDATE_POSITION);
        msg.what = MESSAGE_UPDATE_POSITION; // the current position
        msg.arg1 = currentPosition;
        handler.sendMessage(msg);
    }

    private void sendDeviceVolumeUpdateMessage(int volume) {
        Message msg = handler.obtainMessage(MESSAGE_UPDATE_VOLUME);
        msg.what = MESSAGE_UPDATE_VOLUME;
        msg.arg1 = volume;
        handler.sendMessage(msg);
    }

    /**
     * Starts a background thread that drives one cast session: it sends the play request once,
     * then every 500 ms reads the renderer's state and position and posts changes to the handler.
     * Renderer exceptions are printed and polling continues; the loop ends when the captured flag
     * turns false or mRender becomes null.
     */
    private void startMonitor() {
        // Captured so this thread keeps watching the flag of its own session even after exitDlna
        // replaces mIsRunning.
        final AtomicBoolean running = mIsRunning;
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                // mIsRunning 是 AtomicBoolean 类型, 保证只有一个监视线程在运行
                if (!running.compareAndSet(false, true)) {
                    return;
                }
                // The flag is rechecked after each blocking renderer call below, so an exit takes
                // effect at the next step instead of after a full cycle.
                while (running.get() && mRender != null) {
                    if (!mRenderInPlay) {
                        // The first pass sends the play request to the renderer. The flag is set
                        // before play is sent, so play is sent only once per session.
                        mRenderInPlay = true;
                        playOnRemote(mRender);
                    }
                    if (!running.get()) {
                        break;
                    }
                    try {
                        String state = mRender.getState();
                        // Only a changed, non-blank state is posted, so the handler sees each
                        // transition once rather than every 500 ms.
                        if (StringUtils.isNotBlank(state)
                                && !state.equals(mCurrentState)) {
                            mCurrentState = state;
                            sendDeviceStateUpdateMessage();
                        }
                    } catch (ScreenShareException e) {
                        e.printStackTrace();
                    }
                    if (!running.get()) {
                        break;
                    }
                    try {
                        int currentPosition = (int) mRender.getPosition();
                        // Zero or negative positions are not forwarded, so the board's playhead is
                        // not reset to the start while the renderer reports nothing useful.
                        if (currentPosition > 0) {
                            sendDevicePlayPositinUpdateMessage(currentPosition);
                        }
                    } catch (ScreenShareException e) {
                        e.printStackTrace();
                    }
                    if (!running.get()) {
                        break;
                    }
                    try {
                        // Sets the polling rate: state and position are refreshed about twice a
                        // second.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        LogUtils.e(TAG, "Sleep()", e);
                    }
                }
            }
        });
        thread.setPriority(Thread.NORM_PRIORITY);
        thread.start();
    }

    /**
     * Bound to the looper of the thread that constructs the view; the monitor thread, search
     * listener and renderer code post here so toasts and view changes run on that thread. It also
     * runs the delayed hide runnables.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MESSAGE_COMPLETE_CLOSED:
                ToastUtils.ToastShort(mContext, "播放已停止，退出DLNA");
                mIsRunning.set(false);
                break;
            case MESSAGE_CLOSED:
                ToastUtils.ToastShort(mContext, "设备连接出错，退出DLNA");
                mIsRunning.set(false);
                if (mInDLNA) {
                    exitDlna(false);
                }
                break;
            case MESSAGE_UPDATE_POSITION:
                // Stored so the board's onSeek can compute an absolute remote target from this
                // position.
                mCurrentDlnaPosition = msg.arg1;
                // 更新播放头的位置
                if (mPlayboard != null) {
                    mPlayboard.setCurrentTime(msg.arg1);
                }
                break;
            case MESSAGE_UPDATE_STATE:
                // 状态更新
                if (mCurrentState.equals("PLAYING")) {
                    // Only the PLAYING state changes the overlay from the connecting icon and text
                    // to the connected icon and a "playing on" line with the renderer's name.
                    if (mDlnaBack != null && mRender != null) {
                        ImageView img = (ImageView) mDlnaBack
                                .findViewById(R.id.dlnaStatusIcn);
                        img.setImageResource(R.drawable.dlna_connected);
                        TextView t = (TextView) mDlnaBack
                                .findViewById(R.id.dlnaStatusTxt);
                        String s = mContext
                                .getString(R.string.dlna_status_playing);
                        t.setText(String.format(s, mRender.getName()));
                    }
                }
                break;
            case MSG_DLNA_DISPLAY:
                if (mDialog != null) {
                    mDialog.setDeviceList(mDevices);
                }
                break;
            // A timed-out search that found nothing restores what searchDevice changed (rotation,
            // auto-hide, board, lock icon) and resumes local playback; if devices were found the
            // dialog stays open.
            case MSG_DLNA_TIMEOUT:
                if (mDialog != null
                        && (mDialog == null || mDialog.isEmpty())) {
                    mAutoRotate = mAutoRotateBeforeDlna;
                    mAutoHidePlayboard = true;
                    showPlayboard(true);
                    if (mScreenLock != null) {
                        mScreenLock.setVisibility(View.VISIBLE);
                    }
                    hideDialog();
                    if (mPlayer != null) {
                        mPlayer.play();
                    }
                    if (mPlayboard != null) {
                        mPlayboard.setIfPlaying(true);
                        mPlayboard.enableResolution(true);
                    }
                    ToastUtils.ToastShort(mContext, R.string.dlna_search_no_result);
                }
                break;
            case MSG_DLNA_M3U8_NO_SUPPORT:
                // Falls back to the message without a device name when no renderer or name is
                // available; the next case uses the same pattern.
                String s = mContext
                        .getString(R.string.dlna_m3u8_no_support_no_name);
                if (mRender != null && mRender.getName() != null) {
                    s = String.format(
                            mContext.getString(R.string.dlna_m3u8_no_support),
                            mRender.getName());
                }
                ToastUtils.ToastShort(mContext, s);
                break;
            case MSG_DLNA_FORMAT_NO_FOUND:
                s = mContext.getString(R.string.dlna_format_no_found_no_name);
                if (mRender != null && mRender.getName() != null) {
                    s = String.format(
                            mContext.getString(R.string.dlna_format_no_found),
                            mRender.getName());
                }
                ToastUtils.ToastShort(mContext, s);
                break;
            case MSG_DLNA_WRONG_NETWORK:
                ToastUtils.ToastShort(mContext, mContext.getString(R.string.dlna_wrong_network));
                break;
            default:
                break;
            }
        }

    };

    /**
     * Called by the search running on a background thread, so it only updates fields and posts
     * messages. A single call can both report a timeout and deliver devices, in which case both
     * messages are posted.
     */
    ScreenShareProtocol.OnMediaRenderFoundListener hasDeviceListener = new ScreenShareProtocol.OnMediaRenderFoundListener() {

        @Override
        public void onMediaRenderSearchError(String arg0) {
            LogUtils.d(TAG, "onMediaRenderSearchError");
            isSearching = false;
        }

        @Override
        public void onMediaRenderFound(List<MediaRender> devices,
                boolean timeOut) {
            LogUtils.d(TAG, "onMediaRenderFound " + devices.size());
            // An empty list posts no display message, so the dialog keeps its previous list.
            int size = devices.size();
            if (timeOut) {
                isSearching = false;
                Message m = handler.obtainMessage(MSG_DLNA_TIMEOUT);
                m.what = MSG_DLNA_TIMEOUT;
                handler.sendMessage(m);
            }
            if (size > 0) {
                if (mDevices == null) {
                    mDevices = new ArrayList<MediaRender>();
                }
                mDevices = devices;
                Message m = handler.obtainMessage(MSG_DLNA_DISPLAY);
                m.what = MSG_DLNA_DISPLAY;
                handler.sendMessage(m);
            }
        }
    };

    /**
     * 退出DLNA会话
     */
    private void exitDlna(boolean complete) {
        // Stops the cast session and returns to local playback, or to the completed state when
        // complete is true (used when a remote seek passes the end). The renderer's stop and
        // release run on a new thread, and the rest of the UI is restored here.
        mIsRunning.set(false); // 监视线程循环的条件
        // A fresh flag lets a later startMonitor pass its compareAndSet even if the old thread has
        // not yet noticed its own flag turn false.
        mIsRunning = new AtomicBoolean(false);
        mInDLNA = false;
        mRenderInPlay = false;
        // Copied to a local so the release thread acts on this renderer even if mRender is
        // replaced by a new selection meanwhile.
        final MediaRender render = mRender;
        new Thread() {
            public void run() {
                if (render != null) {
                    render.stop();
                    render.release();
                }
            };
        }.start();
        // 下面修改显示为非dim的视图
        if (mTitleBar != null) {
            View back = mTitleBar.findViewById(R.id.backBtn);
            if (back != null) {
                ((ImageView) back).setImageResource(R.drawable.back_normal);
            }
        }
        if (mDlnaBack != null) {
            this.removeViewInLayout(mDlnaBack);
        }
        // On completion doOnComplete resets the board and leaves the player unmounted; otherwise
        // mountPlayView replays mNewUrl from mNewPos, which was taken from the local player when
        // the renderer was prepared.
        if (complete) {
            doOnComplete();
        } else {
            mountPlayView();
        }
        mAutoRotate = mAutoRotateBeforeDlna;
        mAutoHidePlayboard = true;
        showPlayboard(true);
        if (mPlayboard != null) {
        	mPlayboard.enableResolution(true);
        }
        if (mScreenLock != null) {
        	mScreenLock.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示设备选择界面, FragmentDialog
     */
    private void showDialog() {
        // One dialog instance is reused until hideDialog clears it, but its listener is
        // reinstalled on every call.
        if (mDialog == null) {
            mDialog = DeviceSearchDialogFragment.newInstance();
        }
        mDialog.setListener(new DeviceSearchDialogFragment.DeviceSearchDialogListener() {

            @Override
            public void onDeviceSelected(MediaRender r) {
                // Choosing a device while already casting first tears down the current session.
                if (r != null && mInDLNA) {
                    exitDlna(false);
                }
                mRender = r;
                // A null selection closes the dialog without starting a session.
                if (mRender == null) {
                    hideDialog();
                    return;
                }
                mInDLNA = true;
                // prepare reports back through onMediaRenderPrepared; only then is local playback
                // torn down, so a renderer that never prepares leaves the view in its searching
                // state.
                mRender.prepare(new MediaRender.DeviceListener() {

                    @Override
                    public void onDeviceRemoved(MediaRender render) {
                        ToastUtils.ToastShort(mContext, "Device have closed");
                    }

                    @Override
                    public void onMediaRenderPrepared(MediaRender render) {
                        // Position and length must be read before unMountPlayView below discards
                        // the player; they become the local resume point and the end bound for
                        // remote seeks.
                        if (mPlayer != null) {
                            mNewPos = mPlayer.getPosition();
                            mVideoLength = mPlayer.getVideoLength();
                        }
                        if (mTitleBar != null) {
                            View back = mTitleBar.findViewById(R.id.backBtn);
                            if (back != null) {
                                ((ImageView) back).setImageResource(R.drawable.back_dim);
                            }
                        }
                        unMountPlayView();
                        if (mPlayboard != null) {
                            mPlayboard.setIfPlaying(true);
                        }
                        startMonitor(); // 启动监视DLNA设备
                        addDLNABack(mRender.getName()); // 添加一个联结中的提示
                        hideDialog();
                    }
                });
            }

            @Override
            public void onDialogClose() {
            	// Closing the dialog undoes searchDevice: rotation and auto-hide are restored, the
            	// lock icon returns, and local playback and the heartbeat resume. hideDialog must
            	// run before resume because resume does nothing while mDialog is set.
            	mAutoRotate = mAutoRotateBeforeDlna;
                mAutoHidePlayboard = true;
                showPlayboard(true);
                if (mScreenLock != null) {
                	mScreenLock.setVisibility(View.VISIBLE);
                }
                hideDialog();
                resume();
                VideoPlayStatisticUtil.getInstance().resumeHeartBeat();
                if (mPlayboard != null) {
                    mPlayboard.setIfPlaying(true);
                    mPlayboard.enableResolution(true);
                }
            }
        });
        // Where SystemUiHider says the system UI must stay hidden, the bars are hidden before the
        // dialog is shown.
        if (SystemUiHider.isNeedHideSystemUI(mActivity)) {
           toggleFullScreenHiderBar(View.GONE, this);
        }
        mDialog.show(mActivity.getSupportFragmentManager(), "");
    }

    private List<String> getDeviceSupportFormat(MediaRender device) {
        // Returns null when there is no device or the query throws; callers test the result with
        // ListUtils.isEmpty, which covers null and empty alike.
        List<String> list = null;
        if (device != null) {
            try {
                list = device.getSupportedFormat();
            } catch (ScreenShareException e) {
                LogUtils.e(TAG, "getDeviceSupportFormat:", e);
            } catch (Exception e) {
                LogUtils.e(TAG, "getDeviceSupportFormat:", e);
            }
        }
        return list;
    }

    /**
     * 构造一个媒体信息包含播放链接
     */
    private MediaRender.PlayParam getDevicePlayParam() {
        // Builds the play request from the current title and mNewUrl whatever the renderer
        // reports; the format list only decides which warning toast is posted first.
        MediaRender.PlayParam param;
        List<String> formats = getDeviceSupportFormat(mRender);
        // For example a renderer listing only "mp4" gets the "m3u8 not supported" toast, and one
        // with no list at all gets the "format not found" toast, yet both are still sent the same
        // URL.
        if (!ListUtils.isEmpty(formats)) {
            boolean m3u8Support = false;
            for (String f : formats) {
                if ("m3u8".equals(f)) {
                    m3u8Support = true;
                    continue;
                }
                if ("mp4".equals(f)) {
                    continue;
                }
            }
            if (!m3u8Support) {
                Message msg = handler.obtainMessage();
                msg.what = MSG_DLNA_M3U8_NO_SUPPORT;
                handler.sendMessage(msg);
            }
            param = new MediaRender.PlayParam();
            param.title = mTitle;
            param.url = mNewUrl;
            return param;
        } else {
            Message msg = handler.obtainMessage();
            msg.what = MSG_DLNA_FORMAT_NO_FOUND;
            handler.sendMessage(msg);
            param = new MediaRender.PlayParam();
            param.title = mTitle;
            param.url = mNewUrl;
            return param;
        }
    }

    /**
     * 播放到device
     */
    private void playOnRemote(MediaRender r) {
        // Runs on the monitor thread; a failed play request posts the close message, which ends
        // the session on the handler's thread.
        try {
            r.play(getDevicePlayParam());
        } catch (ScreenShareException e) {
            e.printStackTrace();
            sendDeviceCloseMessage();
        }
    }

    /**
     * 隐藏对话框 Fragment
     */
    private void hideDialog() {
        // dismissAllowingStateLoss lets the dialog be closed from callbacks that arrive after the
        // activity has saved its state. Clearing mDialog also lets resume() proceed and lets
        // searchDevice open a new dialog.
        if (mDialog != null) {
            mDialog.dismissAllowingStateLoss();
            mDialog = null;
        }
        // Without an activity the system-bar step is skipped, since SystemUiHider needs it.
        if (mActivity == null) {
            return;
        }
        if (SystemUiHider.isNeedHideSystemUI(mContext)) {
            toggleFullScreenHiderBar(View.GONE, this);
        }
    }

    /**
     * 判断WIFI是否可用
     * @param context
     * @return
     */
    public boolean isWifi(Context context) {
        // The ConnectivityManager is cached on first use; no active network, or one that is not
        // available, counts as not Wi-Fi.
        if (mConnectivity == null) {
            mConnectivity = (ConnectivityManager) context
            .getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        NetworkInfo info = mConnectivity.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            return info.getType() == ConnectivityManager.TYPE_WIFI;
        } else {
            return false;
        }
    }
    /**
     * Set false when the search reports an error or times out.
     */
    private boolean isSearching;
    /**
     * Opens device search. The protocol object is fetched once and kept. Without Wi-Fi only a
     * toast is shown. When no dialog is open, auto-rotate and auto-hide are saved and switched
     * off, the board is pinned, the lock icon hidden, local playback and the heartbeat paused,
     * then the dialog is shown and the search started.
     */
    private void searchDevice() {
        if (mDlna == null) {
            mDlna = ScreenShare.getInstance().getProtocol(257);
        }
        if (!isWifi(mContext)) {
            Message msg = handler.obtainMessage(MSG_DLNA_WRONG_NETWORK);
            handler.sendMessage(msg);
            return;
        }
        if (mDialog == null) {
            mAutoRotateBeforeDlna = mAutoRotate;
            mAutoRotate = false;
            mAutoHidePlayboard = false;
            // A hide already scheduled would otherwise remove the board while the dialog is open.
            handler.removeCallbacks(mHidePlayboard);
            showPlayboard(true);
            if (mScreenLock != null) {
            	mScreenLock.setVisibility(View.INVISIBLE);
            }
            pause();
            VideoPlayStatisticUtil.getInstance().pauseHeartBeat();
            mPlayboard.setIfPlaying(false);
            mPlayboard.enableResolution(false);
            mAutoRotate = false;
            showDialog();
            // reset and searchMediaRender run on their own thread; results arrive through
            // hasDeviceListener, which posts back to the handler.
            new Thread() {
                public void run() {
                    LogUtils.d(TAG, "before searchMediaRender");
                    mDlna.reset();
                    mDlna.searchMediaRender(hasDeviceListener);
                    LogUtils.d(TAG, "after searchMediaRender");
                }
            }.start();
        } 
    }

    /**
     * Creates the VideoView once and wires its touch and playback callbacks; unMountPlayView
     * clears mPlayer, so the next mount builds a fresh player and listeners.
     */
    private void initPlayer() {
        if (mPlayer == null) {
            mPlayer = new VideoView(mContext);
            mPlayer.setOnTouchListener(new OnTouchListener() {

                private float mStart;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    gestureDetector.onTouchEvent(event);
                    // Any touch cancels a pending navigation-bar hide.
                    handler.removeCallbacks(mHideNavigation);
                    if (event.getAction() == MotionEvent.ACTION_CANCEL
                            || event.getAction() == MotionEvent.ACTION_UP) {
                        // On lift or cancel, a tap toggles the playboard. A horizontal drag
                        // commits the previewed seek, and only if it moved. A vertical drag
                        // has already changed the volume live.
                        if (gestureType == TYPE_UNKNOWN) {
                            if (mPlayboardShown) {
                                showPlayboard(false);
                            } else {
                                showPlayboard(true);
                            }
                        } else if (gestureType == TYPE_HORIZONTAL) {
                            if (mPlayer != null) {
                                if (mGestureSeekTo != mPlayer.getPosition()) {
                                    mPlayer.seekTo((int) mGestureSeekTo);
                                }
                            }
                        }
                        // The gesture overlay is hidden on every lift or cancel, whatever kind of
                        // touch it was.
                        showGesture(false, PROGRESS, false, 0);
                    }
                    // Consuming every event keeps the whole touch sequence, including the final
                    // up, flowing to this listener and the detector.
                    return true;
                }

            });
            mPlayer.setListener(new VideoPlayer.VideoPlayerListener() {
                @Override
                public void onPrepared() {
                    Log.d("PPLLAY", "prepared");
                    // Readiness sequence: the placeholder background is cleared, the video is
                    // fitted to the view, loading hides, seeking is allowed again, and the board
                    // is mounted and shown as playing.
                    mPreparing = false;
                    if (mPlayer != null) {
                        mPlayer.clearBackground();
                        setBackgroundResource(0);
                        setScreenViewSize(mPlayer.getVideoWidth(),
                                mPlayer.getVideoHeight());
                        unMountLoadingView();
                        mInSeek = false;
                        mPrepared = true;
                        mountPlayboard();
                        mPlayboard.setIfPlaying(true);
                        // The model's duration wins when known; e.g. a run time of 5400 s gives
                        // mTotalTime 5,400,000 ms regardless of what the player reports.
                        if (mTotalTime > 0) {
                            mPlayboard.setTotalTime(mTotalTime);
                        } else {
                            mPlayboard.setTotalTime(mPlayer.getVideoLength());
                        }
                        // Sends the real VV once per start; mStopForVV stays false until
                        // completion or a user back press.
                        if (mStopForVV) {
                            VideoPlayStatisticUtil.getInstance().sendVVReal();
                            mStopForVV = false;
                        }
                    }
                }

                @Override
                public void onComplete() {
                    doOnComplete();
                }

                @Override
                public void onPositionChanged(int position) {
                    // While a board-initiated seek is pending, player updates are ignored so the
                    // playhead does not jump back; mInSeek is cleared in onPrepared.
                    if (mPlayboard != null && !mInSeek) {
                        mPlayboard.setCurrentTime(position);
                    }
                }

                @Override
                public void onBuffering() {
                    mShowLoading = true;
                    // Loading is not shown while the gesture overlay is visible, since showGesture
                    // refuses to draw while loading is visible.
                    if (mGestureView == null
                            || (mGestureView != null && mGestureView
                                    .getVisibility() != View.VISIBLE)) {
                        mountLoadingView();
                    }
                }

                @Override
                public void onError(int err) {
                    // Reports the stop with the error code, discards the player, and shows a retry
                    // view whose text depends on connectivity; retrying remounts the player, which
                    // replays mNewUrl from mNewPos.
                    VideoPlayStatisticUtil.getInstance().sendVVStop(false, err);
                    unMountPlayView();
                    int res = R.string.player_internal_error;
                    if (!isNetworkAvailable()) {
                        res = R.string.player_net_offline;
                    }
                    showRetry(new RetryListener() {
                        @Override
                        public void onRetry() {
                            mountPlayView();
                        }
                    }, res);
                }
            });
            mState = INITIATED;
        }
    }

    /**
     * Only checks that an active network exists and is available; its type is not considered.
     */
    protected boolean isNetworkAvailable() {
        if (mConnectivity == null) {
            mConnectivity = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        NetworkInfo info = mConnectivity.getActiveNetworkInfo();
        if (info == null || !info.isAvailable()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 初期化
     * 
     * @param context
     */
    private void init(Context context) {
        // Sets up resources, sizes and defaults (auto-rotate and auto-hide on, portrait mode, max
        // music volume), mounts the player, then builds the gesture detector.
        mContext = context;
        setBackgroundResource(R.drawable.play_back);
        mIsRunning = new AtomicBoolean(false);
        mGestureView = new ImageView(mContext);
        mGestureView.setImageResource(R.drawable.gesture_bg);
        mPortHeight = context.getResources().getDimensionPixelSize(
                R.dimen.d_203dp);
        mPortPlayboardHeight = context.getResources().getDimensionPixelSize(
                R.dimen.d_42dp);
        mLandPlayboardHeight = context.getResources().getDimensionPixelSize(
                R.dimen.d_54dp);
        mScreenLockRight = context.getResources().getDimensionPixelSize(
                R.dimen.d_24dp);
        mPlayMenuWidth = context.getResources().getDimensionPixelSize(
                R.dimen.d_199dp);
        mRetryTop = context.getResources().getDimensionPixelSize(R.dimen.d_70dp);
        mAutoRotate = true;
        mAutoHidePlayboard = true;
        mMode = PlayerView.PORT; // 竖屏
        mAudioManager = (AudioManager) mContext
                .getSystemService(Context.AUDIO_SERVICE);
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // mountPlayView runs before the detector exists; the player's touch listener only uses the
        // detector when a touch arrives, after init has finished.
        mountPlayView();
    	// Scroll handling works in batches: nine scroll callbacks are summed, and the tenth
    	// applies the sums as one step, which damps jitter and decides the gesture's axis.
    	gestureDetector = new GestureDetectorCompat(mContext, new GestureDetector.OnGestureListener() {
    		
    		// Playback position captured on down and advanced by each horizontal step, so
    		// successive batches build on the previewed position.
    		private float mCurPos;
    		// Number of scroll callbacks per batch; mDotCount counts up to it.
    		private int mDotDistance = 10;
			private float mAccumulateX;
			private float mAccumulateY;
			private int mDotCount;
			private float mLastX;
			private float mLastY;
			private float mCurVol;
			// Screen size is read once when the detector is built and is not updated after
			// rotation.
			private int mScreenWidth = DisplayUtils.getScreenWidth(mContext);
			private int mScreenHeight = DisplayUtils.getScreenHeight(mContext);
			private boolean mMoved;
			private float mDynamVol;
			private float mDynamPos;
			// 该值为手势的识别系数
			private int factor = 5;

            /**
             * 第一次down事件，获取当前的播放位置，和手势类型
             */
    		@Override
    		public boolean onDown(MotionEvent event) {
    			// Without a player the gesture has nothing to control, but the down is still
    			// consumed.
    			if (mPlayer == null) {
    			    return true;
    			}
    		    // Starting values come from the player and the audio stream at the moment of
    		    // touch, so a drag is relative to where playback and volume were then.
    		    mCurPos = mPlayer.getPosition();
    		    mCurVol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                mAccumulateX = 0;
                mAccumulateY = 0;
                mLastX = 0f;
                mLastY = 0f;
        		// Resetting the gesture type on every down event means a touch with no qualifying
        		// scroll counts as a tap when it lifts.
        		gestureType = TYPE_UNKNOWN;
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
					float velocityY) {
		        return false;
			}

			@Override
			public void onLongPress(MotionEvent event) {
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				// Gestures act only in landscape, with no resolution menu open and a player
				// present.
				if (mMode && !mMenuShown && mPlayer != null) {
	                ++mDotCount;
	                // 每移动mDotDistance执行一次移动
	                if (mDotCount  < mDotDistance) {
	                    // The event's distance is banked; the batch-closing event resets the
	                    // counter and does not add its own distance to the sums.
	                    mAccumulateX += distanceX;
	                    mAccumulateY += distanceY;
	                    mLastX = distanceX;
	                    mLastY = distanceY;
	                    return true;
	                } else {
	                    // For example with nine callbacks of distanceX -5, the sums reach -45 and
	                    // this event processes them: |−45| exceeds MIN_DISTANCE and the vertical
	                    // sum, so the gesture becomes horizontal.
	                    mDotCount = 0;
	                }
	                // The board is hidden as soon as a batch is applied, so it does not cover the
	                // gesture overlay.
	                showPlayboard(false);
	                // 上下滑动的距离大于阀值
		            if (Math.abs(mAccumulateY) > MIN_DISTANCE && Math.abs(mAccumulateY) > Math.abs(mAccumulateX)) {
		                // 不允许上下滑动
		                if (gestureType == TYPE_HORIZONTAL) {
		                    // A vertical batch during a locked horizontal gesture is dropped and
		                    // not applied; the same holds the other way below.
		                    mAccumulateY = 0;
		                    mAccumulateX = 0;
		                    return false;
		                }
		                gestureType = TYPE_VERTICAL;
		            } else if (Math.abs(mAccumulateX) > MIN_DISTANCE && Math.abs(mAccumulateX) > Math.abs(mAccumulateY)) {
		                // 不允许左右滑动
		                if (gestureType == TYPE_VERTICAL) {
		                    mAccumulateY = 0;
		                    mAccumulateX = 0;
		                    return false;
		                }
		                gestureType = TYPE_HORIZONTAL;
		            }
		            // forward comes from the last event's distanceX, not the batch sum;
		            // GestureDetector reports previous minus current, so a rightward drag gives a
		            // negative distance and counts as forward.
		            if (gestureType == TYPE_HORIZONTAL) {
		                //处理横向滑动
		                horizonalFlingScroll(mAccumulateX, distanceX <= 0);
		            } else if (gestureType == TYPE_VERTICAL) {
                        //处理竖向滑动
                    	verticalFlingScroll(mAccumulateY);
                    } else {
                        mAccumulateY = 0;
                        mAccumulateX = 0;
                    	return false;
                    }
		            // Sums are cleared after every applied batch, so each step uses only the
		            // movement since the last one.
		            mAccumulateY = 0;
		            mAccumulateX = 0;
	            }
	            return true;
			}
			
            // Maps the batch's horizontal movement to a seek offset, clamps it to the video,
            // previews it in the overlay and records it as the seek target.
            private void horizonalFlingScroll(float distance, boolean forward) {
                mountGestureView();
                int w = getWidth();
                Log.d("SCROLL", "x : " + distance);
                Log.d("SCROLL", "w : " + mScreenWidth);
                // A drag across the view's full width moves eight minutes (480,000 ms); e.g. w =
                // 1920 and distance -240 give +60,000 ms.
                mDynamPos = -distance * 8 * 60 * 1000 / (1.0f * w);
                // Clamping keeps the preview inside the video: from 10,000 ms a -30,000 ms step
                // becomes -10,000, and past the length it stops at the end.
                if (mCurPos + mDynamPos < 0) {
                    mDynamPos = -mCurPos;
                } else if (mCurPos + mDynamPos > mPlayer.getVideoLength()) {
                    mDynamPos = mPlayer.getVideoLength() - mCurPos;
                }
                showGesture(true, PROGRESS, forward, mCurPos + mDynamPos);
                mCurPos = mCurPos + mDynamPos;
                mGestureSeekTo = mCurPos;
            }
            
            // Maps the batch's vertical movement to a music volume change, scaled by the room left
            // in that direction, and applies it at once.
            private void verticalFlingScroll(float distance) {
            	mountGestureView();
                int h = getHeight();
                //如果是提高音量
                if (distance > 0) {
                    // GestureDetector's distanceY is positive when dragging up. The rise is
                    // proportional to the headroom: max 15, current 5, h 1080, distance 108 gives
                    // (15 - 5) x 108 / 1080 = +1.0, reaching 6.
                    mDynamVol = ((1.0f * mMaxVolume) - mCurVol) * distance / (1.0f * h);
                } else {
                	//如果是降低音量
                	mDynamVol = (mCurVol * distance / (1.0f * h));
                }
                // A fall is proportional to the current level: current 6 and distance -216 give
                // -1.2, landing at 4.8; the clamp keeps results in 0 to max.
                if (mCurVol + mDynamVol < 0) {
                    mDynamVol = -mCurVol;
                } else if (mCurVol + mDynamVol > mMaxVolume) {
                    mDynamVol = mMaxVolume - mCurVol;
                }
                showGesture(true, VOLUME, distance >= 0, mCurVol + mDynamVol);
                // The stream gets the truncated int (4 for 4.8), while mCurVol keeps the fraction
                // so small drags still add up across batches.
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (mCurVol + mDynamVol), 0);
                mCurVol = mCurVol + mDynamVol;
            }

			@Override
			public void onShowPress(MotionEvent event) {
			}

			@Override
			public boolean onSingleTapUp(MotionEvent event) {
				return true;
			}
		});        
    }

    public boolean isRetryShown() {
        return mRetry != null && mRetry.getVisibility() == View.VISIBLE;
    }

    /**
     * Ends a local play session: notifies the listener, reports the stop, disables casting,
     * restores the placeholder, resets the board to 0, and removes the player and loading views.
     * The board is hidden when the activity has something on the play window or a retry view is
     * up; otherwise it is pinned visible with auto-hide off.
     */
    private void doOnComplete() {
        if (mPlayListener != null) {
            mPlayListener.onComplete();
        }
        VideoPlayStatisticUtil.getInstance().sendVVStop(false, 0);
        // After this, resume() and play() do nothing, and the board's play button starts a new
        // playback from mNewUrl and mNewPos.
        mPlaySession = false;
        mStopForVV = true;
        mDlnaEnabled = false;
        if (mPlayer != null) {
            mPlayer.resumeBackground();
        }
        setBackgroundResource(R.drawable.play_back);
        if (mPlayboard != null) {
            mPlayboard.setIfPlaying(false);
            mPlayboard.setCurrentTime(0);
        }
        unMountPlayView();
        unMountLoadingView();
        // The retry check here runs before the retry view is removed below, so an existing retry
        // still keeps the board hidden.
        if (mActivity != null) {
            if (((VideoDetailActivity) mActivity).isSomethingOnPlayWindow()
                    || isRetryShown()) {
                if (mPlayboardShown) {
                    showPlayboard(false);
                }
            } else {
                if (!mPlayboardShown) {
                    mAutoHidePlayboard = false;
                    showPlayboard(true);
                }
            }
        }
        if (mRetry != null) {
            this.removeViewInLayout(mRetry);
            mRetry = null;
        }
    }

    /**
     * Shows a PlayRetry with the given message in place of playback, replacing any earlier one,
     * and centres it by hand because it is added without a layout request.
     */
    public void showRetry(final RetryListener l, int res) {
        unMountLoadingView();
        showPlayboard(false);
        if (mRetry != null) {
            this.removeViewInLayout(mRetry);
        }
        mRetry = new PlayRetry(mContext, res);
        // The retry view removes itself before calling l, so the callback can show a new retry
        // without finding a stale one.
        mRetry.setRetryListener(new PlayRetry.RetryButtonListener() {

            @Override
            public void onRetryPressed() {
                PlayerView.this.removeViewInLayout(mRetry);
                mRetry = null;
                if (l != null) {
                    l.onRetry();
                }
            }

        });
        addViewInLayout(mRetry, -1, new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT), true);
        mRetry.measure(MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED), 
                MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED));
        int w = mRetry.getMeasuredWidth();
        int h = mRetry.getMeasuredHeight();
        // In landscape the view centres on the screen; in portrait it centres horizontally on the
        // screen and vertically in this view. For example a 400x300 view on a 1920x1080 landscape
        // screen spans 760 to 1160 across and 390 to 690 down.
        if (DisplayUtils.getScreenWidth(mContext) > DisplayUtils
                .getScreenHeight(mContext)) {
            mRetry.layout((DisplayUtils.getScreenWidth(mContext) - w) / 2,
                    (DisplayUtils.getScreenHeight(mContext) - h) / 2,
                    (DisplayUtils.getScreenWidth(mContext) + w) / 2,
                    (DisplayUtils.getScreenHeight(mContext) + h) / 2);
        } else {
            mRetry.layout((DisplayUtils.getScreenWidth(mContext) - w) / 2,
                    (getHeight() - h) / 2,
                    (DisplayUtils.getScreenWidth(mContext) + w) / 2,
                    (getHeight() + h) / 2);
        }
    }

    /**
     * 启动屏幕Sensor监听，在收到ORIENTATION变换的时候决定显示状态
     * 
     * @param activity
     *            启动的 Activity 载体
     */
    public void startOrientationDetector(FragmentActivity activity) {
        // Must be called with the hosting activity: it supplies the loading view, the orientation
        // requests, the title suffix and the back-button path. The sensor handler acts only while
        // mAutoRotate is true.
        mActivity = activity;
        mLoadingView = (RelativeLayout) mActivity
                .findViewById(R.id.loading_view);
        if (mRetry != null) {
            unMountLoadingView();
        }
        // The handler runs ScreenRotator's messages. Landscape messages request the orientation
        // and then maximize; the portrait message minimizes first and then requests portrait.
        mScreenRotator = new ScreenRotator(mContext, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (mAutoRotate) {
                    switch (msg.what) {
                    // 反向横屏
                    case ScreenRotator.ROTATE_REVERSE:
                        // After a manual switch, sensor events against the chosen orientation are
                        // ignored until the sensor reports it. mTargetMode true means landscape.
                        // ROTATE_REVERSE and ROTATE are handled as landscape events.
                        if (mSeekingPosition) {
                            if (!mTargetMode) {
                                break;
                            } else {
                                mSeekingPosition = false;
                            }
                        }
                        // The orientation is requested only when it differs, so the window is not
                        // resized again.
                        if (mActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                            // The equivalent check in each case below stops repeated sensor
                            // reports from resizing the window again.
                            mActivity
                                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                            maxiMizePlayWindow();
                        }
                        break;
                    case ScreenRotator.ROTATE:
                        if (mSeekingPosition) {
                            if (!mTargetMode) {
                                break;
                            } else {
                                mSeekingPosition = false;
                            }
                        }
                        if (mActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                            mActivity
                                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            maxiMizePlayWindow();
                        }
                        break;
                    case ScreenRotator.ROTATE_PORT:
                        if (mSeekingPosition) {
                            if (mTargetMode) {
                                break;
                            } else {
                                mSeekingPosition = false;
                            }
                        }
                        if (mActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                            miniMizePlayWindow();
                            mActivity
                                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                        break;
                    default:
                        break;
                    }
                }
            }
        });
        mScreenRotator.start();
    }

    private Runnable mHideNavigation = new Runnable() {

        @Override
        public void run() {
            // Posted 5000 ms after the system bars reappear in landscape on versions before
            // KitKat, and cancelled by any touch on the video.
            if (mSystemUiHider != null) {
                mSystemUiHider.hide();
            }
        }

    };

    private Runnable mHideGesture = new Runnable() {

        @Override
        public void run() {
            showGesture(false, PROGRESS, false, 0);
        }

    };

    /**
     * Scheduled by mountPlayMenu so the resolution menu closes 5000 ms after opening.
     */
    private Runnable mHidePlayMenu = new Runnable() {

        @Override
        public void run() {
            unMountPlayMenu();
        }

    };

    /**
     * Last visibility requested through toggleFullScreenHiderBar; resume re-hides the bars when it
     * is false.
     */
    private boolean mSystemUiVisible = true;
    private SystemUiHider mSystemUiHider;

    public void toggleFullScreenHiderBar(int visibility, View v) {
        // The hider is created once from the first view passed and the context, which must be an
        // Activity for this cast to succeed; later calls reuse it and only replace its listener.
        if (mSystemUiHider == null) {
            mSystemUiHider = SystemUiHider.getInstance((Activity)mContext, v, SystemUiHider.FLAG_HIDE_NAVIGATION);
        }
        mSystemUiHider
                .setOnVisibilityChangeListener(new SystemUiHider.OnVisibilityChangeListener() {

                    @Override
                    public void onVisibilityChange(boolean visible) {
                        // When the bars appear in landscape on versions before KitKat, a re-hide
                        // is scheduled in 5000 ms; on KitKat and later nothing is scheduled.
                        if (visible
                                && DisplayUtils.getScreenWidth(mContext) > DisplayUtils
                                        .getScreenHeight(mContext)) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {				
                            	return;	
                            }
                            handler.removeCallbacks(mHideNavigation);
                            handler.postDelayed(mHideNavigation, 5000);
                        }
                    }

                });
        if (visibility == View.VISIBLE) {
            mSystemUiHider.show();
            mSystemUiVisible = true;
        } else {
            mSystemUiHider.hide();
            mSystemUiVisible = false;
        }
    }

    /**
     * 最大化播放窗口
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private boolean maxiMizePlayWindow() {
        // Switches the view to full-screen: notifies the listener, hides the system bars where
        // needed, sets the window full-screen, stretches this view and the loading view to the
        // parent, refits the video and records the landscape screen type. Returns LAND.
        if (mPlayListener != null) {
            mPlayListener.onScreenChange(true);
        }
        if (mActivity != null) {
        	if (SystemUiHider.isNeedHideSystemUI(mContext)) {
               toggleFullScreenHiderBar(View.GONE, this);
        	}
            mActivity.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // getLayoutParams must be non-null here, so the view has to be attached to a parent before
        // this runs.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        setLayoutParams(params);
        if (mLoadingView != null) {
            params = mLoadingView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mLoadingView.setLayoutParams(params);
            if (mLoadingView.getVisibility() == View.INVISIBLE) {
                mLoadingView.setVisibility(View.INVISIBLE);
            }
        }
        // mountPlayView does nothing if already mounted. The fit uses the current size; onLayout
        // fits again after the relayout when mAutoRotate or mManualRotate is set.
        if (mPlayer != null) {
            mountPlayView();
            Log.d("LAYOUT", "set screen size to land");
            setScreenViewSize(mPlayer.getVideoWidth(), mPlayer.getVideoHeight());
        }
        VideoPlayStatisticUtil.getInstance().setCurrentScreenType(true);
        return LAND;
    }


    /**
     * 最小化播放窗口
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private boolean miniMizePlayWindow() {
        // Restores the embedded size: notifies the listener, shows the system bars where needed,
        // clears full-screen, sets this view and the loading view to full width and the fixed
        // portrait height, refits the video and records the portrait screen type.
        if (mPlayListener != null) {
            mPlayListener.onScreenChange(false);
        }
        if (mActivity != null) {
        	if (SystemUiHider.isNeedHideSystemUI(mContext)) {
        		toggleFullScreenHiderBar(View.VISIBLE, this);	
        	}
            mActivity.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = mPortHeight;
        setLayoutParams(params);
        if (mLoadingView != null) {
            params = mLoadingView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = mPortHeight;
            mLoadingView.setLayoutParams(params);
            
            if (mLoadingView.getVisibility() == View.INVISIBLE) {
                mLoadingView.setVisibility(View.INVISIBLE);
            }
            
        }
        if (mPlayer != null) {
            mountPlayView();
            Log.d("LAYOUT", "set screen size to port");
            setScreenViewSize(mPlayer.getVideoWidth(), mPlayer.getVideoHeight());
        }
        VideoPlayStatisticUtil.getInstance().setCurrentScreenType(false);
        return true;
    }

    /**
     * Fits the video inside the view keeping its aspect ratio and centres it, laying the VideoView
     * out directly. If either the view or the video size is zero, the video fills the whole view.
     */
    private void setScreenViewSize(int vW, int vH) {
        int playViewWidth = getWidth();
        int playViewHeight = getHeight();
        int tmpWidth = playViewWidth;
        int tmpHeight = playViewHeight;
        int left;
        int top;
        int width;
        int height;
        LayoutParams params = mPlayer.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(0, 0);
        }
        if (playViewWidth != 0 && playViewHeight != 0 && vW != 0 && vH != 0) {
            float video_pro = (float) vH / vW;
            float display_pro = (float) playViewHeight / playViewWidth;
            
            // A relatively taller video fills the height, a wider one fills the width. For example
            // a 1080x608 view with 640x480 video: 0.75 >= 0.563, so height 608 and width (int)(608
            // / 0.75) = 810, giving left = (1080 - 810) / 2 = 135.
            if (video_pro >= display_pro) {
            	tmpHeight = playViewHeight;
                tmpWidth = (int) (playViewHeight / video_pro);
            } else {
                tmpWidth = playViewWidth;
                tmpHeight = (int) (playViewWidth * video_pro);
            }
        }
        // Layout params are replaced only on change, avoiding needless layout requests; the
        // measure and layout below run in every case.
        if (params.width != tmpWidth || params.height != tmpHeight) {
            params.width = tmpWidth;
            params.height = tmpHeight;
            mPlayer.setLayoutParams(params);
        }
        width = params.width;
        left = (playViewWidth - width) / 2;
        height = params.height;
        top = (playViewHeight - height) / 2;
        mPlayer.measure(MeasureSpec.makeMeasureSpec(width,
                MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height,
                MeasureSpec.EXACTLY));
        mPlayer.layout(left, top, width + left, height + top);
    }

    /**
     * 不同解析度列表
     * 
     * @param list
     */
    public void setResolutionList(HashMap<Integer, String> list) {
        // Handed to PlayMenu when the resolution button is pressed; while it is null,
        // mountPlayMenu does nothing.
        mResolutionList = list;
    }

    /**
     * 当前选择解析度
     */
    public void setCurrentResolution(int res) {
        this.mResolution = res;
    }

    public boolean autoRotate() {
        return mAutoRotate;
    }

    public void enableAutoRotation(boolean enable) {
        mAutoRotate = enable;
    }

    /**
     * Switches the current player to another URL at the given position, used for resolution
     * changes; without a player the call is ignored.
     */
    private void play(String url, int pos) {
        if (mPlayer != null) {
            if (!mPrepared) {
                mPreparing = true;
            }
            mNewUrl = url;
            mNewPos = pos;
            mPlayer.play(url, pos);
            mPlaySession = true;
            mStopped = false;
        }
    }

    /**
     * Starts a new programme: records URL, start position and duration, clears any retry view,
     * builds the title with a suffix from the activity's model type, refreshes the title bar and
     * mounts the player. Statistics and the session flags are set only if the player ends up
     * mounted, which fails when offline.
     */
    public void play(PlayModel pm) {
        if (!mPrepared) {
            mPreparing = true;
        }
        Log.d("PPLLAY", "play");
        mNewUrl = pm.getPlayUrl();
        mNewPos = pm.getPosition();
        mTotalTime = (int) pm.getCountRunTime() * 1000;
        // A saved position at or past the end restarts from 0; e.g. a count time of 5400 s makes
        // 5,400,000 ms or more restart at the beginning.
        if (mNewPos >= pm.getCountTime() * 1000L) {
            mNewPos = 0;
        }
        if (mRetry != null) {
            this.removeViewInLayout(mRetry);
            mRetry = null;
        }
        mTitle = pm.getFilmName();
        if (mActivity != null) {
            int type = ((VideoDetailActivity) mActivity).getPlayModelType();
            if (type == 0) {
                mTitle = mTitle + "（预告片）";
            } else if (type == 1) {
                mTitle = mTitle + "（试播）";
            }
        }
        addTitleText();
        if (mTitleBar != null) {
            // The title bar is remeasured for the current mode and placed on screen only if the
            // board is already showing.
            int h = !mMode ? mPortPlayboardHeight : mLandPlayboardHeight;
            mTitleBar.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), 
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            if (mPlayboardShown) {
                mTitleBar.layout(0, 0, getWidth(), h);
            }
        }
        setResolutionList(pm.getPlayUrlMaps());
        // A fresh mount starts playback itself inside mountPlayView; an already mounted player
        // needs the explicit play call, otherwise mountPlayView would do nothing.
        boolean wasMounted = mPlayViewMounted;
        mountPlayView();
        if (mPlayViewMounted) {
            if (wasMounted) {
                mPlayer.play(mNewUrl, mNewPos);
            }
            mPlaySession = true;
            mDlnaEnabled = true;
            mAutoHidePlayboard = true;
            mStatisticParam = new VideoPlayParam(pm, false);
            VideoPlayStatisticUtil.getInstance().sendVV(mStatisticParam);
            VideoPlayStatisticUtil.getInstance().recordStartTime();
            mStopped = false;
        }
    }
    
    // 切换回竖屏播放
    public void switchToPortrait() {
    	// Manual switch to portrait: auto-rotate is turned off, mManualRotate lets the next
    	// onLayout recompute the mode anyway, and the seek flags make the sensor ignore landscape
    	// reports.
    	if (mMode == LAND && mActivity != null) {
    		mManualRotate = true;
        	mAutoRotate = false;
        	mSeekingPosition = true;
        	mTargetMode = false;
    		mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    	miniMizePlayWindow();
    	}
    }
    
    // 切换回横屏播放
    public void switchToLand() {
    	// Manual switch to landscape, mirroring switchToPortrait with the target set to landscape.
    	if (mMode == PORT && mActivity != null) {
    		mManualRotate = true;
        	mAutoRotate = false;
        	mSeekingPosition = true;
        	mTargetMode = true;
    		mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	    	maxiMizePlayWindow();
    	}
    }

    public int getPosition() {
        return mPlayer == null ? 0 : mPlayer.getPosition();
    }

    public void setPlayboardOnChangeListener(
            PlayboardOnChangeListener mPlayboardOnChangeListener) {
        this.mPlayboardOnChangeListener = mPlayboardOnChangeListener;
    }

    /**
     * Back during a cast session exits it. In landscape back returns to portrait and is consumed;
     * in portrait it marks a user stop, flags the next start for a VV report and returns false so
     * the activity handles back.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean r = false;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            if (mInDLNA) {
                r = true;
                exitDlna(false);
                break;
            }
            // 横屏模式下返回竖屏
            if (DisplayUtils.getScreenWidth(mContext) > DisplayUtils
                    .getScreenHeight(mContext) && mActivity != null) {
                mManualRotate = true;
                mSeekingPosition = true;
                mTargetMode = false;
                mActivity
                        .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                miniMizePlayWindow();
                r = true;
            } else {
                // isUser marks the coming stop as user-initiated; VideoView is expected to read it
                // when playback ends.
                if (mPlayer != null) {
                    mPlayer.isUser = true;
                }
                mStopForVV = true;
            }
            break;
        default:
            r = false;
            break;
        }
        return r;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean r = false;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // mMode changes only in onLayout, so after onKeyDown asked for portrait it is usually
            // still LAND here and the matching key-up is consumed too.
            if (mMode == PlayerView.LAND && mActivity != null) {
                r = true;
            }
            break;
        default:
            r = false;
            break;
        }
        return r;
    }

    /**
     * Mounts the board and marks the player READY.
     */
    private void startNewPlay() {
        mountPlayboard();
        mState = READY;
    }

    public void play() {
        // Restarts after stop(): only within a session, remounting a player that replays mNewUrl
        // from the saved position.
        if (mPlaySession) {
            mAutoHidePlayboard = true;
            mountPlayView();
            mDlnaEnabled = true;
            if (mPlayboard != null) {
                mPlayboard.setIfPlaying(true);
            }
            mStopped = false;
        }
    }

    public void stop() {
        if (mPlayer != null) {
            // The position is saved before the player is discarded, so a later play() resumes
            // there.
            mNewPos = mPlayer.getPosition();
        }
        unMountPlayView();
        mStopped = true;
    }

    private Runnable mHidePlayboard = new Runnable() {
        @Override
        public void run() {
            // The board stays while the user drags the seek bar or the player state is PAUSED.
            if (mPlayboard != null && !mPlayboard.isSeeking() && mState != PAUSED) {
                showPlayboard(false);
            }
        }
    };

    private void addTitleText() {
        // The title view is rebuilt each time so it always shows the current mTitle, placed to the
        // right of the back button.
        if (mTitleBar != null) {
            TextView title = (TextView) mTitleBar.findViewById(R.id.playTitle);
            if (title != null) {
                mTitleBar.removeView(title);
            }
            TextView titleView = new TextView(mContext);
            titleView.setId(R.id.playTitle);
            titleView.setText(mTitle);
            titleView.setTextColor(mContext.getResources().getColor(
                    android.R.color.white));
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            titleParams.leftMargin = mContext.getResources()
                    .getDimensionPixelSize(R.dimen.d_5_5dp);
            titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
            titleParams.addRule(RelativeLayout.RIGHT_OF, R.id.backBtn);
            mTitleBar.addView(titleView, titleParams);
        }
    }

    private void addDlnaButton() {
        if (mTitleBar == null) {
            return;
        }
        // Adds the cast button once per title bar; its initial visibility follows mDlnaEnabled,
        // and showPlayboard updates it afterwards.
        View v = mTitleBar.findViewById(R.id.dlnaBtn);
        if (v != null) {
            return;
        }
        ImageView dlna = new ImageView(mContext);
        dlna.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                searchDevice();
            }

        });
        dlna.setId(R.id.dlnaBtn);
        dlna.setImageResource(R.drawable.dlna);
        RelativeLayout.LayoutParams dlnaParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dlnaParams.addRule(RelativeLayout.CENTER_VERTICAL);
        dlnaParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        dlnaParams.rightMargin = mContext.getResources()
                .getDimensionPixelSize(R.dimen.d_15dp);
        mTitleBar.addView(dlna, dlnaParams);
        if (mDlnaEnabled) {
            dlna.setVisibility(View.VISIBLE);
        } else {
            dlna.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // In landscape the default measure takes the spec sizes; in portrait the height comes from
        // measureHeight.
        if (DisplayUtils.getScreenWidth(mContext) > DisplayUtils
                .getScreenHeight(mContext)) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(measureWidth(widthMeasureSpec),
                    measureHeight(heightMeasureSpec));
        }
    }

    /**
     * Gives the portrait height: under AT_MOST or EXACTLY it is 31% of the screen height when the
     * screen is taller than wide, otherwise the spec size; UNSPECIFIED also returns the spec size.
     */
    private int measureHeight(int measureSpec) {
        int result = 0;
        // Decode the measurement specifications.
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.AT_MOST) {
            // Parent has imposed a maximum size on us
            if (DisplayUtils.getScreenWidth(mContext) < DisplayUtils
                    .getScreenHeight(mContext)) {
                // For example a 1080x1920 screen gives (int)(1920 x 0.31) = 595 px.
                result = (int) (DisplayUtils.getScreenHeight(mContext) * 0.31f);
            } else {
                result = specSize;
            }
        } else if (specMode == MeasureSpec.EXACTLY) {
        	int videoHeight = DisplayUtils.getScreenHeight(mContext);
            if (DisplayUtils.getScreenWidth(mContext) < DisplayUtils
                    .getScreenHeight(mContext)) {
                result = (int) (videoHeight * 0.31f);
            } else {
                result = specSize;
            }
        } else if (specMode == MeasureSpec.UNSPECIFIED) {
            result = specSize;
        }
        return result;
    }

    private int measureWidth(int widthSpec) {
        int specSize = MeasureSpec.getSize(widthSpec);
        return specSize;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Nothing is done until startOrientationDetector has supplied the activity.
        if (mActivity != null) {
            // mManualRotate is one-shot: a manual switch forces one mode recomputation even with
            // auto-rotate off, and is cleared here.
            if (mAutoRotate || mManualRotate) {
                mManualRotate = false;
                int height = 0;
                if (DisplayUtils.getScreenWidth(mContext) > DisplayUtils
                        .getScreenHeight(mContext)) {
                    mMode = LAND;
                    // Board, title bar and lock are relaid only when the board's mode differs from
                    // the new one, i.e. on a real orientation change.
                    if (mPlayboard != null && mPlayboard.getMode() != mMode) {
                        Log.d("LAYOUT", "layout play board to land");
                        height = !mMode ? mPortPlayboardHeight
                                : mLandPlayboardHeight;
                        if (mTitleBar != null && mTitle != null) {
                            int h = height;
                            int w = getWidth();
                            // The cast button is added when the title bar is laid out for
                            // landscape.
                            addDlnaButton();
                            mTitleBar
                                    .measure(MeasureSpec.makeMeasureSpec(w,
                                            MeasureSpec.EXACTLY), MeasureSpec
                                            .makeMeasureSpec(h,
                                                    MeasureSpec.EXACTLY));
                            // The title bar is parked just above the top edge; showPlayboard
                            // slides it to 0..h.
                            mTitleBar.layout(0, -height, w, 0);

                        }
                        mPlayboard.setMode(mMode);
                        // 设置playboard的layout
                        int y = getHeight();
                        // The board is parked just below the bottom edge at the current height,
                        // ready for showPlayboard to move it up.
                        mPlayboard
                        .layout(0, y, getWidth(), y + height);
                        if (mScreenLock != null) {
                        	mScreenLock.layout(
                                    DisplayUtils.getScreenWidth(mContext)
                                            - mScreenLockRight
                                            - mScreenLock.getMeasuredWidth(),
                                    (DisplayUtils.getScreenHeight(mContext) - mScreenLock
                                            .getMeasuredHeight()) / 2,
                                    DisplayUtils.getScreenWidth(mContext)
                                            - mScreenLockRight,
                                    (DisplayUtils.getScreenHeight(mContext) + mScreenLock.getMeasuredHeight()) / 2);
                        	// The lock icon is positioned for the new mode but kept hidden until
                        	// showPlayboard shows it with the board.
                        	mScreenLock.setVisibility(View.GONE);
                        }
                        if (mPlayListener != null) {
                            mPlayListener.onScreenChange(true);
                        }
                        if (!((VideoDetailActivity) mActivity)
                                .isSomethingOnPlayWindow()
                                && !isRetryShown()) {
                            // showPlayboard returns early when the state is unchanged, so the flag
                            // is cleared to force the parked board and title back into view.
                            mPlayboardShown = false;
                            showPlayboard(true);
                        }
                    }
                    if (mPlayer != null) {
                        mountPlayView();
                        Log.d("LAYOUT", "set screen size to land");
                        setScreenViewSize(mPlayer.getVideoWidth(),  mPlayer.getVideoHeight());
                    }
                    
                    Log.d("LAYOUT", "no need maximize");
                } else {
                    // Portrait mirrors the landscape branch, parking the board below the fixed
                    // portrait height instead of the view height.
                    mMode = PORT;
                    Log.d("LAYOUT", "no need minimize");
                    // 避免多余的layout
                    if (mPlayboard != null && mPlayboard.getMode() != mMode) {
                        Log.d("LAYOUT", "set playboard to port");
                        height = !mMode ? mPortPlayboardHeight
                                : mLandPlayboardHeight;
                        if (mTitleBar != null && mTitle != null) {
                            mTitleBar.layout(0, -height, getWidth(),
                                    0);
                        }
                        mPlayboard.setMode(mMode);
                        mPlayboard.layout(0,
                                mPortHeight,
                                getWidth(),
                                mPortHeight + height);
                        if (mScreenLock != null) {
                            mScreenLock.layout(DisplayUtils.getScreenWidth(mContext) - mScreenLockRight - mScreenLock.getMeasuredWidth(),
                                    (mPortHeight-mScreenLock.getMeasuredHeight())/2,
                                            DisplayUtils.getScreenWidth(mContext) - mScreenLockRight, 
                                            (mPortHeight + mScreenLock.getMeasuredHeight())/2);
                        	mScreenLock.setVisibility(View.GONE);
                        }
                        if (!((VideoDetailActivity) mActivity)
                                .isSomethingOnPlayWindow()
                                && !isRetryShown()) {
                            mPlayboardShown = false;
                            showPlayboard(true);
                        }
                    }
                    if (mPlayer != null) {
                        mountPlayView();
                        Log.d("LAYOUT", "set screen size to port");
                        setScreenViewSize(mPlayer.getVideoWidth(),  mPlayer.getVideoHeight());
                    }
                }
            } 
            // The retry view is re-centred on every layout pass, whether or not the mode changed.
            if (mRetry != null) {
                mRetry.layout((getWidth() - mRetry.getMeasuredWidth()) / 2,
                        (getHeight() - mRetry.getMeasuredHeight()) / 2,
                        (getWidth() + mRetry.getMeasuredWidth()) / 2,
                        (getHeight() + mRetry.getMeasuredHeight()) / 2);
            }
        }
    }

    /**
     * Ensures a player is attached: does nothing if one already is. Offline, it shows a retry
     * whose callback asks the activity to refetch and tries again; online, it shows loading,
     * creates the player, starts mNewUrl at mNewPos if a URL is known, and adds the player beneath
     * the other children.
     */
    @SuppressWarnings("deprecation")
    private void mountPlayView() {
        if (!mPlayViewMounted) {
            if (!NetworkUtils.isOnline(mContext)) {
                unMountLoadingView();
                showRetry(new RetryListener() {
                    @Override
                    public void onRetry() {
                        if (mActivity != null)
                            ((VideoDetailActivity) mActivity)
                                    .retryOnNetworkFail();
                        mountLoadingView();
                        mountPlayView();
                    }
                }, R.string.player_net_offline);
            } else {
            	mountLoadingView();
                initPlayer();
                if (mNewUrl != null) {
                    mPlayer.play(mNewUrl, mNewPos);
                }
                // Index 0 keeps the video below the board, title bar and overlays in drawing
                // order.
                this.addViewInLayout(mPlayer, 0, new ViewGroup.LayoutParams(
                        getWidth(), getHeight()), true);
                // Passing the view's own size as the video size makes the ratios equal, so the
                // player fills the view until onPrepared refits it to the real video size.
                setScreenViewSize(getWidth(), getHeight());
                mPlayViewMounted = true;
            }
        }
    }

    private void mountPlayMenu() {
        // Without a resolution list there is nothing to offer, so no menu is shown.
        if (mResolutionList == null) {
            return;
        }
        mPlayMenu = new PlayMenu(mContext);
        mPlayMenu.setData(mResolutionList);
        mPlayMenu.setCurrentSelection(mResolution);
        mPlayMenu
                .setResolutionChangeListener(new PlayMenu.ResolutionChangeListener() {

                    @Override
                    public void onResolutionChange(String url, int res) {
                        unMountPlayMenu();
                        mResolution = res;
                        if (mPlayboard != null) {
                            mPlayboard.setResolution(res);
                        }
                        // The new URL continues from the current position; play records it as
                        // mNewUrl and mNewPos.
                        play(url, getPosition());
                        VideoPlayStatisticUtil.getInstance().setCurrentDefinitionType(PlayUrlsModel
                                .getTypeForStatistical(res));
                    }

                });
        // Down and up are consumed so taps on the menu do not reach the video's gesture handling.
        mPlayMenu.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent e) {
                boolean r = false;
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    r = true;
                } else if (e.getAction() == MotionEvent.ACTION_UP) {
                    r = true;
                }
                return r;
            }

        });
        // The menu is a fixed-width column on the right edge, as tall as the screen.
        addViewInLayout(mPlayMenu, -1, new ViewGroup.LayoutParams(
                mPlayMenuWidth, DisplayUtils.getScreenHeight(mContext)), true);
        mPlayMenu.measure(MeasureSpec.makeMeasureSpec(mPlayMenuWidth, MeasureSpec.EXACTLY), 
                MeasureSpec.makeMeasureSpec(DisplayUtils.getScreenHeight(mContext), MeasureSpec.EXACTLY));
        mPlayMenu.layout(getWidth() - mPlayMenuWidth, 0, getWidth(),
                DisplayUtils.getScreenHeight(mContext));
        // mMenuShown blocks showPlayboard and scroll gestures until the menu is removed, by a
        // choice or this timeout.
        handler.postDelayed(mHidePlayMenu, 5000);
        mMenuShown = true;
    }

    private void unMountPlayMenu() {
        if (mPlayMenu != null) {
            this.removeViewInLayout(mPlayMenu);
            invalidate();
            mMenuShown = false;
        }
    }

    private void unMountPlayView() {
        if (mPlayer != null) {
            // The player is dropped entirely; the next mount builds a new VideoView, and clearing
            // mPrepared makes the next play count as preparing.
            this.removeViewInLayout(mPlayer);
            mPlayer = null;
            mPrepared = false;
            mPreparing = false;
        }
        mPlayViewMounted = false;
    }

    /**
     * 使能动态旋转视频
     */
    public void enableAutoScreenRotate(boolean bool) {
        mAutoRotate = bool;
    }

    private void mountGestureView() {
        if (!mGestureViewMounted) {
            // Index 0 only when there are no children; otherwise the overlay is appended on top of
            // everything else.
            int index = getChildCount() > 0 ? -1 : 0;
            mForbackward = new ImageView(mContext);
            mForbackward.setImageResource(R.drawable.forward);
            mForbackText = new TextView(mContext);
            // mGestureView is created in init, while the arrow icon and text are created here on
            // first use; the three views are measured once.
            addViewInLayout(mGestureView, index, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT), true);
            addViewInLayout(mForbackward, -1, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT), true);
            addViewInLayout(mForbackText, -1, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT), true);
            mGestureView.measure(MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED), 
                    MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED));
            mForbackward.measure(MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED), 
                    MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED));
            mForbackText.measure(MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED), 
                    MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED));
            mForbackText.setTextColor(mContext.getResources().getColor(android.R.color.white));
            mGestureViewMounted = true;
        }
    }
    
    private void showGesture(boolean show, int type, boolean foward, float progress) {
    	// The overlay is not drawn over the loading view or without a player; this also skips the
    	// hide branch in those cases.
    	if ((mLoadingView != null && mLoadingView.getVisibility() == View.VISIBLE) || mPlayer == null) {
    		return;
    	}
    	if (show) {
            // The background is centred on the screen, not this view, which matches full-screen
            // landscape where gestures are active.
            mGestureView
            .layout(
                    (DisplayUtils.getScreenWidth(mContext) - mGestureView
                            .getMeasuredWidth()) / 2,
                    (DisplayUtils.getScreenHeight(mContext) - mGestureView
                            .getMeasuredHeight()) / 2,
                    (DisplayUtils.getScreenWidth(mContext) + mGestureView
                            .getMeasuredWidth()) / 2,
                    (DisplayUtils.getScreenHeight(mContext) + mGestureView
                            .getMeasuredHeight()) / 2);
            mGestureView.setVisibility(View.VISIBLE);
            mForbackward.setVisibility(View.VISIBLE);
            if (type == PROGRESS) {
	            if (foward) {
	            	mForbackward.setImageResource(R.drawable.forward);
	            } else {
	            	mForbackward.setImageResource(R.drawable.backward);	
	            }
            } else if (type == VOLUME) {
            	// Any volume above zero shows the sound icon; exactly zero shows mute.
            	if (progress > 0) {
            		mForbackward.setImageResource(R.drawable.sound);
            	} else {
            		mForbackward.setImageResource(R.drawable.mute);
            	}
            }
            // The icon is centred horizontally and raised so it sits in the upper part of the
            // background, offset by a third of the background's height.
            mForbackward.layout((DisplayUtils.getScreenWidth(mContext) - mForbackward
                    .getMeasuredWidth()) / 2,
                    (DisplayUtils.getScreenHeight(mContext) - mGestureView.getMeasuredHeight()/3 - mGestureView
                            .getMeasuredHeight()) / 2,
                    (DisplayUtils.getScreenWidth(mContext) + mForbackward
                            .getMeasuredWidth()) / 2,
                            (DisplayUtils.getScreenHeight(mContext) - mGestureView.getMeasuredHeight()/3 + mGestureView
                                    .getMeasuredHeight()) / 2);
            mForbackText.setVisibility(View.VISIBLE);
            if (type == PROGRESS) {
            	// Progress is in milliseconds and shown as current over total, both divided by
            	// 1000 before formatting.
            	mForbackText.setText(FormatUtil.secondToString((long)(progress/1000)) + "/" + FormatUtil.secondToString((long) (mPlayer.getVideoLength()/1000)));
            } else if (type == VOLUME) {
            	// Volume shows as a truncated percentage of the stream maximum; e.g. 7 of 15 gives
            	// 46%.
            	mForbackText.setText(Integer.toString((int)(progress/mMaxVolume*1.0f*100)) + "%");
            }
            mForbackText.measure(MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED), 
                    MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED));
            // The text sits below the centre, offset by two thirds of the background height, and
            // is remeasured first because its content just changed.
            mForbackText.layout(
                    (DisplayUtils.getScreenWidth(mContext) - mForbackText
                            .getMeasuredWidth()) / 2,
                    (DisplayUtils.getScreenHeight(mContext) + mGestureView.getMeasuredHeight()*2/3 - mForbackText
                            .getMeasuredHeight()) / 2,
                    (DisplayUtils.getScreenWidth(mContext) + mForbackText
                            .getMeasuredWidth()) / 2,
                    (DisplayUtils.getScreenHeight(mContext) + mGestureView.getMeasuredHeight()*2/3 + mForbackText
                            .getMeasuredHeight()) / 2);
    	} else {
    		mGestureView.setVisibility(View.GONE);
    		if (mForbackward != null) {
    			mForbackward.setVisibility(View.GONE);
    		}
    		if (mForbackText != null) {
    			mForbackText.setVisibility(View.GONE);
    		}
    	}
    }
    
    public void mountLoadingView() {
        // The loading view never appears over a retry view.
        if (!isRetryShown() && mLoadingView != null) {
            if (mLoadingView.getVisibility() != View.VISIBLE) {
                mLoadingView.setVisibility(View.VISIBLE);
            }
        }
    }
    
    public void unMountLoadingView() {
        if (mLoadingView != null) {
            // INVISIBLE keeps the loading view in the layout; maxiMizePlayWindow and
            // miniMizePlayWindow still resize it.
            if (mLoadingView.getVisibility() == View.VISIBLE) {
                mLoadingView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Mounts the playback controls: the lock icon (re-added each call), the title bar (created
     * once when a title exists) and the PlayDashboard (created once); when the board already
     * exists it is only shown.
     */
    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void mountPlayboard() {
        if (mScreenLock == null) {
            mScreenLock = new ImageView(mContext);
            mScreenLock.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent e) {
                    boolean r = false;
                    if (e.getAction() == MotionEvent.ACTION_DOWN) {
                        // Down shows the pressed image for the current state, up toggles
                        // auto-rotation and sets the matching image, and cancel restores the
                        // unpressed image without toggling.
                        if (mAutoRotate) {
                            mScreenLock.setImageResource(R.drawable.port_unlock_s);
                        } else {
                            mScreenLock.setImageResource(R.drawable.port_lock_s);
                        }
                        r = true;
                    } else if (e.getAction() == MotionEvent.ACTION_UP) {
                        if (mAutoRotate) {
                            mAutoRotate = false;
                            mScreenLock.setImageResource(R.drawable.port_lock);
                        } else {
                            mAutoRotate = true;
                            mScreenLock.setImageResource(R.drawable.port_unlock);
                        }
                        r = true;
                    } else if (e.getAction() == MotionEvent.ACTION_CANCEL) {
                        if (mAutoRotate) {
                        	mScreenLock.setImageResource(R.drawable.port_unlock);
                        } else {
                        	mScreenLock.setImageResource(R.drawable.port_lock);
                        }
                        r = true;
                    }
                    return r;
                }

            });
        }
        // The lock image reflects the current auto-rotate setting each time the controls are
        // mounted.
        if (!mAutoRotate) {
        	mScreenLock.setImageResource(R.drawable.port_lock);
        } else {
        	mScreenLock.setImageResource(R.drawable.port_unlock);
        }
        // Removing and re-adding at -1 places the lock last in child order so it draws above the
        // video and the board.
        removeViewInLayout(mScreenLock);
        addViewInLayout(mScreenLock, -1, new ViewGroup.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT), true);
        mScreenLock.measure(MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED), 
                MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED));
        int h = mScreenLock.getMeasuredHeight();
        // The lock sits on the right edge, vertically centred in the portrait height or the full
        // screen height.
        if (!mMode) {
        	mScreenLock.layout(
                    DisplayUtils.getScreenWidth(mContext)
                            - mScreenLockRight
                            - mScreenLock.getMeasuredWidth(),
                            (mPortHeight - h)/2,
                    DisplayUtils.getScreenWidth(mContext)
                            - mScreenLockRight,
                            (mPortHeight + mScreenLock.getMeasuredHeight())/2
                            );
        } else {
        	mScreenLock.layout(
                    DisplayUtils.getScreenWidth(mContext)
                            - mScreenLockRight
                            - mScreenLock.getMeasuredWidth(),
                            (DisplayUtils.getScreenHeight(mContext)-mScreenLock.getMeasuredHeight())/2,
                    DisplayUtils.getScreenWidth(mContext)
                            - mScreenLockRight,
                            (DisplayUtils.getScreenHeight(mContext) + mScreenLock.getMeasuredHeight())/2
                            );
        }
        // Hidden until showPlayboard shows it together with the board.
        mScreenLock.setVisibility(View.GONE);
        if (mTitleBar == null && mTitle != null) {
            mTitleBar = new RelativeLayout(mContext);
            int left = mContext.getResources().getDimensionPixelSize(
                    R.dimen.d_5_5dp);
            int mBackColor = mContext.getResources()
                    .getColor(R.color.c_b2000000);
            mTitleBar.setBackgroundColor(mBackColor);
            int index = getChildCount() > 0 ? -1 : 0;
            LayoutParams lp = null;
            lp = new LayoutParams(DisplayUtils.getScreenWidth(mContext),
                    !mMode ? mPortPlayboardHeight : mLandPlayboardHeight);
            ImageView back = new ImageView(mContext);
            back.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The back button does nothing during a cast session. In landscape it returns
                    // to portrait; in portrait it marks a user stop and hands back to the
                    // activity's onKeyBack.
                    if (!mInDLNA) {
                        if (DisplayUtils.getScreenWidth(mContext) > DisplayUtils
                                .getScreenHeight(mContext)
                                && mActivity != null) {
                            mManualRotate = true;
                            mSeekingPosition = true;
                            mTargetMode = false;
                            mActivity
                                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            miniMizePlayWindow();
                        } else {
                            if (mPlayer != null) {
                                mPlayer.isUser = true;
                            }
                            mStopForVV = true;
                            if (mActivity != null
                                    && mActivity instanceof VideoDetailActivity) {
                                ((VideoDetailActivity) mActivity).onKeyBack();
                            }
                        }
                    }
                }

            });
            back.setImageResource(R.drawable.back_normal);
            back.setId(R.id.backBtn);
            RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            backParams.leftMargin = left;
            backParams.addRule(RelativeLayout.CENTER_VERTICAL);
            backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            mTitleBar.addView(back, backParams);
            addViewInLayout(mTitleBar, index, lp, true);// 要设置大小
            mTitleBar
                    .measure(MeasureSpec.makeMeasureSpec(
                            DisplayUtils.getScreenWidth(mContext),
                            MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
                            lp.height, MeasureSpec.EXACTLY));
            // The title bar starts parked above the top edge, hidden until showPlayboard moves it
            // down.
            mTitleBar.layout(0, -lp.height, getWidth(), 0);
        }
       	if (mPlayboard != null) {
       	    showPlayboard(true);
       	    return;
       	}
        // Guards against building a second board, since the creation below runs only once.
        if (mPlayboardMounted) {
            return;
        }
        mPlayboardMounted = true;
        mPlayboard = new PlayDashboard(mContext);
        mPlayboard
                .setResolutionButtonListener(new PlayDashboard.ResolutionButtonListener() {

                    @Override
                    public void launchPlayMenu() {
                        // The resolution menu is not offered while casting; opening it hides the
                        // board first.
                        if (!mInDLNA) {
                            showPlayboard(false);
                            mountPlayMenu();
                        }
                    }

                });
        mPlayboard.setMode(mMode);
        mPlayboard.setActionListener(new PlayDashboard.PlayActionListener() {
        	
            private float mDlnaSeekPosition;

			@Override
            public void onPausePressed() {
                // Casting pauses the renderer on a separate thread; locally the hide timer
                // restarts and playback and the heartbeat pause.
                if (mInDLNA) {
                    new Thread() {
                        public void run() {
                        	try {
	                            if (mRender != null) {
	                                mRender.pause();
	                            }
                        	} catch (ScreenShareException e) {
                        		e.printStackTrace();
                        	}
                        };
                    }.start();
                } else {
                    if (mAutoHidePlayboard) {
                        handler.removeCallbacks(mHidePlayboard);
                        handler.postDelayed(mHidePlayboard, 5000);
                    }
                    pause();
                    VideoPlayStatisticUtil.getInstance().pauseHeartBeat();
                }
                mPlayboard.setIfPlaying(false);
            }

            @Override
            public void onPlayPressed() {
                // Casting resumes the renderer on a separate thread. Locally, within a session
                // playback resumes; after completion the stream restarts from mNewUrl at mNewPos
                // and a new VV is reported.
                if (mInDLNA) {
                    new Thread() {
                        public void run() {
                        	try {
	                            if (mRender != null) {
	                                mRender.resume();
	                            }
                        	} catch (ScreenShareException e) {
                        		e.printStackTrace();
                        	}
                        };
                    }.start();
                } else {
                    if (mAutoHidePlayboard) {
                        handler.removeCallbacks(mHidePlayboard);
                        handler.postDelayed(mHidePlayboard, 5000);
                    }
                    if (mPlaySession) {
                        resume();
                        VideoPlayStatisticUtil.getInstance().resumeHeartBeat();
                    } else {
                        if (mPlayer != null) {
                            mPlayer.play(mNewUrl, mNewPos);
                        } else {
                            mountPlayView();
                        }
                        VideoPlayStatisticUtil.getInstance().sendVV(mStatisticParam);
                        VideoPlayStatisticUtil.getInstance().recordStartTime();
                        VideoPlayStatisticUtil.getInstance().setCurrentScreenType(mMode);
                    }
                }
                mPlayboard.setIfPlaying(true);
            }

            @Override
            public void onSeek(float delta) {
                if (mInDLNA) {
                    // The delta is a fraction of the programme length added to the renderer's last
                    // reported position. With mTotalTime 6,000,000, current 1,000,000 and delta
                    // 0.1 the target is 1,600,000.
                    mDlnaSeekPosition = mCurrentDlnaPosition + mVideoLength * delta;
                    if (mTotalTime > 0) {
                        mDlnaSeekPosition = mCurrentDlnaPosition + mTotalTime * delta;
                    }
                    // A target at or past mVideoLength ends the cast as completed instead of
                    // seeking the renderer.
                    if (mDlnaSeekPosition >= mVideoLength) { // 播放完成
                        mNewPos =(int) mDlnaSeekPosition;
                        exitDlna(true);
                    } else {
                        new Thread() {
                            public void run() {
                                if (mRender != null) {
                                    try {
                                        mRender.seek((int) mDlnaSeekPosition);
                                    } catch (ScreenShareException e) {
                                        e.printStackTrace();
                                    }
                                }
                            };
                        }.start();
                    }
                } else {
                    // The hide timer restarts so the board stays up while the user is seeking.
                    if (mAutoHidePlayboard) {
                        handler.removeCallbacks(mHidePlayboard);
                        handler.postDelayed(mHidePlayboard, 5000);
                    }
                    seek(delta);
                }
            }

            @Override
            public void onShowResolution() {

            }

            @Override
            public void onMaximizePlaywindow() {
            	// Maximizes first and requests landscape after, the reverse of switchToLand;
            	// auto-rotate is not changed here.
            	if (mActivity != null) {
            		mManualRotate = true;
	            	mSeekingPosition = true;
	            	mTargetMode = true;
	            	maxiMizePlayWindow();
            		mActivity
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            	}
            }

        });
        // The board is added below the visible area at the mode's height, then showPlayboard moves
        // it into view.
        int height = !mMode ? mPortPlayboardHeight : mLandPlayboardHeight;
        int index = getChildCount() > 0 ? -1 : 0;
        addViewInLayout(mPlayboard, index,
                new ViewGroup.LayoutParams(
                        DisplayUtils.getScreenWidth(mContext), height), true);
        if (!mMode) {
            mPlayboard.layout(0, 
                    mPortHeight, DisplayUtils.getScreenWidth(mContext),
                    mPortHeight + height);
        } else {
            mPlayboard.layout(0, DisplayUtils.getScreenHeight(mContext),
                    DisplayUtils.getScreenWidth(mContext),
                    DisplayUtils.getScreenHeight(mContext) + height);
        }
        // The board starts at 0 of 0; onPrepared sets the real total time.
        mPlayboard.setCurrentTime(0);
        mPlayboard.setTotalTime(0);
        showPlayboard(true);
    }

    private void seek(float delta) {

        // Only one seek at a time: mInSeek stays set until the next onPrepared, and seeks before
        // preparation are dropped.
        if (mInSeek || mPreparing) {
            return;
        }
        if (mPlayer != null) {
            mInSeek = true;
            // The target is the current position plus delta times the length. With position
            // 60,000, length 600,000 and delta 0.05 it is 90,000; with mTotalTime 1,200,000 it
            // becomes 120,000.
            float seekTo = mPlayer.getPosition() + mPlayer.getVideoLength() * delta;
            if (mTotalTime > 0) {
                seekTo = mPlayer.getPosition() + mTotalTime * delta;
            }
            // A target at or past the player's length is treated as the end: playback stops and
            // the completed state is shown.
            if (seekTo >= mPlayer.getVideoLength()) {
                stop();
                doOnComplete();
            } else {
                mNewPos =(int) seekTo;
                mPlayer.seekTo((int) seekTo);
            }
        }
    }

    private void showPlayboard(boolean show) {
        // Nothing moves while the resolution menu is open, when the board is already in the
        // requested state, or before the board exists.
        if (mMenuShown || mPlayboardShown == show) {
            return;
        }
        if (mPlayboard == null) {
            return;
        }
        // Height of the board and title bar for the current mode; both are moved by this many
        // pixels.
        int h = !mMode ? mPortPlayboardHeight : mLandPlayboardHeight;
        if (mScreenLock != null) {
        	if (show) {
        		mScreenLock.setVisibility(View.VISIBLE);
        	} else {
        		mScreenLock.setVisibility(View.GONE);
        	}
        }
        if (mTitleBar != null && mTitle != null) {
            addTitleText();
            View dlna = mTitleBar.findViewById(R.id.dlnaBtn);
            if (dlna != null) {
                // The cast button is shown only in landscape with casting enabled; in landscape
                // without a button, one is added.
                if (mDlnaEnabled
                        && DisplayUtils.getScreenWidth(mContext) > DisplayUtils
                                .getScreenHeight(mContext)) {
                    dlna.setVisibility(View.VISIBLE);
                } else {
                    dlna.setVisibility(View.INVISIBLE);
                }
            } else {
                if (DisplayUtils.getScreenWidth(mContext) > DisplayUtils
                        .getScreenHeight(mContext)) {
                    addDlnaButton();
                }
            }
            mTitleBar.measure(MeasureSpec.makeMeasureSpec(getWidth(),
                    MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h,
                    MeasureSpec.EXACTLY));
        }
        // Showing schedules the auto-hide when enabled, lifts the board into the bottom h pixels
        // and brings the title bar down to the top; resolution stays disabled while casting.
        if (!mPlayboardShown && show) {
            mPlayboardMoving = false;
            mPlayboardShown = true;
            if (mAutoHidePlayboard) {
                handler.removeCallbacks(mHidePlayboard);
                handler.postDelayed(mHidePlayboard, 5000);
            }
            // The board keeps its horizontal position and only its vertical placement changes.
            mPlayboard.layout(mPlayboard.getLeft(), getHeight()
                    - h, mPlayboard.getRight(), getHeight());
            if (mInDLNA) {
                mPlayboard.enableResolution(false);
            } else {
                mPlayboard.enableResolution(true);
            }
            if (mTitleBar != null && mTitle != null) {
                mTitleBar.layout(0, 0, getWidth(), h);
            }
            if (mPlayboardOnChangeListener != null) {
                mPlayboardOnChangeListener.onChange(true);
            }
        } else if (mPlayboardShown && !show) {
            // Hiding parks the board just below the bottom edge and the title bar just above the
            // top.
            mPlayboardMoving = false;
            mPlayboardShown = false;
            mPlayboard.layout(mPlayboard.getLeft(), getHeight(),
                    mPlayboard.getRight(), getHeight() + h);
            if (mTitleBar != null && mTitle != null) {
                mTitleBar.layout(0, -h, getWidth(), 0);
            }
            if (mPlayboardOnChangeListener != null) {
                mPlayboardOnChangeListener.onChange(false);
            }
        }
    }

    public void pause() {
        if (mPlayer != null) {
            // The position is saved so a remount after the player is released continues from here.
            mNewPos = mPlayer.getPosition();
            mPlayer.pause();
        }
        if (mPlayboard != null) {
            mPlayboard.setIfPlaying(false);
        }
        // pause() also hides the loading view so no spinner stays up while paused.
        mPaused = true;
        unMountLoadingView();
    }

    public void resume() {
        // Resumes only after pause() within a session, and not while the device dialog is open;
        // onDialogClose clears the dialog before calling this.
        if (mPaused && mPlaySession) {
        	if (mDialog != null) {
        		return;
        	}
            if (!mSystemUiVisible) {
                toggleFullScreenHiderBar(View.GONE, this);
            }
            mPaused = false;
            if (mPlayer != null) {
                // A released player cannot restart, so it is replaced through mountPlayView, which
                // plays from mNewPos; play() is then called on the new player too.
                if (mPlayer.isReleased()) {
                    mPlayer = null;
                    mPlayViewMounted = false;
                    mountPlayView();
                }
                if (mPlayer != null) {
                    mPlayer.play();
                    if (mPlayboard != null) {
                        mPlayboard.setIfPlaying(true);
                    }
                }
            }
        }
    }

    public AudioManager getAudioManager(Context context) {
        // Created once and cached; later calls ignore the context argument.
        if (mAm == null) {
            mAm = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        return mAm;
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    public void requestAudioFocus(Context context) {
        // Requests transient focus on the music stream, reusing one listener so abandonAudioFocus
        // can hand back the same instance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            Log.d(TAG, "requestAudioRequest");
            AudioManager am = getAudioManager(context);
            am.requestAudioFocus(getAudioFocusChangeListener(),
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    public void abandonAudioFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            // Does nothing unless focus was requested earlier, which creates both the manager and
            // the listener.
            if (mAm != null && mOnAudioFocusChangeListener != null) {
                mAm.abandonAudioFocus(mOnAudioFocusChangeListener);
            }
        }
    }

    public AudioManager.OnAudioFocusChangeListener getAudioFocusChangeListener() {
        // Built once and reused; it only logs focus changes and does not pause or resume playback.
        if (mOnAudioFocusChangeListener == null) {
            mOnAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                        Log.d(TAG, "AUDIOFOCUS_LOSS");
                    } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                        Log.d(TAG, "AUDIOFOCUS_LOSS");
                    } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                        Log.d(TAG, "AUDIOFOCUS_GAIN");
                    }
                }
            };
        }
        return mOnAudioFocusChangeListener;
    }

    public void release() {
        // The orientation sensor and the DLNA monitor are stopped here.
        mIsRunning.set(false);
        // The renderer itself is not stopped or released here; only exitDlna does that.
        if (mScreenRotator != null) {
            mScreenRotator.stop();
        }
    }

    public boolean isStopped() {
        // Reflects only stop() and play calls, not pause or completion.
        return mStopped;
    }

}
