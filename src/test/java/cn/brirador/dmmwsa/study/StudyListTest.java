/*
 * Tests the study list screen's two tabs against the test server's course data: paging, pull to
 * refresh, the course-type pickers and which detail screen each row opens. page finds the fragment
 * for tab 0 or 1 among the activity's fragments, list takes its RecyclerView, and waitForCount
 * polls until that adapter holds the wanted number of rows. row and title are package-visible
 * because StudyScoreTest reuses them on its record list. Each test builds the activity and stores
 * it in the shared field before calling these helpers.
 */
package cn.brirador.dmmwsa.study;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.brirador.dmmwsa.AppTestCase;
import cn.brirador.dmmwsa.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

public class StudyListTest extends AppTestCase {

	private WdxxActivity activity;

	/**
	 * Index 0 maps to BxkcFragment and 1 to XxkcFragment; any other index, or a tab whose fragment
	 * has not been added yet, gives null.
	 */
	private View page(int index) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (index == 0 && f instanceof BxkcFragment || index == 1 && f instanceof XxkcFragment) {
				return f.getView();
			}
		}
		return null;
	}

	private RecyclerView list(int index) {
		return (RecyclerView) page(index).findViewById(R.id.list);
	}

	private void waitForCount(final int index, final int count) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The null check comes first because the second tab's fragment exists only after
				// its tab is shown, and list would throw on a null page.
				return page(index) != null && list(index).getAdapter().getItemCount() == count;
			}
		});
	}

	/** Lays the list out with the row at position on screen and gives back its view. */
	static View row(RecyclerView rv, int position) {
		// Scrolling and then laying out makes the RecyclerView bind a view holder for that
		// position, which findViewHolderForAdapterPosition needs to find it.
		rv.scrollToPosition(position);
		layout(rv);
		return rv.findViewHolderForAdapterPosition(position).itemView;
	}

	static String title(View row) {
		return ((TextView) row.findViewById(R.id.study_item_title)).getText().toString();
	}

	/** Clicks the row with that title and gives back the screen it starts. */
	private Intent clickRow(int index, String title) {
		RecyclerView rv = list(index);
		// Scans rows in adapter order and clicks the first whose title matches; the shadow's next
		// started activity is then the intent that click produced.
		for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
			View row = row(rv, i);
			if (title.equals(title(row))) {
				row.performClick();
				return shadowOf(activity).getNextStartedActivity();
			}
		}
		// No matching row fails the test, naming the missing title.
		throw new AssertionError("no row " + title);
	}

	/** Waits for the type picker, checks its first entry and picks one. */
	static void pick(String expectedFirst, int which) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The picker counts as ready only when it is showing and built as a list dialog.
				AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
				return dialog != null && dialog.isShowing() && dialog.getListView() != null;
			}
		});
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Checking item 0 confirms the picker lists the expected entries before item which is
		// clicked.
		assertEquals(expectedFirst, dialog.getListView().getAdapter().getItem(0));
		shadowOf(dialog).clickOnItem(which);
	}

	@Test
	public void requiredTabLoadsMoreAfterAFullPage() throws Exception {
		activity = Robolectric.buildActivity(WdxxActivity.class).setup().get();
		// The first page holds 20 rows.
		waitForCount(0, 20);
		RecyclerView rv = list(0);
		assertEquals("上传时间：2026-11-02", ((TextView) row(rv, 0).findViewById(R.id.study_item_date)).getText());
		// Row 19 is the last of a full page; with it on screen, dragging upward on the mater view
		// from y 300 to 50 loads the next page, whose 3 rows bring the count to 23.
		row(rv, 19);
		drag(page(0).findViewById(R.id.mater), 300, 50);
		waitForCount(0, 23);
	}

	@Test
	public void pullingDownRefreshesTheFirstPage() throws Exception {
		activity = Robolectric.buildActivity(WdxxActivity.class).setup().get();
		waitForCount(0, 20);
		row(list(0), 19);
		drag(page(0).findViewById(R.id.mater), 300, 50);
		waitForCount(0, 23);
		row(list(0), 0);
		// Dragging downward from y 50 to 300 with row 0 at the top refreshes, replacing the 23
		// rows with the first page of 20.
		drag(page(0).findViewById(R.id.mater), 50, 300);
		waitForCount(0, 20);
	}

	@Test
	public void tappingTheSelectedTabPicksACourseTypeForIt() throws Exception {
		activity = Robolectric.buildActivity(WdxxActivity.class).setup().get();
		waitForCount(0, 20);
		// Clicking the tab that is already selected opens the type picker instead of switching
		// tabs.
		activity.findViewById(R.id.wdxx_bxkc).performClick();
		pick("全部", 2);
		// "系列讲话" (102) has 11 required courses.
		waitForCount(0, 11);
	}

	@Test
	public void electiveTypeLabelReloadsForThePickedTypeAndRowsOpenTheirScreens() throws Exception {
		activity = Robolectric.buildActivity(WdxxActivity.class).setup().get();
		// Switches to the second tab, whose first load gives 5 rows.
		activity.findViewById(R.id.wdxx_xxkc).performClick();
		waitForCount(1, 5);
		TextView type = (TextView) page(1).findViewById(R.id.kc_type);
		type.performClick();
		// Picking entry 1 narrows the list to 3 rows, and the type label then shows the picked
		// type's name.
		pick("全部", 1);
		waitForCount(1, 3);
		assertEquals("理论学习", type.getText().toString());

		// Each row opens the screen for its kind: the link row opens StudyOtherActivity with its
		// course id, the others the video and article screens.
		Intent other = clickRow(1, "哲学基础知识");
		assertEquals(StudyOtherActivity.class.getName(), other.getComponent().getClassName());
		assertEquals("26", other.getStringExtra("id"));
		assertEquals(StudyVideoActivity.class.getName(),
				clickRow(1, "马克思主义基本原理").getComponent().getClassName());
		assertEquals(StudyWordActivity.class.getName(),
				clickRow(1, "中国近现代史纲要").getComponent().getClassName());
	}
}
