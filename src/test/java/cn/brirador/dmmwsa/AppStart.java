/*
 * Launches the welcome activity with a launcher intent and runs the main looper until it starts
 * another activity or about 10 seconds of looper time pass. It then builds that next activity.
 * Finally it prints the class of the screen it ends on and the text of every visible TextView in
 * that screen's view tree.
 */
package cn.brirador.dmmwsa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * Starts the app as the launcher does, against the web-service stand-in, and prints the screen it
 * reaches. Run with: mvn -q test -Dtest=AppStart
 */
public class AppStart extends AppTestCase {

	@Test
	public void start() throws Exception {
		Activity screen = Robolectric.buildActivity(ShowQgptWelcomeViewActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		Intent next = null;
		// Each round moves the paused looper clock on by 100 ms, so that delayed posts fire, and
		// sleeps 50 ms of real time for work on other threads.
		for (int i = 0; i < 100 && next == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
			next = shadowOf(screen).getNextStartedActivity();
		}
		if (next != null) {
			screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class),
					next).setup().get();
			for (int i = 0; i < 20; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(50);
			}
		}
		System.out.println("Showing: " + screen.getClass().getName());
		print(screen.getWindow().getDecorView());
	}

	private static void print(View view) {
		// A hidden group prunes its whole subtree, so text inside gone views is never printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Only TextViews with non-empty text are printed, each indented by two spaces.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
