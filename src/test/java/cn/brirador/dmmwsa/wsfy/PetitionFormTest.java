/*
 * Drives the petition form through Robolectric against the `server` inherited from AppTestCase.
 * Each test calls open() and flips the screen from its entry page to the form page. It then fills
 * fields with set(), reads them back with text() and collects each validation dialog with
 * submitMessage(). The tests cover the order of the submit checks, the unit-choice and SMS-code
 * round trips, the code button's count-down, picking an image through the multi-image selector,
 * and voice input into the content box. All helpers act on the `activity` field, so they must run
 * after open() in the same test.
 */
package cn.brirador.dmmwsa.wsfy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.brirador.dmmwsa.AppTestCase;
import cn.brirador.dmmwsa.MultiImageSelector;
import cn.brirador.dmmwsa.MultiImageSelectorActivity;
import cn.brirador.dmmwsa.R;
import cn.brirador.dmmwsa.qgpt.normal.ShowNormalWsfyMainActivity;
import cn.brirador.dmmwsa.qgpt.normal.ShowNormalWsfyOrgChoiceActivity;
import cn.brirador.dmmwsa.qgpt.normal.ShowNormalWsfySureActivity;
import cn.brirador.dmmwsentry.FYXXdataInfo;
import cn.brirador.dmmwsutils.ShowFlagHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

public class PetitionFormTest extends AppTestCase {

	/**
	 * Shared with the other petition tests by static import. The bad ID number used below differs
	 * from CARD only in its last character ("…2345" against "…2348").
	 */
	static final String CARD = "371728198501012348";
	static final String PHONE = "13800000001";

	/**
	 * Reassigned by each open(); every helper reads it, so it always refers to the form the
	 * running test opened last.
	 */
	private ShowNormalWsfyMainActivity activity;

	/**
	 * setup() takes the form through create, start and resume with the org flag and title extras,
	 * so its views can be looked up as soon as this returns.
	 */
	private ShowNormalWsfyMainActivity open() {
		activity = Robolectric.buildActivity(ShowNormalWsfyMainActivity.class,
				new Intent().putExtra("FLAG_IS_HAS_ORG_TAG", true).putExtra("FLAG_WSFY_SHOW_TITLENAME", "网上反映"))
				.setup().get();
		return activity;
	}

