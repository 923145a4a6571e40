package com.hpplay.mirrormodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.hpplay.bean.MirrorUserData;
import com.hpplay.happyplay.AllCast;
import com.hpplay.media.lebosample.MirrorCourseActivity;
import com.hpplay.media.lebosample.NewUserConnectFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AvoidHarassModelTest {

	private static final String MAC = "02:11:22:33:44:55";
	private static final String IP = "127.0.0.2";

	/**
	 * In avoid-harass mode a new mirror sender gets the new-user prompt (499), a black-listed one the black-user
	 * prompt (453), an allowed one goes through; the lists are kept in the user list file.
	 */
	@Test
	public void newBlackAndAllowedSenders() {
		Application app = RuntimeEnvironment.getApplication();
		AllCast allCast = new AllCast(app, null, false, null);
		allCast.setMirrorModel(MirrorModel.TYPE_MODEL_AVOIDHARASS);
		assertEquals(MirrorModel.TYPE_MODEL_AVOIDHARASS, allCast.getMirrorModel());
		MirrorModel.getInstance(app).setViewType(MirrorModel.TYPE_VIEW_NONE);
		MirrorModel.getInstance(app).setMirrorUserData(MAC, IP, "Phone A");
		MirrorUserUtils users = MirrorUserUtils.getInstance();
		MirrorUserData phone = MirrorModel.getInstance(app).getMirrorUserData();
		users.removeUser(phone);
		try {
			connectAsNewBlackAndAllowed(app, users, phone);
		} finally {
			users.removeUser(phone);
			allCast.setMirrorModel(MirrorModel.TYPE_MODEL_DEFAULT);
		}
	}

	private void connectAsNewBlackAndAllowed(Application app, MirrorUserUtils users, MirrorUserData phone) {
		AvoidHarassModel model = new AvoidHarassModel(app);
		assertEquals(499, model.connect(MAC, IP, "Phone A"));
		Intent prompt = shadowOf(app).getNextStartedActivity();
		assertEquals(MirrorCourseActivity.class.getName(), prompt.getComponent().getClassName());
		assertEquals(2, prompt.getIntExtra("type", 0));
		MirrorCourseActivity screen = Robolectric.buildActivity(MirrorCourseActivity.class, prompt).setup().get();
		assertNotNull(screen.getFragmentManager().findFragmentById(10200));
		assertEquals(NewUserConnectFragment.class, screen.getFragmentManager().findFragmentById(10200).getClass());

		users.addUser(phone, MirrorUserUtils.TYPE_USER_BlACK);
		MirrorModel.getInstance(app).setViewType(MirrorModel.TYPE_VIEW_NONE);
		assertEquals(453, model.connect(MAC, IP, "Phone A"));
		assertEquals(3, shadowOf(app).getNextStartedActivity().getIntExtra("type", 0));

		users.changeUserType(phone, MirrorUserUtils.TYPE_USER_BlACK, MirrorUserUtils.TYPE_USER_ALLOW);
		users.readUserLists();
		assertEquals(MirrorUserUtils.TYPE_USER_ALLOW, users.getUserType(MAC, IP));
		assertEquals(-1, model.connect(MAC, IP, "Phone A"));
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
