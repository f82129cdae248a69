/*
 * Loads one reported item by id on a worker thread and shows its unit, type, reporter, time,
 * state, content and progress as a single text block. getTitleName, getEntryId and getMethod are
 * hooks that subclasses override to reuse this screen for another detail call. The method name is
 * passed to getSXCXDetails together with the id.
 */
package cn.brirador.dmmwsa.qgpt.normal;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import cn.brirador.dmmwsa.ProgressHelper;
import cn.brirador.dmmwsa.R;
import cn.brirador.dmmwsa.qgpt.ShowModelQgptActivity;
import cn.brirador.dmmwsentry.FYXXdataInfo;
import cn.brirador.dmmwsutils.ShowDataApplyHelpor;

/**
 * 反映事项详情与办理进度
 */
public class ShowNormalSxcxDetailsActivity extends ShowModelQgptActivity {

	private ProgressHelper helper;
	/**
	 * Set by the worker thread. Null after the fetch means it failed.
	 */
	private FYXXdataInfo entry;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.normal_show_sxcx_details);
		doSetTitleBar(true, getTitleName(), false);
		helper = new ProgressHelper(this);
		helper.setLoadUi(0, "");
		// The id is read on the main thread before the worker starts; getMethod is called inside
		// the worker.
		final String id = getEntryId();
		new Thread() {
			@Override
			public void run() {
				entry = ShowDataApplyHelpor.getInstall(shared).getSXCXDetails(getMethod(), id);
				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	protected String getTitleName() {
		return "事项详情";
	}

	protected String getEntryId() {
		// Default id extra key; subclasses may read a different key.
		return getIntent().getStringExtra("FLAG_SXCX_ITME_ID");
	}

	protected String getMethod() {
		return "GetSxcxDetails";
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (entry == null) {
				helper.setLoadUi(-1, "加载失败,请重试!");
			} else {
				// Clears the loading state, then writes the whole detail as one string in which
				// blank lines separate the content and progress sections.
				helper.setLoadUi(1, "");
				((TextView) findViewById(R.id.sxcx_details)).setText("受理单位: " + entry.getAccept_units() + "\n事项类型: "
						+ entry.getSxlx_name() + "\n反映人: " + entry.getName() + "  " + entry.getPhone() + "\n反映时间: "
						+ entry.getTime() + "\n办理状态: " + entry.getState() + "\n\n反映内容:\n" + entry.getFy_shixinag()
						+ "\n\n办理进度:\n" + entry.getProgress());
			}
		}
	};
}