	private void set(int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Reads the dialog message and then dismisses the dialog, so no validation dialog stays over
	 * the form while the test fixes the next field.
	 */
	private String submitMessage() throws Exception {
		activity.findViewById(R.id.show_wsfy_submit).performClick();
		String message = dialogMessage();
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		return message;
	}

	/**
	 * Skips the chooser screen itself. It checks that the unit field started the org chooser for a
	 * result with parent id "15115", then answers with id "15201" and name "城关镇". The form shows
	 * that name, and the entry later carries "15201" as its org id.
	 */
	private void chooseUnit() {
		activity.findViewById(R.id.show_wsfy_sldw).performClick();
		Intent choice = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(ShowNormalWsfyOrgChoiceActivity.class.getName(), choice.getComponent().getClassName());
		assertEquals("15115", choice.getStringExtra(ShowFlagHelper.FLAG_CHOICE_UNITS_ID));
		shadowOf(activity).receiveResult(choice, Activity.RESULT_OK, new Intent().putExtra("id", "15201").putExtra("name", "城关镇"));
	}

	/** Asks for an SMS code to PHONE and gives back the code the server sent. */
	private String smsCode() throws Exception {
		set(R.id.show_wsfy_sjhm, PHONE);
		activity.findViewById(R.id.show_wsfy_hqyzm).performClick();
		// The count-down label starting "( 60" appears after the request was made, so waiting for
		// it gives the request time to reach the server before lastCode reads the code recorded
		// for PHONE.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(R.id.show_wsfy_hqyzm).startsWith("( 60");
			}
		});
		return server.petition().lastCode(PHONE);
	}

	/** Picks an entry of the fragment's own list dialog (matter types, domains). */
	private static void pickListItem(final int position) throws Exception {
		// Polls until the latest dialog holds the choice list with more than `position` rows. For
		// example, position 2 needs at least three entries, since the entries may not be there
		// when the dialog first appears.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				ListView list = dialog == null ? null : (ListView) dialog.findViewById(R.id.choice_dialog_list);
				return list != null && list.getAdapter().getCount() > position;
			}
		});
		ListView list = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.choice_dialog_list);
		// Builds the row view and passes it to performItemClick, which fires the list's item-click
		// listener as a tap on that row would.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
	}

	@Test
	public void everySubmitCheckShowsItsDialogAndGoodInputOpensTheConfirmation() throws Exception {
		open();
		ViewSwitcher switcher = (ViewSwitcher) activity.findViewById(R.id.viewSwitcher);
		// The screen opens on child 1 of the switcher; the entry button switches it to child 0,
		// the page with the form fields.
		assertEquals(1, switcher.getDisplayedChild());
		activity.findViewById(R.id.show_wsfy_submit_entry).performClick();
		assertEquals(0, switcher.getDisplayedChild());

		// The SMS code is the first check. Both an empty code and a typed "9288" that the server
		// never sent give the same message.
		assertEquals("请输入获取的正确验证码！", submitMessage());
		set(R.id.show_wsfy_dxyzm, "9288");
		assertEquals("请输入获取的正确验证码！", submitMessage());
		activity.findViewById(R.id.show_wsfy_hqyzm).performClick();
		// Asking for a code before a unit is chosen is refused with a "choose the accepting unit"
		// dialog, so chooseUnit() has to come before smsCode().
		assertEquals("请选择受理单位！", dialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		chooseUnit();
		assertEquals("城关镇", text(R.id.show_wsfy_sldw));
		set(R.id.show_wsfy_dxyzm, smsCode());
		// Once the server's code is filled in, the checks move on in order: name, ID number,
		// phone, then content, each fixed before the next submit.
		assertEquals("请输入反映人姓名！", submitMessage());
		set(R.id.show_wsfy_xm, "王建国");
		set(R.id.show_wsfy_sfzh, "371728198501012345");
		assertEquals("请输入正确的身份证号码", submitMessage());
		set(R.id.show_wsfy_sfzh, CARD);
		set(R.id.show_wsfy_sjhm, "2380000000");
		// A ten-digit number starting with 2 is rejected as a phone number.
		assertEquals("请输入正确的手机号码", submitMessage());
		set(R.id.show_wsfy_sjhm, PHONE);
		assertEquals("请输入反映内容！", submitMessage());
		set(R.id.show_wsfy_fysx, "村口道路破损，请尽快修复。");

		activity.findViewById(R.id.show_wsfy_xb).performClick();
		// Sex and the jjqk field use plain single-choice dialogs. clickOnItem(1) picks the second
		// entry, which shows as "男" for sex and is carried as "1" in the entry.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("男", text(R.id.show_wsfy_xb));
		activity.findViewById(R.id.show_wsfy_jjqk).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		activity.findViewById(R.id.show_wsfy_sxlx).performClick();
		// Matter types come from the form's own list dialog, not plain dialog items, hence
		// pickListItem. Row 2 shows as "投诉".
		pickListItem(2);
		assertEquals("投诉", text(R.id.show_wsfy_sxlx));

		// With every check passed, submit opens the confirmation screen instead of a dialog,
		// passing the filled entry as a serializable extra.
		activity.findViewById(R.id.show_wsfy_submit).performClick();
		Intent sure = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShowNormalWsfySureActivity.class.getName(), sure.getComponent().getClassName());
		FYXXdataInfo entry = (FYXXdataInfo) sure.getSerializableExtra("SHOW_FLAG_WSFY_ENTRY");
		// Each value traces back to a step above: org id "15201" from chooseUnit, sex "1" from
		// item 1, type "13" from row 2 of the type list, and Jj_chengdu "1" from item 1 of the
		// jjqk dialog.
		assertEquals("15201", entry.getOrgid());
		assertEquals("1", entry.getSex());
		assertEquals("13", entry.getSxlx());
		assertEquals("17", entry.getSjly());
		assertEquals("1", entry.getJj_chengdu());
		assertEquals(CARD, entry.getCard_infor());
	}

	@Test
	public void unitChoiceListsTheUnitsUnderTheCountyAndReturnsThePick() throws Exception {
		open();
		activity.findViewById(R.id.show_wsfy_submit_entry).performClick();
		activity.findViewById(R.id.show_wsfy_sldw).performClick();
		Intent choice = shadowOf(activity).getNextStartedActivityForResult().intent;
		// Builds the chooser from the very intent the form started, so it receives the same
		// parent-unit extra.
		ShowNormalWsfyOrgChoiceActivity chooser = Robolectric.buildActivity(ShowNormalWsfyOrgChoiceActivity.class, choice)
				.setup().get();
		final ListView units = (ListView) chooser.findViewById(R.id.choice_list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Two units are listed under parent "15115"; they load after setup, so the test
				// waits for them.
				return units.getCount() == 2;
			}
		});
		// Picking row 1 sets the chooser's result to id "15202". Handing that intent back to the
		// form shows "东明集镇" in the unit field.
		units.performItemClick(units.getAdapter().getView(1, null, units), 1, 0);
		Intent picked = shadowOf(chooser).getResultIntent();
		assertEquals("15202", picked.getStringExtra("id"));
		shadowOf(activity).receiveResult(choice, Activity.RESULT_OK, picked);
		assertEquals("东明集镇", text(R.id.show_wsfy_sldw));
	}

	@Test
	public void smsCodeFromTheServerIsAcceptedAndTheButtonCountsDown() throws Exception {
		open();
		activity.findViewById(R.id.show_wsfy_submit_entry).performClick();
		chooseUnit();
		String code = smsCode();
		// Advancing the main looper by 3500 ms lets three one-second ticks run, so the label goes
		// from 60 to 57; the extra 500 ms is less than a tick.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(3500));
		assertEquals("( 57秒 )", text(R.id.show_wsfy_hqyzm));
		set(R.id.show_wsfy_dxyzm, code);
		assertEquals("请输入反映人姓名！", submitMessage());

		// With the server stopped, a new code request fails. The failure dialog shows and the
		// button drops its count-down for the "再次获取" label.
		server.stop();
		activity.findViewById(R.id.show_wsfy_hqyzm).performClick();
		assertEquals("验证码获取失败，请稍后重试！", dialogMessage());
		assertEquals("再次获取", text(R.id.show_wsfy_hqyzm));
	}

	@Test
	public void pickedImagesAndSpokenWordsReachTheForm() throws Exception {
		open();
		activity.findViewById(R.id.show_wsfy_submit_entry).performClick();
		activity.findViewById(R.id.show_wsfy_fjzl).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());

		// Runs the selector screen itself from the intent the attachment field started, so its
		// real result can be handed back to the form.
		ActivityController<MultiImageSelectorActivity> selector = Robolectric.buildActivity(MultiImageSelectorActivity.class, pick).setup();
		GridView grid = (GridView) selector.get().findViewById(R.id.grid);
		// Grid position 0 starts the camera instead of selecting a stored picture.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Intent camera = shadowOf(selector.get()).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The capture intent names its output file in EXTRA_OUTPUT. A real JPEG is written there
		// before the OK result, and the selector then returns that path.
		File photo = new File(((android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		writePhoto(photo);
		shadowOf(selector.get()).receiveResult(camera, Activity.RESULT_OK, new Intent());
		ArrayList<String> paths = shadowOf(selector.get()).getResultIntent().getStringArrayListExtra(MultiImageSelector.EXTRA_RESULT);
		assertEquals(photo.getAbsolutePath(), paths.get(0));

		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(selector.get()).getResultIntent());
		// The selector's result, passed back to the form, adds exactly one attachment to the fjs
		// grid.
		assertEquals(1, ((GridView) activity.findViewById(R.id.show_wsfy_fjs)).getAdapter().getCount());

		EditText content = (EditText) activity.findViewById(R.id.show_wsfy_fysx);
		// A touch-down at (5, 5) on the content box is what brings up the speech panel.
		content.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.speeklay).getVisibility());
		// The record button opens a dialog whose view is an EditText. The typed words go to the
		// form through the positive button, and idle() runs queued main-thread work before the
		// content is read.
		activity.findViewById(R.id.btn_rcd).performClick();
		AlertDialog speech = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(speech).getView()).setText("路灯不亮");
		speech.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("路灯不亮", content.getText().toString());
	}

	/**
	 * Creates missing parent directories, then writes a 40x30 bitmap as a JPEG at quality 90, so
	 * the attachment path holds a real image. PetitionSubmitTest uses it too.
	 */
	static void writePhoto(File file) throws Exception {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}
}
