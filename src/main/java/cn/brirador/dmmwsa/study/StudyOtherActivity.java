/*
 * Displays a study's external link in a WebView and reports viewing time to the server. After the
 * detail is fetched on a worker thread, handler case 0 starts the TimeMeter and loads the link.
 * Each timer tick counts only while the activity is resumed, and every 180 counted ticks the total
 * is uploaded in the background. Leaving through back or the title bar performs a final upload
 * behind a progress dialog. The page finishes on success (message 1) or shows a retry dialog on
 * failure (message -1), with a confirmation before quitting without saving. The fields entry,
 * count and islook are shared between the lifecycle callbacks, the timer listener and the upload
 * threads.
 */
package cn.brirador.dmmwsa.study;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.brirador.dmmwsa.OnTitleBarClickListener;
import cn.brirador.dmmwsa.R;
import cn.brirador.dmmwsa.TitleBarInitHelper;
import cn.brirador.dmmwsentry.Study;
import cn.brirador.dmmwsutils.ShowFlagHelper;
import cn.brirador.dmmwsutils.TimeMeter;
import cn.brirador.dmmwsutils.WALog;
import cn.brirador.dmmwsutils.ZxDataHelper;
import cn.brirador.dmmwsutils.ZxSharedUtils;

/**
 * 其他学习方式
 */
public class StudyOtherActivity extends Activity {

	private Context context = this;
	private TitleBarInitHelper helper;
	private String studyId;
	/**
	 * Replaced in initUI by the stored user id before the detail request uses it.
	 */
	private String pmid = "2635";
	private Study entry;
	private TimeMeter meter;
	private boolean islook = false;// 标识用户是否正在查看
	/**
	 * Cumulative number of ticks counted while resumed; each upload sends this total, not the
	 * increment since the last upload.
	 */
	private long count = 0;// 计时

	private ProgressDialog dialog;

	private WebView web;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_wdxx_other_layout);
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
		// Stops the meter that handler case 0 started.
		meter.stop();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initUI() {
		studyId = getIntent().getStringExtra("id");
		pmid = ZxSharedUtils.getInstance().getSharedPreferences()
				.getString(ShowFlagHelper.USER_ID, "");
		web = (WebView) findViewById(R.id.web);
		WebSettings settings = web.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		helper.setLoadUi(0, "");
		meter = TimeMeter.getInstance().setMaxTime(0);
		loaddata();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// A null detail leaves the meter stopped and shows the error state instead of
				// loading a page.
				if (entry != null) {
					helper.setLoadUi(1, "");
					meter.start();
					url = entry.getOtherlink();
					web.loadUrl(url);
				} else {
					helper.setLoadUi(-1, "加载失败,请重试!");
				}
				break;
			// Only a final upload (isfinish true) posts 1 or -1, and only after it has shown the
			// progress dialog, so dismiss has a dialog to close.
			case 1:
				dialog.dismiss();
				finish();
				break;
			case -1:
				dialog.dismiss();
				tsDialog();
				break;
			}
		};
	};

	private void addEvent() {
		meter.setTimerLisener(lisener);
		helper.setTitleBarClickListener(clickListener);
		web.setWebViewClient(new ZxWebViewClient());
	}

	OnTitleBarClickListener clickListener = new OnTitleBarClickListener() {

		@Override
		public void onLeftClick(TitleBarInitHelper helper, View v) {
			// With no counted ticks there is nothing to report, so the page closes at once;
			// otherwise it waits for the final upload.
			if (count <= 0) {
				finish();
			} else {
				updateStudyTime(true);
			}
		}
	};

	private void loaddata() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				entry = ZxDataHelper.getInstance().getStudyDetail(pmid,
						studyId);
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

	private TimeMeter.OnTimerLisener lisener = new TimeMeter.OnTimerLisener() {

		@Override
		public void onStart() {
			WALog.e("debug", "onStart");
		}

		@Override
		public void onInTime(long inTime) {
			if (islook) {
				count++;
				// Example: ticks while paused are skipped, so reaching 180 and then 360 counted
				// ticks triggers background uploads whose result is ignored.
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

	private void updateStudyTime(final boolean isfinish) {
		// Only the final upload shows the blocking dialog and reports its outcome to the handler;
		// periodic uploads are silent.
		if (isfinish) {
			uodateAllTimeDialog();
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				// entry is non-null here because count grows only after handler case 0 started the
				// meter with a loaded detail, and onKeyDown checks entry first.
				boolean isok = ZxDataHelper.getInstance().updateStudyTime(
						entry.getSid(), count);
				if (isok) {
					if(isfinish){
						handler.sendEmptyMessage(1);
					}
				}else{
					if(isfinish){
						handler.sendEmptyMessage(-1);
					}
				}
			}
		}).start();
	}

	private void tsDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context,
				AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("提示");
		builder.setMessage("提交学习记录失败,请重试!");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Retry repeats the final upload, which reopens the progress dialog.
				updateStudyTime(true);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				qxdialog();
			}
		}).show();
	
	}

	/**
	 * Second chance before quitting: 继续退出 finishes without saving, and 取消 retries the final
	 * upload.
	 */
	private void qxdialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(context,
				AlertDialog.THEME_HOLO_LIGHT);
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

	/**
	 * Back does not call super. Without a loaded detail there is nothing to upload and it closes
	 * the page; otherwise the page finishes only from handler case 1, after the final upload
	 * succeeds, or from the exit confirmation.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (entry == null) {
				finish();
			} else {
				updateStudyTime(true);
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	class ZxWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true after loading the link keeps every navigation inside this WebView.
			view.loadUrl(url);
			return true;
		}
	}

}
