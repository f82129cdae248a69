/*
 * Exercises the app's web screens and web tabs under Robolectric by driving each page through its
 * shadow WebView: the client callbacks, the download listener and the JavaScript object registered
 * as "exitObject". Each test builds an activity or hosts a tab fragment, acts as the page would,
 * and then checks the last loaded URL, the next started intent or the main looper. bridge reaches
 * the JavaScript object by reflection, and opensOtherSitesOutside checks the link rule that
 * several screens share. The static messages list collects the handler codes that a hosted tab
 * sends, and each call to host clears it.
 */
package cn.brirador.dmmwsa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.brirador.dmmwsa.pages.SphyFragment;
import cn.brirador.dmmwsa.pages.ZhdjFragment;
import cn.brirador.dmmwsa.study.WdxxActivity;
import cn.brirador.dmmwsutils.DesLockHelper;
import cn.brirador.dmmwsutils.ShowFlagHelper;
import cn.brirador.dmmwsutils.ZxSharedUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class PortalPagesTest extends AppTestCase {

	/** Calls a method of the page's "exitObject" bridge as the page's script would. */
	static void bridge(WebView web, String name, Object... args) throws Exception {
		// The name must match the one the page screen registers, because the shadow looks the
		// object up by that exact name.
		Object bridge = shadowOf(web).getJavascriptInterface("exitObject");
		// getMethods lists only public methods. The first method whose name matches is used, so
		// overloads are not told apart, and args must fit its parameters in count and type or
		// invoke throws.
		for (Method m : bridge.getClass().getMethods()) {
			if (m.getName().equals(name)) {
				// The bridge's class may be non-public, and reflective calls to its public methods
				// from this package would otherwise fail with an IllegalAccessException.
				m.setAccessible(true);
				m.invoke(bridge, args);
				return;
			}
		}
		// A renamed or missing bridge method fails the test here instead of letting it pass
		// silently.
		throw new AssertionError("no bridge method " + name);
	}

	/** A link to another site (or to the site over plain http) opens outside, away from the bridge. */
	private static void opensOtherSitesOutside(Activity activity, WebView web, String site) {
		// Any link that goes outside must leave this URL as the last one loaded.
		String loaded = shadowOf(web).getLastLoadedUrl();
		for (String link : new String[] { "https://www.other.example/x", site.replace("https:", "http:") + "x" }) {
			shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
			// Runs anything the client posted before the URL and the intent are checked.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(loaded, shadowOf(web).getLastLoadedUrl());
			// getNextStartedActivity removes the intent it returns, so each pass of the loop sees
			// only its own link.
			Intent view = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(link, view.getDataString());
		}
		// A link under the same https prefix is loaded inside the WebView itself.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, site + "y.aspx");
		assertEquals(site + "y.aspx", shadowOf(web).getLastLoadedUrl());
	}

	private static void back(Activity activity) {
		// Only a key-down is sent, so the screen's onKeyDown alone decides between going back and
		// finishing.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private static Intent page(String title, String url) {
		// These two extras give the title shown in the title bar and the URL the screen loads.
		return new Intent().putExtra("FLAG_URL_TITLE", title).putExtra("FLAG_URL_TAG", url);
	}

	@Test
	public void webPageShowsLoadingUntilDoneHandsDownloadsOnAndStepsBack() throws Exception {
		ShowDmWebPagesActivity activity = Robolectric.buildActivity(ShowDmWebPagesActivity.class,
				page("党建", "https://partyweb.example/H5/a.aspx")).setup().get();
		WebView web = (WebView) activity.findViewById(R.id.show_html_webview);
		assertEquals("党建", ((TextView) activity.findViewById(R.id.wa_frame_title_tv)).getText().toString());
		assertEquals("https://partyweb.example/H5/a.aspx", shadowOf(web).getLastLoadedUrl());
		// The welcome view covers the page until onPageFinished hides it.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.show_html_welcome_view).getVisibility());
		shadowOf(web).getWebViewClient().onPageFinished(web, "https://partyweb.example/H5/a.aspx");
		assertEquals(View.GONE, activity.findViewById(R.id.show_html_welcome_view).getVisibility());

		shadowOf(web).getDownloadListener().onDownloadStart("http://partyweb.example/f.doc", "", "", "", 1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return true;
			}
		});
		// The download URL is passed unchanged to an outside ACTION_VIEW intent.
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://partyweb.example/f.doc", view.getDataString());
		opensOtherSitesOutside(activity, web, "https://partyweb.example/H5/");

		// When there is history, Back steps back once and keeps the screen open.
		shadowOf(web).setCanGoBack(true);
		back(activity);
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(activity.isFinishing());
		shadowOf(web).setCanGoBack(false);
		// With no history, the title-bar button finishes the screen.
		activity.findViewById(R.id.wa_frame_left_bt).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void plainWebPageClosesOnBack() {
		ShowQgptWebPagesActivity activity = Robolectric.buildActivity(ShowQgptWebPagesActivity.class,
				page("帮助", "http://www.portal-b.example/help.html")).setup().get();
		WebView web = (WebView) activity.findViewById(R.id.webView);
		assertEquals("http://www.portal-b.example/help.html", shadowOf(web).getLastLoadedUrl());
		// The progress value is shown as a percentage in the text view.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
		assertEquals("加载: 40%", ((TextView) activity.findViewById(R.id.textView)).getText().toString());
		// This screen ignores the WebView history and finishes on Back.
		shadowOf(web).setCanGoBack(true);
		back(activity);
		assertEquals(0, shadowOf(web).getGoBackInvocations());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void studyBridgeUsesThePageUserUnlessAMemberIsSignedIn() throws Exception {
		ShowDmWebPagesActivity activity = Robolectric.buildActivity(ShowDmWebPagesActivity.class,
				page("党建", "https://partyweb.example/H5/a.aspx")).setup().get();
		final WebView web = (WebView) activity.findViewById(R.id.show_html_webview);
		// A member is signed in here, yet the bridge still uses the decrypted id and name sent by
		// the page, and afterwards the stored USER_ID reads "0".
		loginMember("2635");
		bridge(web, "doLoadSpDbEvent", DesLockHelper.encryptString("3001"), DesLockHelper.encryptString("李华"));
		Intent study = shadowOf(activity).getNextStartedActivity();
		assertEquals(WdxxActivity.class.getName(), study.getComponent().getClassName());
		assertEquals("3001", study.getStringExtra(ShowFlagHelper.USER_ID));
		assertEquals("李华", study.getStringExtra(ShowFlagHelper.USER_LOGIN_NAME));
		assertEquals("0", ZxSharedUtils.getInstance().getSharedPreferences().getString(ShowFlagHelper.USER_ID, ""));

		// Login type 1, together with a stored id and name, makes the bridge pass the stored
		// member in place of the page's values.
		ZxSharedUtils.getInstance().getSharedPreferences().edit().putInt(ShowFlagHelper.ZX_LOGIN_TYPE, 1)
				.putString(ShowFlagHelper.USER_ID, "2635").putString(ShowFlagHelper.USER_LOGIN_NAME, "张明").commit();
		bridge(web, "doLoadSpDbEvent", DesLockHelper.encryptString("3001"), DesLockHelper.encryptString("李华"));
		study = shadowOf(activity).getNextStartedActivity();
		assertEquals("2635", study.getStringExtra(ShowFlagHelper.USER_ID));
		assertEquals("张明", study.getStringExtra(ShowFlagHelper.USER_LOGIN_NAME));

		// doOtherUrl hands the URL to an outside viewer.
		bridge(web, "doOtherUrl", "http://www.other.example/");
		assertEquals("http://www.other.example/", shadowOf(activity).getNextStartedActivity().getDataString());
		// The page calls the bridge on its own thread; the exit runs on the main thread.
		Thread bridgeThread = new Thread() {
			public void run() {
				try {
					bridge(web, "doExitOutApply");
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		};
		bridgeThread.start();
		// After join the bridge call has returned, yet the screen has not finished. The exit only
		// happens when the main looper runs, which shows that it was posted there.
		bridgeThread.join();
		assertFalse(activity.isFinishing());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void portalLoginBridgeCallsThePageBackWithTheToken() throws Exception {
		ShowDmPartMainActivity activity = Robolectric.buildActivity(ShowDmPartMainActivity.class).setup().get();
		// This view is a wrapper, and its getView gives the platform WebView that the shadow can
		// inspect.
		com.tencent.smtt.sdk.WebView x5 = (com.tencent.smtt.sdk.WebView) activity.findViewById(R.id.show_html_webview);
		WebView web = (WebView) x5.getView();
		// With no "url" extra, the screen loads this default start page.
		assertEquals("https://www.portal-site.example/H5/?app=1", shadowOf(web).getLastLoadedUrl());
		opensOtherSitesOutside(activity, web, "https://www.portal-site.example/H5/");
		// DoCliientLogin with type 1 starts the login screen for a result, passing the type and
		// asking it to come back.
		bridge(web, "DoCliientLogin", 1);
		Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(ShowDjLoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(1, login.getIntExtra("type", 0));
		assertTrue(login.getBooleanExtra("needback", false));
		// The token must be stored before the result arrives, because the callback reads it from
		// preferences.
		ZxSharedUtils.getInstance().getSharedPreferences().edit().putString(ShowFlagHelper.ZX_WxVauthhm, "WX 1").commit();
		shadowOf(activity).receiveResult(login, Activity.RESULT_OK, new Intent());
		// The token is encoded before it goes into the callback, so "WX 1" with a space becomes
		// "WX+1".
		assertEquals("javascript:AppDlcgCallback('WX+1')", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void meetingBridgeOpensV2WhenInstalledAndElseFetchesItsInstaller() throws Exception {
		ShowDmPartMainActivity activity = Robolectric.buildActivity(ShowDmPartMainActivity.class,
				new Intent().putExtra("url", "https://www.portal-site.example/H5/meet.aspx")).setup().get();
		WebView web = (WebView) ((com.tencent.smtt.sdk.WebView) activity.findViewById(R.id.show_html_webview)).getView();
		assertEquals("https://www.portal-site.example/H5/meet.aspx", shadowOf(web).getLastLoadedUrl());
		// No package named "com.v2" is installed yet, so the call fetches an installer and does
		// not open the meeting.
		bridge(web, "doLoadHJZX", "v2://meeting/42");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The installer is started from the application and not from the screen, so the
				// application's queue is polled.
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			}
		});
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("stand-in V2 meeting installer\n",
				new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));
		// The screen itself has started nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Once a package named "com.v2" is registered, the same call opens its URLEnterMeeting
		// component with the v2 URI as data.
		PackageInfo v2 = new PackageInfo();
		v2.packageName = "com.v2";
		shadowOf(activity.getPackageManager()).installPackage(v2);
		bridge(web, "doLoadHJZX", "v2://meeting/42");
		Intent meeting = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.v2.URLEnterMeeting", meeting.getComponent().getClassName());
		assertEquals(Uri.parse("v2://meeting/42"), meeting.getData());
	}

	/** Hosts a web tab as the home screen does and records the messages it sends. */
	private static final List<Integer> messages = new ArrayList<Integer>();

	/**
	 * The Handler is built with no looper argument, so it uses the looper of the test thread and
	 * records codes only when that looper runs, which is why callers use waitFor. commitNow adds
	 * the tab at once, so its view exists when host returns.
	 */
	private static FragmentActivity host(Fragment tab) {
		messages.clear();
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				messages.add(msg.what);
			}
		};
		// Only the two tab types are handled here, and any other fragment would fail the cast to
		// SphyFragment.
		if (tab instanceof ZhdjFragment) {
			((ZhdjFragment) tab).sethandler(handler);
		} else {
			((SphyFragment) tab).sethandler(handler);
		}
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
		return activity;
	}

	@Test
	public void portalTabFollowsLinksStepsBackHomeAndAnswersASignedInLogin() throws Exception {
		ZhdjFragment tab = ZhdjFragment.getInstance();
		FragmentActivity activity = host(tab);
		WebView web = (WebView) tab.getView().findViewById(R.id.webView1);
		assertEquals("https://www.portal.example/H5/Index.aspx", shadowOf(web).getLastLoadedUrl());
		// A link inside the portal is loaded in the tab.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.portal.example/H5/news.aspx");
		shadowOf(web).setCanGoBack(true);
		// isCanBack follows the WebView history.
		assertTrue(tab.isCanBack());
		// Back to the first page: the tab goes home and tells its host (-1).
		tab.goback();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return messages.size() == 2;
			}
		});
		// The handler receives a 0 first, then the -1 sent after the tab goes home.
		assertEquals("[0, -1]", messages.toString());
		assertEquals("https://www.portal.example/H5/Index.aspx", shadowOf(web).getLastLoadedUrl());
		// After going home, isCanBack reports false even though the shadow still says the WebView
		// can go back.
		assertFalse(tab.isCanBack());
		// exit loads the portal's logout page.
		tab.exit();
		assertEquals("https://www.portal.example/H5/login-out.aspx", shadowOf(web).getLastLoadedUrl());
		opensOtherSitesOutside(activity, web, "https://www.portal.example/H5/");

		// Signed in already with the asked type: the page gets the token at once.
		ZxSharedUtils.getInstance().getSharedPreferences().edit().putInt(ShowFlagHelper.ZX_LOGIN_TYPE, 2)
				.putString(ShowFlagHelper.ZX_WxVauthhm, "WX9001-1").commit();
		// The asked type, 2, matches the stored login type, so no login screen is started.
		bridge(web, "DoCliientLogin", 2);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return true;
			}
		});
		assertEquals("javascript:AppDlcgCallback('WX9001-1')", shadowOf(web).getLastLoadedUrl());
		// Type 1 differs from the stored type, so the login screen opens instead.
		bridge(web, "DoCliientLogin", 1);
		Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(ShowDjLoginActivity.class.getName(), login.getComponent().getClassName());
	}

	@Test
	public void videoTabReportsItsPagesToTheHost() throws Exception {
		SphyFragment tab = SphyFragment.getInstance();
		FragmentActivity activity = host(tab);
		WebView web = (WebView) tab.getView().findViewById(R.id.webView1);
		assertEquals("https://www.portal.example/H5/dwgl/actListVideo.aspx", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.portal.example/H5/dwgl/v1.aspx");
		assertEquals("https://www.portal.example/H5/dwgl/v1.aspx", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).setCanGoBack(true);
		// Here isCanBack follows the WebView's canGoBack both ways.
		assertTrue(tab.isCanBack());
		shadowOf(web).setCanGoBack(false);
		assertFalse(tab.isCanBack());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return messages.size() == 1;
			}
		});
		// The handler has recorded a single code, 1.
		assertEquals(Integer.valueOf(1), messages.get(0));
		opensOtherSitesOutside(activity, web, "https://www.portal.example/H5/");
	}

	@Test
	public void welcomeScreenShowsItsLayout() {
		Activity activity = Robolectric.buildActivity(ShowWelcomeLibActivity.class).setup().get();
		View content = activity.findViewById(android.R.id.content);
		// This only checks that a layout was inflated into the content view.
		assertTrue(((android.view.ViewGroup) content).getChildCount() > 0);
	}
}
