/*
 * Draws a video player's control bar as a hand-laid-out ViewGroup: a play/pause button, a
 * two-coloured progress line with a draggable knob, current and total time labels, and either a
 * screen-switch button in portrait or a resolution badge in landscape. init creates most children,
 * but none is attached until onLayout. The first layout pass adds and places them, and later
 * passes whose frame changed rebuild the mode-specific ones. setCurrentTime and setTotalTime write
 * the labels and re-place the progress pieces from the stored played fraction. Knob drags and taps
 * on the bar become relative seek fractions passed to PlayActionListener.onSeek.
 */
package com.sohu.sohucinema.ui.player;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.DisplayUtils;
import com.android.sohu.sdk.common.toolbox.FormatUtil;
import com.sohu.sohucinema.R;

/**
 * Does not override onMeasure, so the base class never sizes the children; each child is measured
 * explicitly with an UNSPECIFIED spec right before its layout call, and that measured size feeds
 * the arithmetic that follows.
 */
public class PlayDashboard extends ViewGroup {

    /**
     * Screen-mode values kept in mMode and exchanged through setMode and getMode; they choose
     * between the land_ and port_ drawables, dimensions and child sets.
     */
    private static final boolean LAND = true;
    private static final boolean PORT = false;

    /**
     * mPlayMode is compared with this value to pick the pause image while playing and the play
     * image otherwise.
     */
    private static final boolean PLAYING = true;
    private static final boolean NOT_PLAYING = true;

    /**
     * Background colour given to mProgressPass in onLayout; mProgressLeftColor plays the same role
     * for the remaining segment.
     */
    private int mProgressPassColor;
    private int mProgressLeftColor;
    private int mTimeColor;
    /**
     * Starts as a dimension resource, then each portrait layout recomputes it as the gap between
     * the play button and the screen switcher, minus two side gaps and one knob width. It is the
     * divisor that turns a knob displacement into a seek fraction.
     */
    private int mPortProgressLength;
    /**
     * Pixel width of the played segment: the current mode's track length times mCurrentPercent,
     * truncated to an int.
     */
    private int mProgressPassLength;
    /**
     * Vertical centring basis for children in portrait after the first layout, which centres on
     * getHeight() instead; mLandHeight does the same job in landscape.
     */
    private int mPortHeight;
    private int mLandHeight;
    /**
     * Landscape time-label text size in pixels, applied with COMPLEX_UNIT_PX; mPortTimeSize is the
     * portrait counterpart.
     */
    private int mTimeSize;
    private float mPortTimeSize;
    private int mLandProgressLength;
    /**
     * Horizontal gap between the play button and the start of the portrait track, and between the
     * track end and the screen switcher.
     */
    private int mPortProgressLeft;
    private int mLandProgressLeft;
    /**
     * Thickness in pixels of both progress segments; init gives the landscape value the same
     * number.
     */
    private int mPortProgressLineWeight;
    private int mLandProgressLineWeight;
    private int mLandPlayButtonLeft;
    private int mPortPlayButtonLeft;
    /**
     * Gap between the play button and the current-time label in landscape. layoutTotalTime and the
     * re-layout pass also use it as the gap between the total-time label and the resolution badge.
     */
    private int mLandCurrentTimeLeft;
    /**
     * Gap between the total-time label and the resolution badge, used only in the first landscape
     * layout pass.
     */
    private int mLandTotalTimeRight;
    /**
     * Right margin of the resolution badge in the first landscape pass; the re-layout pass uses
     * mLandPlayButtonLeft for that margin instead.
     */
    private int mLandResolutionRight;
    /**
     * Offset subtracted from the knob's bottom edge to place the portrait time labels, and also
     * used to nudge them sideways.
     */
    private int mPortTimeTop;
    /**
     * Created in init and reused for the view's whole life; its touch listener reports presses but
     * never flips mPlayMode itself.
     */
    private ImageView mPlayButton;
    private ImageView mProgressButton;
    /**
     * Both time labels are replaced by new TextView instances in the re-layout pass, so only these
     * fields, not any earlier reference, point at the attached views.
     */
    private TextView mCurrentTimeView;
    private TextView mTotalTimeView;
    /**
     * Exists only in landscape. It is created there, removed and set to null on a switch to
     * portrait, and onTouchEvent reads its bounds for the landscape resolution tap.
     */
    private ImageView mResolutionView;
    /**
     * Exists only in portrait. It is created lazily in onLayout and removed and set to null when a
     * landscape re-layout runs.
     */
    private ImageView mScreenSwitcher;

    /**
     * Kept so that onLayout can create children lazily and enableResolution can read colours.
     */
    private Context mContext;

    /**
     * Receives launchPlayMenu when the resolution area is tapped; null is allowed because each
     * call site checks for it first.
     */
    private ResolutionButtonListener mListener;

    /**
     * Current time;
     */
    private int mCurrentTime;

    /**
     * playing mode
     */
    private boolean mPlayMode;

    /**
     * Screen mode: LAND or PORT
     */
    private boolean mMode = PORT;

    /**
     * Played segment, from the track start up to the knob centre; mProgressLeft is the remaining
     * segment, from the knob centre to the track end. The drag code keeps the two abutting by
     * moving the shared edge of both.
     */
    private View mProgressPass;
    private View mProgressLeft;
    /**
     * Played fraction, which sets the position of the @mProgressButton;
     */
    private float mCurrentPercent;

    /**
     * False until the first onLayout has attached and placed the children; setCurrentTime skips
     * all repositioning while it is false, and onLayout uses it to choose between the build pass
     * and the re-layout pass.
     */
    private boolean mBuild;

    /**
     * True from ACTION_DOWN to ACTION_UP on the knob and exposed through isSeeking, so a caller
     * can tell a drag is in progress before pushing a new playback time.
     */
    private boolean mSeeking = false;

    private boolean mShow = false;

    /**
     * String resource id remembered by setResolution so that a resolution label recreated in a
     * landscape re-layout shows the last chosen value; 0 means nothing has been chosen, and the
     * 480p string is used then.
     */
    private int mResolutionRes;

    /**
     * Resolution label
     */
    private TextView mResolutionText;

    /**
     * Total time
     */
    private int mTotalTime;

    /**
     * Player action Listener
     */
    private PlayActionListener mActionListener;

    /**
     * Each constructor runs init, so every child that init creates exists before any setter can be
     * called, even though nothing is attached yet.
     */
    public PlayDashboard(Context context) {
        super(context);
        init(context);
    }

    /**
     * attrs goes only to the superclass; no custom attributes are read.
     */
    public PlayDashboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * defStyle is likewise only forwarded to the superclass.
     */
    public PlayDashboard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Stores the receiver of seek, play, pause and maximize callbacks; null is allowed because
     * each call site checks for it first.
     */
    public void setActionListener(PlayActionListener listener) {
        mActionListener = listener;
    }

    /**
     * Set playing status
     * @param play
     */
    public void setIfPlaying(boolean play) {
        // Changes the image at once. The next onLayout pass chooses the land_ or port_ image by
        // mode from this stored state.
        mPlayMode = play;
        if (mPlayMode == PLAYING) {
            mPlayButton.setImageResource(R.drawable.port_pause);
        } else {
            mPlayButton.setImageResource(R.drawable.port_play);
        }
    }

