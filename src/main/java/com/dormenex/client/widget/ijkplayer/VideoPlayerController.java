/*
 * Drives a video view and its overlay controls: button clicks, seek bar drags and taps on the
 * video box arrive through onClick, the seek bar callbacks and a gesture detector, and become
 * calls on the video view and on the device music stream. A main-thread Handler refreshes the
 * progress bar and time labels about once a second while the controls are shown, and an
 * AutoHideTask hides them five seconds after they appear. Full screen turns the activity to
 * landscape and moves the dynamic view from the video box into the activity's content view, then
 * back again. Setters return this for chaining, and setVideoPath must come before startPlayback
 * because startVideo hands the stored path to the view.
 */
package com.dormenex.client.widget.ijkplayer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnInfoListener;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.dormenex.client.util.NetworkHelper;
import com.dormenex.client.widget.JXVideoView;
import com.dormenex.client.widget.dialog.ConfirmDialog;
import com.dormenex.client.widget.ijkplayer.callback.CloseListener;
import com.dormenex.client.widget.ijkplayer.callback.ThumbLoader;
import com.elderio.ui.R;

/**
 * Serves as the click listener for every control button and as the seek bar listener, so one
 * onClick and the three seek bar callbacks handle all of them.
 */
public class VideoPlayerController implements OnClickListener, OnSeekBarChangeListener {
    /**
     * Starts true only if the music stream volume is above zero at construction; mute sets it
     * false, unmute sets it true, and the volume button click picks between them by it.
     */
    private boolean soundOn = false;
    private final AudioManager audioManager;
    private boolean seeking;
    private long timeOffset = -1;
    private final int maxVolume;
    /**
     * Music stream volume read at construction and again by mute just before zeroing; unmute
     * restores it.
     */
    private int savedVolume;
    /**
     * Last playback position in milliseconds, stored as a side effect of getCurrentPosition;
     * startVideo seeks to it, so a paused video resumes where it stopped, and resetPlayer sets it
     * back to 0.
     */
    private int savedPosition;
    /**
     * 0 once startVideo runs, 1 after pause, stopPlayback or resetPlayer; entering or leaving full
     * screen restarts the video only when it is 0.
     */
    private int playState;
    private String videoPath;
    /**
     * Cache refreshed by every getDuration call.
     */
    private int duration;
    private boolean fullScreen;
    /**
     * True while the bottom bar, volume and close buttons are meant to be shown; the progress tick
     * reschedules itself and the auto-hide hides only while it is true.
     */
    private boolean controlsVisible = false;
    /**
     * When true, single taps on the video box, the rendering-start event and the auto-hide timer
     * all leave the controls as they are; a click on the dynamic view still toggles them.
     */
    private boolean controlsLocked;
    private int fillMode = 0;
    private int scaleMode = 1;

    private ThumbLoader thumbLoader;
    private CloseListener closeListener;
    private FullScreenListener fullScreenListener;
    private PlaybackCallback playbackCallback;
    private PlayerViewHolder viewHolder;
    private boolean enabledFlag = true;
    /**
     * Shared delayed hide task; the touch listener cancels it on each press and setControlsVisible
     * arms or cancels it.
     */
    private AutoHideTask autoHideTask = new AutoHideTask();

    /**
     * Built on the main looper in the constructor; carries the progress ticks as well as the
     * auto-hide and rendering-start runnables.
     */
    private Handler uiHandler;
    private Animation fadeInAnim;
    private Animation fadeOutAnim;

    private final Context context;
    private final Activity activity;

    /**
     * When true, startPlayback asks for confirmation before playing on a 2G, 3G or 4G connection.
     */
    private boolean warnMobileData = true;

    private final LinearLayout videoBox;
    private final View dynamicView;
    private final JXVideoView videoView;
    private final View bottomBar;
    private final ImageView playButton;
    private final ImageView stateIcon;
    private final ImageView fullScreenButton;
    private final ImageView thumbImage;
    private final ImageView closeButton;
    private final LinearLayout loadingBackground;
    private final ImageView volumeButton;
    private final SeekBar progressBar;
    private final TextView currentTimeText;
    private final TextView totalTimeText;
    private final LinearLayout loadingLayout;

