/*
 * Hosts ShowWsfyMainFragment, builds it from the launching intent's extras, and receives its
 * messages through handler. The fragment sends codes for hiding the keyboard, verification-code
 * progress and countdown, saving a form snapshot (-88) and returning to the form (-5). On -5 the
 * fragment is rebuilt and pre-filled with the last snapshot or, failing that, with the reporter
 * details saved in preferences. Activity results are passed on to the fragment, except the
 * multi-image selector's result, which is handled here.
 */
package cn.brirador.dmmwsa.qgpt.normal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.brirador.dmmwsa.MultiImageSelector;
import cn.brirador.dmmwsa.R;
import cn.brirador.dmmwsa.qgpt.ShowModelQgptActivity;
import cn.brirador.dmmwsa.qgpt.normal.help.ShowWsfyMainFragment;
import cn.brirador.dmmwsentry.FYXXdataInfo;
import cn.brirador.dmmwsutils.ShowFlagHelper;
import cn.brirador.dmmwsutils.StringUtils;

/**
 * 网上反映(代登记)：承载填写界面，处理其消息并转交选择结果
 */
public class ShowNormalWsfyMainActivity extends ShowModelQgptActivity {

	/**
	 * Replaced on every doShowFragment call, so handler and onActivityResult always act on the
	 * current instance.
	 */
	private ShowWsfyMainFragment fragment;
	/** 填写界面关闭时保存的内容 */
	private FYXXdataInfo savedEntry;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.normal_show_wsfy_main);
		String title = getIntent().getStringExtra("FLAG_WSFY_SHOW_TITLENAME");
		doSetTitleBar(true, StringUtils.empty(title) ? "网上反映" : title, false);
		doShowFragment(null);
	}

	/**
	 * 显示填写界面；有内容时直接显示填好的表单
	 */
	private void doShowFragment(FYXXdataInfo entry) {
		Intent it = getIntent();
		// Each call builds a new fragment from the same intent extras, so only entry differs
		// between the first display and a return to the form.
		fragment = ShowWsfyMainFragment.getInstalls(it.getBooleanExtra(ShowFlagHelper.FLAG_WSFY_DLDJ_TAG, false),
				it.getStringExtra(ShowFlagHelper.FLAG_WSFY_DLDJ_OPTER_NAME_TAG),
				it.getStringExtra(ShowFlagHelper.FLAG_WSFY_DLDJ_OPTER_ID_TAG),
				it.getStringExtra(ShowFlagHelper.FLAG_WSFY_DLDJ_OPTER_ORG_ID_TAG),
				it.getStringExtra(ShowFlagHelper.FLAG_WSFY_DLDJ_ORG_ID_TAG),
				it.getStringExtra(ShowFlagHelper.FLAG_WSFY_DLDJ_ORG_NAME_TAG), false, null, null, null, 0, null);
		// 没有指定上级单位时，受理单位从登录单位的下级中选择
		if (it.getBooleanExtra("FLAG_IS_HAS_ORG_TAG", true)) {
			fragment.setShared(shared);
		} else {
			// Reached only when the caller sets FLAG_IS_HAS_ORG_TAG to false, because the extra
			// defaults to true. The login id and name default to empty strings.
			fragment.setShared(shared, shared.getString(ShowFlagHelper.USER_LOGIN_ID, ""),
					shared.getString(ShowFlagHelper.USER_LOGIN_NAME, ""));
		}
		fragment.setHandler(handler);
		fragment.setInitEntry(entry);
		// commitNow runs the replace synchronously, so the fragment is attached before the second
		// setInitEntry call below.
		getSupportFragmentManager().beginTransaction().replace(R.id.normal_wsfy_content, fragment).commitNow();
		fragment.setInitEntry(entry);
	}

	/**
	 * @return 上次成功提交时保存的反映人信息，没有时返回null
	 */
	private FYXXdataInfo getSavedBasicEntry() {
		// The saved name is the marker that reporter details exist. Without it, null is returned
		// and doShowFragment receives no entry.
		if (StringUtils.empty(shared.getString(ShowFlagHelper.FLAG_WSFY_HIT_NAME, ""))) {
			return null;
		}
		FYXXdataInfo entry = new FYXXdataInfo();
		entry.setOrgid(shared.getString(ShowFlagHelper.FLAG_WSFY_HIT_UNIT_ID, ""));
		entry.setAccept_units(shared.getString(ShowFlagHelper.FLAG_WSFY_HIT_UNIT_NAME, ""));
		entry.setName(shared.getString(ShowFlagHelper.FLAG_WSFY_HIT_NAME, ""));
		entry.setSex(shared.getString(ShowFlagHelper.FLAG_WSFY_HIT_SEX, ""));
		entry.setCard_infor(shared.getString(ShowFlagHelper.FLAG_WSFY_HIT_SFZH, ""));
		entry.setPhone(shared.getString(ShowFlagHelper.FLAG_WSFY_HIT_SJHM, ""));
		entry.setHome_address(shared.getString(ShowFlagHelper.FLAG_WSFY_HIT_ADDRESS, ""));
		entry.setRk_leixing(shared.getString(ShowFlagHelper.FLAG_WSFY_HIT_RKLX, ""));
		return entry;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful request 101 is treated as the image selector result. Any other code,
		// including a cancelled 101, goes to the fragment.
		if (requestCode == 101 && resultCode == RESULT_OK) {
			fragment.setFjs(data.getStringArrayListExtra(MultiImageSelector.EXTRA_RESULT));
		} else {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Code -2 only hides the soft keyboard.
			case -2:
				hideSoftInputView();
				break;
			case -5:// 返回重新填写
				// savedEntry, set by -88, takes priority over the details saved in preferences.
				doShowFragment(savedEntry != null ? savedEntry : getSavedBasicEntry());
				break;
			case -20:// 获取验证码失败
				fragment.doCloseProgressDialog();
				// The countdown is reset to 0 here and started at 60 in case -22. Case -23 updates
				// it with the seconds carried in arg1.
				fragment.setCurrentSecond(0);
				ShowFlagHelper.doColsedDialog(ShowNormalWsfyMainActivity.this, "提示", "验证码获取失败，请稍后重试！");
				break;
			case -22:// 验证码已发送，开始倒计时
				fragment.doCloseProgressDialog();
				ShowToast("验证码已发送，请注意查收");
				fragment.setCurrentSecond(60);
				break;
			case -23:
				fragment.setCurrentSecond(msg.arg1);
				break;
			case -88:
				// A -88 message without an object leaves the previous snapshot in place.
				if (msg.obj != null) {
					savedEntry = (FYXXdataInfo) msg.obj;
				}
				break;
			default:
				break;
			}
		}
	};
}
