/*
 * Shows a login form prefilled with the saved account and password, which are stored encrypted in
 * shared preferences and decrypted here. It checks the entered phone number and password, then
 * runs the login on a background thread that reports back to a main-thread Handler with a message
 * code. On success the handler registers a push tag and alias and rewrites the stored query
 * defaults: role, area, today's date and this year's date range. It then either returns RESULT_OK
 * to a caller that asked for a result, or opens a main page chosen by the stored role. Failure
 * codes show a dialog instead.
 */
package cn.brirador.dmmwsa;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import cn.jpush.android.api.TagAliasCallback;
import cn.brirador.dmmwsa.pages.ShowQgptCompanyMainActivity;
import cn.brirador.dmmwsa.pages.ShowQgptDepartMainActivity;
import cn.brirador.dmmwsa.pages.ShowQgptLeaderMainActivity;
import cn.brirador.dmmwsa.pages.ShowQgptPartRepresentMainActivity;
import cn.brirador.dmmwsa.pages.ShowQgptQgglMainActivity;
import cn.brirador.dmmwsa.pages.ShowSxblMainActivity;
import cn.brirador.dmmwsa.qgpt.ShowModelQgptActivity;
import cn.brirador.dmmwsutils.DesLockHelper;
import cn.brirador.dmmwsutils.ExampleUtil;
import cn.brirador.dmmwsutils.ShowFlagHelper;
import cn.brirador.dmmwsutils.ShowLoginHelpor;
import cn.brirador.dmmwsutils.StringUtils;
import cn.brirador.dmmwsutils.TagAliasOperatorHelper;
import cn.brirador.dmmwsutils.WALog;
import cn.brirador.mwsview.ClearEditText;

import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * model, shared, goActivity and hideSoftInputView are not declared here, so they come from
 * ShowModelQgptActivity.
 */
public class ShowQgptLoginActivity extends ShowModelQgptActivity {
    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_SET_TAGS = 1002;
    private ProgressDialog dialog;
    private ClearEditText userNameView;
    private EditText passWordView;
    private String userAccount;
    private String passWord;
    private CheckBox loginPwdCheckBox;
    /**
     * Kept as a field so the anonymous listeners and the login thread can reach the activity as a
     * Context.
     */
    private Context context = this;
    /**
     * When true, a successful login only sets RESULT_OK and finishes, and no main page is opened.
     */
    private boolean isNeedResult = false;

    /**
     * 初始化方法(Activity)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qgpt_show_login);
        // initView must run first: addEvent uses loginPwdCheckBox and passWordView, which are only
        // assigned there.
        initView();
        addEvent();
    }

    /**
     * 初始化方法
     */
    private void initView() {
        model = (ApplicationModel) this.getApplication();
        model.addActivity(this);
        isNeedResult = getIntent().getBooleanExtra("FLAG_NEED_RESULT_TAG", false);
        userNameView = (ClearEditText) findViewById(R.id.loginTelephone);
        passWordView = (EditText) findViewById(R.id.loginPassWord);
        // The account is read through model.shared and the password through the inherited shared,
        // with an empty default when no value is saved.
        userAccount = DesLockHelper.decryptString(model.shared.getString(ShowFlagHelper.USER_ACCOUNT_NAME, ""));
        passWord = DesLockHelper.decryptString(shared.getString(ShowFlagHelper.LOCK_REGESTER_PASSWORD, ""));
        userNameView.setText(userAccount);
        passWordView.setText(passWord);
        // Places the cursor after the prefilled account text.
        userNameView.setSelection(userAccount.length());
        loginPwdCheckBox = (CheckBox) findViewById(R.id.loginPwdCheckBox);
    }

