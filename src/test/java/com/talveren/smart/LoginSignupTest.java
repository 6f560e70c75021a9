/*
 * Drives the login and sign-up activities under Robolectric against StandInCloud, checking both
 * the toasts the screens show and the users and families the cloud ends up holding. Every test
 * calls loginScreen first, which stores the LoginActivity controller in login; openSignup, signup
 * and back all use that controller, so they only work after it. A sign-up runs as openSignup (tap,
 * pause the login screen, follow to SignupActivity), then submit (fill seven fields, tap submit,
 * read the toast), then back (wait for the screen to finish, hand its result to the login screen,
 * resume it).
 */
package com.talveren.smart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.talveren.smart.activity.LoginActivity;
import com.talveren.smart.activity.SignupActivity;
import com.talveren.standin.StandInCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The login and sign-up screens against the stand-in cloud server. The app is launched first (it registers the
 * phone with the cloud), then LoginActivity is started as Android starts a declared activity.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginSignupTest extends CloudFixture {

	/**
	 * Null until loginScreen runs; the helpers pause, resume and deliver results through this
	 * controller, so calling signup or back before loginScreen fails.
	 */
	private ActivityController<LoginActivity> login;

	/**
	 * A family sign-up creates the family and its first user. A personal sign-up that names that
	 * family and gives its password joins it. A second personal sign-up under a taken name is
	 * refused.
	 */
	@Test
	public void signsUpAFamilyAndAPersonalUserAndAnExistingNameFails() throws Exception {
		loginScreen();
		// Entries in submit's order: family name 张家, family password zj123 twice, user zhang,
		// password z1 twice.
		back(signup(true, "张家", "zj123", "zj123", "zhang", "z1", "z1"));
		StandInCloud.User zhang = cloud.users.get("zhang");
		StandInCloud.Family family = cloud.families.get(zhang.families.get(0));
		assertEquals(Arrays.asList("张家", "zj123", "z1"), Arrays.asList(family.name, family.pass, zhang.pass));

		// The family password confirmation is left empty here and the sign-up still succeeds,
		// because personal registration does not require that field.
		back(signup(false, "张家", "zj123", "", "li", "l1", "l1"));
		assertEquals(zhang.families, cloud.users.get("li").families);

		SignupActivity again = signup(false, "张家", "zj123", "", "li", "l2", "l2");
		// The refusal ("sign-up failed: user name already exists") arrives as a toast; waitFor
		// polls for up to 10 s.
		assertTrue(AppDriver.waitFor(() -> "注册失败：用户名已存在".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertFalse(again.isFinishing());
		// The stored password is still l1, so the refused attempt with l2 changed nothing in the
		// cloud.
		assertEquals("l1", cloud.users.get("li").pass);
	}

	@Test
	public void findsAFamilyByName() throws Exception {
		cloud.addFamily("张家", "zj123");
		SignupActivity signup = openSignup(loginScreen());
		personal(signup);
		// A single character of the family name is enough for the search to find 张家.
		fill(signup, R.id.signup_search_family, "张");
		assertEquals("找到家庭：张家", toast(signup, R.id.signup_search_family));
		fill(signup, R.id.signup_search_family, "李");
		assertEquals("没有找到该家庭", toast(signup, R.id.signup_search_family));
		// Two taps of the search view give count 2 for FindFamily.
		assertEquals(2, count(cloud, "FindFamily"));
	}

	/**
	 * After a family sign-up, the login screen is filled with the new user's name and password. A
	 * wrong password keeps the screen open; the right one finishes it and leaves user_id and
	 * session_id in the app's files.
	 */
	@Test
	public void newUserIsFilledInAndLogsIn() throws Exception {
		LoginActivity screen = loginScreen();
		back(signup(true, "王家", "wj123", "wj123", "wang", "w123", "w123"));
		// These values arrive through the result that back delivers, not through typing.
		assertEquals("wang", text(screen, R.id.nameEdit));
		assertEquals("w123", text(screen, R.id.passEdit));

		fill(screen, R.id.passEdit, "wrong");
		assertEquals("登录失败", toast(screen, R.id.confirmId));
		assertFalse(screen.isFinishing());
		fill(screen, R.id.passEdit, "w123");
		assertEquals("登录成功", toast(screen, R.id.confirmId));
		assertTrue(screen.isFinishing());
		// The saved user_id must equal the id the cloud gave wang.
		assertEquals(cloud.users.get("wang").id, file("user_id"));
		assertFalse(file("session_id").isEmpty());
	}

	/**
	 * Every check runs before any request, so UserRegister is never counted.
	 */
	@Test
	public void signupChecksShowTheirMessagesAndSendNothing() throws Exception {
		SignupActivity signup = openSignup(loginScreen());
		String empty = "请填写完整的注册信息", mismatch = "两次输入的密码不一致";
		// Family mode: all fields empty, then only the last confirmation missing; both give the
		// "incomplete" message.
		assertEquals(empty, submit(signup, "", "", "", "", "", ""));
		assertEquals(empty, submit(signup, "张家", "zj", "zj", "zhang", "z1", ""));
		// A mismatch is reported for the family passwords (zj vs jz) and for the user passwords
		// (z1 vs z2) alike.
		assertEquals(mismatch, submit(signup, "张家", "zj", "jz", "zhang", "z1", "z1"));
		assertEquals(mismatch, submit(signup, "张家", "zj", "zj", "zhang", "z1", "z2"));
		personal(signup);
		// Personal mode still requires the family password and the user name.
		assertEquals(empty, submit(signup, "张家", "", "zj", "li", "l1", "l1"));
		assertEquals(empty, submit(signup, "张家", "zj", "zj", "", "l1", "l1"));
		// An empty family confirmation with mismatched user passwords gives the mismatch message
		// rather than the "incomplete" one, so personal mode skips that field.
		assertEquals(mismatch, submit(signup, "张家", "zj", "", "li", "l1", "l2"));
		assertEquals(0, count(cloud, "UserRegister"));
	}

	/** Launches the app, then starts LoginActivity. */
	private LoginActivity loginScreen() {
		start();
		searched();
		// The explicit Intent gives the activity a launch intent like Android's. setup() takes it
		// through create, start and resume, so its views are ready for clicks.
		login = Robolectric.buildActivity(LoginActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup();
		return login.get();
	}

	/** Taps 注册 on the login screen; the login screen is paused under the sign-up screen. */
	private SignupActivity openSignup(LoginActivity screen) {
		screen.findViewById(R.id.Common_signup).performClick();
		// This pairs with login.resume() in back, so the login screen goes through pause and then
		// resume, as it would under a covering activity.
		login.pause();
		// follow yields null if no SignupActivity appears within 10 s, which the next line turns
		// into a failure.
		SignupActivity signup = AppDriver.follow(SignupActivity.class, 10000);
		assertTrue(signup != null);
		return signup;
	}

	/** Opens the sign-up screen, picks family or personal registration and submits the entries (see submit). */
	private SignupActivity signup(boolean family, String... entries) {
		// Reads login, so loginScreen must already have run.
		SignupActivity signup = openSignup(login.get());
		if (!family) {
			personal(signup);
		}
		// The toast text is dropped here; callers judge the outcome through back or by reading the
		// toast themselves.
		submit(signup, entries);
		return signup;
	}

	/** The sign-up screen closes with its result, which goes back to the login screen as it resumes. */
	private void back(SignupActivity signup) {
		assertTrue(AppDriver.waitFor(signup::isFinishing, 10000));
		// receiveResult matches this intent to the one the login screen used to start
		// SignupActivity, then calls onActivityResult with the sign-up's result code and data.
		shadowOf(login.get()).receiveResult(new Intent(login.get(), SignupActivity.class), shadowOf(signup).getResultCode(),
				shadowOf(signup).getResultIntent());
		login.resume();
	}

	/**
	 * Clicking the second child of R.id.group selects personal registration; without this call the
	 * screen keeps the choice it opened with, which the family cases use.
	 */
	private static void personal(SignupActivity signup) {
		((RadioGroup) signup.findViewById(R.id.group)).getChildAt(1).performClick();
	}

	/** Family (or family to join), family password and again, user name, password and again; returns the toast. */
	private static String submit(SignupActivity signup, String... e) {
		// e[0] goes into both the family name field and the search field, so one entry list serves
		// either registration type. Fewer than six entries throws ArrayIndexOutOfBoundsException.
		fill(signup, R.id.signup_family_name, e[0], R.id.signup_search_family, e[0], R.id.signup_family_password, e[1],
				R.id.signup_family_passwprd_again, e[2], R.id.signup_user_name, e[3], R.id.signup_user_psd, e[4],
				R.id.signup_user_psd_again, e[5]);
		return toast(signup, R.id.signup_submit);
	}

	/** Taps the view and returns the toast it brings (null when none comes). */
	private static String toast(Activity activity, int id) {
		// Clearing first means only a toast raised by this click can end the wait; otherwise an
		// earlier toast would satisfy it at once.
		ShadowToast.reset();
		activity.findViewById(id).performClick();
		// The wait's result is ignored; if it times out, the next line returns null.
		AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
		return ShadowToast.getTextOfLatestToast();
	}

	private static void fill(Activity activity, Object... idText) {
		// Arguments come in id/text pairs; an odd count throws at i + 1, and swapping a pair's
		// order throws ClassCastException.
		for (int i = 0; i < idText.length; i += 2) {
			((EditText) activity.findViewById((Integer) idText[i])).setText((String) idText[i + 1]);
		}
	}

	private static String text(Activity activity, int id) {
		return ((EditText) activity.findViewById(id)).getText().toString();
	}
}
