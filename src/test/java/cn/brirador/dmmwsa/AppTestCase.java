package cn.brirador.dmmwsa;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import cn.brirador.dmmwsutils.ShowFlagHelper;
import cn.brirador.dmmwsutils.ZxSharedUtils;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.PhoneWebServiceServer;
import standin.SoapMethod;

/**
 * Starts the web-service stand-in for each test and points the app's fixed hosts at it through
 * the JVM's proxy settings.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected PhoneWebServiceServer server;

	@Before
	public void startServer() throws Exception {
		// The preferences singleton outlives the test's Application: hand it the new one.
		Field utils = ZxSharedUtils.class.getDeclaredField("utils");
		utils.setAccessible(true);
		utils.set(null, null);
		ZxSharedUtils.init(RuntimeEnvironment.getApplication());
		server = PhoneWebServiceServer.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Replaces a method of the stand-in by one that answers only once the latch opens (10 s at most). */
	protected void answerWhenOpened(final CountDownLatch latch, final String method, final String answer) {
		server.register(new SoapMethod() {
			public String name() {
				return method;
			}

			public String call(Map<String, String> params) throws Exception {
				latch.await(10, TimeUnit.SECONDS);
				return answer;
			}
		});
	}

	/** Stores the party member id the study screens read. */
	protected void loginMember(String userId) {
		ZxSharedUtils.getInstance().getSharedPreferences().edit().putString(ShowFlagHelper.USER_ID, userId).commit();
	}

	/** Lays a list out on a 320 x 400 screen, so that what it scrolled to is on screen. */
	protected static void layout(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 320, 400);
	}

	/** Drags a finger vertically over the view, as a pull to refresh or to load more. */
	protected static void drag(View view, float fromY, float toY) {
		drag(view, 10, fromY, 10, toY);
	}

	/** Drags a finger over the view from one point to another, as a swipe. */
	protected static void drag(View view, float fromX, float fromY, float toX, float toY) {
		long t = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2,
				(fromY + toY) / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, toX, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	/**
	 * Robolectric cannot answer Android 15's SDK-sandbox check of an activity that a
	 * LocalActivityManager starts: turns that check off (it stays off for the rest of the run).
	 */
	protected static void allowEmbeddedActivities() {
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(
				(FeatureFlags) ReflectionHelpers.getStaticField(Flags.class, "FEATURE_FLAGS"));
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
	}

	/** Stores the signed-in mass-work organisation and its role, as the login does. */
	protected void loginOrg(String orgId, int role) {
		shared().edit().putString(ShowFlagHelper.USER_LOGIN_ID, orgId).putInt(ShowFlagHelper.FLAG_ROLE_USER, role)
				.putBoolean(ShowFlagHelper.FLAG_IS_LOGIN, true).commit();
	}

	protected static SharedPreferences shared() {
		return ZxSharedUtils.getInstance().getSharedPreferences();
	}

	/** Waits for a shown dialog and gives back its message. */
	protected static String dialogMessage() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				return dialog != null && dialog.isShowing() && !(dialog instanceof android.app.ProgressDialog);
			}
		});
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Runs the main looper (and so the app's Handlers) until the condition holds or 10 s pass. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				Assert.fail("condition not reached in time");
			}
			Thread.sleep(20);
		}
	}
}
