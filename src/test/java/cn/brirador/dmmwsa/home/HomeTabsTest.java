/*
 * Drives the home screen and its three tabs: the portal web tab, the service tab and the personal
 * tab. Each test sets the home field, clicks a tab's pager button and then inspects that tab's
 * view, the title-bar back button, the intents it starts or the dialog it shows. tab finds an
 * added fragment of a given class, and leftButton reads the visibility of the title-bar back
 * button. The preferences state that a test sets before building home decides what the tabs show.
 */
package cn.brirador.dmmwsa.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.brirador.dmmwsa.AppTestCase;
import cn.brirador.dmmwsa.R;
import cn.brirador.dmmwsa.ShowDjLoginActivity;
import cn.brirador.dmmwsa.ShowDmNewHomeMainActivity;
import cn.brirador.dmmwsa.ShowQgptLoginActivity;
import cn.brirador.dmmwsa.pages.DqfwFragment;
import cn.brirador.dmmwsa.pages.GrzxFragment;
import cn.brirador.dmmwsa.pages.ShowQgptQgglMainActivity;
import cn.brirador.dmmwsa.pages.ShowSystemSettingRecodeActivity;
import cn.brirador.dmmwsa.pages.ShowSystemSettingSysmActivity;
import cn.brirador.dmmwsa.pages.ZhdjFragment;
import cn.brirador.dmmwsa.qgpt.yqfb.ShowQgptYqfbDetailsActivity;
import cn.brirador.dmmwsutils.ShowFlagHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

public class HomeTabsTest extends AppTestCase {

	private ShowDmNewHomeMainActivity home;

