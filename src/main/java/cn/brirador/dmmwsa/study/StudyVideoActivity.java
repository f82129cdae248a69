/*
 * Plays a training video fetched by id and reports how long the signed-in user watched it.
 * onCreate builds the title bar and loads the detail on a worker thread, and the main-thread
 * handler then sets the video URI; once the player is prepared, the TimeMeter starts ticking. Each
 * tick while playing adds one to count. updateStudyTime submits count silently every 180 ticks and
 * on completion, and behind a blocking dialog when the user leaves. A user id that is empty or "0"
 * turns off timing and submission, and leaving then just finishes. Full screen is switched through
 * the requested orientation, and onConfigurationChanged rearranges the title bar and content for
 * it.
 */
package cn.brirador.dmmwsa.study;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.brirador.dmmwsa.OnTitleBarClickListener;
import cn.brirador.dmmwsa.R;
import cn.brirador.dmmwsa.TitleBarInitHelper;
import cn.brirador.dmmwsentry.Study;
import cn.brirador.dmmwsutils.FlagHelpor;
import cn.brirador.dmmwsutils.ShowFlagHelper;
import cn.brirador.dmmwsutils.StringUtils;
import cn.brirador.dmmwsutils.TimeMeter;
import cn.brirador.dmmwsutils.WALog;
import cn.brirador.dmmwsutils.ZxDataHelper;
import cn.brirador.dmmwsutils.ZxSharedUtils;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

public class StudyVideoActivity extends Activity implements MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener {
    /**
     * 播放加载loading
     */
    private ProgressBar pb;
    /**
     * 下载速度
     */
    private TextView downloadRateView;
    /**
     * 播放加载视屏百分比
     */
    private TextView loadRateView;
    /**
     * 媒体播放
     */
    private VideoView mVideoView;

    private FrameLayout fl;

    /**
     * Controller with a scale button that starts hidden; the button is shown only after the video
     * is prepared and reset when playback completes in full screen.
     */
    private MediaController mtr;
    /**
     * 标题栏助手
     */
    private TitleBarInitHelper helper;

    private Context context = this;
    /**
     * 培训Id
     */
    private String studyId;
    /**
     * 视频详情
     */
    private Study entry;
    /**
     * 视频介绍
     */
    private TextView detail;

    private LinearLayout bg;
    /**
     * 非全屏下内容布局
     */
    private LinearLayout contentLayout;

    /**
     * Blocking dialog created only by a final submit; handler cases 1 and -1 dismiss it, so they
     * rely on updateStudyTime(true) having created it first.
     */
    private ProgressDialog dialog;

