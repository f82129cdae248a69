/*
 * Shows one web page inside the ShowModelQgptActivity base. The page address comes from the
 * "FLAG_URL_TAG" intent extra and the title bar text from "FLAG_URL_TITLE". Network images are
 * blocked, and a loading view with a percentage counter covers the WebView until progress reaches
 * 100 or the page finishes; then images are unblocked and the WebView is shown. The "exitObject"
 * bridge offers the same exit, outside-link, meeting and study calls as ShowDmPartMainActivity,
 * without the login call. Downloads and links to other sites both store their address in
 * downLoadUrl and send message -100, and the handler passes that address to
 * ShowFlagHelper.doStartOutside.
 */
package cn.brirador.dmmwsa;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.brirador.dmmwsa.qgpt.ShowModelQgptActivity;
import cn.brirador.dmmwsa.study.WdxxActivity;
import cn.brirador.dmmwsa.utils.UpdateAPP;
import cn.brirador.dmmwsutils.DesLockHelper;
import cn.brirador.dmmwsutils.ShowFlagHelper;
import cn.brirador.dmmwsutils.WALog;
import cn.brirador.dmmwsutils.ZxSharedUtils;

/**
 * 显示网页
 * 
 */
public class ShowDmWebPagesActivity extends ShowModelQgptActivity{
	private Context context;
	private WebView webView;
	private TextView textView;

	private View show_welcome;

	private WebSettings webSettings;

	public ShowDmWebPagesActivity() {
		this.context = this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_dm_web_pages);

		initView();
		addEvent();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		// The cast requires the application object to be an ApplicationModel. The field model
		// belongs to the base class.
		model = (ApplicationModel) getApplication();
		model.addActivity(this);
		
		String titleName = getIntent().getStringExtra("FLAG_URL_TITLE");
		doSetTitleBar(true, titleName,false);
		
		webView = (WebView) findViewById(R.id.show_html_webview);
		show_welcome = findViewById(R.id.show_html_welcome_view);
		textView = (TextView) findViewById(R.id.show_html_tv);

		webSettings = webView.getSettings(); // 获得WebSettings对象
		webSettings.setJavaScriptEnabled(true); // 设置支持JavaScript
		webSettings.setBuiltInZoomControls(false);// 设置用户不可缩放
		webSettings.setSupportZoom(false); // 设置不支持缩放
		// Images stay blocked until onProgressChanged reaches 100 or onPageFinished runs, and both
		// lift the block, so text appears first.
		webSettings.setBlockNetworkImage(true);
		webSettings.setDomStorageEnabled(true);

		webSettings.setUseWideViewPort(false);

		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

		webView.setHorizontalScrollBarEnabled(false);// 设置水平不显示
		webView.setVerticalScrollBarEnabled(true); // 设置垂直滚动条显示
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

		// 8 MB of application cache, with the database path pointing at the same cache directory.
		webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
		String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
		webSettings.setAppCachePath(appCachePath);
		webSettings.setDatabasePath(appCachePath);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheEnabled(true);
		
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
	}

	private void addEvent() {
		// The loading view is shown before the first load starts.
		doDisplayWebView(false);// 开始加载时刻显示loading
		webView.setWebChromeClient(chromeClient);
		webView.setWebViewClient(viewClient);

		// Read once here for loading. shouldOverrideUrlLoading reads the same extra again for its
		// same-site check, so both use the original address, not the current page.
		String urlStr = getIntent().getStringExtra("FLAG_URL_TAG");
		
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
				WALog.e("debug", "V2:" + urlStr);
				// 检查更新
				String v2ApkUrl = "http://203.0.113.10:81/UpLoadFiles/ApkComment/AndroidUI_hjzx.apk";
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
				WALog.e("debug", "教育培训:" + userKey + "||" + userName);
				String userIdString ="";
				String userNameString = "";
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
		}, "exitObject");

		// The page is loaded after the bridge is added, so the first page can already call
		// exitObject.
		webView.loadUrl(urlStr);
		
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url,String userAgent,String contentDisposition,String mimetype,
					long contentLength) {
				// Downloads are not fetched in the app. The URL is stored, and message -100 makes
				// the handler open it outside.
				downLoadUrl = url;
				handler.sendEmptyMessage(-100);
			}
		});
		
	}

	//控制webview还是图片显示
	private void doDisplayWebView(boolean isShowing){
		if(!isShowing){
			// INVISIBLE, unlike GONE, keeps the WebView's layout space while the loading view
			// shows.
			webView.setVisibility(View.INVISIBLE);
			show_welcome.setVisibility(View.VISIBLE);
		}else{
			webView.setVisibility(View.VISIBLE);
			show_welcome.setVisibility(View.GONE);
		}
	}
	
	private WebChromeClient chromeClient = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// At 100, the same steps as onPageFinished run, so whichever fires first reveals the
			// page. Below 100 only the counter text changes; for example, 42 shows "加载: 42%".
			if (newProgress == 100) {
				webSettings.setBlockNetworkImage(false);
				doDisplayWebView(true);
			} else {
				textView.setText("加载: " + newProgress + "%");
			}
		}
	};

	private WebViewClient viewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 其他站点的链接交给外部浏览器打开,页面接口只留给本站页面
			if (!ShowFlagHelper.isSameSite(url, getIntent().getStringExtra("FLAG_URL_TAG"))) {
				// Links to other sites take the same -100 path as downloads and share downLoadUrl.
				downLoadUrl = url;
				handler.sendEmptyMessage(-100);
				return true;
			}
			webView.loadUrl(url);
			return true;
		}

		public void onPageFinished(WebView view, String url) {
			webSettings.setBlockNetworkImage(false);
			doDisplayWebView(true);
		};
	};

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only Back is intercepted here; ShowDmPartMainActivity also takes Backslash.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			doExitFunctions();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Public, so code outside this class can trigger the same back-or-finish step as the Back key.
	 */
	public void goReturn(){
		doExitFunctions();
	}

	/**
	 * Last address stored by the download listener or the link filter. The handler reads it when
	 * message -100 arrives.
	 */
	private String downLoadUrl = "";
	// 下载链接交给外部浏览器打开
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == -100) {
				Uri uri = Uri.parse(downLoadUrl);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				ShowFlagHelper.doStartOutside(context, intent);
			}
		}
	};
	
	private void doExitFunctions(){
		// A null URL, or a URL containing actListVideo.aspx or examNav.aspx, finishes at once. Any
		// other page goes back in history if it can, and otherwise finishes. Example: from
		// examNav.aspx into a question page, the first Back returns to examNav and the second
		// closes.
		if(webView.getUrl() == null || webView.getUrl().contains("actListVideo.aspx") || webView.getUrl().contains("examNav.aspx")){
			finish();
		}else{
			if (webView.canGoBack()) {
				webView.goBack();
				return;
			}else{
				finish();
			}
		}
	}
	

}
