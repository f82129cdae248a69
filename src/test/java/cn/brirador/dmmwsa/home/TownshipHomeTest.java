/*
 * Drives the two home screens through Robolectric and checks where their taps lead. The older
 * home's carousel is moved forward by idling the main looper's virtual clock, and each tap is
 * checked by taking the next started intent from the activity's shadow. The newer home is opened
 * cold from the launcher entry, and its banner and notice loading are timed against the screen
 * being destroyed. Its hardship and affairs tiles are checked for routing by sign-in state, role
 * and stored registration. Between taps, tests that change the signed-in organisation idle past
 * the one-second tap guard before tapping again.
 */
package cn.brirador.dmmwsa.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import cn.brirador.dmmwsa.AppTestCase;
import cn.brirador.dmmwsa.R;
import cn.brirador.dmmwsa.ShowDmHomeMainActivity;
import cn.brirador.dmmwsa.ShowDmPartMainActivity;
import cn.brirador.dmmwsa.ShowDmWebPagesActivity;
import cn.brirador.dmmwsa.ShowQgptHomeMainActivity;
import cn.brirador.dmmwsa.ShowQgptLoginActivity;
import cn.brirador.dmmwsa.cqwidget.Image3DSwitchView;
import cn.brirador.dmmwsa.pages.ShowSystemSettingSysmActivity;
import cn.brirador.dmmwsa.qgpt.cwgk.ShowQgptCwgkMainActivity;
import cn.brirador.dmmwsa.qgpt.cwgk.ShowQgptCwgkRegisterActivity;
import cn.brirador.dmmwsa.qgpt.fpgj.ShowQgptFpgjMainActivity;
import cn.brirador.dmmwsa.qgpt.fpgj.ShowQgptFpgjOrgListActivity;
import cn.brirador.dmmwsutils.ShowFlagHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

public class TownshipHomeTest extends AppTestCase {

