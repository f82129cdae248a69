/*
 * Hosts a full-screen page in the imported SDK WebView and keeps it hidden behind a welcome view
 * until the first page finishes loading. The start address is the "url" intent extra, or the
 * default urlString. initView configures the WebView, and addEvent then attaches the clients,
 * registers the "exitObject" script bridge and only after that loads the page. Page scripts use
 * the bridge to exit, open outside links, launch the com.v2 meeting activity, open WdxxActivity
 * with user details, or start ShowDjLoginActivity for a result. Request code 10 brings that result
 * back to onActivityResult, which passes a stored value to the page's AppDlcgCallback function.
 */
package cn.brirador.dmmwsa;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;

import cn.brirador.dmmwsa.study.WdxxActivity;
import cn.brirador.dmmwsa.utils.UpdateAPP;
import cn.brirador.dmmwsutils.DesLockHelper;
import cn.brirador.dmmwsutils.ShowFlagHelper;
import cn.brirador.dmmwsutils.StringUtils;
import cn.brirador.dmmwsutils.ZxSharedUtils;

import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.net.URLEncoder;

public class ShowDmPartMainActivity extends Activity {
	private Context context;
	private WebView webView;
	private View show_welcome;
	private WebSettings webSettings;
	/**
	 * Default start page. initView replaces it with the intent's url when one is given, and
	 * shouldOverrideUrlLoading compares every navigation against the final value.
	 */
	private String urlString = "https://www.portal-site.example/H5/?app=1";

	public ShowDmPartMainActivity() {
		// Set in the constructor, so context refers to this activity everywhere, including inside
		// the anonymous bridge and clients.
		this.context = this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_dm_part);
		initView();
		addEvent();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The only request code used here, 10, comes from DoCliientLogin. Cancelled or other
		// results leave the page untouched.
		if (resultCode == RESULT_OK && requestCode == 10) {
			String wx = ZxSharedUtils.getInstance().getSharedPreferences().getString(ShowFlagHelper.ZX_WxVauthhm, "");
			// The value is URL-encoded, so quotes and spaces cannot break the single-quoted
			// JavaScript literal. An unset key passes an empty argument.
			webView.loadUrl("javascript:AppDlcgCallback('" + URLEncoder.encode(wx) + "')");
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		String url = getIntent().getStringExtra("url");
		// If StringUtils.empty reports the extra as empty, the default is kept. Either way,
		// urlString ends up holding the page that addEvent loads.
		if (StringUtils.empty(url)) {
			url = urlString;
		}
		urlString = url;
		webView = (WebView) findViewById(R.id.show_html_webview);
		show_welcome = findViewById(R.id.show_html_welcome_view);

		webSettings = webView.getSettings(); // 获得WebSettings对象
		webSettings.setJavaScriptEnabled(true); // 设置支持JavaScript
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(true);// 设置用户可以缩放
		webSettings.setSupportZoom(true); // 设置可支持缩放
		webSettings.setDisplayZoomControls(false);
		webSettings.setDomStorageEnabled(true);

		webSettings.setUseWideViewPort(true); // 自适应
		webSettings.setLoadWithOverviewMode(true);

		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

		webView.setHorizontalScrollBarEnabled(false);// 设置水平不显示
		webView.setVerticalScrollBarEnabled(true); // 设置垂直滚动条显示
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

		// 1024 * 1024 * 8 bytes, which is 8 MB, of application cache kept in the app's cache
		// directory.
		webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
		String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
		webView.getSettings().setAppCachePath(appCachePath);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setAppCacheEnabled(true);
		webSettings.setSupportMultipleWindows(true); // 设置browser支持多窗口
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// Starts with the welcome view showing and the WebView gone. onPageFinished swaps them
		// later.
		doDisplayWebView(false);
	}