    /**
     * 添加事件监听
     */
    private void addEvent() {
        //登录按钮
        findViewById(R.id.registerButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLoginEvent();
            }
        });
        //设置查看密码的方式
        doShowHitPassWord(false);
        //设置选择框选择状态监听器
        loginPwdCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text, unchecked masks it again.
                doShowHitPassWord(isChecked);
            }
        });

        // Starts ShowUpLoadService with FLAG_CHOICE_POSITION set to 10 each time this screen is
        // created.
        Intent intent = new Intent(context, ShowUpLoadService.class);
        intent.putExtra("FLAG_CHOICE_POSITION", 10);
        startService(intent);

        // Tapping the top area closes the soft keyboard.
        findViewById(R.id.showTopView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInputView();
            }
        });
    }

    /**
     * 检查当前网络是否可用
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the network is checked again when the user comes back, for
        // example from system settings.
        if (!model.isNetworkAvailable()) {
            ShowFlagHelper.doExitDialog(context, model, "提   示", "当前网络不可用,请检查您的网络!");
        }
    }

    /**
     * 登录操作事件
     */
    private void doLoginEvent() {
        // Reads both fields with spaces removed. The checks run in order (empty account, phone
        // format, empty password), and the first one that fails shows a dialog and stops the
        // login.
        userAccount = getEditTextView(userNameView);
        passWord = getEditTextView(passWordView);
        if (StringUtils.empty(userAccount)) {
            ShowFlagHelper.doColsedDialog(this, "提示", this.getString(R.string.qgpt_default_empt_username));
        } else if (!ShowFlagHelper.doAdjustPhoneIsLagel(userAccount)) {
            ShowFlagHelper.doColsedDialog(this, "提示", this.getString(R.string.qgpt_default_error_phone));
        } else if (StringUtils.empty(passWord)) {
            ShowFlagHelper.doColsedDialog(this, "提示", this.getString(R.string.qgpt_default_empt_password));
        } else {
            // The progress dialog stays up until the handler receives a result code; each handled
            // code dismisses it.
            dialog = ProgressDialog.show(this, "", "登录请求中，请稍等...");
            // The login request runs off the main thread, and its outcome comes back only through
            // handler messages.
            new Thread() {
                public void run() {
                    //判断当前是否有网络
                    if (model.isNetworkAvailable()) {
                        //登录操作事件
                        ShowLoginHelpor.getInstall(model.shared).doNewLoginEvent(context, userAccount, model.telePhoneIME, passWord, model.shared.edit(),
                                handler);
                    } else {
                        // Code -11 shows the unstable-network dialog.
                        handler.sendEmptyMessage(-11);
                    }
                }
            }.start();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Code -1 carries the error text to show in msg.obj.
            if (msg.what == -1) {
                dialog.dismiss();
                ShowFlagHelper.doColsedDialog(ShowQgptLoginActivity.this, "提示", msg.obj.toString());
            } else if (msg.what == 0) {
                dialog.dismiss();
                setTaga();
                if (isNeedResult) {
                    ShowQgptLoginActivity.this.setResult(RESULT_OK);
                } else {
                    resitSetBasicInfor(false);
                    //根据角色跳转到对应的界面
                    int roleFlag = shared.getInt(ShowFlagHelper.FLAG_ROLE_USER, -1);
                    if (roleFlag == 7) {
                        goActivity(ShowSxblMainActivity.class);
                    } else if (roleFlag == 12 || roleFlag == 11) {
                        goActivity(ShowQgptCompanyMainActivity.class);
                    } else if (roleFlag == 0) {
                        goActivity(ShowQgptDepartMainActivity.class);
                    } else if (roleFlag == -2) {
                        goActivity(ShowQgptPartRepresentMainActivity.class);
                    } else {
                        goActivity(ShowQgptQgglMainActivity.class);
                    }
                }
                // Finishing removes the login screen from the back stack whether the code returns
                // a result or opens a page.
                finish();
            } else if (msg.what == 1) {
                //领导角色跳转
                dialog.dismiss();
                setTaga();
                // Code 1 is a leader success. Unlike code 0, it resets the stored defaults before
                // checking isNeedResult, so they are written even when only a result is returned.
                resitSetBasicInfor(true);
                if (isNeedResult) {
                    ShowQgptLoginActivity.this.setResult(RESULT_OK);
                } else {
                    goActivity(ShowQgptLeaderMainActivity.class);
                }
                finish();
            } else if (msg.what == -11) {
                dialog.dismiss();
                ShowFlagHelper.doColsedDialog(ShowQgptLoginActivity.this, "提   示", "您当前使用的网络不稳定，请稍后重试！");
            } else if (msg.what == -12) {
                dialog.dismiss();
                ShowFlagHelper.doColsedDialog(ShowQgptLoginActivity.this, "提   示", "该手机号码 " + userAccount
                        + " 无权限进入淇滨党群系统！请在PC后台绑定该手机账号！");
            }
        }
    };

    /**
     * 获取editText中去除空格后的字符串。
     */
    private String getEditTextView(EditText editText) {
        // All spaces are removed, so input made only of spaces becomes an empty string and fails
        // the empty check.
        String results = editText.getText().toString().replace(" ", "");
        if (!StringUtils.empty(results)) {
            results = results.replace(" ", "");
        }
        return results;
    }

    /**
     * 重置相关设置信息（登陆时重置数据）
     */
    private void resitSetBasicInfor(boolean flag) {
        // Role and area are read as the login left them, with the shown fallbacks when a key is
        // absent.
        int roleFlag = model.shared.getInt(ShowFlagHelper.FLAG_ROLE_USER, -1);
        String areaId = model.shared.getString(ShowFlagHelper.USER_LOGIN_ID, "15115");
        String areaName = model.shared.getString(ShowFlagHelper.USER_LOGIN_NAME, "东明县");
        SharedPreferences.Editor editor = model.shared.edit();
        //设置是否是领导的准备数据
        editor.putBoolean(ShowFlagHelper.FLAG_IS_LEADER_ROLES_TAG, flag);
        //获取系统当前日期
        Calendar calendar = Calendar.getInstance();
        //设置今天的相关信息
        editor.putInt(ShowFlagHelper.LDCK_TYPE, 1);
        // Calendar.MONTH counts from 0, so the +1 stores January as 1.
        editor.putInt(ShowFlagHelper.LDCK_YEAR, calendar.get(Calendar.YEAR));
        editor.putInt(ShowFlagHelper.LDCK_MONTH, calendar.get(Calendar.MONTH) + 1);
        //设置本月的数据
        editor.putInt(ShowFlagHelper.LOCK_END_YEAR, calendar.get(Calendar.YEAR));
        editor.putInt(ShowFlagHelper.LOCK_END_MONTH, calendar.get(Calendar.MONTH) + 1);
        //设置当前登录人员的角色标签
        editor.putInt(ShowFlagHelper.FLAG_TAG_CHOICE_ROLE, roleFlag);
        //设置当前登录人员的区域信息
        editor.putString(ShowFlagHelper.LDCK_AREAID, areaId);
        editor.putString(ShowFlagHelper.FLAG_TAG_CHOICE_UNITS_NAME, areaName);
        //设置指定今年日期的起始时间
        String defaultStartDateStr = calendar.get(Calendar.YEAR) + "-01-01";
        String defaultEndDateStr = calendar.get(Calendar.YEAR) + "-" +
                (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
        editor.putString(ShowFlagHelper.LOCK_START_DATE, defaultStartDateStr);
        editor.putString(ShowFlagHelper.LOCK_END_DATE, defaultEndDateStr);
        // commit writes synchronously, so the values are saved before the handler opens the next
        // page.
        editor.commit();
    }

    /**
     * 设置是否明文显示密码
     */
    private void doShowHitPassWord(boolean isShow) {
        //判断是否是明文的形式
        if (isShow) {
            // HideReturnsTransformationMethod shows the characters as typed.
            passWordView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            passWordView.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        //设置焦点在字符最后
        passWordView.postInvalidate();
        CharSequence charSequence = passWordView.getText();
        // Changing the transformation can move the cursor, so it is put back at the end. This is
        // done only when the text is a Spannable, which an EditText's editable text is.
        if (charSequence instanceof Spannable) {
            Spannable spanText = (Spannable) charSequence;
            Selection.setSelection(spanText, charSequence.length());
        }
    }

    /**
     * 设置通用的标签(在登录成功时调用进行设置标签信息)
     */
    private void setTaga() {
        // The tag is the stored USER_LOGIN_ID and the alias is the stored ZZUSER_OPTER_ID, both
        // empty if unset.
        boolean isLogin = true;
        String uid = shared.getString(ShowFlagHelper.USER_LOGIN_ID, "");
        String phone = shared.getString(ShowFlagHelper.ZZUSER_OPTER_ID, "");
        setTagAndAlias(isLogin, uid, phone);
    }

    private void setTagAndAlias(boolean isLogin, String uid, String phone) {
        if (!isLogin) {
            setTag("officialAccounts");
            setAlias("");
        } else {
            //设置通用的标签
            setTag(uid);
            //设置别名
            setAlias(phone);
        }
    }

    /**
     * An empty tag also passes the check. Each call increments the shared static
     * TagAliasOperatorHelper.sequence and passes it as the request's sequence number, with a
     * one-element set and action 2.
     */
    private void setTag(String tag) {
        // 检查 tag 的有效性
        if (TextUtils.isEmpty(tag) || ExampleUtil.isValidTagAndAlias(tag)) {
            Set<String> tagSet = new LinkedHashSet<String>();
            tagSet.add(tag);
            TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
            tagAliasBean.action = 2;
            TagAliasOperatorHelper.sequence++;
            tagAliasBean.tags = tagSet;
            tagAliasBean.isAliasAction = false;
            TagAliasOperatorHelper.getInstance().handleAction(getApplicationContext(), TagAliasOperatorHelper.sequence, tagAliasBean);
        }
    }

    /**
     * Builds the same kind of request as setTag, but with isAliasAction set to true and an alias
     * instead of a tag set. An empty alias passes the check too.
     */
    private void setAlias(String alias) {
        // 检查 alias 的有效性
        if (TextUtils.isEmpty(alias) || ExampleUtil.isValidTagAndAlias(alias)) {
            TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
            tagAliasBean.action = 2;
            TagAliasOperatorHelper.sequence++;
            tagAliasBean.alias = alias;
            tagAliasBean.isAliasAction = true;
            TagAliasOperatorHelper.getInstance().handleAction(getApplicationContext(), TagAliasOperatorHelper.sequence, tagAliasBean);
        }
    }

    /**
     * Only logs the response code, alias and tags it receives.
     */
    TagAliasCallback tagAlias = new TagAliasCallback() {
        @Override
        public void gotResult(int responseCode, String alias, Set<String> tags) {
            WALog.e("debug", "responseCode:" + responseCode + ",alias:" + alias + ",tags:" + tags);
        }
    };
}