	/**
	 * The first added fragment of the given class wins, and the method returns null when none has
	 * been added.
	 */
	private View tab(Class<? extends Fragment> type) {
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f.getView();
			}
		}
		return null;
	}

	private int leftButton() {
		return home.findViewById(R.id.wa_frame_left_bt).getVisibility();
	}

	@Test
	public void portalTabDrivesTheBackButtonAndTheHomeButtonReloadsIt() throws Exception {
		home = Robolectric.buildActivity(ShowDmNewHomeMainActivity.class).setup().get();
		assertTrue(home.findViewById(R.id.pager_zhdj).isSelected());
		// The back button starts hidden while the portal tab is on its first page.
		assertEquals(View.GONE, leftButton());
		WebView web = (WebView) tab(ZhdjFragment.class).findViewById(R.id.webView1);
		// Following a link inside the portal shows the back button once the looper runs.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.portal.example/H5/news.aspx");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, leftButton());
		shadowOf(web).setCanGoBack(true);
		// Pressing the back button steps the WebView back once and hides the button again.
		home.findViewById(R.id.wa_frame_left_bt).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertEquals(View.GONE, leftButton());

		// From the personal tab, the home button selects the portal tab again and reloads its
		// index page.
		home.findViewById(R.id.pager_grzx).performClick();
		home.findViewById(R.id.homeBackView).performClick();
		assertTrue(home.findViewById(R.id.pager_zhdj).isSelected());
		assertEquals("https://www.portal.example/H5/Index.aspx", shadowOf(web).getLastLoadedUrl());
		// After 首页 Back steps back in the portal again.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.portal.example/H5/news.aspx");
		shadowOf(web).setCanGoBack(true);
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The count is 2 because it includes the earlier step back.
		assertEquals(2, shadowOf(web).getGoBackInvocations());
		shadowOf(web).setCanGoBack(false);
		// With no history left, Back asks whether to quit.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("确定要退出应用吗？", dialogMessage());
	}

	@Test
	public void serviceTabShowsTheBadgeTheLatestNoticesThePoliciesAndTurnsTheBanner() throws Exception {
		// The signed-in organisation is what makes the badge appear.
		loginOrg("15201", 4);
		// The controller is kept so the screen can be paused and resumed later.
		ActivityController<ShowDmNewHomeMainActivity> controller = Robolectric.buildActivity(ShowDmNewHomeMainActivity.class).setup();
		home = controller.get();
		home.findViewById(R.id.pager_dqfw).performClick();
		final View page = tab(DqfwFragment.class);
		final ViewGroup notices = (ViewGroup) page.findViewById(R.id.qgpt_show_home_tag_layout);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The wait lasts until the notices are filled and the policy list holds 12 rows.
				return notices.getChildCount() > 0 && ((ListView) page.findViewById(R.id.hmzc_lv)).getCount() == 12;
			}
		});
		// The badge is the second child of the notice icon's parent.
		TextView badge = (TextView) ((ViewGroup) page.findViewById(R.id.qgpt_home_main_tzxd).getParent()).getChildAt(1);
		assertEquals("2", badge.getText().toString());
		assertEquals(View.VISIBLE, badge.getVisibility());
		// Child 0 is the leading blank.
		notices.getChildAt(1).performClick();
		Intent details = shadowOf(home).getNextStartedActivity();
		assertEquals(ShowQgptYqfbDetailsActivity.class.getName(), details.getComponent().getClassName());

		// Coming back reloads the notices in place of the old rows.
		final View oldRow = notices.getChildAt(1);
		controller.pause().resume();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The wait ends once the old first row has been replaced or the count has changed.
				// The count is then checked to be 7 again.
				return notices.getChildCount() != 7 || notices.getChildAt(1) != oldRow;
			}
		});
		assertEquals(7, notices.getChildCount());

		// The banner's dot states are captured so the later check can show that the banner moved.
		String dots = page.findViewById(R.id.imageView1).isSelected() + " " + page.findViewById(R.id.imageView2).isSelected();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		assertFalse(dots.equals(page.findViewById(R.id.imageView1).isSelected() + " "
				+ page.findViewById(R.id.imageView2).isSelected()));
		// Passing from the last page to the first replaces the pages instead of piling them up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4600));
		// Children are counted after the banner wraps, so pages that pile up would push the count
		// above 3.
		assertTrue(((ViewGroup) page.findViewById(R.id.viewpager)).getChildCount() <= 3);
		// The next started service carries position 2.
		Intent report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(2, report.getIntExtra("FLAG_CHOICE_POSITION", 0));
	}

	@Test
	public void aSwipeDoesNotTurnTheHomePages() {
		home = Robolectric.buildActivity(ShowDmNewHomeMainActivity.class).setup().get();
		ViewPager pager = (ViewPager) home.findViewById(R.id.myViewPager);
		layout(pager);
		// A horizontal drag is sent. After a second has passed, the pager is still on its first
		// page.
		drag(pager, 300, 100, 20, 100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(0, pager.getCurrentItem());
		assertTrue(home.findViewById(R.id.pager_zhdj).isSelected());
	}

	@Test
	public void withoutASignedInOrganisationTheBadgeStaysHidden() throws Exception {
		home = Robolectric.buildActivity(ShowDmNewHomeMainActivity.class).setup().get();
		home.findViewById(R.id.pager_dqfw).performClick();
		final View page = tab(DqfwFragment.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ViewGroup) page.findViewById(R.id.qgpt_show_home_tag_layout)).getChildCount() > 0;
			}
		});
		View badge = ((ViewGroup) page.findViewById(R.id.qgpt_home_main_tzxd).getParent()).getChildAt(1);
		// With no signed-in organisation, the badge stays hidden after the notices load.
		assertEquals(View.GONE, badge.getVisibility());
	}

	@Test
	public void serviceTabHelpTileOpensTheHelp() {
		home = Robolectric.buildActivity(ShowDmNewHomeMainActivity.class).setup().get();
		home.findViewById(R.id.pager_dqfw).performClick();
		tab(DqfwFragment.class).findViewById(R.id.qgpt_home_main_help).performClick();
		assertEquals(ShowSystemSettingSysmActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void personalTabOpensTheUpgradeRecords() {
		home = Robolectric.buildActivity(ShowDmNewHomeMainActivity.class).setup().get();
		home.findViewById(R.id.pager_grzx).performClick();
		tab(GrzxFragment.class).findViewById(R.id.update_record).performClick();
		assertEquals(ShowSystemSettingRecodeActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void personalTabLabelsTheLoginsFromTheStoredState() throws Exception {
		home = Robolectric.buildActivity(ShowDmNewHomeMainActivity.class).setup().get();
		home.findViewById(R.id.pager_grzx).performClick();
		View page = tab(GrzxFragment.class);
		// With nothing stored, the label invites a log-in and the click opens the QGPT login
		// screen.
		assertEquals("党群管理员登录", ((TextView) page.findViewById(R.id.dq_login)).getText().toString());
		page.findViewById(R.id.dq_login).performClick();
		assertEquals(ShowQgptLoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		page.findViewById(R.id.dj_login).performClick();
		Intent dj = shadowOf(home).getNextStartedActivity();
		assertEquals(ShowDjLoginActivity.class.getName(), dj.getComponent().getClassName());
		// The party login is opened with type 2.
		assertEquals(2, dj.getIntExtra("type", 0));

		// The stored state is read when home is built, so a new home is created after it changes.
		loginOrg("15201", 4);
		shared().edit().putInt(ShowFlagHelper.ZX_LOGIN_TYPE, 1).commit();
		home = Robolectric.buildActivity(ShowDmNewHomeMainActivity.class).setup().get();
		home.findViewById(R.id.pager_grzx).performClick();
		page = tab(GrzxFragment.class);
		// Signed in, the labels switch to the management and member-centre entries.
		assertEquals("党群管理", ((TextView) page.findViewById(R.id.dq_login)).getText().toString());
		assertEquals("党员个人中心", ((TextView) page.findViewById(R.id.dy_login)).getText().toString());
		page.findViewById(R.id.dq_login).setClickable(true);
		page.findViewById(R.id.dq_login).performClick();
		assertEquals(ShowQgptQgglMainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