	private void addEvent() {
		webView.setWebChromeClient(chromeClient);
		webView.setWebViewClient(viewClient);
		// Page scripts reach these methods through the name "exitObject" given below.
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void doExitOutApply() {
				// 退出应用(页面接口在后台线程调用,网页只能在主线程操作)
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						doExitFunctions();
					}
				});
			}

			@JavascriptInterface
			public void doOtherUrl(String url) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse(url);
				intent.setData(content_url);
				startActivity(intent);
			}

			// 启动V2
			@JavascriptInterface
			public void doLoadHJZX(String urlStr) {
				Log.e("debug", ">>" + urlStr);
				// 检查更新
				String v2ApkUrl = "http://203.0.113.10:81/UpLoadFiles/ApkComment/AndroidUI_hjzx.apk";
				// The meeting activity starts only when UpdateAPP's check on the APK address
				// returns true. Otherwise nothing more happens here.
				if (new UpdateAPP(context).doCheckV2ExitCheck(v2ApkUrl)) {
					ComponentName componetName = new ComponentName("com.v2", "com.v2.URLEnterMeeting");
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(urlStr));
					intent.setComponent(componetName);
					startActivity(intent);
				}

			}

			@JavascriptInterface
			public void doLoadSpDbEvent(String userKey,String userName) {
				String userIdString ="";
				String userNameString = "";
				// Type 1 takes the ID and login name from preferences. Any other value, including
				// the default 0 when no type is stored, decrypts the two values passed by the
				// page.
				int loginType = ZxSharedUtils.getInstance().getSharedPreferences().getInt(ShowFlagHelper.ZX_LOGIN_TYPE, 0);
				// 普通登陆用户,使用传递过来的参数
				if (loginType != 1) {
					try {
						userIdString = DesLockHelper.decryptString(userKey);
						userNameString = DesLockHelper.decryptString(userName);
					} catch (Exception e) {
					}
					// 网页手机端登录的用户,USER_ID为0
					ZxSharedUtils.getInstance().getSharedPreferences().edit().putString(ShowFlagHelper.USER_ID, "0").commit();
				} else {
					userIdString = ZxSharedUtils.getInstance().getSharedPreferences().getString(ShowFlagHelper.USER_ID, "");
					userNameString = ZxSharedUtils.getInstance().getSharedPreferences().getString(ShowFlagHelper.USER_LOGIN_NAME, "");
				}
				Intent intent = new Intent(context,WdxxActivity.class);
				intent.putExtra(ShowFlagHelper.USER_ID, userIdString);
				intent.putExtra(ShowFlagHelper.USER_LOGIN_NAME, userNameString);
				startActivity(intent);
			}

			@JavascriptInterface
			public void DoCliientLogin(int type) {
				// Request code 10 links the result to onActivityResult, and "needback" is always
				// sent as true along with the page's type.
				startActivityForResult(
						new Intent(context, ShowDjLoginActivity.class).putExtra("type", type).putExtra("needback", true),
						10);
			}

		}, "exitObject");
		// The page is loaded only after the clients and bridge are attached, so the first page
		// already has exitObject and the link filter.
		webView.loadUrl(urlString);
	}

	// 控制webview还是图片显示
	private void doDisplayWebView(boolean isShowing) {
		if (!isShowing) {
			// GONE takes the WebView out of the layout while the welcome view covers the screen.
			webView.setVisibility(View.GONE);
			show_welcome.setVisibility(View.VISIBLE);
		} else {
			webView.setVisibility(View.VISIBLE);
			show_welcome.setVisibility(View.GONE);
		}
	}

	/**
	 * Both overrides defer to the base client, so alerts and confirms keep the SDK's default
	 * handling.
	 */
	private WebChromeClient chromeClient = new WebChromeClient() {

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				JsResult result) {
			return super.onJsConfirm(view, url, message, result);
		}

	};

	private WebViewClient viewClient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 其他站点的链接交给外部浏览器打开,页面接口只留给本站页面
			if (!ShowFlagHelper.isSameSite(url, urlString)) {
				ShowFlagHelper.doStartOutside(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				return true;
			}
			// Same-site links load in this WebView. Returning true stops the SDK from loading them
			// a second time.
			webView.loadUrl(url);
			return true;
		}

		// Runs for every finished page. After the first one, it simply keeps the WebView visible.
		public void onPageFinished(WebView view, String url) {
			doDisplayWebView(true);// 成功加载
		}
	};

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
		// Backslash is handled like Back, and both are consumed, so the default key handling does
		// not run.
		case KeyEvent.KEYCODE_BACKSLASH:
			doExitFunctions();
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 退出
	private void doExitFunctions() {
		// A null URL, or a URL containing H5/index.aspx or h5/index.aspx, finishes the activity at
		// once. Elsewhere, Back steps through WebView history and finishes only when none is left.
		// Example: after h5/index.aspx and then a detail page, the first Back returns to index and
		// the second closes.
		if (webView.getUrl() == null || webView.getUrl().contains("H5/index.aspx")
				|| webView.getUrl().contains("h5/index.aspx")) {
			finish();
		} else {
			if (webView.canGoBack()) {
				webView.goBack(); 
				return;
			} else {
				finish();
			}
		}
	}
}
