/*
 * Opens the URL given in the FLAG_URL_TAG extra in a JavaScript-enabled WebView titled with
 * FLAG_URL_TITLE, showing a welcome view with a load percentage until the page is ready. Network
 * images stay blocked while loading and are unblocked when progress reaches 100 or the page
 * finishes. Links starting with "http" load in the same WebView. Downloads and other schemes are
 * stored in downLoadUrl and sent as message -100 to the handler, which opens them with
 * ACTION_VIEW. Back closes the screen.
 */
package cn.brirador.dmmwsa;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.brirador.dmmwsa.qgpt.ShowModelQgptActivity;
import cn.brirador.dmmwsutils.ShowFlagHelper;

public class ShowQgptWebPagesActivity extends ShowModelQgptActivity {
    private WebView webView;
    private WebSettings webSettings;
    private View show_welcome;
    private TextView textView;
    /**
     * Shared between the download listener, shouldOverrideUrlLoading and the handler; holds the
     * last URL to open outside.
     */
    private String downLoadUrl = "";

    /**
     * 页面初始化赋值操作。
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qgpt_show_web_pages);
        // initView must run first, because addEvent uses webView and the views it assigns.
        initView();
        addEvent();
    }

    /**
     * 页面初始化信息设置。
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        model = (ApplicationModel) this.getApplication();
        model.addActivity(this);
        //设置顶部信息
        String titleName = this.getIntent().getStringExtra("FLAG_URL_TITLE");
        doSetTitleBar(true, titleName, false);
        webView = (WebView) findViewById(R.id.webView);
        show_welcome = findViewById(R.id.show_welcome);
        textView = (TextView) findViewById(R.id.textView);
        //应用可以有缓存，可以访问文件系统
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        // Text renders first; images are unblocked in onProgressChanged at 100 and in
        // onPageFinished.
        webSettings.setBlockNetworkImage(true);
        webSettings.setDomStorageEnabled(true); // 开启 DOM storage API 功能
        webSettings.setUseWideViewPort(false);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH); // 提高渲染的优先级
        webView.setHorizontalScrollBarEnabled(false); // 设置水平不显示滚动条
        webView.setVerticalScrollBarEnabled(true); // 显示垂直滚动条
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // 1024 * 1024 * 8 = 8,388,608 bytes of application cache.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        // The app's cache directory serves as both the application cache path and the database
        // path.
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(appCachePath); //设置缓存路径
        webSettings.setDatabasePath(appCachePath); //设置数据存储路径
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);//设置缓存模式
        webSettings.setAllowFileAccess(true); //支持文件读取
        // File access stays on, but pages loaded from file URLs cannot read other files or reach
        // other origins.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAppCacheEnabled(true); //开启Application Caches功能
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//允许JS自动打开窗口
    }

    /**
     * 添加事件响应监听器代码块。
     */
    private void addEvent() {
        // The page stays hidden behind the welcome view until loading ends.
        doDisplayWebView(false);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(viewClient);
        //设置需要显示路径
        String urlStr = getIntent().getStringExtra("FLAG_URL_TAG");
        webView.loadUrl(urlStr);
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Only the URL is kept and handed to the handler; the other download details are
                // not used.
                downLoadUrl = url;
                handler.sendEmptyMessage(-100);
            }
        });
    }

    /**
     * 重写返回事件，如果是返回事件，关闭当前页面。
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen at once instead of stepping back through WebView history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 控制页面是否进行显示操作。
     */
    private void doDisplayWebView(boolean tag) {
        if (!tag) {
            // INVISIBLE, unlike GONE, keeps the WebView laid out while it loads behind the welcome
            // view.
            webView.setVisibility(View.INVISIBLE);
            show_welcome.setVisibility(View.VISIBLE);
        } else {
            webView.setVisibility(View.VISIBLE);
            show_welcome.setVisibility(View.GONE);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == -100) {
                // Reads the URL stored by whichever callback sent -100 last.
                Uri uri = Uri.parse(downLoadUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Hands the download link to whatever app handles ACTION_VIEW for that URL, if any.
                ShowFlagHelper.doStartOutside(ShowQgptWebPagesActivity.this, intent);
            }
        }
    };

    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Below 100 only the label changes, e.g. 42 shows "加载: 42%".
            if (newProgress == 100) {
                webSettings.setBlockNetworkImage(false);
                doDisplayWebView(true);
            } else {
                textView.setText("加载: " + (newProgress) + "%");
            }
        }
    };
    private WebViewClient viewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Keeps every followed web link inside this WebView; other schemes (tel:, mailto:, ...)
            // go to the app that handles them, as downloads do.
            if (!url.startsWith("http")) {
                // startsWith("http") also matches https, so both stay in this WebView.
                downLoadUrl = url;
                handler.sendEmptyMessage(-100);
                return true;
            }
            // Returning true after loading the URL here tells the WebView the navigation is
            // already handled.
            webView.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Repeats the progress-100 steps, so the page is revealed whichever of the two
            // callbacks comes first.
            webSettings.setBlockNetworkImage(false);
            doDisplayWebView(true);
        }
    };
}
