/*
 * Query screen that prefills the ID card and phone numbers from preferences and validates both. A
 * background thread then fetches up to 50 records of the first page and hands the merged list to
 * the handler on the main thread. With FLAG_IS_FROM_MSDB set, only the Peo_QcdlgroupGz2 query
 * runs; otherwise SelectRegister results come first. A non-empty result opens the list screen with
 * the list, the queried numbers and the same flag.
 */
package cn.brirador.dmmwsa.pages;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import cn.brirador.dmmwsa.R;
import cn.brirador.dmmwsa.qgpt.ShowModelQgptActivity;
import cn.brirador.dmmwsentry.FYXXdataInfo;
import cn.brirador.dmmwsutils.IDCardUtils;
import cn.brirador.dmmwsutils.ShowDataApplyHelpor;
import cn.brirador.dmmwsutils.ShowFlagHelper;

import java.util.ArrayList;

/**
 * 事项查询(民生代办查询)：按身份证号码与手机号码查询第一页，进入查询结果列表
 */
public class ShowNormalSxcxMainActivity extends ShowModelQgptActivity {

	private EditText cardView, phoneView;
	private boolean isFromMsdb;
	private ProgressDialog dialog;
	private ArrayList<FYXXdataInfo> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.normal_show_sxcx_main);
		// Passed on unchanged to the list screen, so the whole flow keeps one mode.
		isFromMsdb = getIntent().getBooleanExtra("FLAG_IS_FROM_MSDB", false);
		doSetTitleBar(true, isFromMsdb ? "民生代办查询" : "事项查询", false);
		cardView = (EditText) findViewById(R.id.sxcx_card);
		phoneView = (EditText) findViewById(R.id.sxcx_phone);
		// 填入上次网上反映时保存的号码
		cardView.setText(shared.getString(ShowFlagHelper.FLAG_WSFY_HIT_SFZH, ""));
		phoneView.setText(shared.getString(ShowFlagHelper.FLAG_WSFY_HIT_SJHM, ""));
		findViewById(R.id.sxcx_query).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doQuery();
			}
		});
	}

	private void doQuery() {
		final String card = cardView.getText().toString().trim();
		final String phone = phoneView.getText().toString().trim();
		// Any non-empty result from IDCardValidate counts as an invalid number.
		if (new IDCardUtils().IDCardValidate(card).length() > 0) {
			ShowFlagHelper.doColsedDialog(this, "提示", "请输入正确的身份证号码");
		} else if (!ShowFlagHelper.doAdjustPhoneIsLagel(phone)) {
			ShowFlagHelper.doColsedDialog(this, "提示", "请输入正确的手机号码");
		} else {
			dialog = ProgressDialog.show(this, "", "查询中,请稍等...");
			new Thread() {
				@Override
				public void run() {
					// Each query builds a fresh list, and the message goes out only after both
					// fetches finish, so the handler reads a complete list.
					list = new ArrayList<FYXXdataInfo>();
					if (!isFromMsdb) {
						list.addAll(ShowDataApplyHelpor.getInstall(shared).getSXCXListData("SelectRegister", 1, 50, card, phone));
					}
					list.addAll(ShowDataApplyHelpor.getInstall(shared).getSXCXListData("Peo_QcdlgroupGz2", 1, 50, card, phone));
					// The trimmed numbers travel in msg.obj so the handler forwards exactly what
					// was queried.
					handler.sendMessage(handler.obtainMessage(0, new String[] { card, phone }));
				}
			}.start();
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is shown before the thread starts, so it exists when this runs.
			dialog.dismiss();
			if (list.isEmpty()) {
				ShowFlagHelper.doColsedDialog(ShowNormalSxcxMainActivity.this, "提示", "没有查询到相关事项");
			} else {
				String[] query = (String[]) msg.obj;
				Intent intent = new Intent(ShowNormalSxcxMainActivity.this, ShowNormalSxcxListActivity.class);
				intent.putExtra("FLAG_SXCX_LIST_ENTRY", list);
				intent.putExtra("FLAG_SXCX_CARD_INFOR", query[0]);
				intent.putExtra("FLAG_SXCX_PHONE", query[1]);
				intent.putExtra("FLAG_IS_FROM_MSDB", isFromMsdb);
				goActivity(intent);
			}
		}
	};
}
