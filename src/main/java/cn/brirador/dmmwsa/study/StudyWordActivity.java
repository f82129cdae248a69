/*
 * Shows a text study item fetched by id and reports how long the signed-in user kept it on screen.
 * initUI reads the id and user and starts the detail load on a worker thread; the main-thread
 * handler then fills the views and starts the TimeMeter. Ticks count only between onResume and
 * onPause, and every 180 counted ticks the total is submitted silently. Leaving by Back or the
 * title bar runs a final submit behind a blocking dialog. A failed submit offers a retry, and
 * declining it warns that exiting may lose recorded time.
 */
package cn.brirador.dmmwsa.study;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.brirador.dmmwsa.OnTitleBarClickListener;
import cn.brirador.dmmwsa.R;
import cn.brirador.dmmwsa.TitleBarInitHelper;
import cn.brirador.dmmwsa.widget.CircleImageView;
import cn.brirador.dmmwsentry.Study;
import cn.brirador.dmmwsutils.ShowFlagHelper;
import cn.brirador.dmmwsutils.StringUtils;
import cn.brirador.dmmwsutils.TimeMeter;
import cn.brirador.dmmwsutils.WALog;
import cn.brirador.dmmwsutils.ZxDataHelper;
import cn.brirador.dmmwsutils.ZxSharedUtils;

import io.vov.vitamio.Vitamio;

public class StudyWordActivity extends Activity {

    private TextView title, source, date, content;

    private CircleImageView icon;

    private Context context = this;
    /**
     * 标题栏助手
     */
    private TitleBarInitHelper helper;

    /**
     * initUI replaces this with the stored user id before loaddata reads it; empty or "0" disables
     * timing and submission.
     */
    private String pmid = "2635";

    private String studyId;

    private Study entry;

    private TimeMeter meter;

    /**
     * True only while the activity is resumed, so reading time stops counting when another screen
     * covers this one.
     */
    private boolean islook = false;
    /**
     * 阅读时长
     */
    private long count = 0;

    /**
     * Created only for a final submit; handler cases 1 and -1 dismiss it.
     */
    private ProgressDialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Vitamio.isInitialized(getApplicationContext());
        setContentView(R.layout.study_word_layout);
        helper = new TitleBarInitHelper(context);
        helper.setTitleBarStyle("教育培训", true, false);
        initUI();
        addEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        islook = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        islook = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the meter ends the ticks; a submit thread already running is not cancelled.
        meter.stop();
    }

    private void initUI() {
        Intent intent = getIntent();
        studyId = intent.getStringExtra("id");
        pmid = ZxSharedUtils.getInstance().getSharedPreferences().getString(ShowFlagHelper.USER_ID, "");
        title = (TextView) findViewById(R.id.study_word_title);
        source = (TextView) findViewById(R.id.study_word_source);
        date = (TextView) findViewById(R.id.study_word_date);
        content = (TextView) findViewById(R.id.study_word_content);
        icon = (CircleImageView) findViewById(R.id.study_word_icon);
        helper.setLoadUi(0, "");
        meter = TimeMeter.getInstance().setMaxTime(0);
        loaddata();
    }

    private void addEvent() {
        meter.setTimerLisener(lisener);
        helper.setTitleBarClickListener(clickListener);
    }

    /**
     * 标题点击
     */
    OnTitleBarClickListener clickListener = new OnTitleBarClickListener() {
        @Override
        public void onLeftClick(TitleBarInitHelper helper, View v) {
            // count grows only after the meter starts, which happens only with a loaded detail, so
            // a final submit here always has an entry to read the sid from.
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
     * 计时器回调
     */
    private TimeMeter.OnTimerLisener lisener = new TimeMeter.OnTimerLisener() {

        @Override
        public void onStart() {
            WALog.e("debug", "onStart");
        }

        @Override
        public void onInTime(long inTime) {
            // Each tick while visible adds one, and at 180, 360, 540 and so on the whole running
            // count is submitted without a dialog and with its result ignored.
            if (islook) {
                count++;
                if (count % 180 == 0 && count > 0) {
                    updateStudyTime(false);
                }
            }
            WALog.e("debug", "islook:" + islook + "<<count:" + count);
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
            switch (msg.what) {
                case 0:
                    if (entry != null) {
                        helper.setLoadUi(1, "");
                        // Unlike the video screen, the timer starts as soon as the text is shown,
                        // with no wait for any media.
                        if (StringUtils.notEmpty(pmid) && !"0".equals(pmid)) {
                            meter.start();
                        }
                        title.setText(entry.getTitle());
                        source.setText(entry.getSource());
                        date.setText(entry.getDate());
                        // The content is treated as HTML markup and rendered as styled text.
                        content.setText(Html.fromHtml(entry.getContent()));
                    } else {
                        helper.setLoadUi(-1, "加载失败,请重试!");
                    }
                    break;
                case 1:
                    // Case 1 follows a successful final submit, so the dialog exists and the
                    // screen can close.
                    dialog.dismiss();
                    finish();
                    break;
                case -1:
                    dialog.dismiss();
                    // Case -1 follows a failed final submit and opens the retry prompt.
                    tsDialog();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 加载详情
     */
    private void loaddata() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Message 0 is sent even when the fetch returns null, so the handler can show the
                // failure state.
                entry = ZxDataHelper.getInstance().getStudyDetail(pmid, studyId);
                handler.sendEmptyMessage(0);
            }
        }).start();
    }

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
        // Does nothing without a signed-in user. A final submit shows the blocking dialog first,
        // then its worker posts 1 on success or -1 on failure; a periodic submit ignores the
        // result. The worker reads entry.getSid(), so entry must already be loaded.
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
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("提示");
        builder.setMessage("提交学习记录失败,请重试!");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Retry repeats the final submit, which creates a new progress dialog.
                updateStudyTime(true);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Declining the retry opens a confirmation instead of closing at once.
                qxdialog();
            }
        }).show();
    }

    /**
     * Confirms leaving without a successful submit: "继续退出" closes the screen, while cancel runs
     * the final submit again.
     */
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
        boolean have;
        switch (keyCode) {
            // Only Back is taken over here; it closes at once without a user or a loaded detail,
            // and otherwise only after a successful final submit.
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