	/**
	 * Pops the oldest intent the activity has started and returns its target class name, so each
	 * call uses up one start. Calling it when nothing was started fails on the null intent.
	 */
	private static String next(android.app.Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	/** The index of the carousel's visible image. */
	private static int shown(Image3DSwitchView images) {
		// The first visible child wins, so if several were visible the lowest index would be
		// reported.
		for (int i = 0; i < images.getChildCount(); i++) {
			if (images.getChildAt(i).getVisibility() == View.VISIBLE) {
				return i;
			}
		}
		// -1 means no child is visible, and since every assertion expects 0 or 1, that case fails
		// the test.
		return -1;
	}

	@Test
	public void olderHomeTurnsItsImagesEveryThreeSecondsAndOpensItsEntries() {
		ShowDmHomeMainActivity home = Robolectric.buildActivity(ShowDmHomeMainActivity.class).setup().get();
		Image3DSwitchView images = (Image3DSwitchView) home.findViewById(R.id.img_switch);
		assertEquals(0, shown(images));
		// Idling 3.1 s of looper time leaves room for only one three-second turn, which moves the
		// visible image from index 0 to 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		assertEquals(1, shown(images));
		// A further 6 s brings the clock to 9.1 s, so the turns at 6 s and 9 s have also fired;
		// index 0 being visible again means the carousel wrapped on its third turn.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
		assertEquals(0, shown(images));
		// Each click is followed by one next() call, so the started intents are taken in the same
		// order the taps made them.
		home.findViewById(R.id.dm_dj_icon).performClick();
		assertEquals(ShowDmPartMainActivity.class.getName(), next(home));
		home.findViewById(R.id.dm_dq_name).performClick();
		assertEquals(ShowQgptHomeMainActivity.class.getName(), next(home));
		home.findViewById(R.id.dm_ks_lay).performClick();
		// The exam entry opens the shared web page screen, so the intent is kept to check its
		// title extra as well as its target.
		Intent exam = shadowOf(home).getNextStartedActivity();
		assertEquals(ShowDmWebPagesActivity.class.getName(), exam.getComponent().getClassName());
		assertEquals("考试", exam.getStringExtra("FLAG_URL_TITLE"));
	}

	@Test
	public void theOlderHomeHasItsOwnLauncherEntryAndOpensTheTownshipHomeCold() throws Exception {
		// The older home is found by class name among the app's MAIN/LAUNCHER activities. If
		// several matched, the last one found is used, and if none matched, the null entry fails
		// the test below.
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		ResolveInfo entry = null;
		for (ResolveInfo info : pm.queryIntentActivities(main, 0)) {
			if (ShowDmHomeMainActivity.class.getName().equals(info.activityInfo.name)) {
				entry = info;
			}
		}
		// The label comes from the resolved entry, so this checks the launcher label of that
		// activity, not any text on screen.
		assertEquals("东明智慧党建", entry.loadLabel(pm).toString());
		main.setClassName(entry.activityInfo.packageName, entry.activityInfo.name);
		// The launcher intent, now pointed at the resolved component, builds the older home as a
		// launcher tap would.
		ShowDmHomeMainActivity older = Robolectric.buildActivity(ShowDmHomeMainActivity.class, main).setup().get();
		older.findViewById(R.id.dm_dq_lay).performClick();
		// The newer home is built from the intent the older home's tap started, so it gets exactly
		// the extras that tap supplied.
		final ShowQgptHomeMainActivity home = Robolectric
				.buildActivity(ShowQgptHomeMainActivity.class, shadowOf(older).getNextStartedActivity()).setup().get();
		// The notice strip fills asynchronously; seven children is the count expected once the
		// notices arrive, and the help tap waits for that.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ViewGroup) home.findViewById(R.id.qgpt_show_home_tag_layout)).getChildCount() == 7;
			}
		});
		home.findViewById(R.id.qgpt_home_main_help).performClick();
		assertEquals(ShowSystemSettingSysmActivity.class.getName(), next(home));
	}

	@Test
	public void bannerPagesAreReplacedAndALoadEndingAfterTheScreenStartsNoMarquee() throws Exception {
		// The controller is kept so this screen can be destroyed before the second half builds the
		// same activity class again.
		ActivityController<ShowQgptHomeMainActivity> shown = Robolectric.buildActivity(ShowQgptHomeMainActivity.class).setup();
		// Three turns bring the banner from its last page back to the first.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4600));
		// imageView1 is expected to be the selected indicator once the banner is back on its first
		// page.
		assertTrue(shown.get().findViewById(R.id.imageView1).isSelected());
		// However many turns have run, the pager may hold at most three page views, so old pages
		// must be removed as new ones are added.
		assertTrue(((ViewGroup) shown.get().findViewById(R.id.viewpager)).getChildCount() <= 3);
		shown.destroy();

		// The unread count, loaded after the notices, arrives only once the screen is gone.
		loginOrg("15201", 4);
		// The latch holds back the unread-count answer and is released only after destroy(), so
		// that answer can only reach a screen that no longer exists.
		final CountDownLatch gone = new CountDownLatch(1);
		answerWhenOpened(gone, "GetNoScanMessageCount", "");
		ActivityController<ShowQgptHomeMainActivity> left = Robolectric.buildActivity(ShowQgptHomeMainActivity.class).setup();
		final ViewGroup notices = (ViewGroup) left.get().findViewById(R.id.qgpt_show_home_tag_layout);
		left.destroy();
		gone.countDown();
		// The notices were requested while the screen was alive and still fill the captured layout
		// with seven children; the held unread count comes after them.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return notices.getChildCount() == 7;
			}
		});
		// After 2 s more of idling, a next task time of zero means the main looper has nothing
		// scheduled, so the late answer started no repeating marquee task.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	@Test
	public void hardshipTileAsksToSignInThenRoutesByRole() throws Exception {
		// No organisation is signed in at the start, so the hardship tile cannot pick a unit and
		// asks the user to sign in first.
		ShowQgptHomeMainActivity home = Robolectric.buildActivity(ShowQgptHomeMainActivity.class).setup().get();
		home.findViewById(R.id.qgpt_home_main_fpbk).performClick();
		assertEquals("您还没有登陆，不能确定您所在单位！是否立即登录？", dialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the work the positive button posted, after which a login screen has been
		// started for a result with FLAG_NEED_RESULT_TAG set.
		shadowOf(Looper.getMainLooper()).idle();
		Intent login = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(ShowQgptLoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("FLAG_NEED_RESULT_TAG", false));
		// The sign-in is stored before the result is delivered, because the home reads the
		// organisation and role when the result arrives; role 4 routes to the organisation list.
		loginOrg("15201", 4);
		shadowOf(home).receiveResult(login, android.app.Activity.RESULT_OK, new Intent());
		assertEquals(ShowQgptFpgjOrgListActivity.class.getName(), next(home));

		loginOrg("15301", 5);
		// Idling 1.1 s clears the one-second tap guard so the next tap counts; role 5 then goes
		// straight to the records screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		home.findViewById(R.id.qgpt_home_main_fpbk).performClick();
		assertEquals(ShowQgptFpgjMainActivity.class.getName(), next(home));
		// Role 7 has no hardship access, so the tap ends in a refusal dialog and starts nothing.
		loginOrg("15115", 7);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		home.findViewById(R.id.qgpt_home_main_fpbk).performClick();
		assertTrue(dialogMessage().startsWith("您当前登录的账号没有困难帮扶权限"));
	}

	@Test
	public void affairsTileRegistersFirstAndThenOpensTheVillage() throws Exception {
		ShowQgptHomeMainActivity home = Robolectric.buildActivity(ShowQgptHomeMainActivity.class).setup().get();
		// With nothing registered for village affairs, the tile sends the user to registration
		// first.
		home.findViewById(R.id.qgpt_home_main_cjgk).performClick();
		assertEquals(ShowQgptCwgkRegisterActivity.class.getName(), next(home));
		// These three values are what a completed registration stores, as the registration test in
		// the affairs tests checks.
		shared().edit().putInt(ShowFlagHelper.FLAG_CWGK_PERSON_ROLE_FLAG, 1)
				.putString(ShowFlagHelper.FLAG_CWGK_PERSON_ORG_ID, "15301")
				.putString(ShowFlagHelper.FLAG_CWGK_PERSON_ORG_NAME, "城关村").commit();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		// Once registered, the tile opens the village affairs and also rewrites the sign-in:
		// organisation 15301 becomes the login id, and role flag 1 becomes user role 5.
		home.findViewById(R.id.qgpt_home_main_cjgk).performClick();
		assertEquals(ShowQgptCwgkMainActivity.class.getName(), next(home));
		assertEquals("15301", shared().getString(ShowFlagHelper.USER_LOGIN_ID, ""));
		assertEquals(5, shared().getInt(ShowFlagHelper.FLAG_ROLE_USER, 0));
		// A second tap within a second is ignored.
		home.findViewById(R.id.qgpt_home_main_gldl).performClick();
		assertEquals(null, shadowOf(home).getNextStartedActivity());
	}
}