    /**
     * Handles taps on the bar area itself, while drags of the knob go through the knob's own
     * listener. Returning true for a DOWN inside the track or the landscape resolution area is
     * what makes the framework deliver the matching UP here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consume = true;
        // x is in this view's coordinates, the same space as the children's left and right bounds
        // it is compared against.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            // Strict comparisons: a DOWN exactly on the track's outer edges falls through to the
            // default handling. The empty branch keeps consume true.
            if ((x > mProgressPass.getLeft()
                    && x < mProgressLeft.getRight()) || (mMode == LAND &&
                    x > mResolutionView.getLeft() && x < mResolutionView.getRight())) {
            } else {
                consume = super.onTouchEvent(event);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // A tap on the track moves the knob straight to the finger and reports the jump as a
            // fraction relative to where the knob was.
            float x = event.getX();
            if (x > mProgressPass.getLeft() && x < mProgressLeft.getRight()) {
                // The knob's left before the jump; the seek delta is measured from it, so tapping
                // left of the knob gives a negative fraction.
                int start = mProgressButton.getLeft();
                // Played segment ends at the tap point, knob is centred on it, and the remaining
                // segment starts there. Example: knob 20 px wide, tap at x 250, knob left before
                // 100 gives a new knob left of 240.
                mProgressPass.layout(mProgressPass.getLeft(), mProgressPass.getTop(),
                        (int)x, mProgressPass.getBottom());
                mProgressButton.layout((int)(x - mProgressButton.getMeasuredWidth() / 2),
                        mProgressButton.getTop(),
                        (int)(mProgressButton.getMeasuredWidth() / 2 + x),
                        mProgressButton.getBottom());
                mProgressLeft.layout((int)x, mProgressLeft.getTop(),
                        mProgressLeft.getRight(), mProgressLeft.getBottom());
                // seek trigger
                float delta = mProgressButton.getLeft() - start;
                // Continuing the example with a landscape track of 600 px: delta is 140, so onSeek
                // receives 140 / 600 ≈ 0.233, a relative change rather than an absolute position.
                if (mActionListener != null) {
                    if (mMode == PORT) {
                        mActionListener.onSeek(delta / mPortProgressLength);
                    } else {
                        mActionListener.onSeek(delta / mLandProgressLength);
                    }
                }
            } else if (mMode == LAND && x > mResolutionView.getLeft()
                    && x < mResolutionView.getRight()) {
                // Opens the resolution menu; a tap elsewhere on the bar falls through to the
                // default View handling.
                if (mListener != null) {
                    mListener.launchPlayMenu();
                }
            } else {
                consume = super.onTouchEvent(event);
            }
        } else {
            // MOVE, CANCEL and other actions on the bar get the default handling; only the knob
            // listener turns movement into dragging.
            consume = super.onTouchEvent(event);
        }
        return consume;
    }

    /**
     * Loads every pixel size and colour, builds the play button, knob and progress segments with
     * their listeners, and picks the initial mode. Ordering against other methods: it runs from
     * the constructor, before any setter.
     */
    private void init(Context context) {
        mContext = context;
        Resources resources = context.getResources();
        // Dimension resources are converted to whole pixels here; the two track lengths are only
        // starting values that onLayout replaces from real child positions.
        mPortHeight = resources.getDimensionPixelSize(R.dimen.d_42dp);
        mLandHeight = resources.getDimensionPixelSize(R.dimen.d_54dp);
        mPortProgressLength = resources.getDimensionPixelSize(R.dimen.d_272dp);
        mLandProgressLength = resources.getDimensionPixelSize(R.dimen.d_315dp);
        mPortProgressLeft = resources.getDimensionPixelSize(R.dimen.d_5_5dp);
        mLandProgressLeft = resources.getDimensionPixelSize(R.dimen.d_14dp);
        mPortProgressLineWeight = resources.getDimensionPixelSize(R.dimen.d_1dp);
        // Both orientations share one line thickness.
        mLandProgressLineWeight = mPortProgressLineWeight;
        // In portrait the play button sits at the same left inset as the track gap.
        mPortPlayButtonLeft = mPortProgressLeft;
        mLandPlayButtonLeft = resources.getDimensionPixelSize(R.dimen.d_13dp);
        mLandCurrentTimeLeft = resources.getDimensionPixelSize(R.dimen.d_28dp);
        mLandTotalTimeRight = resources.getDimensionPixelSize(R.dimen.d_24dp);
        mLandResolutionRight = resources.getDimensionPixelSize(R.dimen.d_14dp);
        mTimeSize = resources.getDimensionPixelSize(R.dimen.d_14sp);
        mPortTimeSize = resources.getDimensionPixelSize(R.dimen.d_10sp);
        mTimeColor = resources.getColor(android.R.color.white);
        mPortTimeTop = resources.getDimensionPixelSize(R.dimen.d_0dp);

        // Semi-transparent dark background behind all controls, set once for the view.
        int backColor = context.getResources().getColor(R.color.c_b2000000);
        setBackgroundColor(backColor);

        // The play button is never re-created, so this listener and the image set by setIfPlaying
        // persist across mode switches.
        mPlayButton = new ImageView(context);
        mPlayButton.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean consume = true;
                // DOWN shows the pressed variant of whichever image matches mPlayMode.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mPlayMode == PLAYING) {
                        mPlayButton.setImageResource(R.drawable.port_pause_s);
                    } else {
                        mPlayButton.setImageResource(R.drawable.port_play_s);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (mPlayMode == PLAYING) {
                        if (mActionListener != null) {
                            mActionListener.onPausePressed();
                        }
                    } else {
                        if (mActionListener != null) {
                            mActionListener.onPlayPressed();
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (mPlayMode == PLAYING) {
                        mPlayButton.setImageResource(R.drawable.port_pause);
                    } else {
                        mPlayButton.setImageResource(R.drawable.port_play);
                    }
                } else {
                    // MOVE and other actions are reported as not handled by this listener.
                    consume = false;
                }
                return consume;
            }
        });

        // The knob's drag handler moves the played segment, the knob and the remaining segment
        // together on every MOVE and reports one seek on UP.
        mProgressButton = new ImageView(context);
        mProgressButton.setOnTouchListener(new OnTouchListener() {
            // Finger x at DOWN, in the knob's own coordinates. The knob is shifted by mDeltaX on
            // every move, so a later x relative to it stays near mStartX when the knob keeps up,
            // and each MOVE applies only the increment since the previous one.
            float mStartX;
            // Knob's left bound at DOWN; on UP, the total displacement since this value becomes
            // the seek delta.
            int mStartLeft;
            float mDeltaX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean consume = true;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Marks a drag in progress for isSeeking and shows the pressed knob image.
                    mSeeking = true;
                    mProgressButton.setImageResource(R.drawable.port_progressbutton_s);
                    mStartX = event.getX();
                    mStartLeft = mProgressButton.getLeft();
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Increment since the previous move (see mStartX); it is applied to all three
                    // pieces below unless a clamp branch ends the event first.
                    mDeltaX = event.getX() - mStartX;
                    if (mMode == PORT) {
                        // Moving past the end of the track clamps the knob's centre to the
                        // remaining segment's right edge, stretches the played segment to its full
                        // length and collapses the remaining segment to zero width, then returns
                        // early.
                        if (mProgressPass.getRight() + mDeltaX > mProgressLeft.getRight()) {
                            mProgressPass.layout(mProgressPass.getLeft(), mProgressPass.getTop(),
                                    (mProgressPass.getLeft() + mPortProgressLength
                                            - mProgressButton.getMeasuredWidth() / 2),
                                    mProgressPass.getBottom());
                            mProgressButton.layout(
                                    (mProgressLeft.getRight()
                                            - mProgressButton.getMeasuredWidth() / 2),
                                    mProgressButton.getTop(),
                                    (mProgressLeft.getRight()
                                            + mProgressButton.getMeasuredWidth() / 2),
                                    mProgressButton.getBottom());
                            // Left and right are both the old right edge, so the remaining segment
                            // has zero width but keeps its end position for later moves and taps.
                            mProgressLeft.layout(mProgressLeft.getRight(),
                                    mProgressLeft.getTop(), mProgressLeft.getRight(),
                                    mProgressLeft.getBottom());
                            return consume;
                        } else if (mProgressPass.getWidth() + mDeltaX < 0) {
                            mProgressPass.layout(mProgressPass.getLeft(), mProgressPass.getTop(),
                                    mProgressPass.getLeft(), mProgressPass.getBottom());
                            mProgressButton.layout((mProgressPass.getLeft()
                                    - mProgressButton.getMeasuredWidth() / 2),
                                    mProgressButton.getTop(),
                                    (mProgressPass.getLeft()
                                            + mProgressButton.getMeasuredWidth() / 2),
                                    mProgressButton.getBottom());
                            mProgressLeft.layout((mProgressPass.getLeft()
                                        + mProgressButton.getMeasuredWidth() / 2),
                                    mProgressLeft.getTop(), mProgressLeft.getRight(),
                                    mProgressLeft.getBottom());
                            return consume;
                        }
                    } else {
                        // Landscape version of the right-end clamp, using mLandProgressLength;
                        // here the remaining segment's left is set to the played segment's new end
                        // instead of collapsing it in place.
                        if (mProgressPass.getRight() + mDeltaX > mProgressLeft.getRight()) {
                            mProgressPass.layout(mProgressPass.getLeft(),
                                    mProgressPass.getTop(),
                                    (mProgressPass.getLeft() + mLandProgressLength
                                            - mProgressButton.getMeasuredWidth() / 2),
                                    mProgressPass.getBottom());
                            mProgressButton.layout(
                                    (mProgressLeft.getRight()
                                            - mProgressButton.getMeasuredWidth() / 2),
                                    mProgressButton.getTop(),
                                    (mProgressLeft.getRight()
                                            + mProgressButton.getMeasuredWidth() / 2),
                                    mProgressButton.getBottom());
                            mProgressLeft.layout((mProgressPass.getLeft() + mLandProgressLength
                                    - mProgressButton.getMeasuredWidth() / 2),
                                    mProgressLeft.getTop(), mProgressLeft.getRight(),
                                    mProgressLeft.getBottom());
                            return consume;
                        } else if (mProgressPass.getWidth() + mDeltaX < 0) {
                            mProgressPass.layout(mProgressPass.getLeft(),
                                    mProgressPass.getTop(),
                                    mProgressPass.getLeft(),
                                    mProgressPass.getBottom());
                            mProgressButton.layout((mProgressPass.getLeft()
                                    - mProgressButton.getMeasuredWidth() / 2),
                                    mProgressButton.getTop(),
                                    (mProgressPass.getLeft()
                                            + mProgressButton.getMeasuredWidth() / 2),
                                    mProgressButton.getBottom());
                            mProgressLeft.layout(
                                    mProgressPass.getRight(),
                                    mProgressLeft.getTop(), mProgressLeft.getRight(),
                                    mProgressLeft.getBottom());
                            return consume;
                        }
                    }
                    // Unclamped move: the played segment's right, the knob's both edges and the
                    // remaining segment's left all shift by the same delta, truncated to int, so
                    // the shared edge stays under the knob centre.
                    mProgressPass.layout(mProgressPass.getLeft(), mProgressPass.getTop(),
                            (int)(mProgressPass.getRight() + mDeltaX),
                            mProgressPass.getBottom());
                    mProgressButton.layout((int)(mProgressButton.getLeft() + mDeltaX),
                            mProgressButton.getTop(),
                            (int)(mProgressButton.getRight() + mDeltaX),
                            mProgressButton.getBottom());
                    mProgressLeft.layout((int)(mProgressLeft.getLeft() + mDeltaX),
                            mProgressLeft.getTop(),
                            mProgressLeft.getRight(),
                            mProgressLeft.getBottom());
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Ends the drag and restores the normal knob image before reporting.
                    mSeeking = false;
                    mProgressButton.setImageResource(R.drawable.port_progressbutton);
                    // Total knob travel since DOWN over the track length of the current mode.
                    // Example: knob moves from left 150 to 250 on a 500 px track, so onSeek
                    // receives 0.2; dragging back left gives a negative value.
                    float delta = mProgressButton.getLeft() - mStartLeft;
                    if (mActionListener != null) {
                        if (mMode == PORT) {
                            mActionListener.onSeek(delta / mPortProgressLength);
                        } else {
                            mActionListener.onSeek(delta / mLandProgressLength);
                        }
                    }
                } else {
                    // CANCEL and other actions are reported as not handled, so a cancelled drag
                    // leaves mSeeking true and sends no seek.
                    consume = false;
                }
                return consume;
            }
        });

        // Plain Views that only show a background colour, applied in onLayout; their widths come
        // from the layout calls, not from the LayoutParams.
        mProgressPass = new View(context);
        mProgressLeft = new View(context);

        mCurrentTimeView = new TextView(context);
        // Only the current-time label gets a text size here; the total-time label's size is set by
        // layoutTotalTime or the re-layout pass.
        mCurrentTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mPortTimeSize);

        mTotalTimeView = new TextView(context);

        mProgressPassColor = resources.getColor(R.color.c_c3a060);
        mProgressLeftColor = resources.getColor(R.color.c_ffffff);

        // Chooses the starting mode from the screen's dimensions: taller than wide is portrait,
        // and a square or wider screen is landscape.
        if (DisplayUtils.getScreenHeight(mContext) > DisplayUtils.getScreenWidth(mContext)) {
            mMode = PORT;
        } else {
            mMode = LAND;
        }
    }

    /**
     * True only between DOWN and UP on the knob.
     */
    public boolean isSeeking() {
        return mSeeking;
    }

    /**
     * Set mode;
     * @param mode
     */
    public void setMode(boolean mode) {
        // Only stores the mode. Children are rearranged for it in the first onLayout pass or in a
        // later one whose changed flag is true, so a layout pass in which the frame changes is
        // needed for the switch to show.
        mMode = mode;
    }

    /**
     * Returns LAND (true) or PORT (false).
     */
    public boolean getMode() {
        return mMode;
    }

    /**
     * Takes milliseconds and keeps whole seconds by integer division. Example: 65432 ms becomes 65
     * s, and the label shows FormatUtil's formatting of 65.
     */
    public void setCurrentTime(int currentTime) {
        mCurrentTime = currentTime / 1000;
        mCurrentTimeView.setText(FormatUtil.secondToString(Long.valueOf(mCurrentTime)));
        mCurrentTimeView.setTextColor(mTimeColor);

        // Skipped when the total is not above the current time, including while no total has been
        // set (0); the played fraction and the bar then stay as they were.
        if (mTotalTime > mCurrentTime) {
            // Example: 30 s of 120 s gives 0.25. This is stored before the mBuild check, so the
            // first onLayout can use a value set earlier.
            mCurrentPercent = (mCurrentTime * 1.0f / (mTotalTime * 1.0f));
            if (mMode == PORT) {
                if (mBuild) {
                    // Recomputes the portrait track length from the live child positions, as
                    // onLayout does, so the fraction maps onto the current geometry. Example: a
                    // 400 px track at 0.25 gives a 100 px played segment.
                    mPortProgressLength = mScreenSwitcher.getLeft()
                            - mPlayButton.getRight() - mProgressButton.getMeasuredWidth()
                            - mPortProgressLeft * 2;
                    mProgressPassLength = (int) (mPortProgressLength * mCurrentPercent);
                    mCurrentTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mPortTimeSize);
                    // Re-measured after the text change so that the width used in the layout below
                    // matches the new string.
                    mCurrentTimeView.measure(MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
                            MeasureSpec.UNSPECIFIED),
                            MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
                            MeasureSpec.UNSPECIFIED));
                    // Puts the label under the left end of the track, using the knob's bottom from
                    // its previous layout; that edge does not depend on progress because the knob
                    // is centred on mPortHeight.
                    int left = mPlayButton.getRight() + mPortProgressLeft
                            + mProgressButton.getMeasuredWidth() / 2 - mPortTimeTop;
                    mCurrentTimeView.layout(left, mProgressButton.getBottom() - mPortTimeTop,
                            left + mCurrentTimeView.getMeasuredWidth(),
                            mProgressButton.getBottom() + mCurrentTimeView.getMeasuredHeight());

                    left = mPlayButton.getRight() + mPortProgressLeft
                            + mProgressButton.getMeasuredWidth() / 2;
                    // The played segment starts half a knob width right of the track gap and is
                    // centred vertically on mPortHeight.
                    mProgressPass.layout(left,
                            (mPortHeight - mPortProgressLineWeight) / 2,
                            left + mProgressPassLength,
                            (mPortHeight + mPortProgressLineWeight) / 2);
                    // The knob's left is half a knob short of the played end, so its centre sits
                    // on that end. Example: play right 50, gap 6, knob 20, played 100 gives a
                    // segment at 66–166 and a knob at 156–176, centred on 166.
                    left = mPlayButton.getRight() + mPortProgressLeft + mProgressPassLength;
                    mProgressButton.layout(left, (mPortHeight - mProgressButton.getMeasuredHeight()) / 2,
                            left + mProgressButton.getMeasuredWidth(),
                            (mPortHeight + mProgressButton.getMeasuredHeight()) / 2);

                    // The remaining segment runs from the knob centre to half a knob before the
                    // screen switcher's gap.
                    left = mProgressButton.getRight() - mProgressButton.getMeasuredWidth() / 2;
                    mProgressLeft.layout(left,
                            (mPortHeight - mPortProgressLineWeight) / 2,
                            mScreenSwitcher.getLeft() - mPortProgressLeft
                                    - mProgressButton.getMeasuredWidth() / 2,
                            (mPortHeight + mPortProgressLineWeight) / 2);
                }
            } else {
                if (mBuild) {
                    // Landscape track length is the space between the two time labels, minus twice
                    // mLandPlayButtonLeft and one knob width.
                    mLandProgressLength = mTotalTimeView.getLeft() -
                            mCurrentTimeView.getRight() - mLandPlayButtonLeft * 2
                            - mProgressButton.getMeasuredWidth();
                    mProgressPassLength = (int) (mLandProgressLength * mCurrentPercent);

                    // Same steps as the portrait branch, but the label sits beside the track and
                    // is centred on mLandHeight.
                    mCurrentTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTimeSize);
                    mCurrentTimeView.measure(MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
                            MeasureSpec.UNSPECIFIED),
                            MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
                            MeasureSpec.UNSPECIFIED));
                    int left = mPlayButton.getRight() + mLandCurrentTimeLeft;
                    mCurrentTimeView.layout(left, (mLandHeight - mCurrentTimeView.getMeasuredHeight()) / 2,
                            left + mCurrentTimeView.getMeasuredWidth(),
                            (mLandHeight + mCurrentTimeView.getMeasuredHeight()) / 2);

                    // In landscape the track starts after the current-time label rather than the
                    // play button.
                    left = mCurrentTimeView.getRight() + mLandProgressLeft
                            + mProgressButton.getMeasuredWidth() / 2;
                    mProgressPass.layout(left,
                            (mLandHeight - mLandProgressLineWeight) / 2,
                            left + mProgressPassLength,
                            (mLandHeight + mLandProgressLineWeight) / 2);
                    // As in portrait, the knob's centre lands on the end of the played segment.
                    left = mCurrentTimeView.getRight() + mLandProgressLeft + mProgressPassLength;
                    mProgressButton.layout(left, (mLandHeight - mProgressButton.getMeasuredHeight()) / 2,
                            left + mProgressButton.getMeasuredWidth(),
                            (mLandHeight + mProgressButton.getMeasuredHeight()) / 2);

                    // The remaining segment ends half a knob before the gap in front of the
                    // total-time label.
                    left = mProgressButton.getRight() - mProgressButton.getMeasuredWidth() / 2;
                    mProgressLeft.layout(left,
                            (mLandHeight - mLandProgressLineWeight) / 2,
                            mTotalTimeView.getLeft() - mLandProgressLeft
                                    - mProgressButton.getMeasuredWidth() / 2,
                            (mLandHeight + mLandProgressLineWeight) / 2);
                }
            }
        }
    }

    /**
     * Places the total-time label for the current mode from the neighbours' current bounds. In
     * landscape it does nothing until the resolution badge exists.
     */
    private void layoutTotalTime() {
        if (mMode == PORT) {
            // Portrait: the label is right-aligned to the end of the remaining segment, below the
            // knob. The first portrait onLayout attaches this label without placing it, so this
            // call is what positions it in that mode.
            mTotalTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mPortTimeSize);
            mTotalTimeView.measure(MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
                    MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
                    MeasureSpec.UNSPECIFIED));
            int left = (mProgressLeft.getRight() - mTotalTimeView.getMeasuredWidth()+mPortTimeTop);
            mTotalTimeView.layout(left, mProgressButton.getBottom()-mPortTimeTop,
                    left + mTotalTimeView.getMeasuredWidth(),
                    mProgressButton.getBottom() - mPortTimeTop + mTotalTimeView.getMeasuredHeight());
        } else if (mResolutionView != null) {
            mTotalTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTimeSize);
            mTotalTimeView.measure(MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
                    MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
                    MeasureSpec.UNSPECIFIED));
            int left = mResolutionView.getLeft() - mLandCurrentTimeLeft - mTotalTimeView.getMeasuredWidth();
            mTotalTimeView.layout(left, (getHeight() - mTotalTimeView.getMeasuredHeight()) / 2,
                    left + mTotalTimeView.getMeasuredWidth(),
                    (getHeight() + mTotalTimeView.getMeasuredHeight()) / 2);
        }
    }

    /**
     * Takes milliseconds and keeps whole seconds. The played fraction is not recomputed here; the
     * next setCurrentTime call uses the new total.
     */
    public void setTotalTime(int totalTime) {
        mTotalTime = totalTime / 1000;
        mTotalTimeView.setText(FormatUtil.secondToString(Long.valueOf(mTotalTime)));
        mTotalTimeView.setTextColor(mTimeColor);
        layoutTotalTime();
    }

    /**
     * Stores the receiver of launchPlayMenu; null is allowed because each caller checks for it.
     */
    public void setResolutionButtonListener(ResolutionButtonListener listener) {
        mListener = listener;
    }

    /**
     * Two passes. While mBuild is false, it attaches the children for the current mode and places
     * them, centring on getHeight(). Later, only when changed is true, it rebuilds the
     * mode-specific children and centres on mPortHeight or mLandHeight. A later pass without
     * changed leaves every child where it was.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (!mBuild) {
            if (mMode == PORT) {
                // First pass in portrait: play button, screen switcher, knob, both segments and
                // both time labels are attached, but only some are placed here.
                mPlayButton.setImageResource(mPlayMode == PLAYING
                        ? R.drawable.port_pause : R.drawable.port_play);
                // Index 0 inserts each child at the front of the child list, so children added
                // later in this pass are drawn above ones added earlier.
                addViewInLayout(mPlayButton, 0,
                        new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT), true);
                mPlayButton.measure(MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
                        MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
                        MeasureSpec.UNSPECIFIED));
                // Left-inset by the portrait gap and centred on the view's current height.
                mPlayButton.layout(mPortPlayButtonLeft, (getHeight() - mPlayButton.getMeasuredHeight()) / 2,
                        mPortPlayButtonLeft + mPlayButton.getMeasuredWidth(),
                        (getHeight() + mPlayButton.getMeasuredHeight()) / 2);
                // The switcher is created only once; re-layout passes create another only after a
                // landscape pass has set the field to null.
                if (mScreenSwitcher == null) {
                    mScreenSwitcher = new ImageView(mContext);
                    mScreenSwitcher.setOnTouchListener(new OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            boolean consume = true;
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                mScreenSwitcher.setImageResource(R.drawable.port_screenswitcher_s);
                            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                                if (mActionListener != null) {
                                    mActionListener.onMaximizePlaywindow();
                                }
                            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                                mScreenSwitcher.setImageResource(R.drawable.port_screenswitcher);
                            } else {
                                consume = false;
                            }
                            return consume;
                        }
                    });
                }
                // Right-aligned with the same gap that separates it from the track.
                mScreenSwitcher.setImageResource(R.drawable.port_screenswitcher);
                addViewInLayout(mScreenSwitcher, 0,
                        new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT), true);
                mScreenSwitcher.measure(MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
                        MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
                        MeasureSpec.UNSPECIFIED));
                int left = getWidth() - mScreenSwitcher.getMeasuredWidth() - mPortProgressLeft;
                mScreenSwitcher.layout(left, (getHeight() - mScreenSwitcher.getMeasuredHeight()) / 2,
                        left + mScreenSwitcher.getMeasuredWidth(),
                        (getHeight() + mScreenSwitcher.getMeasuredHeight()) / 2);
                // Track length from the real positions just set, used both for the played width
                // below and as the divisor in seek reports.
                mPortProgressLength = mScreenSwitcher.getLeft()
                        - mPlayButton.getRight() - mPortProgressLeft * 2
                        - mProgressButton.getMeasuredWidth();
                // mCurrentPercent may already hold a value from setCurrentTime calls made before
                // this first pass.
                mProgressPassLength = (int) (mPortProgressLength * mCurrentPercent);

                mProgressButton.setImageResource(R.drawable.port_progressbutton);
                addViewInLayout(mProgressButton, 0,
                        new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT), true);
                mProgressButton.measure(MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
                        MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
                        MeasureSpec.UNSPECIFIED));
                mProgressPass.setBackgroundColor(mProgressPassColor);
                // The LayoutParams width only mirrors the played length; the layout call below
                // sets the bounds that are drawn.
                addViewInLayout(mProgressPass, 0, new LayoutParams(mProgressPassLength,
                        mPortProgressLineWeight), true);
                left = mPlayButton.getRight() + mPortProgressLeft
                        + mProgressButton.getMeasuredWidth() / 2;
                mProgressPass.layout(left,
                        (getHeight() - mPortProgressLineWeight) / 2,
                        left + mProgressPassLength,
                        (getHeight() + mPortProgressLineWeight) / 2);
                // Knob centre on the played segment's end, as in setCurrentTime.
                left = mPlayButton.getRight() + mPortProgressLeft + mProgressPassLength;
                mProgressButton.layout(left, (getHeight() - mProgressButton.getMeasuredHeight()) / 2,
                        left + mProgressButton.getMeasuredWidth(),
                        (getHeight() + mProgressButton.getMeasuredHeight()) / 2);

                // The current-time label is attached but not placed in this pass; setCurrentTime
                // places it once mBuild is true.
                addViewInLayout(mCurrentTimeView, 0,
                        new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT), true);
                mProgressLeft.setBackgroundColor(mProgressLeftColor);
                addViewInLayout(mProgressLeft, 0,
                        new LayoutParams(mPortProgressLength
                            - mProgressButton.getMeasuredWidth() / 2
                            - mProgressPassLength, mPortProgressLineWeight), true);
                // The remaining segment starts under the knob's centre and ends half a knob before
                // the switcher's gap.
                left = mProgressButton.getRight() - mProgressButton.getMeasuredWidth() / 2;
                mProgressLeft.layout(left,
                        (getHeight() - mPortProgressLineWeight) / 2,
                        mScreenSwitcher.getLeft() - mPortProgressLeft
                            - mProgressButton.getMeasuredWidth() / 2,
                        (getHeight() + mPortProgressLineWeight) / 2);

                // Attached without being placed here; setTotalTime places it through
                // layoutTotalTime.
                addViewInLayout(mTotalTimeView, 0,
                        new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT), true);
            } else {
                // First pass in landscape: play button, current-time label, resolution badge with
                // its label, total-time label, knob and both segments, all placed here.
                mPlayButton.setImageResource(mPlayMode == PLAYING
                        ? R.drawable.land_pause : R.drawable.land_play);
                addViewInLayout(mPlayButton, 0,
                        new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT), true);
                mPlayButton.measure(MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
                        MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
                        MeasureSpec.UNSPECIFIED));
                mPlayButton.layout(mLandPlayButtonLeft, (getHeight() - mPlayButton.getMeasuredHeight()) / 2,
                        mLandPlayButtonLeft + mPlayButton.getMeasuredWidth(),
                        (getHeight() + mPlayButton.getMeasuredHeight()) / 2);

                // The label is sized by its current text, so a setCurrentTime call before this
                // pass sets the width used here.
                addViewInLayout(mCurrentTimeView, 0,
                        new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT), true);
                mCurrentTimeView.measure(MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
                        MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
                        MeasureSpec.UNSPECIFIED));
                int left = mPlayButton.getRight() + mLandCurrentTimeLeft;
                mCurrentTimeView.layout(left, (getHeight() - mCurrentTimeView.getMeasuredHeight()) / 2,
                        left + mCurrentTimeView.getMeasuredWidth(),
                        (getHeight() + mCurrentTimeView.getMeasuredHeight()) / 2);

                // Created once. Its own listener returns false and an ImageView is not clickable
                // by default, so touches on it fall through to this view's onTouchEvent, which
                // opens the resolution menu.
                if (mResolutionView == null) {
                    mResolutionView = new ImageView(mContext);

                    mResolutionView.setImageResource(R.drawable.land_resolution);
                    mResolutionView.setOnTouchListener(new OnTouchListener() {

                        @Override
                        public boolean onTouch(View arg0, MotionEvent arg1) {
                            return false;
                        }
                    });
                    // This label starts at 480p, whatever setResolution was given before it
                    // existed.
                    mResolutionText = new TextView(mContext);
                    mResolutionText.setText(R.string.player_480p);
                }

                addViewInLayout(mResolutionView, 0,
                        new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT), true);
                mResolutionView.measure(MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
                        MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
                        MeasureSpec.UNSPECIFIED));
                // Right-aligned by mLandResolutionRight and centred on the view's current height.
                left = getWidth() - mLandResolutionRight - mResolutionView.getMeasuredWidth();
                mResolutionView.layout(left, (getHeight() - mResolutionView.getMeasuredHeight()) / 2,
                        left + mResolutionView.getMeasuredWidth(),
                        (getHeight() + mResolutionView.getMeasuredHeight()) / 2);

                // Index -1 appends the label last, so it draws on top of the badge it is centred
                // over.
                addViewInLayout(mResolutionText, -1,
                        new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT), true);
                mResolutionText.measure(MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
                        MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
                        MeasureSpec.UNSPECIFIED));
                // Centred on the badge in both axes by halving the size difference.
                left = mResolutionView.getLeft() + (mResolutionView.getMeasuredWidth()
                        - mResolutionText.getMeasuredWidth()) / 2;
                mResolutionText.layout(left, mResolutionView.getTop()
                        + (mResolutionView.getMeasuredHeight()
                                - mResolutionText.getMeasuredHeight()) / 2,
                        left + mResolutionText.getMeasuredWidth(),
                        mResolutionView.getTop() + (mResolutionView.getMeasuredHeight()
                                + mResolutionText.getMeasuredHeight()) / 2);
                // Measured and placed before being attached; addViewInLayout does not move a child
                // that is already laid out.
                mTotalTimeView.measure(MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
                        MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
                        MeasureSpec.UNSPECIFIED));
                // Right edge sits mLandTotalTimeRight before the badge.
                left = mResolutionView.getLeft() - mLandTotalTimeRight - mTotalTimeView.getMeasuredWidth();
                mTotalTimeView.layout(left, (getHeight() - mTotalTimeView.getMeasuredHeight()) / 2,
                        left + mTotalTimeView.getMeasuredWidth(),
                        (getHeight() + mTotalTimeView.getMeasuredHeight()) / 2);
                addViewInLayout(mTotalTimeView, 0,
                        new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT), true);

                // Landscape track length between the two labels, with the same formula as
                // setCurrentTime.
                mLandProgressLength = mTotalTimeView.getLeft() -
                        mCurrentTimeView.getRight() - mLandPlayButtonLeft * 2
                        - mProgressButton.getMeasuredWidth();
                mProgressPassLength = (int) (mLandProgressLength * mCurrentPercent);

                // Landscape uses the same knob image as portrait.
                mProgressButton.setImageResource(R.drawable.port_progressbutton);
                addViewInLayout(mProgressButton, 0,
                        new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT), true);
                mProgressButton.measure(MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
                        MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
                        MeasureSpec.UNSPECIFIED));
                mProgressPass.setBackgroundColor(mProgressPassColor);
                addViewInLayout(mProgressPass, 0, new LayoutParams(
                        mProgressPassLength, mLandProgressLineWeight), true);
                left = mCurrentTimeView.getRight() + mLandProgressLeft
                        + mProgressButton.getMeasuredWidth() / 2;
                mProgressPass.layout(left,
                        (getHeight() - mLandProgressLineWeight) / 2,
                        left + mProgressPassLength,
                        (getHeight() + mLandProgressLineWeight) / 2);
                left = mCurrentTimeView.getRight() + mLandProgressLeft
                        + mProgressPassLength;
                mProgressButton.layout(left, (getHeight() - mProgressButton.getMeasuredHeight()) / 2,
                        left + mProgressButton.getMeasuredWidth(),
                        (getHeight() + mProgressButton.getMeasuredHeight()) / 2);

                mProgressLeft.setBackgroundColor(mProgressLeftColor);
                // The LayoutParams thickness is the portrait value, which init made equal to the
                // landscape one; the layout call sets the bounds that are drawn.
                addViewInLayout(mProgressLeft, 0,
                        new LayoutParams(mLandProgressLength - mProgressPassLength,
                        mPortProgressLineWeight), true);
                // The remaining segment starts under the knob centre and ends half a knob before
                // the gap ahead of the total-time label.
                mProgressLeft.layout(
                        mProgressButton.getRight() - mProgressButton.getMeasuredWidth() / 2,
                        (getHeight() - mLandProgressLineWeight) / 2,
                        mTotalTimeView.getLeft() - mLandProgressLeft
                                - mProgressButton.getMeasuredWidth() / 2,
                        (getHeight() + mLandProgressLineWeight) / 2);
            }
            // From now on, setCurrentTime repositions the bar and onLayout takes the re-layout
            // branch.
            mBuild = true;
        } else {
            // Rebuilds only on a frame change; positions use the fixed mode heights rather than
            // getHeight().
            if (changed) {
                if (mMode == PORT) {
                    // Portrait re-layout also restores the unpressed play image for the current
                    // state.
                    if (mPlayMode == PLAYING) {
                        mPlayButton.setImageResource(R.drawable.port_pause);
                    } else {
                        mPlayButton.setImageResource(R.drawable.port_play);
                    }
                    mPlayButton.measure(MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
                            MeasureSpec.UNSPECIFIED),
                            MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
                            MeasureSpec.UNSPECIFIED));
                    mPlayButton.layout(mPortPlayButtonLeft, (mPortHeight - mPlayButton.getMeasuredHeight()) / 2,
                            mPortPlayButtonLeft + mPlayButton.getMeasuredWidth(),
                            (mPortHeight + mPlayButton.getMeasuredHeight()) / 2);
                    // Leaving landscape: detaches the badge and its label. Only the badge field is
                    // set to null, so a later landscape pass creates both again.
                    if (mResolutionView != null) {
                        removeViewInLayout(mResolutionView);
                        removeViewInLayout(mResolutionText);
                        mResolutionView = null;
                    }
                    // Recreated with the same handler as in the first pass: pressed image on DOWN,
                    // onMaximizePlaywindow on UP, normal image on CANCEL.
                    if (mScreenSwitcher == null) {
                        mScreenSwitcher = new ImageView(mContext);
                        mScreenSwitcher.setOnTouchListener(new OnTouchListener() {

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                boolean consume = true;
                                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                    mScreenSwitcher.setImageResource(R.drawable.port_screenswitcher_s);
                                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                                    if (mActionListener != null) {
                                        mActionListener.onMaximizePlaywindow();
                                    }
                                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                                    mScreenSwitcher.setImageResource(R.drawable.port_screenswitcher);
                                } else {
                                    consume = false;
                                }
                                return consume;
                            }
                        });

                        addViewInLayout(mScreenSwitcher, 0,
                                new LayoutParams(LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT), true);
                    }
                    // The image and position are reset even when the switcher already existed.
                    mScreenSwitcher.setImageResource(R.drawable.port_screenswitcher);
                    mScreenSwitcher.measure(MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
                            MeasureSpec.UNSPECIFIED),
                            MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
                            MeasureSpec.UNSPECIFIED));
                    // Right-aligned with the portrait gap and centred on mPortHeight.
                    int left = getWidth() - mScreenSwitcher.getMeasuredWidth() - mPortProgressLeft;
                    mScreenSwitcher.layout(left, (mPortHeight - mScreenSwitcher.getMeasuredHeight()) / 2,
                            left + mScreenSwitcher.getMeasuredWidth(),
                            (mPortHeight + mScreenSwitcher.getMeasuredHeight()) / 2);
                    mProgressButton.setImageResource(R.drawable.port_progressbutton);
                    mProgressButton.measure(MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
                            MeasureSpec.UNSPECIFIED),
                            MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
                            MeasureSpec.UNSPECIFIED));
                    // Recomputed from the new switcher and play-button positions before any
                    // progress piece is placed.
                    mPortProgressLength = mScreenSwitcher.getLeft()
                            - mPlayButton.getRight() - mPortProgressLeft * 2
                            - mProgressButton.getMeasuredWidth();
                    mProgressPassLength = (int) (mPortProgressLength * mCurrentPercent);
                    mProgressPass.setBackgroundColor(mProgressPassColor);
                    left = mPlayButton.getRight() + mPortProgressLeft
                            + mProgressButton.getMeasuredWidth() / 2;
                    mProgressPass.layout(left,
                            (mPortHeight - mPortProgressLineWeight) / 2,
                            left + mProgressPassLength,
                            (mPortHeight + mPortProgressLineWeight) / 2);
                    left = mPlayButton.getRight() + mPortProgressLeft + mProgressPassLength;
                    mProgressButton.layout(left, (mPortHeight - mProgressButton.getMeasuredHeight()) / 2,
                            left + mProgressButton.getMeasuredWidth(),
                            (mPortHeight + mProgressButton.getMeasuredHeight()) / 2);
                    // The label is replaced with a new TextView that carries over the text. The
                    // text size, colour and mPortTimeSize are applied to the fresh instance, and
                    // the field now points to it.
                    String text = (String) mCurrentTimeView.getText();
                    removeViewInLayout(mCurrentTimeView);
                    mCurrentTimeView = new TextView(mContext);
                    addViewInLayout(mCurrentTimeView, 0,
                            new LayoutParams(LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT), true);
                    mCurrentTimeView.setText(text);
                    mCurrentTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mPortTimeSize);
                    mCurrentTimeView.setTextColor(mTimeColor);
                    mCurrentTimeView.measure(MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
                            MeasureSpec.UNSPECIFIED),
                            MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
                            MeasureSpec.UNSPECIFIED));
                    left = mPlayButton.getRight() + mPortProgressLeft
                            + mProgressButton.getMeasuredWidth() / 2-mPortTimeTop;
                    // Placed under the knob at the track's start, offset by mPortTimeTop.
                    mCurrentTimeView.layout(left, mProgressButton.getBottom()-mPortTimeTop,
                            left + mCurrentTimeView.getMeasuredWidth(),
                            mProgressButton.getBottom() - mPortTimeTop + mCurrentTimeView.getMeasuredHeight());
                    // Colours are reapplied, though the segment views themselves are kept.
                    mProgressLeft.setBackgroundColor(mProgressLeftColor);
                    left = mProgressButton.getRight() - mProgressButton.getMeasuredWidth() / 2;
                    mProgressLeft.layout(left,
                            (mPortHeight - mPortProgressLineWeight) / 2,
                            mScreenSwitcher.getLeft() - mPortProgressLeft
                                    - mProgressButton.getMeasuredWidth() / 2,
                            (mPortHeight + mPortProgressLineWeight) / 2);
                    // Same replacement for the total-time label, which is then right-aligned to
                    // the end of the remaining segment.
                    text = (String) mTotalTimeView.getText();
                    removeViewInLayout(mTotalTimeView);
                    mTotalTimeView = new TextView(mContext);
                    addViewInLayout(mTotalTimeView, 0,
                            new LayoutParams(LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT), true);
                    mTotalTimeView.setText(text);
                    mTotalTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mPortTimeSize);
                    mTotalTimeView.setTextColor(mTimeColor);
                    mTotalTimeView.measure(MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
                            MeasureSpec.UNSPECIFIED),
                            MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
                            MeasureSpec.UNSPECIFIED));
                    left = (mProgressLeft.getRight() - mTotalTimeView.getMeasuredWidth()+mPortTimeTop);
                    mTotalTimeView.layout(left, mProgressButton.getBottom()-mPortTimeTop,
                            left + mTotalTimeView.getMeasuredWidth(),
                            mProgressButton.getBottom() - mPortTimeTop
                            + mTotalTimeView.getMeasuredHeight());
                } else {
                    // Landscape re-layout: landscape play image, badge and label created if
                    // missing, switcher removed, then labels and track rebuilt around them.
                    if (mPlayMode == PLAYING) {
                        mPlayButton.setImageResource(R.drawable.land_pause);
                    } else {
                        mPlayButton.setImageResource(R.drawable.land_play);
                    }
                    mPlayButton.measure(MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
                            MeasureSpec.UNSPECIFIED),
                            MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
                            MeasureSpec.UNSPECIFIED));
                    mPlayButton.layout(mLandPlayButtonLeft, (mLandHeight - mPlayButton.getMeasuredHeight()) / 2,
                            mLandPlayButtonLeft + mPlayButton.getMeasuredWidth(),
                            (mLandHeight + mPlayButton.getMeasuredHeight()) / 2);

                    // When created here, the label (not the badge) gets a listener that opens the
                    // menu on UP; its DOWN must be consumed so the UP arrives.
                    if (mResolutionView == null) {
                        mResolutionView = new ImageView(mContext);
                        mResolutionText = new TextView(mContext);
                        mResolutionText.setOnTouchListener(new OnTouchListener() {

                            @Override
                            public boolean onTouch(View arg0, MotionEvent event) {
                                boolean consume = true;
                                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                    // consume the down event so the up event is delivered
                                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                                    if (mListener != null) {
                                        mListener.launchPlayMenu();
                                    }
                                } else {
                                    consume = false;
                                }
                                return consume;
                            }
                        });
                        // Restores the last resolution chosen through setResolution; with none
                        // recorded, falls back to 480p.
                        if (mResolutionRes > 0) {
                            mResolutionText.setText(mResolutionRes);
                        } else {
                            mResolutionText.setText(R.string.player_480p);
                        }
                        // The badge goes to the front of the child list and its label to the end,
                        // so the label draws above it.
                        addViewInLayout(mResolutionView, 0,
                                new LayoutParams(LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT), true);
                        addViewInLayout(mResolutionText, -1,
                                new LayoutParams(LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT), true);
                    }
                    // Leaving portrait: the switcher is detached and nulled so the next portrait
                    // pass creates it again.
                    if (mScreenSwitcher != null) {
                        removeViewInLayout(mScreenSwitcher);
                        mScreenSwitcher = null;
                    }
                    // Resets the badge to its enabled image; a previous enableResolution(false) is
                    // undone here.
                    mResolutionView.setImageResource(R.drawable.land_resolution);
                    mResolutionView.measure(MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
                            MeasureSpec.UNSPECIFIED),
                            MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
                            MeasureSpec.UNSPECIFIED));
                    // This pass uses mLandPlayButtonLeft as the badge's right margin, and centres
                    // it on mLandHeight.
                    int left = getWidth() - mLandPlayButtonLeft - mResolutionView.getMeasuredWidth();
                    mResolutionView.layout(left, (mLandHeight - mResolutionView.getMeasuredHeight()) / 2,
                            left + mResolutionView.getMeasuredWidth(),
                            (mLandHeight + mResolutionView.getMeasuredHeight()) / 2);

                    mResolutionText.measure(MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
                            MeasureSpec.UNSPECIFIED),
                            MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
                            MeasureSpec.UNSPECIFIED));
                    // Centres the label on the badge, as in the first pass.
                    left = mResolutionView.getLeft() + (mResolutionView.getMeasuredWidth()
                            - mResolutionText.getMeasuredWidth()) / 2;
                    mResolutionText.layout(left, mResolutionView.getTop()
                            + (mResolutionView.getMeasuredHeight()
                                    - mResolutionText.getMeasuredHeight()) / 2,
                            left + mResolutionText.getMeasuredWidth(),
                            mResolutionView.getTop() + (mResolutionView.getMeasuredHeight()
                                    + mResolutionText.getMeasuredHeight()) / 2);

                    // The current-time label is replaced, keeping its text, with the landscape
                    // size and colour, beside the play button.
                    String text = (String) mCurrentTimeView.getText();
                    removeViewInLayout(mCurrentTimeView);
                    mCurrentTimeView = new TextView(mContext);
                    addViewInLayout(mCurrentTimeView, 0,
                            new LayoutParams(LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT), true);
                    mCurrentTimeView.setText(text);
                    mCurrentTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTimeSize);
                    mCurrentTimeView.setTextColor(mTimeColor);
                    mCurrentTimeView.measure(MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
                            MeasureSpec.UNSPECIFIED),
                            MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
                            MeasureSpec.UNSPECIFIED));
                    // Placed mLandCurrentTimeLeft to the right of the play button and centred on
                    // mLandHeight.
                    left = mPlayButton.getRight() + mLandCurrentTimeLeft;
                    mCurrentTimeView.layout(left, (mLandHeight - mCurrentTimeView.getMeasuredHeight()) / 2,
                            left + mCurrentTimeView.getMeasuredWidth(),
                            (mLandHeight + mCurrentTimeView.getMeasuredHeight()) / 2);

                    // The total-time label is replaced the same way and placed
                    // mLandCurrentTimeLeft before the badge.
                    text = (String) mTotalTimeView.getText();
                    removeViewInLayout(mTotalTimeView);
                    mTotalTimeView = new TextView(mContext);
                    addViewInLayout(mTotalTimeView, 0,
                            new LayoutParams(LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT), true);
                    mTotalTimeView.setText(text);
                    mTotalTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTimeSize);
                    mTotalTimeView.setTextColor(mTimeColor);
                    mTotalTimeView.measure(MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
                            MeasureSpec.UNSPECIFIED),
                            MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
                            MeasureSpec.UNSPECIFIED));
                    left = mResolutionView.getLeft() - mLandCurrentTimeLeft - mTotalTimeView.getMeasuredWidth();
                    mTotalTimeView.layout(left, (mLandHeight - mTotalTimeView.getMeasuredHeight()) / 2,
                            left + mTotalTimeView.getMeasuredWidth(),
                            (mLandHeight + mTotalTimeView.getMeasuredHeight()) / 2);

                    // The knob is re-measured so its width is current for the track arithmetic
                    // below.
                    mProgressButton.setImageResource(R.drawable.port_progressbutton);
                    mProgressButton.measure(MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
                            MeasureSpec.UNSPECIFIED),
                            MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
                            MeasureSpec.UNSPECIFIED));
                    // Same track-length formula as the other landscape paths, based on the newly
                    // placed labels.
                    mLandProgressLength = mTotalTimeView.getLeft()
                            - mCurrentTimeView.getRight() - mLandPlayButtonLeft * 2
                            - mProgressButton.getMeasuredWidth();
                    mProgressPassLength = (int) (mLandProgressLength * mCurrentPercent);
                    mProgressPass.setBackgroundColor(mProgressPassColor);
                    // In this pass the played segment starts mLandPlayButtonLeft after the
                    // current-time label, plus half a knob.
                    left = mCurrentTimeView.getRight() + mLandPlayButtonLeft
                            + mProgressButton.getMeasuredWidth() / 2;
                    mProgressPass.layout(left,
                            (mLandHeight - mLandProgressLineWeight) / 2,
                            left + mProgressPassLength,
                            (mLandHeight + mLandProgressLineWeight) / 2);
                    // Knob centre lands on the played segment's end.
                    left = mCurrentTimeView.getRight() + mLandPlayButtonLeft + mProgressPassLength;
                    mProgressButton.layout(left, (mLandHeight - mProgressButton.getMeasuredHeight()) / 2,
                            left + mProgressButton.getMeasuredWidth(),
                            (mLandHeight + mProgressButton.getMeasuredHeight()) / 2);

                    // The remaining segment runs from the knob centre to half a knob before the
                    // gap ahead of the total-time label.
                    mProgressLeft.setBackgroundColor(mProgressLeftColor);
                    left = mProgressButton.getRight() - mProgressButton.getMeasuredWidth() / 2;
                    mProgressLeft.layout(left,
                            (mLandHeight - mLandProgressLineWeight) / 2,
                            mTotalTimeView.getLeft() - mLandPlayButtonLeft
                                    - mProgressButton.getMeasuredWidth() / 2,
                            (mLandHeight + mLandProgressLineWeight) / 2);
                }
            }
        }
    }

    /**
     * Callbacks from the dashboard to the player. onSeek receives a signed fraction of the track
     * length relative to the knob's previous position, not an absolute position.
     */
    public interface PlayActionListener {
        /**
         * Seek percent off the progress bar.
         * @param percent
         */
        void onSeek(float percent);

        /**
         * Action on pause.
         */
        void onPausePressed();

        /**
         * Action on play.
         */
        void onPlayPressed();

        /**
         * Action on maximize the play window.
         */
        void onMaximizePlaywindow();

        /**
         * Action on show resolution.
         */
        void onShowResolution();
    }

    /**
     * Called when the resolution area or its label is released in landscape.
     */
    public interface ResolutionButtonListener {
        void launchPlayMenu();
    }

    /**
     * Resolution type:
     * 5:360P,
     * 4:480P,
     * 3:720P,
     * 2:1080P
     */
    public void setResolution(int resolution) {
        // Only acts once the resolution label exists, i.e. after a landscape layout; before that,
        // the call changes nothing and nothing is remembered. Codes other than 2–5 leave both the
        // label and mResolutionRes unchanged.
        if (mResolutionText != null) {
            if (resolution == 4) {
                mResolutionText.setText(R.string.player_480p);
                mResolutionRes = R.string.player_480p;
            } else if (resolution == 2) {
                mResolutionText.setText(R.string.player_1080p);
                mResolutionRes = R.string.player_1080p;
            } else if (resolution == 3) {
                mResolutionText.setText(R.string.player_720p);
                mResolutionRes = R.string.player_720p;
            } else if (resolution == 5) {
                mResolutionText.setText(R.string.player_360p);
                mResolutionRes = R.string.player_360p;
            }
        }
    }

    /**
     * Only sets the mShow flag; no visibility or layout change is made.
     */
    public void show() {
        mShow = true;
    }

    /**
     * Only clears the mShow flag; no visibility or layout change is made.
     */
    public void hide() {
        mShow = false;
    }

    /**
     * Changes appearance only: the label turns white or grey, and the badge gets its normal or
     * disabled image. The touch handling does not read this state, and a landscape re-layout
     * resets the badge image to the enabled one.
     */
    public void enableResolution(boolean enable) {
        if (enable) {
            if (mResolutionText != null) {
                mResolutionText.setTextColor(mTimeColor);
            }
            if (mResolutionView != null) {
                mResolutionView.setImageResource(R.drawable.land_resolution);
            }
        }else {
            if (mResolutionText != null) {
                mResolutionText.setTextColor(mContext.getResources().getColor(R.color.c_515151));
            }
            if (mResolutionView != null) {
                mResolutionView.setImageResource(R.drawable.land_resolution_d);
            }
        }
    }

}
