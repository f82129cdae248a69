/*
 * Runs the confirmation screen's submit path against the inherited `server`. entry() builds a
 * complete petition and submit() opens the confirmation screen with it and presses submit. The
 * tests then read the server's stored petitions and upload count, the app's shared preferences,
 * and the screen started after the success dialog. They cover a petition with an image, a staff
 * registration whose officer carries into the next form, an upload still running when the screen
 * is destroyed, and the refusal and upload-failure dialogs.
 */
package cn.brirador.dmmwsa.wsfy;

import static cn.brirador.dmmwsa.wsfy.PetitionFormTest.CARD;
import static cn.brirador.dmmwsa.wsfy.PetitionFormTest.PHONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import cn.brirador.dmmwsa.AppTestCase;
import cn.brirador.dmmwsa.R;
import cn.brirador.dmmwsa.qgpt.normal.ShowNormalWsfyMainActivity;
import cn.brirador.dmmwsa.qgpt.normal.ShowNormalWsfySureActivity;
import cn.brirador.dmmwsentry.FYXXdataInfo;
import cn.brirador.dmmwsutils.ShowFlagHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import standin.DesLock;
import standin.SoapMethod;

public class PetitionSubmitTest extends AppTestCase {

	/**
	 * Uses the same codes the form test got from its picks ("13" type, "17" source, sex "1"). Only
	 * the org id varies per test. fjs starts as an empty mutable list, so tests can add image
	 * paths before submitting.
	 */
	public static FYXXdataInfo entry(String orgId) {
		FYXXdataInfo entry = new FYXXdataInfo();
		entry.setOrgid(orgId);
		entry.setAccept_units("城关镇");
		entry.setName("王建国");
		entry.setSex("1");
		entry.setCard_infor(CARD);
		entry.setPhone(PHONE);
		entry.setSxlx("13");
		entry.setSjly("17");
		entry.setRk_leixing("0");
		entry.setJj_chengdu("0");
		entry.setFy_shixinag("村口道路破损");
		entry.setId("true");
		entry.setFjs(new ArrayList<String>());
		return entry;
	}

	/**
	 * Passes the entry under "SHOW_FLAG_WSFY_ENTRY", the key the form used when starting this
	 * screen, and clicks submit at once. Callers read the outcome from dialogMessage() or the
	 * server.
	 */
	public static ShowNormalWsfySureActivity submit(FYXXdataInfo entry) {
		ShowNormalWsfySureActivity activity = Robolectric.buildActivity(ShowNormalWsfySureActivity.class,
				new Intent().putExtra("SHOW_FLAG_WSFY_ENTRY", entry)).setup().get();
		activity.findViewById(R.id.show_wsfy_submit).performClick();
		return activity;
	}

