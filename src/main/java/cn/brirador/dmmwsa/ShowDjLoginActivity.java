/*
 * Login screen for two account kinds, chosen by the "type" extra: 1 is a party member account and
 * any other value is an administrator account. After checking that neither field is empty, it
 * shows a progress dialog and runs the matching login call on a new thread, handing it this
 * screen's handler. The handler, running on the main thread, closes the dialog. On message 0 it
 * either returns RESULT_OK to the caller when "needback" is set, or opens the matching web center
 * with the stored token in the URL, and then finishes. On message -1 it shows msg.obj as an error
 * text.
 */
package cn.brirador.dmmwsa;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import cn.brirador.dmmwsa.qgpt.ShowModelQgptActivity;
import cn.brirador.dmmwsutils.ShowFlagHelper;
import cn.brirador.dmmwsutils.StringUtils;
import cn.brirador.dmmwsutils.ZxDataHelper;
import cn.brirador.dmmwsutils.ZxSharedUtils;
import cn.brirador.mwsview.ClearEditText;

import java.net.URLEncoder;

public class ShowDjLoginActivity extends ShowModelQgptActivity {
  private Context context = this;
  private ClearEditText userNameView;
  private EditText passWordView;
  private String userAccount, passWord,oldWxVauthhm;
  private ProgressDialog dialog;
  /**
   * The field starts at 0, but initView overwrites it from the intent, where a missing extra gives
   * 1, a member login.
   */
  private int type = 0;
  /**
   * The token passed in by the caller; doLoginEvent uses it only as the fallback when shared
   * preferences hold none.
   */
  private String WxVauthhm;
  private boolean needback = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dm_dj_login_layout);
    initView();
    addEvent();
  }
  
  private void initView() {
    needback = getIntent().getBooleanExtra("needback", false);
    type = getIntent().getIntExtra("type", 1);
    WxVauthhm = getIntent().getStringExtra("WxVauthhm");
    model = (ApplicationModel) getApplication();
    model.addActivity(this);
    userNameView = (ClearEditText) findViewById(R.id.loginTelephone);
    if (type == 1) {
      userNameView.setHint("请输入党员账号");
    } else {
      userNameView.setHint("请输入管理员账号");
    }
    passWordView = (EditText) findViewById(R.id.loginPassWord);
  }

  private void addEvent() {
    findViewById(R.id.registerButton).setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // The button is disabled only while doLoginEvent runs, which returns as soon as the
            // background thread is started.
            v.setClickable(false);
            doLoginEvent();
            v.setClickable(true);
          }
        });
  }

  private void doLoginEvent() {
    // The stored token wins over the intent's value and is passed to the login call together with
    // the credentials.
    oldWxVauthhm = ZxSharedUtils.getInstance().getSharedPreferences().getString(
        ShowFlagHelper.ZX_WxVauthhm, WxVauthhm);
    userAccount = getEditTextView(userNameView);
    passWord = getEditTextView(passWordView);
    if (StringUtils.empty(userAccount)) {
      ShowFlagHelper.doColsedDialog(context, "提示",
          getString(R.string.qgpt_default_empt_username));
    } else if (StringUtils.empty(passWord)) {
      ShowFlagHelper.doColsedDialog(context, "提示",
          getString(R.string.qgpt_default_empt_password));
    } else {
      // The dialog is created before the thread starts, because both handler cases dismiss it.
      dialog = ProgressDialog.show(context, "", "登录请求中，请稍等...");
      new Thread() {
        @Override
        public void run() {
          if (type == 1) {
            ZxDataHelper.getInstance().dyLogins(handler, userAccount, passWord,oldWxVauthhm);
          } else {
            ZxDataHelper.getInstance().dlyLogins(handler, userAccount, passWord,oldWxVauthhm);
          }
        }
      }.start();
    }
  }

  /**
   * String.replace removes every space, so " ab c " becomes "abc" for both account and password.
   */
  private String getEditTextView(EditText editText) {
    String results = editText.getText().toString().replace(" ", "");
    if (!StringUtils.empty(results))
      results = results.replace(" ", "");
    return results;
  }

  @SuppressLint("HandlerLeak")
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      // The background login reports back through these message codes, and case -1 expects a
      // String in msg.obj.
      switch (msg.what) {
      case 0:
        dialog.dismiss();
        // When the caller asked for a result, the original intent is returned with RESULT_OK
        // instead of opening a page.
        if (needback) {
          ShowDjLoginActivity.this.setResult(Activity.RESULT_OK, getIntent());
        } else {
          if (type == 1) {
            // The token is read again here with "" as the default, so the URL carries whatever is
            // stored at this moment. The single-argument URLEncoder.encode uses the platform
            // default charset.
            ShowDjLoginActivity.this.startActivity(new Intent(
                ShowDjLoginActivity.this.context, ShowDmWebPagesActivity.class)
                .putExtra("FLAG_URL_TITLE", getString(R.string.app_name))
                .putExtra(
                    "FLAG_URL_TAG",
                    "https://partyweb.example/H5/MyCenter/index.aspx?WxVauthhm="
                        + URLEncoder.encode(ZxSharedUtils.getInstance().getSharedPreferences().getString(ShowFlagHelper.ZX_WxVauthhm, ""))));
          } else {
            ShowDjLoginActivity.this.startActivity(new Intent(
                ShowDjLoginActivity.this.context, ShowDmWebPagesActivity.class)
                .putExtra("FLAG_URL_TITLE", getString(R.string.app_name))
                .putExtra(
                    "FLAG_URL_TAG",
                    "https://partyweb.example/H5/Manage/index.aspx?WxVauthhm="
                        + URLEncoder.encode(ZxSharedUtils.getInstance().getSharedPreferences().getString(ShowFlagHelper.ZX_WxVauthhm, ""))));
          }
        }
        // Runs on both success paths, so the login screen never stays in the back stack after a
        // successful login.
        finish();
        break;
      case -1:
        dialog.dismiss();
        ShowFlagHelper.doColsedDialog(context, "提示", (String) msg.obj);
        break;
      default:
        break;
      }
    }
  };
}
