/*
 * Shows one policy or public-affairs detail entry. Intent flags choose the title, and a background
 * thread fetches the entry by id. The handler then passes it to the main thread, which exposes it
 * to a bundled asset page as the JavaScript object "news". The web view stays hidden behind the
 * welcome view until loading ends. For financial types, a title-bar button opens a bill page with
 * the entry, but only after loading.
 */
package cn.brirador.dmmwsa.qgpt.hmzc;

import android.content.Context;
import android.content.Intent;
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
import cn.brirador.dmmwsa.qgpt.cwgk.ShowQgptCwgkMoneyPage2Activity;
import cn.brirador.dmmwsentry.ShowQgptHmzcEntry;
import cn.brirador.dmmwsutils.ShowFlagHelper;
import cn.brirador.dmmwsutils.ShowQgptDataApplyHelpor;

/**
 * 惠民政策、三务公开详情页
 * 
 */
public class ShowQgptHmzcDetailsPageActivity extends ShowModelQgptActivity {

	private Context context = this;
	private ShowQgptHmzcEntry hmzcEntry = null;

	/**
	 * isCwgkType is true only when a cwgk title contains 财务, and it alone enables goSetting.
	 */
	private boolean isFromCwgk, isCwgkHmzj, isCwgkType;
	private String entryId, entryFrom;// 资源ID、来源

	private WebView webView;
	private View show_welcome;
	private TextView textView;
	private boolean isLoading;// 是否正在加载

	/**
	 * Created during activity construction on the main thread, so handleMessage runs on the UI
	 * thread where doSetContent may touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				doSetContent();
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

	private void initView() {
		model = (ApplicationModel) getApplication();
		model.addActivity(this);

		isCwgkType = false;
		isCwgkHmzj = false;
		// This flag also picks the cwgk detail query over the hmzc one in addEvent.
		isFromCwgk = getIntent().getBooleanExtra("FLAG_IS_FROM_CWGK_TAG", false);
		if (isFromCwgk) {
			String titleName = getIntent().getStringExtra("FLAG_CWGK_TYPE_NAME");
			isCwgkHmzj = getIntent().getBooleanExtra("FLAG_IS_CWGK_HMZJ_TAG", false);
			doSetTitleBar(true, "三务公开 ● " + titleName, false);

			// Financial types get a 票据 title-bar button, whose taps arrive at goSetting.
			if (titleName.contains("财务")) {// 增加按钮
				isCwgkType = true;
				doSetTitleBarSettingImage(-1, "票据");
				doSetTitleBarSetting(true);
			}
		} else {
			String typeName = getIntent().getStringExtra("FLAG_IS_FROM_TYPE");
			doSetTitleBar(true, "惠民政策 ● " + typeName, false);
		}

		webView = (WebView) findViewById(R.id.webView);
		// 设置支持JS
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		// 启用内置缩放
		webSettings.setBuiltInZoomControls(true);
		// 设置支持放大缩小
		webSettings.setSupportZoom(true);
		// 设置不显示缩放工具按钮
		webSettings.setDisplayZoomControls(false);
		webView.setInitialScale(100);
		webSettings.setUseWideViewPort(true);// webview推荐使用的窗口，使html界面自适应屏幕

		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(true);
		// 设置滚动条的样式，设置本选项WebView不占有滚动条的位置
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

		show_welcome = findViewById(R.id.show_welcome);
		textView = (TextView) findViewById(R.id.textView);
		// Starts hidden so the progress text in the welcome view shows until the page reports 100%
		// or finishes.
		doDisplayWebView(false);
	}

	private void addEvent() {
		entryId = getIntent().getStringExtra("ENTRY_ID");
		entryFrom = getIntent().getStringExtra("ENTRY_FROM");

		new Thread() {
			public void run() {
				if (isFromCwgk) {
					// Runs off the UI thread because the helper may fetch remotely; a null result
					// is treated as a network failure in doSetContent.
					hmzcEntry = ShowQgptDataApplyHelpor.getInstall(shared).getQgptCwgkDetails(entryId);
				} else {
					hmzcEntry = ShowQgptDataApplyHelpor.getInstall(shared).getQgptHmzcDetails(entryId);
				}
				// What 0 is the only message the handler acts on, and it is sent once per fetch,
				// even when the entry is null.
				handler.sendEmptyMessage(0);
			};
		}.start();
	}

	private void doSetContent() {
		if (hmzcEntry == null) {
			ShowFlagHelper.doColsedDialog(context, "提示", "未访问到网络数据，请确定其网络是否畅通！");
		} else {
			// Set before loading so goSetting stays blocked until onProgressChanged or
			// onPageFinished clears it.
			isLoading = true;
			hmzcEntry.setFrom(entryFrom);
			// Registered before loadUrl so the asset page's script can read the entry as "news"
			// once it loads.
			webView.addJavascriptInterface(hmzcEntry, "news");
			webView.setWebChromeClient(client);
			webView.setWebViewClient(webViewClient);
			webView.loadUrl("file:///android_asset/pages/detailspage.html");
		}
	}

	@Override
	public void goSetting(View view) {
		if (isCwgkType) {// 财务增加按钮
			// The bill page needs the loaded entry, so it stays blocked until the entry is fetched
			// and loading ends.
			if (isLoading || hmzcEntry == null) {
				ShowFlagHelper.doColsedDialog(context, "提示", "数据正在加载中，请稍等...");
			} else {
				Intent intent = new Intent(context, ShowQgptCwgkMoneyPage2Activity.class);
				intent.putExtra("FLAG_ENTRY_OBJECT", hmzcEntry);
				goActivity(intent);
			}
		}
	}

	private WebChromeClient client = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);

			// At 40 the label reads "加载: 40%"; at 100 the page is shown and loading ends, as
			// onPageFinished also does.
			if (newProgress == 100) {
				doDisplayWebView(true);
				isLoading = false;
			} else {
				textView.setText("加载: " + newProgress + "%");
			}
		}
	};

	private WebViewClient webViewClient = new WebViewClient() {
		// 在当前WebView中打开链接
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Only bundled asset pages keep the "news" bridge, and any other URL loses it before
			// loading; returning true means this web view performs the navigation itself.
			if (isLocalAssetPage(url)) {
				webView.addJavascriptInterface(hmzcEntry, "news");
			} else {
				webView.removeJavascriptInterface("news");
			}
			webView.loadUrl(url);
			return true;
		}

		public void onPageFinished(WebView view, String url) {
			doDisplayWebView(true);
			isLoading = false;
		};

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Cancelling refuses the page on any certificate error instead of proceeding.
			handler.cancel(); // 证书错误时不继续加载
		}
	};

	private static boolean isLocalAssetPage(String url) {
		return url != null && url.startsWith("file:///android_asset/") && !url.contains("..");
	}

	/**
	 * Keeps exactly one of the web view and the welcome view visible.
	 */
	private void doDisplayWebView(boolean isShowing) {
		if (!isShowing) {
			webView.setVisibility(View.GONE);
			show_welcome.setVisibility(View.VISIBLE);
		} else {
			webView.setVisibility(View.VISIBLE);
			show_welcome.setVisibility(View.GONE);
		}
	}
}