    public VideoPlayerController(final Activity activity, final View parent) {
        this.uiHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case msgUpdateProgress: {
                        long pos = VideoPlayerController.this.updateProgress();
                        // Each tick refreshes the bar and labels and, unless the user is dragging
                        // or the controls are hidden, books the next tick at the next whole second
                        // of playback: at position 12,345 ms the delay is 1000 - 345 = 655 ms.
                        if (!seeking && controlsVisible) {
                            Message msge1 = obtainMessage(msgUpdateProgress);
                            sendMessageDelayed(msge1, 1000 - (pos % 1000));
                            VideoPlayerController.this.updatePlayButton();
                        }
                    }
                    break;
                }
            }
        };
        this.activity = activity;
        this.context = activity;
        this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        this.savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        this.maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Sound counts as on only when the music stream is not already silent.
        if (this.savedVolume > 0) {
            this.soundOn = true;
        } else {
            this.soundOn = false;
        }
        this.viewHolder = new PlayerViewHolder(this.activity, parent);
        this.videoBox = (LinearLayout) parent.findViewById(R.id.rl_jx_video_box);
        this.dynamicView = parent.findViewById(R.id.rl_jx_dynamic_view);
        this.videoView = (JXVideoView) parent.findViewById(R.id.jx_video_view);
        this.bottomBar = parent.findViewById(R.id.ll_jx_video_bottom_bar);
        this.playButton = (ImageView) parent.findViewById(R.id.iv_ijk_video_play);
        this.stateIcon = (ImageView) parent.findViewById(R.id.iv_ijk_video_state);
        this.fullScreenButton = (ImageView) parent.findViewById(R.id.iv_ijk_video_full_screen);
        this.thumbImage = (ImageView) parent.findViewById(R.id.iv_ijk_video_thumb);
        this.closeButton = (ImageView) parent.findViewById(R.id.iv_ijk_video_close);
        this.loadingBackground = (LinearLayout) parent.findViewById(R.id.ll_ijk_video_bg);
        this.volumeButton = (ImageView) parent.findViewById(R.id.iv_ijk_video_volume);
        this.progressBar = (SeekBar) parent.findViewById(R.id.sb_ijk_video_progress);
        this.currentTimeText = (TextView) parent.findViewById(R.id.tv_ijk_video_current_time);
        this.totalTimeText = (TextView) parent.findViewById(R.id.tv_ijk_video_total_time);
        this.loadingLayout = (LinearLayout) parent.findViewById(R.id.ll_ijk_video_loading);
        // The fade animations must be loaded before any show or hide; listeners are bound last,
        // once every view field is set.
        initPlayerDefaults();
        bindListeners();
    }

    private void initPlayerDefaults() {
        this.fullScreen = false;
        // Progress is kept in thousandths of the duration; onProgressChanged, onStopTrackingTouch
        // and updateProgress all scale by this 1000.
        this.progressBar.setMax(1000);
        this.fadeInAnim = AnimationUtils.loadAnimation(activity, R.anim.my_alpha_action_in);
        this.fadeOutAnim = AnimationUtils.loadAnimation(activity, R.anim.my_alpha_action_out);
        // setSplitTrack exists only from API 21; false draws the track unbroken under the thumb.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progressBar.setSplitTrack(false);
        }
    }

    private void bindListeners() {
        // Detects single taps on the video box; its listener toggles the controls.
        final GestureDetector detector = new GestureDetector(this.context, new GestureListener());
        this.closeButton.setOnClickListener(this);
        this.volumeButton.setOnClickListener(this);
        this.playButton.setOnClickListener(this);
        this.fullScreenButton.setOnClickListener(this);
        this.progressBar.setOnSeekBarChangeListener(this);
        this.stateIcon.setOnClickListener(this);
        this.dynamicView.setOnClickListener(this);
        videoBox.setClickable(true);
        videoBox.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A new press cancels a pending auto-hide so the controls do not fade during a
                // touch; a single tap then re-arms it through setControlsVisible.
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN && autoHideTask != null) {
                    autoHideTask.cancelHide();
                }
                // The detector reports true only on a single tap up, the one GestureListener
                // callback that returns true; for other events returning false lets the clickable
                // box process them itself.
                if (detector.onTouchEvent(event)) {
                    return true;
                }

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                }
                return false;
            }
        });
        // Reaching the end returns the UI to its start state and leaves full screen; resetPlayer
        // zeros the saved position, so the next start plays from the beginning.
        this.videoView.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                VideoPlayerController.this.resetPlayer();
            }
        });
        // The rendering and buffering info codes handled here need API 17, so the listener is set
        // only from there; below it, startVideo hides the loading background itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            this.videoView.setOnInfoListener(new OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    VideoPlayerController.this.handlePlayerInfo(what);
                    return true;
                }
            });
        }
    }

    /**
     * Returns true when the back press was used to leave full screen, so the caller can skip its
     * own back handling; exitFullScreen itself acts only while the screen reads as landscape.
     */
    public boolean handleBackPressed() {
        if (this.fullScreen) {
            exitFullScreen();
            return true;
        }
        return false;
    }

    /**
     * Play and state icon clicks choose between pause and startPlayback by the view's actual
     * playing state; a click on the dynamic view toggles the controls without checking the lock.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_ijk_video_play:
                if (this.videoView.isPlaying()) {
                    this.pause();
                } else {
                    this.startPlayback();
                }
                break;
            case R.id.iv_ijk_video_volume:
                if (this.soundOn) {
                    this.mute();
                } else {
                    this.unmute();
                }
                break;
            case R.id.iv_ijk_video_close:
                // stopPlayback saves the position, but resetPlayer then sets it to 0, so a closed
                // video restarts from its beginning; the playback callback is told before the
                // close listener.
                this.stopPlayback();
                resetPlayer();
                if (this.playbackCallback != null) {
                    this.playbackCallback.onPlaybackStop();
                }
                if (this.closeListener != null) {
                    this.closeListener.onClose();
                }
                break;
            case R.id.iv_ijk_video_full_screen:
                this.toggleFullScreen();
                break;
            case R.id.rl_jx_dynamic_view:
            case R.id.rl_jx_video_box:
                if (this.controlsVisible) {
                    this.setControlsVisible(false);
                } else {
                    this.setControlsVisible(true);
                }
                break;
            case R.id.iv_ijk_video_state:
                if (this.videoView.isPlaying()) {
                    this.pause();
                } else {
                    this.startPlayback();
                }
                break;
        }
    }

    /**
     * Stored only; onPlaybackStart fires from startVideo and onPlaybackStop from the close button.
     */
    public VideoPlayerController setPlaybackCallback(PlaybackCallback callback) {
        this.playbackCallback = callback;
        return this;
    }

    /**
     * Reacts only to user drags and only updates the time label as a preview; the seek itself
     * waits for onStopTrackingTouch. With a 200,000 ms duration and progress 250 the label shows
     * 00:50.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser) {
            return;
        }

        long duration = this.getDuration();
        long newposition = (int) (duration * progress * 1.0 / 1000);
        String time = formatTime(newposition);
        this.currentTimeText.setText(time);

    }

    /**
     * Marks a drag in progress and drops any queued tick so the handler does not move the bar
     * under the finger; updateProgress also returns early while seeking is set.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        VideoPlayerController.this.seeking = true;
        VideoPlayerController.this.uiHandler.removeMessages(msgUpdateProgress);
    }

    /**
     * Seeks to progress/1000 of the duration, so progress 500 of a 90,000 ms video seeks to 45,000
     * ms, then clears the drag flag and restarts ticking after one second; that tick reschedules
     * itself only if the controls are still shown.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        long duration = this.getDuration();
        long newposition = (int) (duration * seekBar.getProgress() * 1.0 / 1000);
        this.videoView.seekTo((int) newposition);
        this.uiHandler.removeMessages(msgUpdateProgress);
        this.seeking = false;
        this.uiHandler.sendEmptyMessageDelayed(msgUpdateProgress, 1000);
    }

    /**
     * Sets the flag and animates, then either sends an immediate tick, which keeps rescheduling
     * itself, and arms the auto-hide, or stops the ticks and cancels the auto-hide.
     */
    public VideoPlayerController setControlsVisible(boolean show) {
        controlsVisible = show;
        this.animateControls(show);
        if (controlsVisible) {
            this.uiHandler.sendEmptyMessage(msgUpdateProgress);
            autoHideTask.scheduleHide();
        } else {
            this.uiHandler.removeMessages(msgUpdateProgress);
            autoHideTask.cancelHide();
        }
        return this;
    }

    /**
     * The what code of the progress tick message, removed in onStartTrackingTouch,
     * onStopTrackingTouch and setControlsVisible(false).
     */
    private static final int msgUpdateProgress = 1;

    /**
     * Hides the controls 5 seconds after scheduleHide unless cancelled. scheduleHide does nothing
     * while the scheduled flag is set, so a repeated show keeps the first deadline rather than
     * extending it; cancelHide clears the flag, and setControlsVisible(false) calls it.
     */
    private class AutoHideTask implements Runnable {
        private boolean scheduled = false;
        private int delayMillis = 5 * 1000;

        public void scheduleHide() {
            if (!scheduled) {
                scheduled = true;
                // Removing first keeps a single copy of this runnable in the queue.
                uiHandler.removeCallbacks(this);
                uiHandler.postDelayed(this, delayMillis);
            }
        }

        public void cancelHide() {
            if (scheduled) {
                uiHandler.removeCallbacks(this);
                scheduled = false;
            }
        }

        /**
         * Ignores a run after cancelHide and leaves the controls shown when they are locked or
         * already hidden; otherwise hiding goes through setControlsVisible(false), which also
         * stops the ticks.
         */
        @Override
        public void run() {
            if (scheduled) {
                uiHandler.removeCallbacks(this);
                if (!controlsLocked && controlsVisible) {
                    setControlsVisible(false);
                }
            }
        }

    }

    /**
     * Loads the thumbnail into the thumb image right away when a loader is given; each call with a
     * non-null loader loads it again.
     */
    public VideoPlayerController setThumbLoader(ThumbLoader loader) {
        this.thumbLoader = loader;
        if (this.thumbLoader != null && this.thumbImage != null) {
            this.thumbLoader.loadThumb(thumbImage);
        }
        return this;
    }

    /**
     * Turns single taps passed in from the video box's touch listener into control toggling.
     */
    public class GestureListener extends SimpleOnGestureListener {
        private boolean down;

        @Override
        public boolean onDown(MotionEvent e) {
            this.down = true;
            return super.onDown(e);
        }

        /**
         * Toggles the controls unless they are locked; returning true makes the detector report
         * the event as consumed, so the touch listener returns true for it.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (!controlsLocked) {
                controlsVisible = !controlsVisible;
                setControlsVisible(controlsVisible);
            }
            return true;

        }
    }

    /**
     * Only stored; startVideo passes it to the video view each time it actually starts a video.
     */
    public VideoPlayerController setVideoPath(String path) {
        this.videoPath = path;
        return this;
    }

    /**
     * The network type name is compared with 2G, 3G and 4G; on a match a two-button dialog is
     * shown whose first listener does nothing and whose second calls startVideo, and any other
     * name, including null, starts at once. With warnMobileData off it starts directly.
     */
    public VideoPlayerController startPlayback() {
        if (warnMobileData) {
            if ("2G".equals(NetworkHelper.getNetworkTypeName())
                    || "3G".equals(NetworkHelper.getNetworkTypeName())
                    || "4G".equals(NetworkHelper.getNetworkTypeName())) {
                ConfirmDialog.showTwoButtons(activity, activity.getResources().getString(R.string.ijk_video_no_wifi_tip),
                        R.string.ijk_video_no_wifi_no, R.string.ijk_video_no_wifi_yes, new OnClickListener[]{
                                new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }, new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        startVideo();
                                    }
                                }});
            } else {
                startVideo();
            }
        } else {
            startVideo();
        }
        return this;
    }

    /**
     * Reads the position first so a later startVideo seeks back to it, then marks the state paused
     * so full screen switches do not restart playback, and sets the play and state icons.
     */
    public VideoPlayerController pause() {
        getCurrentPosition();
        playState = 1;
        this.videoView.pause();
        this.playButton.setImageResource(R.drawable.ijk_video_play);
        this.stateIcon.setImageResource(R.drawable.ijk_video_stop);
        return this;
    }

    /**
     * Reads the position before the view is stopped and marks the state stopped, as pause does.
     */
    public VideoPlayerController stopPlayback() {
        getCurrentPosition();
        this.videoView.stopPlayback();
        playState = 1;
        if (uiHandler != null) {
            uiHandler.removeMessages(5);
        }
        return this;
    }

    public VideoPlayerController setCloseListener(CloseListener listener) {
        this.closeListener = listener;
        return this;
    }

    public VideoPlayerController setFullScreenListener(FullScreenListener listener) {
        this.fullScreenListener = listener;
        return this;
    }

    /**
     * Shows only the state icon and hides the bar, volume and close buttons, without changing
     * controlsVisible or the timers.
     */
    public VideoPlayerController showIdleUi() {
        this.bottomBar.setVisibility(View.GONE);
        this.stateIcon.setVisibility(View.VISIBLE);
        this.volumeButton.setVisibility(View.GONE);
        this.closeButton.setVisibility(View.GONE);
        return this;
    }

    /**
     * Asks the video view on every call and caches the result; the int value is widened to long.
     */
    public long getDuration() {
        this.duration = this.videoView.getDuration();
        return this.duration;
    }

    /**
     * Reading the position also saves it into savedPosition; pause, stopPlayback and both full
     * screen switches call it for that side effect.
     */
    public int getCurrentPosition() {
        this.savedPosition = this.videoView.getCurrentPosition();
        return this.savedPosition;
    }

    public VideoPlayerController setControlsLocked(boolean locked) {
        controlsLocked = locked;
        return this;
    }

    /**
     * Chooses by the fullScreen flag, but each branch also checks the current orientation and does
     * nothing when it does not match, so trying to enter from landscape or reverse portrait leaves
     * the flag false.
     */
    public VideoPlayerController toggleFullScreen() {
        if (fullScreen) {
            exitFullScreen();
        } else {
            enterFullScreen();
        }
        return this;
    }

    private void enterFullScreen() {
        if (getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            fullScreen = true;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            this.fullScreenButton.setImageResource(R.drawable.ijk_video_full_screen_close);
            // FLAG_FULLSCREEN hides the status bar while in full screen.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ViewGroup anchor = (ViewGroup) activity.findViewById(android.R.id.content);
            // A view can have only one parent, so dynamicView leaves the video box before joining
            // the content view; the position is read first and, when playback was started
            // (playState 0), the video is sought back and restarted after the move.
            getCurrentPosition();
            this.videoBox.removeView(dynamicView);
            anchor.addView(dynamicView);
            if (playState == 0) {
                videoView.seekTo(savedPosition);
                videoView.start();
            }
            if (fullScreenListener != null) {
                fullScreenListener.onToggle(true);
            }
        }
    }

    /**
     * Mirror of enterFullScreen for landscape: requests portrait, restores the icon and the status
     * bar, and moves dynamicView back into the video box.
     */
    private void exitFullScreen() {
        if (getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            fullScreen = false;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            this.fullScreenButton.setImageResource(R.drawable.ijk_video_full_screen);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ViewGroup anchor = (ViewGroup) activity.findViewById(android.R.id.content);
            getCurrentPosition();
            anchor.removeView(dynamicView);
            // Clears every child of the video box, not just dynamicView, before adding it back.
            this.videoBox.removeAllViews();
            this.videoBox.addView(dynamicView);
            // Same resume rule as on entry: restarted only when playState is 0, from the position
            // read before the move.
            if (playState == 0) {
                videoView.seekTo(savedPosition);
                videoView.start();
            }
            if (fullScreenListener != null) {
                fullScreenListener.onToggle(false);
            }
        }
    }

    /**
     * Rendering start is posted to the main-looper handler with no delay, so its view changes run
     * on the main thread after this callback; it shows the controls unless locked and hides the
     * loading background. Buffering start and end show and hide the loading layout.
     */
    private void handlePlayerInfo(int what) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!controlsLocked) {
                            setControlsVisible(true);
                        }
                        loadingBackground.setVisibility(View.GONE);
                    }
                }, 0);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                loadingLayout.setVisibility(View.VISIBLE);
                break;

            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                loadingLayout.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * Infers the natural orientation from rotation and pixel size: a display that is taller than
     * wide at rotation 0 or 180, or wider than tall at 90 or 270, is naturally portrait.
     */
    public int getScreenOrientation() {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int orientation;
        // the device's natural orientation is portrait
        if ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180)
                && height > width || (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270)
                && width > height) {
            // && binds tighter than || in the test, so this branch runs when either rotation pair
            // matches its size test; a phone at rotation 90 reporting 1920x1080 lands here and
            // yields landscape.
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
            }
        } else {
            // Naturally landscape display, so each rotation maps one quarter turn on: a tablet at
            // rotation 0 reporting 1280x800 yields landscape, and at rotation 90 it yields
            // portrait.
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        }
        return orientation;
    }

    /**
     * Restores the music volume saved by mute. If the saved volume was 0, the stream stays silent
     * although the icon shows sound on.
     */
    private void unmute() {
        // Without an audio service nothing changes, including the icon and soundOn.
        if (this.audioManager != null) {
            if (savedVolume > 0) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
            } else {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            }
            this.volumeButton.setImageResource(R.drawable.ijk_video_volum_open);
            this.soundOn = true;
        }
    }

    private void mute() {
        if (this.audioManager != null) {
            // Saves the current volume before zeroing it so unmute can restore it. This changes
            // the device-wide music stream, not just this player.
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Flags 0 change the volume without showing the system volume panel.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            this.volumeButton.setImageResource(R.drawable.ijk_video_volum_close);

            this.soundOn = false;
        }
    }

    /**
     * Starts the fade and sets visibility together on the bar, volume and close buttons; it leaves
     * controlsVisible and the handler alone, which setControlsVisible handles.
     */
    private void animateControls(boolean show) {
        if (show) {
            this.bottomBar.startAnimation(fadeInAnim);
            this.volumeButton.startAnimation(fadeInAnim);
            this.closeButton.startAnimation(fadeInAnim);
            this.bottomBar.setVisibility(View.VISIBLE);
            this.volumeButton.setVisibility(View.VISIBLE);
            this.closeButton.setVisibility(View.VISIBLE);
        } else {
            this.bottomBar.startAnimation(fadeOutAnim);
            this.volumeButton.startAnimation(fadeOutAnim);
            this.closeButton.startAnimation(fadeOutAnim);
            this.bottomBar.setVisibility(View.GONE);
            this.volumeButton.setVisibility(View.GONE);
            this.closeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on each progress tick so the icon follows the view's real playing state.
     */
    private void updatePlayButton() {
        if (this.videoView.isPlaying()) {
            this.playButton.setImageResource(R.drawable.ijk_video_pause);
        } else {
            this.playButton.setImageResource(R.drawable.ijk_video_play);
        }
    }

    /**
     * Notified when startVideo actually starts a video and when the close button stops it.
     */
    public interface PlaybackCallback {
        void onPlaybackStart();

        void onPlaybackStop();
    }

    private void startVideo() {
        // playState becomes 0 even when the view is already playing, in which case nothing else
        // happens.
        playState = 0;
        if (videoView.isPlaying()) {

        } else {
            // Below API 17 no info listener is set, so the loading background cannot wait for
            // rendering start and is hidden here.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                this.loadingBackground.setVisibility(View.GONE);
            }
            // The path is set on every start, including a resume after pause, and the view then
            // seeks to savedPosition before starting.
            this.videoView.setVideoPath(videoPath);
            this.videoView.seekTo(this.savedPosition);
            this.videoView.start();
            this.stateIcon.setVisibility(View.GONE);
            if (this.playbackCallback != null) {
                this.playbackCallback.onPlaybackStart();
            }
        }
    }

    private long updateProgress() {
        // While dragging, nothing is touched and 0 is returned; the handler schedules no delay
        // from it while seeking.
        if (seeking) {
            return 0;
        } else {
            long pos = this.videoView.getCurrentPosition();
            long duration = this.videoView.getDuration();
            if (this.progressBar != null) {
                // Guards the division while the duration is not yet known; 30,000 ms of a 120,000
                // ms video gives progress 250.
                if (duration > 0) {
                    long pos2 = 1000L * pos / duration;
                    this.progressBar.setProgress(((int) pos2));
                }
                // The buffer percentage, 0 to 100, is scaled to the bar's 0 to 1000 range, so 45
                // becomes 450.
                int percent = this.videoView.getBufferPercentage();
                this.progressBar.setSecondaryProgress(percent * 10);
            }
            // Labels update even when the duration is unknown; a duration of -1 formats as 00:00
            // because -1 / 1000 is 0 in integer division.
            this.currentTimeText.setText(formatTime(pos));
            this.totalTimeText.setText(formatTime(duration));
            return pos;
        }
    }

    /**
     * Truncates milliseconds to whole seconds and shows hours only when there are any: 65,400 ms
     * gives 01:05 and 3,725,000 ms gives 01:02:05; hours are not wrapped.
     */
    private String formatTime(long milliActionType) {
        int totalSeconds = (int) (milliActionType / 1000L);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        String text;
        if (hours > 0) {
            text = String.format("%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            text = String.format("%02d:%02d", minutes, seconds);
        }
        return text;
    }

    /**
     * Returns the UI to its start state: the saved position goes to 0 so the next start plays from
     * the beginning, the controls fade out through animateControls, the state icon shows the start
     * image, the bar empties and full screen is left.
     */
    public void resetPlayer() {
        savedPosition = 0;
        playState = 1;
        if (controlsVisible) {
            this.animateControls(false);
        }
        this.loadingBackground.setVisibility(View.VISIBLE);
        this.stateIcon.setImageResource(R.drawable.jx_video_start);
        this.stateIcon.setVisibility(View.VISIBLE);
        this.progressBar.setProgress(0);
        if (fullScreen) {
            exitFullScreen();
        }
    }

}
