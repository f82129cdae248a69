/*
 * Shows one notice passed in as a serialized entry, and loads its content by id only when the
 * passed entry has none. A single worker thread first marks the notice as viewed by the logged-in
 * unit when FLAG_IS_NEED_SCAN is set. It then fetches the details if needed and posts to the
 * handler. When content was already present, nothing is posted and the screen is drawn at once.
 */
package cn.brirador.dmmwsa.qgpt.yqfb;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.widget.TextView;

import cn.brirador.dmmwsa.ProgressHelper;
import cn.brirador.dmmwsa.R;
import cn.brirador.dmmwsa.qgpt.ShowModelQgptActivity;
import cn.brirador.dmmwsentry.ShowQgptYqfbEntry;
import cn.brirador.dmmwsutils.ShowFlagHelper;
import cn.brirador.dmmwsutils.ShowQgptDataApplyHelpor;
import cn.brirador.dmmwsutils.StringUtils;

/**
 * 通知详情：缺少内容时按ID加载，需要时标记登录单位已查看
 */
public class ShowQgptYqfbDetailsActivity extends ShowModelQgptActivity {

	private ProgressHelper helper;
	private ShowQgptYqfbEntry entry;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qgpt_show_yqfb_details);
		doSetTitleBar(true, "通知详情", false);
		helper = new ProgressHelper(this);
		// The entry extra is required, because its content and id are read straight away.
		entry = (ShowQgptYqfbEntry) getIntent().getSerializableExtra("FLAG_MESSAGE_ENTRY");
		final boolean needScan = getIntent().getBooleanExtra("FLAG_IS_NEED_SCAN", false);
		// Empty content decides both the loading state here and the details fetch in the worker.
		final boolean needLoad = StringUtils.empty(entry.getContent());
		if (needLoad) {
			helper.setLoadUi(0, "");
		} else {
			doShow();
		}
		new Thread() {
			@Override
			public void run() {
				// The mark-as-viewed call runs before the details fetch in the same thread, and
				// its result is not used.
				if (needScan) {
					ShowQgptDataApplyHelpor.getInstall(shared).doQgptYqfbScan(entry.getId(),
							shared.getString(ShowFlagHelper.USER_LOGIN_ID, ""));
				}
				if (needLoad) {
					// Replaces the passed entry. A null result makes the handler show the failure
					// message.
					entry = ShowQgptDataApplyHelpor.getInstall(shared).getQgptYqfbDetails(entry.getId());
					handler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (entry == null) {
				helper.setLoadUi(-1, "加载失败,请重试!");
			} else {
				doShow();
			}
		}
	};

	/**
	 * The content is parsed as HTML, while the title, sender and date are shown as plain text.
	 */
	private void doShow() {
		helper.setLoadUi(1, "");
		((TextView) findViewById(R.id.qgpt_yqfb_details_title)).setText(entry.getTitle());
		((TextView) findViewById(R.id.qgpt_yqfb_details_org)).setText(
				entry.getSendOrgName() + "  发布时间: " + entry.getSendDateStr());
		((TextView) findViewById(R.id.qgpt_yqfb_details_content)).setText(Html.fromHtml(entry.getContent()));
	}
}
