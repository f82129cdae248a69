/*
 * Hosts the home page in a WebView with the same settings, welcome view, "exitObject" bridge and
 * handler codes as the video page, and also tracks the current in-site URL in curl.
 * shouldOverrideUrlLoading stores each in-site URL in curl and sends 0 to the parent's handler.
 * isCanBack treats the home URL as having no back step. goback and setUrl return to the home URL,
 * and exit loads the logout page. The parent's handler comes from sethandler and gets -1 when
 * going back runs out of history.
 */
package cn.brirador.dmmwsa.pages;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.brirador.dmmwsa.ApplicationModel;
import cn.brirador.dmmwsa.R;
import cn.brirador.dmmwsa.ShowDjLoginActivity;
import cn.brirador.dmmwsa.study.WdxxActivity;
import cn.brirador.dmmwsa.utils.UpdateAPP;
import cn.brirador.dmmwsutils.DesLockHelper;
import cn.brirador.dmmwsutils.ShowFlagHelper;
import cn.brirador.dmmwsutils.WALog;
import cn.brirador.dmmwsutils.ZxSharedUtils;

import java.net.URLEncoder;

/**
 * 首页网页界面
 */
public class ZhdjFragment extends Fragment{

	public static ZhdjFragment getInstance() {
		ZhdjFragment fragment = new ZhdjFragment();
		return fragment;
	}
	
	//父活动传入的handler
	private Handler mhandler;
	