	@Test
	public void aPetitionWithAnImageIsStoredAndTheSuccessDialogReturnsToANewForm() throws Exception {
		// Places the image in the app's cache directory, so the screen can read it when uploading.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "road.jpg");
		PetitionFormTest.writePhoto(photo);
		FYXXdataInfo entry = entry("15201");
		entry.getFjs().add(photo.getAbsolutePath());
		ShowNormalWsfySureActivity activity = submit(entry);
		assertTrue(dialogMessage().startsWith("您所反映的事项已经成功提交"));
		// One attached file gives one upload, and the stored petition's files field names that
		// image.
		assertEquals(1, server.petition().uploadCount());
		JSONObject stored = server.petition().petitions().get(0);
		assertEquals("村口道路破损", stored.getString("content"));
		assertTrue(stored.getString("files").contains("road.jpg"));
		// A successful submit keeps the petitioner's name in shared preferences under
		// FLAG_WSFY_HIT_NAME.
		assertEquals("王建国", shared().getString(ShowFlagHelper.FLAG_WSFY_HIT_NAME, ""));

		// Pressing the success dialog's positive button starts a fresh form and finishes this
		// screen; idle() lets the click's work run first.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent again = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShowNormalWsfyMainActivity.class.getName(), again.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aStaffRegistrationKeepsTheRegisteringOfficer() throws Exception {
		FYXXdataInfo entry = entry("15201");
		// The DdjrFlag and officer fields mark a staff registration. The server stores the
		// officer's phone "8001" as opterId.
		entry.setDdjrFlag(true);
		entry.setOpterName("李干事");
		entry.setOpterPhone("8001");
		entry.setOpterOrgId("15201");
		ShowNormalWsfySureActivity activity = submit(entry);
		assertTrue(dialogMessage().startsWith("您所反映的事项已经成功提交"));
		assertEquals("8001", server.petition().petitions().get(0).getString("opterId"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent again = shadowOf(activity).getNextStartedActivity();
		// The new form receives the registration flag and officer name, so the next petition is
		// registered under the same officer.
		assertTrue(again.getBooleanExtra(ShowFlagHelper.FLAG_WSFY_DLDJ_TAG, false));
		assertEquals("李干事", again.getStringExtra(ShowFlagHelper.FLAG_WSFY_DLDJ_OPTER_NAME_TAG));
	}

	@Test
	public void anUploadRunningWhenTheScreenIsDestroyedStillSendsThePetition() throws Exception {
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "road.jpg");
		PetitionFormTest.writePhoto(photo);
		FYXXdataInfo entry = entry("15201");
		entry.getFjs().add(photo.getAbsolutePath());
		final CountDownLatch destroyed = new CountDownLatch(1);
		// The reply to UpLoadImage is tied to the latch. Counting it down only after destroy()
		// means the upload is still in flight while the screen goes away.
		answerWhenOpened(destroyed, "UpLoadImage", DesLock.encrypt("/UpLoadFiles/Wsfy/1_road.jpg"));
		ActivityController<ShowNormalWsfySureActivity> screen = Robolectric.buildActivity(ShowNormalWsfySureActivity.class,
				new Intent().putExtra("SHOW_FLAG_WSFY_ENTRY", entry)).setup();
		screen.get().findViewById(R.id.show_wsfy_submit).performClick();
		// Runs the lifecycle in its normal order before the latch is released.
		screen.pause().stop().destroy();
		destroyed.countDown();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.petition().petitions().size() == 1;
			}
		});
		// The petition still reaches the server, and its files field carries the path from the
		// held reply, "1_road.jpg".
		assertTrue(server.petition().petitions().get(0).getString("files").contains("1_road.jpg"));
	}

	@Test
	public void aRefusalAndAFailedUploadShowTheirDialogs() throws Exception {
		// An org id of "99999" gets the failure dialog and stores nothing. The submit button is
		// enabled again, so the user can retry.
		ShowNormalWsfySureActivity activity = submit(entry("99999"));
		assertEquals("网上反映提交失败，请稍后重试！", dialogMessage());
		assertTrue(server.petition().petitions().isEmpty());
		assertTrue(activity.findViewById(R.id.show_wsfy_submit).isEnabled());
		// Swaps in a server method whose encrypted reply is just "1:". Even with nothing after the
		// colon, the screen shows the success dialog.
		server.register(new SoapMethod() {
			public String name() {
				return "addGroupregisterWSFYMore";
			}

			public String call(Map<String, String> p) throws Exception {
				return DesLock.encrypt("1:");
			}
		});
		submit(entry("15201"));
		assertTrue(dialogMessage().startsWith("您所反映的事项已经成功提交"));

		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "road.jpg");
		PetitionFormTest.writePhoto(photo);
		FYXXdataInfo entry = entry("15201");
		entry.getFjs().add(photo.getAbsolutePath());
		// The server is stopped before submitting an entry with an image. The upload fails, giving
		// the attachment message rather than the general failure one.
		server.stop();
		submit(entry);
		assertEquals("附件上传失败，请重试！", dialogMessage());
	}
}
