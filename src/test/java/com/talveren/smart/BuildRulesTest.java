/*
 * Unit checks of the app classes, run directly under Robolectric with no StandInCloud server. They
 * cover LAN frame wrapping and splitting, the request signature, FileIO's reads of missing files,
 * and ScreenManager's extras.
 */
package com.talveren.smart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.talveren.smart.activity.NetWorkActivity;
import com.talveren.smart.bean.CUserLogout;
import com.talveren.smart.utils.FileIO;
import com.talveren.smart.utils.GreeUtils;
import com.talveren.smart.utils.HeadUtil;
import com.talveren.smart.utils.MD5ToText;
import com.talveren.smart.utils.ScreenManager;
import com.talveren.smart.utils.Des;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The rules the jobs rest on: the LAN frame, the sign, the stored files and the screen extras. */
@RunWith(RobolectricTestRunner.class)
public class BuildRulesTest {

	@Test
	public void lanFrameRoundTripAndChecksum() throws Exception {
		String json = "{\"service_id\":\"1\",\"user_id\":\"7\"}";
		byte[] frame = HeadUtil.addHead(Des.encryptDES(json, "Tlv4Lan8", false));
		// A frame must start with 0x3e, and splitPackets must decrypt the single frame back to the
		// same JSON.
		assertEquals(0x3e, frame[0]);
		List<String> packets = HeadUtil.splitPackets(null, frame.clone());
		assertEquals(1, packets.size());
		assertEquals(json, packets.get(0));

		byte[] broken = frame.clone();
		// Flipping one bit of the last byte makes checkHead reject the frame with an empty string.
		broken[frame.length - 1] ^= 0x01;
		assertEquals("", HeadUtil.checkHead(broken));
	}

	@Test
	public void signCoversSortedFieldsWithSecondMd5() {
		CUserLogout bean = new CUserLogout("7", "42", "s1", "1700000000");
		String sign = GreeUtils.getSign(bean);
		assertEquals(16, sign.length());
		// The fields appear in key order, each as key=value with no separators, followed by the
		// signing key. service_id=17 is not passed to the constructor, so it comes from the bean
		// class itself.
		String expectedSource = "controller_id=42send_time=1700000000service_id=17session_id=s1user_id=7SIGN_KEY_PLACEHOLDER";
		// MD5 of the source gives 32 hex digits. Characters 20 to 31 (twelve of them) are hashed
		// again, and characters 12 to 27 of the second digest form the 16-character sign.
		String expected = MD5ToText.MD5Encode(MD5ToText.MD5Encode(expectedSource).substring(20, 32)).substring(12, 28);
		assertEquals(expected, sign);
		// A different user_id must change the sign, showing that the field is covered.
		assertFalse(sign.equals(GreeUtils.getSign(new CUserLogout("8", "42", "s1", "1700000000"))));
	}

	@Test
	public void fileIoReadsMissingAsEmptyAndKeepsWrites() throws Exception {
		FileIO io = FileIO.getShareFielIo(RuntimeEnvironment.getApplication());
		// A missing file reads as "" rather than failing, and deleting a file returns it to that
		// state.
		assertEquals("", io.readFile("no_such_file"));
		io.writeFile("12345", "controller_id", 0);
		assertEquals("12345", io.readFile("controller_id"));
		io.delFile("controller_id");
		assertEquals("", io.readFile("controller_id"));
	}

	@Test
	public void screenManagerPutsMsgOrKeyExtras() {
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		ScreenManager sm = ScreenManager.getScreenManager();
		sm.enterActivity(from, NetWorkActivity.class, "removeLan");
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(NetWorkActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("removeLan", intent.getStringExtra("msg"));

		sm.enterActivity(from, NetWorkActivity.class, true);
		assertTrue(shadowOf(from).getNextStartedActivity().getBooleanExtra("msg", false));

		sm.enterActivity(from, NetWorkActivity.class, "desError", "DESErrorMsg");
		intent = shadowOf(from).getNextStartedActivity();
		assertEquals("desError", intent.getStringExtra("DESErrorMsg"));
		// The key overload puts nothing under "msg".
		assertNull(intent.getStringExtra("msg"));

		sm.enterActivity(from, NetWorkActivity.class, true, "isOpenScerrn");
		assertTrue(shadowOf(from).getNextStartedActivity().getBooleanExtra("isOpenScerrn", false));
	}
}
