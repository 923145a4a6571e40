/*
 * Drives the sender-approval flow through a real LeLinkService. setUp resets MirrorModel, switches
 * AllCast to TYPE_MODEL_AVOIDHARASS with no view, empties every user list, and connects a socket
 * that acts as the phone. Each test sends /server-info as the phone and reads the status line. It
 * then acts on the prompt activity the server started, found through Robolectric's queue of
 * started activities. Prompts are inspected by walking the shown view tree, and tearDown empties
 * the lists and restores the default model so MirrorUserUtils state does not leak between tests.
 */
package com.hpplay.media.lebosample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.hpplay.bean.MirrorUserData;
import com.hpplay.happyplay.AllCast;
import com.hpplay.happyplay.playbackService;
import com.hpplay.lelink.LeLinkService;
import com.hpplay.mirrormodel.MirrorModel;
import com.hpplay.mirrormodel.MirrorUserUtils;
import com.hpplay.view.MirrorUserListsView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

/**
 * The anti-harassment prompts of a mirror sender that asks the LeLink server (loopback) for its info: the new-user
 * prompt answers the waiting sender with the user's choice and lists it, the black-user prompt opens the list.
 */
@RunWith(RobolectricTestRunner.class)
public class MirrorCourseActivityTest {

	private static final String IP = "127.0.0.1";
	private final Application app = RuntimeEnvironment.getApplication();
	private AllCast allCast;
	private ServiceController<LeLinkService> lelink;
	private Socket phone;

	@Before
	public void setUp() throws Exception {
		// the model keeps the context of its first use: this test's application
		ReflectionHelpers.setStaticField(MirrorModel.class, "instance", null);
		allCast = new AllCast(app, null, false, null);
		allCast.setMirrorModel(MirrorModel.TYPE_MODEL_AVOIDHARASS);
		MirrorModel.getInstance(app).setViewType(MirrorModel.TYPE_VIEW_NONE);
		clearUsers();
		playbackService.getInstance().lelink_port = 0;
		lelink = Robolectric.buildService(LeLinkService.class).create();
		for (int i = 0; i < 100 && playbackService.getInstance().lelink_port == 0; i++) {
			Thread.sleep(20);
		}
		phone = new Socket(IP, playbackService.getInstance().lelink_port);
		phone.setSoTimeout(5000);
	}

	@After
	public void tearDown() throws Exception {
		phone.close();
		lelink.destroy();
		clearUsers();
		allCast.setMirrorModel(MirrorModel.TYPE_MODEL_DEFAULT);
	}

	/** A new sender waits (499) on the new-user prompt: "No" answers it 403 and lists it rejected, so it is asked
	 * again; "Yes" answers 200 and lists it allowed, and its next ask goes through. */
	@Test
	public void newSenderWaitsForTheUsersChoice() throws Exception {
		assertTrue(serverInfo().startsWith("RTSP/1.0 499"));
		// Prompt type 2 is the new-user prompt. Its text includes the Mobile-Devices-Name header
		// that serverInfo sends.
		MirrorCourseActivity prompt = openPrompt(2);
		assertTrue(texts(prompt).toString(), texts(prompt).toString().contains("Phone A"));
		// The second shown button refuses: the waiting request is answered 403 and the sender is
		// listed as rejected, so its next ask waits again.
		buttons(prompt).get(1).performClick();
		assertTrue(answer().startsWith("HTTP/1.1 403"));
		assertEquals(MirrorUserUtils.TYPE_USER_REJECT, MirrorUserUtils.getInstance().getUserType("", IP));

		assertTrue(serverInfo().startsWith("RTSP/1.0 499"));
		// The first shown button accepts: the waiting request gets 200, the sender is listed as
		// allowed, and AIRPLAY_AUTH_STATUS becomes 1.
		buttons(openPrompt(2)).get(0).performClick();
		assertTrue(answer().startsWith("HTTP/1.1 200 OK"));
		assertEquals(MirrorUserUtils.TYPE_USER_ALLOW, MirrorUserUtils.getInstance().getUserType("", IP));
		assertEquals(1, MirrorModel.AIRPLAY_AUTH_STATUS);

		String info = serverInfo();
		assertTrue(info, info.startsWith("HTTP/1.1 200 OK") && info.contains("<key>lebofeature</key>"));
	}