	public void sethandler(Handler mhandler){
		this.mhandler = mhandler;
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.dm_new_home_sphy_layout, container, false);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 10 matches the login started by DoCliientLogin. The encoded ZX_WxVauthhm
		// value is handed to the page's AppDlcgCallback.
		if (resultCode == Activity.RESULT_OK && requestCode == 10){
			String gid = ZxSharedUtils.getInstance().getSharedPreferences().getString(ShowFlagHelper.ZX_WxVauthhm, "");
			webView.loadUrl("javascript:AppDlcgCallback('" + URLEncoder.encode(gid) + "')");
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {// 继承父方法
		super.onViewCreated(view, savedInstanceState);
		webView = (WebView)view.findViewById(R.id.webView1);
		show_welcome = view.findViewById(R.id.show_ufinternal_welcome);
		textView = (TextView)view.findViewById(R.id.show_spted_item_last);
		
		webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(false);
		// Network images load only after progress reaches 100 or onPageFinished lifts this block.
		webSettings.setBlockNetworkImage(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setUseWideViewPort(false);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		// 8 × 1024 × 1024 bytes, that is 8 MiB of app cache, in the app's cache directory.
		webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
		String appCachePath = getActivity().getApplicationContext().getCacheDir().getAbsolutePath();
		webSettings.setAppCachePath(appCachePath);
		webSettings.setDatabasePath(appCachePath);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		this.addEvent();
	}

	private void addEvent() {
		// The welcome view covers the WebView until the first page is done.
		this.doDisplayWebView(false);
		webView.setWebChromeClient(chromeClient);
		webView.setWebViewClient(viewClient);
		String urlStr = "https://www.portal.example/H5/Index.aspx";
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void doExitOutApply() {
			}
			
			@JavascriptInterface
			public void doOtherUrl(String url) {
				Intent defaultApplication = new Intent(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse(url);
				defaultApplication.setData(content_url);
				startActivity(defaultApplication);
			}
			
			@JavascriptInterface
			public void doLoadHJZX(String urlStr) {
				Log.e("debug", ">>"+urlStr);
				String v2ApkUrl = "http://203.0.113.10:81/UpLoadFiles/ApkComment/AndroidUI_hjzx.apk";
				// Nothing is started unless doCheckV2ExitCheck returns true for the package URL.
				if(new UpdateAPP(getActivity()).doCheckV2ExitCheck(v2ApkUrl)){
					ComponentName componetName = new ComponentName("com.v2","com.v2.URLEnterMeeting");
					Intent intent = new  Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(urlStr));
					intent.setComponent(componetName);
					startActivity(intent);
				}
			}
			
			
			
			/**
			 * 个人账号
			 */
			@JavascriptInterface
			public void doLoadSpDbEvent(String userKey, String userName) {
				String userIdString = "";
				String userNameString = "";
				// A login type other than 1 takes the account from the page's encrypted arguments
				// and stores USER_ID as "0"; a failed decrypt leaves both strings empty.
				if(ZxSharedUtils.getInstance().getSharedPreferences().getInt(ShowFlagHelper.ZX_LOGIN_TYPE, 0)!=1){
					try {
						userIdString = DesLockHelper.decryptString(userKey);
						userNameString = DesLockHelper.decryptString(userName);
					} catch (Exception e) {
					}
					ZxSharedUtils.getInstance().getSharedPreferences().edit().putString(ShowFlagHelper.USER_ID, "0").commit();
				}else{
					userIdString = ZxSharedUtils.getInstance().getSharedPreferences().getString(ShowFlagHelper.USER_ID, "");
					userNameString = ZxSharedUtils.getInstance().getSharedPreferences().getString(ShowFlagHelper.USER_LOGIN_NAME, "");
				}
				Intent intent = new Intent(getActivity(), WdxxActivity.class);
				intent.putExtra(ShowFlagHelper.USER_ID, userIdString);
				intent.putExtra(ShowFlagHelper.USER_LOGIN_NAME, userNameString);
				startActivity(intent);
			}
			
			
			@JavascriptInterface
			public void DoCliientLogin(int type){
				// If the stored type differs from the requested one, ShowDjLoginActivity runs for
				// result 10; otherwise 110 reuses the stored value without logging in.
				int ltype = ApplicationModel.getInstalls().shared.getInt(ShowFlagHelper.ZX_LOGIN_TYPE, 0);
				if(ltype!=type){
					startActivityForResult(new Intent(getActivity(), ShowDjLoginActivity.class).putExtra("type", type).putExtra("needback", true), 10);
				}else{
					// Posted to handler because WebView methods must run on the UI thread and
					// bridge calls do not.
					handler.sendEmptyMessage(110);
				}
			}
		}, "exitObject");
		webView.loadUrl(urlStr);
		webView.setDownloadListener(new DownloadListener(){
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// The download URL is saved for the handler, which opens it outside the app.
				downLoadUrl = url;
				handler.sendEmptyMessage(-100);
			}
		});
	}

	/**
	 * 处理下载地址
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what==-100){
				Uri uri = Uri.parse(downLoadUrl);  
                Intent it = new Intent(Intent.ACTION_VIEW, uri);  
                ShowFlagHelper.doStartOutside(getActivity(), it);
			}else if(msg.what==110){
				String gid = ZxSharedUtils.getInstance().getSharedPreferences().getString(ShowFlagHelper.ZX_WxVauthhm, "");
				webView.loadUrl("javascript:AppDlcgCallback('" + URLEncoder.encode(gid) + "')");
			}
		};
	};
	
	private WebChromeClient chromeClient = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// Updates the percentage text until 100, then lifts the image block and shows the
			// page.
			if (newProgress == 100) {
				webSettings.setBlockNetworkImage(false);
				doDisplayWebView(true);
			} else {
				textView.setText("加载: " + newProgress + "%");
			}
		}
	};
	
	//当前页面地址
	private String curl = "https://www.portal.example/H5/Index.aspx";
	
	private WebViewClient viewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 其他站点的链接交给外部浏览器打开,页面接口只留给本站页面
			if (!ShowFlagHelper.isSameSite(url, curl)) {
				downLoadUrl = url;
				handler.sendEmptyMessage(-100);
				return true;
			}
			index++;
			mhandler.sendEmptyMessage(0);
			webView.loadUrl(url);
			// curl changes only here and only for in-site URLs; goBack in goback does not update
			// it.
			curl = url;
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			webSettings.setBlockNetworkImage(false);
			doDisplayWebView(true);
		}
	};
	
	private void doDisplayWebView(boolean isShowing) {
		if (!isShowing) {
			webView.setVisibility(View.INVISIBLE);
			show_welcome.setVisibility(View.VISIBLE);
		} else {
			webView.setVisibility(View.VISIBLE);
			show_welcome.setVisibility(View.GONE);
		}
	}
	
	private View show_welcome;	//欢迎界面
	
	private String downLoadUrl = "";
	private WebView webView;
	private int index = 0;
	private WebSettings webSettings;
	private TextView textView;		//加载百分比

	public boolean isCanBack(){
		  // Example: on the home URL this is false even if history exists. After one in-site click
		  // it follows canGoBack.
		  return !curl.equals("https://www.portal.example/H5/Index.aspx")&&webView.canGoBack();
	 }
	
	/**
	 * Resets curl and reloads home. index and the WebView's history are left unchanged.
	 */
	public void setUrl(){
		curl = "https://www.portal.example/H5/Index.aspx";
		webView.loadUrl(curl);
	}
	
	/**
	 * 返回上一页
	 */
	public void goback(){
		// Example: after one click index is 1; goback makes it 0. If curl is already home only -1
		// is sent; otherwise curl is reset and home is reloaded before -1.
		if(webView.canGoBack()){
			webView.goBack();
			index--;
			if(index==0||!webView.canGoBack()){
				WALog.e("debug", "index:"+index+"  go:"+webView.canGoBack());
				if(curl.equals("https://www.portal.example/H5/Index.aspx"))
					mhandler.sendEmptyMessage(-1);
				else{
					curl = "https://www.portal.example/H5/Index.aspx";
					webView.loadUrl(curl);
					mhandler.sendEmptyMessage(-1);
				}
			}
		}
	}
	
	/**
	 * 退出登录
	 */
	public void exit(){
		// Loads the logout page in this WebView without changing curl.
		webView.loadUrl("https://www.portal.example/H5/login-out.aspx");
	}
}
