package cn.brirador.dmmwsa.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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

	private WdxxActivity open() throws Exception {
		activity = Robolectric.buildActivity(WdxxActivity.class).setup().get();
		return activity;
	}

	private View page(int index) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (index == 0 && f instanceof BxkcFragment || index == 1 && f instanceof XxkcFragment
					|| index == 2 && f instanceof YxkcFragment) {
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
				return page(index) != null && list(index).getAdapter().getItemCount() == count;
			}
		});
	}

	@Test
	public void requiredTabListsPagesOfTwentyAndLoadsMore() throws Exception {
		open();
		waitForCount(0, 20);
		RecyclerView rv = list(0);
		rv.scrollToPosition(19);
		rv.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		rv.layout(0, 0, 320, 400);
		drag(page(0).findViewById(R.id.mater), 300, 50);
		waitForCount(0, 23);
	}
}
