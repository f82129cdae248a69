/*
 * Shows the details of one finance bill entry inside a WebView. The entry arrives through the
 * intent. onCreate sets up the WebView and hides it behind a welcome view. A background thread
 * then fetches the detail content by the entry's id, and the main-thread handler stores that
 * content on the entry and loads a local asset page that reaches the entry through a JavaScript
 * interface named "news". The chrome client reports load progress in a text view, and both clients
 * reveal the WebView once loading ends.
 */
package cn.brirador.dmmwsa.qgpt.cwgk;

import android.content.Context;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.brirador.dmmwsa.ApplicationModel;
import cn.brirador.dmmwsa.R;
import cn.brirador.dmmwsa.qgpt.ShowModelQgptActivity;
import cn.brirador.dmmwsentry.ShowQgptHmzcEntry;
import cn.brirador.dmmwsutils.ShowFlagHelper;
import cn.brirador.dmmwsutils.ShowQgptDataApplyHelpor;

/**
 * 三务公开 财务票据详情界面
 * 
 *
 */
public class ShowQgptCwgkMoneyPage2Activity extends ShowModelQgptActivity{
	
	//Context
	private Context context = ShowQgptCwgkMoneyPage2Activity.this;
	
	/**
	 * Read from the "FLAG_ENTRY_OBJECT" intent extra; it supplies the id for the fetch and is the
	 * object exposed to page scripts.
	 */
	private ShowQgptHmzcEntry cwgkMoneyEntry = null;//列表详细信息
	
	
	private WebView webView;

	private View show_welcome;
	private TextView textView;
	
	/**接受网页加载内容*/
	private String contentStr;
	
	//主进程刷新handle
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {

			// Message 0 is sent by the loading thread only after contentStr has been assigned, so
			// the content is already on the entry when the page loads.
			switch (msg.what) {
			case 0:
				cwgkMoneyEntry.setContent(contentStr);
				doSetContent();
				break;
			default:
				break;
			}

		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qgpt_show_web_pages);
		initView();
		addEvent();
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		this.model = (ApplicationModel)getApplication(); 
		model.addActivity(this);
		
		this.doSetTitleBar(true, "三务公开 ● 财务 ● 票据",false);
		// Must be read before addEvent starts the thread, because the thread uses this entry's id.
		cwgkMoneyEntry=(ShowQgptHmzcEntry)this.getIntent().getSerializableExtra("FLAG_ENTRY_OBJECT");
		
		webView = (WebView) findViewById(R.id.webView);
		WebSettings webSettings = webView.getSettings();
        /** 使能JavaScript **/
        webSettings.setJavaScriptEnabled(true);
        /** 设置使能够支持缩放 **/
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        /** 设置初始缩放比例 **/
        webView.setInitialScale(100);
        webSettings.setUseWideViewPort(true); 
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        
        //屏蔽横向滚动条
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		
		show_welcome=this.findViewById(R.id.show_welcome);
		textView=(TextView) this.findViewById(R.id.textView);
		
		// The WebView stays invisible with the welcome view shown until progress reaches 100 or
		// the page finishes.
		this.doDisplayWebView(false);
	}
	
	/**
	 * 加载内容
	 */
	private void addEvent(){
		
		new Thread(){
			@Override
			public void run() {
				// Runs off the main thread, so the result goes to the UI through the handler
				// instead of touching views here.
				contentStr=ShowQgptDataApplyHelpor.getInstall(shared).getQgptCwgkMoneyDetails(cwgkMoneyEntry.getId());
				
				handler.sendEmptyMessage(0);
			}
		}.start();
	}
	
	/**
	 * 完成内容加载
	 */
	private void doSetContent(){
		if(cwgkMoneyEntry==null){
			ShowFlagHelper.doColsedDialog(context, "提示", "未访问到网络数据，请确定其网络是否畅通！");
		}else{
			// The entry is registered under "news" before the asset page loads so the page can
			// read it.
			webView.addJavascriptInterface(cwgkMoneyEntry, "news");
			webView.setWebChromeClient(client);
			webView.setWebViewClient(webViewClient);
			webView.loadUrl("file:///android_asset/pages/detailspage.html");
		}
	}
	
	private WebChromeClient client = new WebChromeClient(){
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			
			// Any progress below 100 only updates the welcome text; for example, 45 shows "加载:
			// 45%".
			if(newProgress==100){
				doDisplayWebView(true);
			}else{
				textView.setText("加载: "+newProgress+"%");
			}
		}
	};
	
	//Make sure to handle links so they are displayed in the WebView and not externally
	private WebViewClient webViewClient = new WebViewClient(){
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Pages under the asset folder keep the "news" interface, and any other URL has it
			// removed before loading. Returning true means this WebView performs the load itself.
			if(url!=null&&url.startsWith("file:///android_asset/")){
				webView.addJavascriptInterface(cwgkMoneyEntry, "news");
			}else{
				webView.removeJavascriptInterface("news");
			}
			webView.loadUrl(url);
			return true;
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			doDisplayWebView(true);
		}
		
		@Override
		public void onReceivedSslError(WebView view,SslErrorHandler handler, SslError error) {
			// cancel() stops the load on any SSL error, so such pages are not shown.
			handler.cancel();
		}
	};
	
	/**
	 * INVISIBLE keeps the WebView's layout space while it is hidden, whereas GONE removes the
	 * placeholder from the layout.
	 */
	private void doDisplayWebView(boolean isShowing){
		if(!isShowing){
			webView.setVisibility(View.INVISIBLE);
			show_welcome.setVisibility(View.VISIBLE);
		}else{
			webView.setVisibility(View.VISIBLE);
			show_welcome.setVisibility(View.GONE);
		}
	}

}