	/** A black-listed sender is refused (453) with the black-user prompt, whose button opens the user lists; left on
	 * its row there moves it to the not-allowed list. */
	@Test
	public void blackListedSenderIsRefusedWithThePrompt() throws Exception {
		// The phone is black-listed under a MAC and this IP before it asks, so the server refuses
		// with 453 and opens prompt type 3.
		MirrorModel.getInstance(app).setMirrorUserData("02:11:22:33:44:55", IP, "Phone A");
		MirrorUserUtils.getInstance().addUser(MirrorModel.getInstance(app).getMirrorUserData(),
				MirrorUserUtils.TYPE_USER_BlACK);
		assertTrue(serverInfo().startsWith("RTSP/1.0 453"));
		MirrorCourseActivity prompt = openPrompt(3);
		// The prompt shows BlackUserConnectFragment in container id 10200. Its first shown button
		// opens MirrorUserListsView.
		assertEquals(BlackUserConnectFragment.class, prompt.getFragmentManager().findFragmentById(10200).getClass());
		buttons(prompt).get(0).performClick();
		assertEquals(1, views(prompt, MirrorUserListsView.class).size());
		View row = null;
		// Keeps the parent of the last shown TextView reading Phone A, taken as the list row to
		// focus.
		for (TextView view : views(prompt, TextView.class)) {
			row = "Phone A".equals(view.getText().toString()) ? (View) view.getParent() : row;
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(row.requestFocus());
		// A DPAD_LEFT key-up on the focused row moves the sender from the black list to the
		// rejected list.
		prompt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
		assertEquals(MirrorUserUtils.TYPE_USER_REJECT, MirrorUserUtils.getInstance().getUserType("", IP));
	}

	/** Removing a sender that is listed by its ip alone (no MAC) removes that sender only; the other lists stay. */
	@Test
	public void removingASenderListedByIpKeepsTheOthers() {
		// Phone B is black-listed by MAC and IP, and Phone A is rejected by IP alone. Removing the
		// first rejected entry must leave Phone B's type unchanged.
		MirrorModel.getInstance(app).setMirrorUserData("02:11:22:33:44:55", "10.0.0.9", "Phone B");
		MirrorUserUtils.getInstance().addUser(MirrorModel.getInstance(app).getMirrorUserData(),
				MirrorUserUtils.TYPE_USER_BlACK);
		MirrorUserData phoneA = new MirrorUserData();
		phoneA.setDeviceName("Phone A");
		phoneA.setDeviceMac("");
		phoneA.setDeviceIP(IP);
		MirrorUserUtils.getInstance().addUser(phoneA, MirrorUserUtils.TYPE_USER_REJECT);

		MirrorUserUtils.getInstance().removeUser(MirrorUserUtils.getInstance().getUserList(MirrorUserUtils.TYPE_USER_REJECT).get(0));
		assertEquals(MirrorUserUtils.TYPE_USER_NEW, MirrorUserUtils.getInstance().getUserType("", IP));
		assertEquals(MirrorUserUtils.TYPE_USER_BlACK, MirrorUserUtils.getInstance().getUserType("02:11:22:33:44:55", "10.0.0.9"));
	}

	/**
	 * Polls up to 100 times for the next started activity, idling the main looper and sleeping 20
	 * ms between tries. The activity must be MirrorCourseActivity with the expected type extra,
	 * and it is then created, started and resumed.
	 */
	private MirrorCourseActivity openPrompt(int type) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				assertEquals(MirrorCourseActivity.class.getName(), next.getComponent().getClassName());
				assertEquals(type, next.getIntExtra("type", 0));
				return Robolectric.buildActivity(MirrorCourseActivity.class, next).setup().get();
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no prompt was started");
	}

	/**
	 * Sends the Mobile-Devices-Name header so the server learns the sender name that the prompt
	 * shows.
	 */
	private String serverInfo() throws Exception {
		String packet = "GET /server-info HTTP/1.1\r\nX-LeLink-Session-ID: 6c1e6bd4-0d8e-4c3f-9f0e-3a1d2f44a001\r\n"
				+ "Mobile-Devices-Version: 3.1.0.0\r\nMobile-Devices-Name: Phone A\r\nContent-Length: 0\r\n\r\n";
		OutputStream out = phone.getOutputStream();
		out.write(packet.getBytes(StandardCharsets.UTF_8));
		out.flush();
		return answer();
	}

	/**
	 * One read of up to 4096 bytes is taken as the whole reply. No reply within the socket's
	 * 5-second timeout throws and fails the test.
	 */
	private String answer() throws Exception {
		InputStream in = phone.getInputStream();
		byte[] buffer = new byte[4096];
		int n = in.read(buffer);
		assertTrue(n > 0);
		return new String(buffer, 0, n, StandardCharsets.UTF_8);
	}

	private static void clearUsers() {
		// Covers every type from TYPE_USER_ALLOW to TYPE_USER_BlACK. Each list is copied first, so
		// removeUser can change the stored list while the loop runs.
		for (int type = MirrorUserUtils.TYPE_USER_ALLOW; type <= MirrorUserUtils.TYPE_USER_BlACK; type++) {
			for (MirrorUserData user : new ArrayList<>(MirrorUserUtils.getInstance().getUserList(type))) {
				MirrorUserUtils.getInstance().removeUser(user);
			}
		}
	}

	private static List<Button> buttons(MirrorCourseActivity screen) {
		return views(screen, Button.class);
	}

	private static List<String> texts(MirrorCourseActivity screen) {
		List<String> texts = new ArrayList<>();
		for (TextView view : views(screen, TextView.class)) {
			texts.add(view.getText().toString());
		}
		return texts;
	}

	private static <T> List<T> views(MirrorCourseActivity screen, Class<T> type) {
		List<T> found = new ArrayList<>();
		collect(screen.getWindow().getDecorView(), type, found);
		return found;
	}

	/**
	 * Walks the tree depth-first, so matches come in layout order. isShown drops views that are
	 * hidden themselves or have a hidden ancestor, so button indices count only visible buttons.
	 */
	private static <T> void collect(View view, Class<T> type, List<T> found) {
		if (type.isInstance(view) && view.isShown()) {
			found.add(type.cast(view));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), type, found);
			}
		}
	}
}
