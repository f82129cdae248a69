/*
 * Tests the learned-courses tab of the study list screen (its credit totals, per-course progress
 * icons and where clicking a total or a course leads) and the record list screen. learnedPage
 * builds the activity, switches to that tab and waits until its progress layout is hidden, storing
 * the activity in the field that page and the started-activity checks read. Each test logs a
 * member in first; on the test server member 2635 has records and member 3001 has none.
 */
package cn.brirador.dmmwsa.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brirador.dmmwsa.AppTestCase;
import cn.brirador.dmmwsa.R;
import cn.brirador.dmmwsa.widget.XGridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class StudyScoreTest extends AppTestCase {

	private WdxxActivity activity;

	private View learnedPage() throws Exception {
		activity = Robolectric.buildActivity(WdxxActivity.class).setup().get();
		// The tab's fragment appears only after this click, so page() returns null until then and
		// the wait checks for that.
		activity.findViewById(R.id.wdxx_yxkc).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return page() != null && page().findViewById(R.id.wa_frame_progress_layout).getVisibility() == View.GONE;
			}
		});
		return page();
	}

	private View page() {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f instanceof YxkcFragment) {
				return f.getView();
			}
		}
		return null;
	}

	private int statusOf(XGridView grid, int position) {
		// Builds a fresh row from the grid's adapter instead of reading an on-screen child, so no
		// layout is needed.
		View item = grid.getAdapter().getView(position, null, grid);
		ImageView status = (ImageView) item.findViewById(R.id.study_item_status);
		// Gives back the resource id the status drawable was created from, so tests can compare it
		// with R.drawable constants.
		return shadowOf(status.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void learnedTabShowsCreditsAndProgressByStudiedSeconds() throws Exception {
		loginMember("2635");
		View page = learnedPage();
		assertEquals("2分", ((TextView) page.findViewById(R.id.hj_score_tv)).getText().toString());
		assertEquals("2分", ((TextView) page.findViewById(R.id.bx_score_tv)).getText().toString());
		assertEquals("0分", ((TextView) page.findViewById(R.id.xx_score_tv)).getText().toString());
		XGridView grid = (XGridView) page.findViewById(R.id.list);
		assertEquals(2, grid.getAdapter().getCount());
		// Latest studied first: course 13 with 300 of 900 seconds, course 1 with 600 of 600.
		assertEquals(R.drawable.wdxx3, statusOf(grid, 0));
		assertEquals(R.drawable.wdxx2, statusOf(grid, 1));

		// Clicking the first item, course 13, opens the video screen.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		assertEquals(StudyVideoActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// The third total is 0 points, so its click shows a toast and starts nothing, while the
		// other two start the record list with isBx "1" and "3".
		page.findViewById(R.id.xx_score_lay).performClick();
		assertEquals("无学习记录!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		page.findViewById(R.id.bx_score_lay).performClick();
		Intent records = shadowOf(activity).getNextStartedActivity();
		assertEquals(StudyRecordActivity.class.getName(), records.getComponent().getClassName());
		assertEquals("1", records.getStringExtra("isBx"));
		page.findViewById(R.id.hj_score_lay).performClick();
		assertEquals("3", shadowOf(activity).getNextStartedActivity().getStringExtra("isBx"));
	}

	@Test
	public void aUserWithoutRecordsGetsAToastForEveryScore() throws Exception {
		loginMember("3001");
		View page = learnedPage();
		for (int id : new int[] { R.id.hj_score_lay, R.id.bx_score_lay, R.id.xx_score_lay }) {
			// Resetting before each click ensures the toast checked is the one that click
			// produced, not one left from the previous click.
			ShadowToast.reset();
			page.findViewById(id).performClick();
			assertEquals("无学习记录!", ShadowToast.getTextOfLatestToast());
		}
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void recordListShowsTheUsersRecordsOfThatKind() throws Exception {
		loginMember("2635");
		// Opens the record list directly with isBx "1", the value passed by a click on the second
		// total.
		final StudyRecordActivity records = Robolectric.buildActivity(StudyRecordActivity.class,
				new Intent().putExtra("isBx", "1")).setup().get();
		final RecyclerView rv = (RecyclerView) records.findViewById(R.id.list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The wait ends only when the member's records of that kind number exactly 2.
				return rv.getAdapter().getItemCount() == 2;
			}
		});
		// Reuses the list test's helper to bind row 0 on screen.
		View row = StudyListTest.row(rv, 0);
		assertEquals("[必学]坚定理想信念", StudyListTest.title(row));
		assertEquals("学习时间：2026-11-04", ((TextView) row.findViewById(R.id.study_item_date)).getText().toString());
		assertEquals("学分：1分             得分：0分",
				((TextView) row.findViewById(R.id.study_item_score)).getText().toString());
		row.performClick();
		assertEquals(StudyVideoActivity.class.getName(),
				shadowOf(records).getNextStartedActivity().getComponent().getClassName());
	}
}
