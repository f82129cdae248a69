/*
 * Drives the article, video and link study screens under Robolectric against the test server and
 * checks how many seconds each reports for a study session. open builds an activity with an "id"
 * extra, keeps its controller in a shared field for pause and resume, and waits until the load
 * either succeeds or fails. seconds advances the main looper's clock so the screens' timers fire.
 * waitForSeconds and waitForFinish poll the server and the activity because reports and finishing
 * happen asynchronously. session reads the session the server recorded, so it must follow open
 * with a logged-in member.
 */
package cn.brirador.dmmwsa.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.brirador.dmmwsa.AppTestCase;
import cn.brirador.dmmwsa.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

public class StudyDetailTest extends AppTestCase {

	/**
	 * Holds the controller of the activity last opened by open, so a test can pause and resume it;
	 * each open call replaces it.
	 */
	private ActivityController<? extends Activity> controller;

	private <T extends Activity> T open(Class<T> type, String id) throws Exception {
		// setup() runs create, start and resume; the id extra selects which study item the screen
		// loads, and id 999 is the one the failure tests use.
		ActivityController<T> built = Robolectric.buildActivity(type, new Intent().putExtra("id", id)).setup();
		controller = built;
		final T activity = built.get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Either condition ends the wait: a successful load hides the progress layout and
				// a failed one shows the result text, so both outcomes share this helper.
				return activity.findViewById(R.id.wa_frame_progress_layout).getVisibility() == View.GONE
						|| activity.findViewById(R.id.wa_frame_result_tv).getVisibility() == View.VISIBLE;
			}
		});
		return activity;
	}

	/** Lets the given number of one-second ticks pass. */
	private static void seconds(int n) {
		// Idling the main looper for n seconds runs every delayed task due in that window, which
		// drives the screens' per-second counters without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(n));
	}

	private String session(String pmid, String vId) {
		// Takes the first session the server recorded for that member and item, and throws if
		// there is none.
		return server.study().sessionIds(pmid, vId).get(0);
	}

	private void waitForSeconds(final String prid, final long seconds) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Equality is exact, so a total that overshoots the target keeps the wait going
				// until it times out.
				return server.study().sessionSeconds(prid) == seconds;
			}
		});
	}

	private static void waitForFinish(final Activity activity) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
	}

	private static void back(Activity activity) {
		// Calls onKeyDown on the activity directly, so the screen's own back handling decides
		// whether to report and finish.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void articleCountsTimeOnScreenReportsEvery180AndOnLeaving() throws Exception {
		loginMember("2635");
		StudyWordActivity activity = open(StudyWordActivity.class, "3");
		assertEquals("党员的义务和权利", ((TextView) activity.findViewById(R.id.study_word_title)).getText().toString());
		assertEquals("党员教育中心", ((TextView) activity.findViewById(R.id.study_word_source)).getText().toString());
		String prid = session("2635", "3");
		// 179 seconds is one short of the 180-second report interval, so the server must still
		// show 0 after the short real sleep gives any stray report time to arrive.
		seconds(179);
		Thread.sleep(200);
		assertEquals(0, server.study().sessionSeconds(prid));
		// The 180th tick triggers the first periodic report.
		seconds(1);
		waitForSeconds(prid, 180);
		// Time in the background is not counted.
		controller.pause();
		seconds(30);
		controller.resume();
		// After the resume, 20 more counted seconds bring the total to 180 + 20 = 200, which the
		// report on leaving must send.
		seconds(20);
		back(activity);
		waitForFinish(activity);
		// The session total and the member's studied total for item 3 both end at 200.
		assertEquals(200, server.study().sessionSeconds(prid));
		assertEquals(200, server.study().studiedSeconds("2635", "3"));
	}

	@Test
	public void videoCountsOnlyWhilePlaying() throws Exception {
		loginMember("2635");
		StudyVideoActivity activity = open(StudyVideoActivity.class, "2");
		ShadowVideoView video = shadowOf((android.widget.VideoView) activity.findViewById(R.id.buffer));
		assertEquals("http://service.example:1003/files%2Fcourse1.mp4", video.getVideoURIString());
		String prid = session("2635", "2");
		// Invokes the screen's prepared listener directly; the 60 seconds that follow pass before
		// playback starts and are expected not to count.
		video.getOnPreparedListener().onPrepared(new android.media.MediaPlayer());
		seconds(60);
		((android.widget.VideoView) activity.findViewById(R.id.buffer)).start();
		seconds(180);
		// 180 playing seconds reach the report interval, so the periodic report alone brings the
		// session to 180.
		waitForSeconds(prid, 180);
		((android.widget.VideoView) activity.findViewById(R.id.buffer)).pause();
		// The 60 paused seconds add nothing, so leaving through the title bar's left button keeps
		// the total at 180.
		seconds(60);
		activity.findViewById(R.id.wa_frame_left_bt).performClick();
		waitForFinish(activity);
		assertEquals(180, server.study().sessionSeconds(prid));
	}

	@Test
	public void otherLinkPageOpensTheLinkAndReportsOnLeaving() throws Exception {
		loginMember("2635");
		StudyOtherActivity activity = open(StudyOtherActivity.class, "26");
		WebView web = (WebView) activity.findViewById(R.id.web);
		assertEquals("http://www.portal-a.example/study/other1.html", shadowOf(web).getLastLoadedUrl());
		String prid = session("2635", "26");
		// 45 seconds is below the 180-second interval, so only the report on leaving sends them.
		seconds(45);
		back(activity);
		waitForFinish(activity);
		assertEquals(45, server.study().sessionSeconds(prid));
	}

	@Test
	public void aRefusedReportKeepsThePageOpenWithARetry() throws Exception {
		loginMember("2635");
		StudyWordActivity activity = open(StudyWordActivity.class, "3");
		seconds(10);
		// Stopping the server before back makes the leaving report fail; the screen must then show
		// the retry dialog and stay open instead of finishing.
		server.stop();
		back(activity);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Polls the latest alert dialog because the failure arrives asynchronously after
				// back.
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				return dialog != null && dialog.isShowing()
						&& "提交学习记录失败,请重试!".equals(shadowOf(dialog).getMessage());
			}
		});
		assertFalse(activity.isFinishing());
	}

	@Test
	public void aFailedDetailLoadShowsTheRetryText() throws Exception {
		loginMember("2635");
		StudyWordActivity activity = open(StudyWordActivity.class, "999");
		TextView result = (TextView) activity.findViewById(R.id.wa_frame_result_tv);
		assertEquals("加载失败,请重试!", result.getText().toString());
		// A failed load starts no session for that item.
		assertTrue(server.study().sessionIds("2635", "999").isEmpty());
	}

	@Test
	public void backAfterAFailedLoadCloses() throws Exception {
		loginMember("2635");
		// Collects the simple names of screens still open after back, so a failure message lists
		// every screen type that did not close.
		String open = "";
		for (Class<? extends Activity> type : Arrays.asList(StudyWordActivity.class, StudyVideoActivity.class,
				StudyOtherActivity.class)) {
			Activity activity = open(type, "999");
			back(activity);
			open += activity.isFinishing() ? "" : type.getSimpleName() + " ";
		}
		assertEquals("", open);
	}

	@Test
	public void withoutAUserNothingIsCountedAndBackCloses() throws Exception {
		// With no loginMember call, the session lookup uses an empty member id.
		StudyWordActivity activity = open(StudyWordActivity.class, "3");
		seconds(200);
		back(activity);
		// The check follows back directly with no wait.
		assertTrue(activity.isFinishing());
		assertTrue(server.study().sessionIds("", "3").isEmpty());
	}
}
