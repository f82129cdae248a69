/*
 * Covers what the launcher screen does on start: resetting stored state, checking for and
 * downloading a newer version, handling a missing network, and reacting to a package removal.
 * launch starts the welcome screen the way the launcher would. waitForNext moves the main looper
 * forward in 100 ms steps until a next screen is queued. Tests use the shared test server and
 * preferences helpers to set up each case.
 */
package cn.brirador.dmmwsa.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import cn.brirador.dmmwsa.AppTestCase;
import cn.brirador.dmmwsa.ShowDmNewHomeMainActivity;
import cn.brirador.dmmwsa.ShowQgptWelcomeViewActivity;
import cn.brirador.dmmwsutils.DownLoadHelper;
import cn.brirador.dmmwsutils.ShowFlagHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

public class LaunchTest extends AppTestCase {

	static ShowQgptWelcomeViewActivity launch() {
		return Robolectric.buildActivity(ShowQgptWelcomeViewActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
	}

	/** Runs the looper, letting time pass, until the screen starts another one. */
	static Intent waitForNext(final android.app.Activity activity) throws Exception {
		// Each poll moves the looper forward by 100 ms so that delayed posts fire. The peek leaves
		// the intent queued for getNextStartedActivity to take.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				return shadowOf(activity).peekNextStartedActivity() != null;
			}
		});
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void withoutANewerVersionTheLaunchResetsTheStateAndOpensTheHome() throws Exception {
		// A signed-in state is stored first, so the test can show that launch clears it.
		shared().edit().putBoolean(ShowFlagHelper.FLAG_IS_LOGIN, true).putInt(ShowFlagHelper.ZX_LOGIN_TYPE, 1).commit();
		ShowQgptWelcomeViewActivity activity = launch();
		// After launch the login flag is false, the login type is 0 and the service URL is stored.
		assertEquals(false, shared().getBoolean(ShowFlagHelper.FLAG_IS_LOGIN, true));
		assertEquals(0, shared().getInt(ShowFlagHelper.ZX_LOGIN_TYPE, -1));
		assertEquals("http://www.service.example:1001/PhoneWebService.asmx",
				shared().getString(ShowFlagHelper.SHARED_WEBSERVICE_URL_STRING, ""));
		android.content.SharedPreferences push = RuntimeEnvironment.getApplication().getSharedPreferences("jpush",
				Context.MODE_PRIVATE);
		// The push preferences are left holding one tag.
		assertEquals(Collections.singleton("officialAccounts"), push.getStringSet("tags", null));
		assertEquals(ShowDmNewHomeMainActivity.class.getName(), waitForNext(activity).getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aNewerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
		// Publishing version "2" on the test server makes the check find a newer version.
		server.stat().publish("2", "2.0", "dmmwsa.apk");
		launch();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			}
		});
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file handed to the installer must match the served apk byte for byte.
		assertEquals(new String(Files.readAllBytes(new File(server.filesDir(), "dmmwsa.apk").toPath()), "UTF-8"),
				new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));
	}

	@Test
	public void aDownloadCutMidwayIsFetchedAgain() throws Exception {
		// The socket binds to an ephemeral port on loopback with a backlog of 1.
		final ServerSocket cut = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		new Thread() {
			@Override
			public void run() {
				try {
					Socket s = cut.accept();
					s.getInputStream().read(new byte[4096]);
					// The thread sends one 4-byte chunk and closes without the final zero-length
					// chunk, so the body ends early.
					s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n4\r\npart\r\n".getBytes("UTF-8"));
					s.close();
				} catch (IOException e) {
				}
			}
		}.start();
		String url = "http://service.example:1003/cut/dmmwsa.apk";
		// The http.proxyPort property is switched to the cut socket's port for the first download.
		System.setProperty("http.proxyPort", String.valueOf(cut.getLocalPort()));
		// The cut download returns -1.
		assertEquals(-1, DownLoadHelper.getInstall().downLoadFile("apk", url, url));
		cut.close();
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		// After the proxy port goes back to the server, the same call returns 0 and the file
		// matches the served apk, so none of the partial data remains.
		assertEquals(0, DownLoadHelper.getInstall().downLoadFile("apk", url, url));
		assertArrayEquals(Files.readAllBytes(new File(server.filesDir(), "dmmwsa.apk").toPath()),
				Files.readAllBytes(DownLoadHelper.getInstall().getFile().toPath()));
	}

	@Test
	public void aFailedCheckSaysSo() throws Exception {
		// With the server stopped, the update check fails and a network-error message is shown.
		server.stop();
		launch();
		assertEquals("检测更新时网络出现了异常，请检测网络！", dialogMessage());
	}

	@Test
	public void offlineTheNoticeClosesTheAppAndBackAsksFirst() throws Exception {
		// A null active network makes the launch show the offline notice.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		ShowQgptWelcomeViewActivity activity = launch();
		assertEquals("当前网络不可用,请检查您的网络!", dialogMessage());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("确定要退出应用吗？", dialogMessage());
		// The negative button leaves the process alive.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(false, ShadowProcess.wasKilled(android.os.Process.myPid()));
		// Confirming every dialog still showing kills the process.
		for (android.app.Dialog dialog : ShadowAlertDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void theOldPackagesRemovalLeadsHome() throws Exception {
		ShowQgptWelcomeViewActivity activity = launch();
		final boolean[] told = new boolean[1];
		android.os.Handler handler = new android.os.Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				told[0] = msg.what == -99;
			}
		};
		// The receiver is given a handler that records whether it received the code -99.
		cn.brirador.dmmwsa.ShowUnInstallBootReceiver receiver = new cn.brirador.dmmwsa.ShowUnInstallBootReceiver(handler);
		receiver.onReceive(activity, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:cn.brirador.other")));
		shadowOf(Looper.getMainLooper()).idle();
		// Removing an unrelated package leaves told false.
		assertEquals(false, told[0]);
		// Removing cn.brirador.mwsa makes the receiver send -99, which reaches the handler once
		// the looper runs.
		receiver.onReceive(activity, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:cn.brirador.mwsa")));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(told[0]);
	}
}