    /**
     * Signed-in user id from shared preferences; empty or "0" means no user, which disables the
     * timer and every submission.
     */
    private String pmid;
    /**
     * 记录播放状态
     */
    private boolean isplay = false;
    /**
     * 视屏播放时长
     */
    private long count = 0;
    /**
     * 计时器
     */
    private TimeMeter meter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Vitamio.isInitialized(getApplicationContext());
        setContentView(R.layout.study_play_layout);
        helper = new TitleBarInitHelper(context);
        helper.setTitleBarStyle("教育培训", true, false);
        // initUI must run before addEvent, because it finds mVideoView and creates meter, which
        // addEvent then attaches listeners to.
        initUI();
        addEvent();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any orientation other than portrait is treated as full screen, with the title bar and
        // content hidden.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mVideoView.setVideoLayout(VideoView.VIDEO_LAYOUT_SCALE, 0f);
            helper.setTitleBarVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.VISIBLE);
            helper.setTitleBarColor(getResources().getColor(R.color.frame_default_title_bar_color));
            bg.setBackgroundColor(getResources().getColor(R.color.frame_default_title_bar_color));
        } else {
            helper.setTitleBarVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            mVideoView.setVideoLayout(VideoView.VIDEO_LAYOUT_SCALE, 0f);
            helper.setTitleBarColor(getResources().getColor(R.color.balck_transparent));
            bg.setBackgroundColor(getResources().getColor(R.color.balck_transparent));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the meter ends the ticks that drive counting and periodic submits; a submit
        // thread already running is not cancelled here.
        meter.stop();
    }

    private void initUI() {
        Intent intent = getIntent();
        studyId = intent.getStringExtra("id");
        pmid = ZxSharedUtils.getInstance().getSharedPreferences().getString(ShowFlagHelper.USER_ID, "");
        bg = (LinearLayout) findViewById(R.id.bg_layout);
        mVideoView = (VideoView) findViewById(R.id.buffer);
        pb = (ProgressBar) findViewById(R.id.probar);

        downloadRateView = (TextView) findViewById(R.id.download_rate);
        loadRateView = (TextView) findViewById(R.id.load_rate);
        contentLayout = (LinearLayout) findViewById(R.id.ykt_play_content_layout);
        fl = (FrameLayout) findViewById(R.id.vf);
        detail = (TextView) findViewById(R.id.vedio_detail);
        // State 0 puts the title bar helper into loading; the handler later moves it to 1 on a
        // loaded detail or to -1 with an error text.
        helper.setLoadUi(0, "");
        meter = TimeMeter.getInstance().setMaxTime(0);
        loaddata();
    }

    private void addEvent() {
        mtr = new MediaController(this, true, true, fl);
        mtr.setVisibility(View.GONE);
        mVideoView.setMediaController(mtr);
        mVideoView.requestFocus();
        mVideoView.setOnInfoListener(this);
        mVideoView.setOnVideoViewStateListener(stateListener);
        mVideoView.setOnCompletionListener(completListener);
        mVideoView.setOnBufferingUpdateListener(this);
        mtr.setOnScaleListener(mOnScaleListener);
        meter.setTimerLisener(lisener);
        helper.setTitleBarClickListener(clickListener);
    }

    /**
     * 加载详情
     */
    private void loaddata() {
        // The fetch runs off the main thread, and message 0 is sent even when it returns null so
        // the handler can show the failure state.
        new Thread(new Runnable() {
            @Override
            public void run() {
                entry = ZxDataHelper.getInstance().getStudyDetail(pmid, studyId);
                handler.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * 播放状态监听
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Buffering start pauses playback and shows the spinner with emptied rate labels, but only
        // if the video was playing; buffering end always restarts playback and hides them.
        // Returning true marks every info event as handled.
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                    pb.setVisibility(View.VISIBLE);
                    downloadRateView.setText("");
                    loadRateView.setText("");
                    downloadRateView.setVisibility(View.VISIBLE);
                    loadRateView.setVisibility(View.VISIBLE);
                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                mVideoView.start();
                pb.setVisibility(View.GONE);
                downloadRateView.setVisibility(View.GONE);
                loadRateView.setVisibility(View.GONE);
                break;
            case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
                // extra carries the rate, so a value of 128 shows as "128kb/s  "; the label is
                // only visible while buffering.
                downloadRateView.setText(extra + "kb/s" + "  ");
                break;
        }
        return true;
    }

    /**
     * 播放完成监听
     */
    MediaPlayer.OnCompletionListener completListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Submits the running total without a dialog and without closing, and the result is
            // not acted on.
            updateStudyTime(false);
            // Leaving full screen here also resets the controller's scale button so it matches
            // portrait again.
            if (scale) {
                scale = false;
                mtr.updateScale(scale);
                contentLayout.setVisibility(View.VISIBLE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    };


    /**
     * 标题点击
     */
    OnTitleBarClickListener clickListener = new OnTitleBarClickListener() {
        @Override
        public void onLeftClick(TitleBarInitHelper helper, View v) {
            // A final submit happens only for a user with at least one counted tick; count grows
            // only after the meter starts, which requires a loaded detail, so entry is non-null on
            // that path.
            if (StringUtils.notEmpty(pmid) && !"0".equals(pmid)) {
                if (count > 0) {
                    updateStudyTime(true);
                } else {
                    finish();
                }
            } else {
                finish();
            }
        }
    };

    /**
     * 播放状态
     */
    VideoView.OnVideoViewStateListener stateListener = new VideoView.OnVideoViewStateListener() {
        @Override
        public void videostate(boolean isPlaying) {
            isplay = isPlaying;
        }
    };

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // A percent of 45 shows as "45%"; the label is visible only between buffering start and
        // end.
        loadRateView.setText(percent + "%");
    }

    /**
     * 记录是否全屏
     */
    private boolean scale = false;
    /**
     * The controller's scale button switches between forced landscape with content hidden and
     * portrait with content shown; completion also returns to portrait.
     */
    MediaController.OnScaleListener mOnScaleListener = new MediaController.OnScaleListener() {
        @Override
        public void onScale(boolean mscale) {
            scale = mscale;
            if (scale) {
                contentLayout.setVisibility(View.GONE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                contentLayout.setVisibility(View.VISIBLE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    };

    /**
     * 计时器回调
     */
    private TimeMeter.OnTimerLisener lisener = new TimeMeter.OnTimerLisener() {

        @Override
        public void onStart() {
            WALog.e("debug", "onStart");
        }

        @Override
        public void onInTime(long inTime) {
            if (isplay) {
                if (mVideoView.isPlaying()) {
                    // A tick counts only when the state listener and the view both report playing,
                    // so buffering and user pauses add nothing. At 180, 360, 540 and so on the
                    // whole running count is sent, not the increase since the last submit.
                    count++;
                    if (count % 180 == 0 && count > 0) {
                        updateStudyTime(false);
                    }
                }
            }
            WALog.e("debug", "onInTime" + inTime + "s>>>>isplay:" + isplay + "||mVideoView:" + mVideoView.isPlaying());
        }

        @Override
        public void onEnd() {
            WALog.e("debug", "onEnd");
        }
    };

    /**
     * 更新UI
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message codes: 0 means the detail load finished, 1 means a final submit succeeded,
            // and -1 means a final submit failed.
            switch (msg.what) {
                case 0:
                    if (entry != null) {
                        helper.setLoadUi(1, "");
                        detail.setText(Html.fromHtml(entry.getDetial()));
                        WALog.e("debug", "video1:" + entry.getVedio());
                        WALog.e("debug", "video:" + FlagHelpor.doEncoderUrlStr(entry.getVedio()));
                        // The raw video address goes through FlagHelpor.doEncoderUrlStr before
                        // parsing, and both forms are logged.
                        Uri uri = Uri.parse(FlagHelpor.doEncoderUrlStr(entry.getVedio()));
                        mVideoView.setVideoURI(uri);
                        mVideoView.requestFocus();
                        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mediaPlayer) {
                                // The buffer is 512 * 1024 = 524288 bytes. The meter starts here,
                                // after preparation, so loading time is not counted, and only for
                                // a signed-in user.
                                mediaPlayer.setBufferSize(512 * 1024);
                                mediaPlayer.setPlaybackSpeed(1.0f);
                                mtr.setScaleButtonVisibility(View.VISIBLE);
                                if (StringUtils.notEmpty(pmid) && !"0".equals(pmid)) {
                                    meter.start();
                                }
                            }
                        });
                    } else {
                        // With no detail the video is never set, so the meter never starts and
                        // count stays 0.
                        helper.setLoadUi(-1, "加载失败,请重试!");
                    }
                    break;
                case 1:
                    // This follows a successful final submit, so the progress dialog exists and
                    // the screen can close.
                    dialog.dismiss();
                    finish();
                    break;
                case -1:
                    dialog.dismiss();
                    // A failed final submit offers a retry, and declining only closes the prompt
                    // while the activity stays open.
                    tsDialog();
                    break;
                default:
                    break;
            }
        }
    };

    private void uodateAllTimeDialog() {
        dialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
        dialog.setMessage("提交本次学习记录,请稍等...");
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 提交记录
     */
    private void updateStudyTime(final boolean isfinish) {
        // Does nothing without a signed-in user. A final submit first shows the blocking dialog,
        // and its worker then posts 1 on success or -1 on failure; a periodic submit ignores the
        // result. entry.getSid() is read on the worker, so callers only get here once entry is
        // loaded.
        if (!StringUtils.empty(pmid) && !"0".equals(pmid)) {
            if (isfinish) {
                uodateAllTimeDialog();
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean isok = ZxDataHelper.getInstance().updateStudyTime(entry.getSid(), count);
                    if (isok) {
                        if (isfinish) {
                            handler.sendEmptyMessage(1);
                        }
                    } else {
                        //提交失败 弹出提示
                        if (isfinish) {
                            handler.sendEmptyMessage(-1);
                        }
                    }
                }
            }).start();
        }

    }

    private void tsDialog() {
        // Retry repeats the final submit, which creates a new progress dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("提示");
        builder.setMessage("提交学习记录失败,请重试!");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                updateStudyTime(true);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    private void qxdialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("提示");
        builder.setMessage("取消提交可能出现学习时长少于本次实际学习时长.");
        builder.setPositiveButton("继续退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                updateStudyTime(true);
            }
        }).show();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean have = true;
        // These keys never reach super.onKeyDown, so closing is left to finish() here or to the
        // submit result. Without a loaded detail there is no record to submit.
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_BACKSLASH:
            case KeyEvent.KEYCODE_BACK:
                if (StringUtils.empty(pmid) || "0".equals(pmid) || entry == null) {
                    finish();
                } else {
                    updateStudyTime(true);
                }
                have = false;
                break;
            default:
                have = super.onKeyDown(keyCode, event);
        }
        return have;
    }


}
