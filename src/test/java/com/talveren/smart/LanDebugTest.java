package com.talveren.smart;

import com.talveren.smart.activity.HomeActivity;
import com.talveren.smart.activity.NetWorkActivity;
import com.talveren.smart.application.GreeApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LanDebugTest {
	@Before
	public void setUp() throws Exception {
		LanFixture.start();
	}

	@After
	public void tearDown() {
		LanFixture.stop();
	}

	@Test
	public void debug() throws Exception {
		long t = System.currentTimeMillis();
		NetWorkActivity net = LanFixture.openList();
		System.out.println("DBG rows " + LanFixture.waitRows(net, LanFixture.NAME1, LanFixture.NAME2) + " " + (System.currentTimeMillis() - t));
		System.out.println("DBG " + AppDriver.texts(net));
		com.talveren.smart.application.GreeApplication g = (com.talveren.smart.application.GreeApplication) org.robolectric.RuntimeEnvironment.getApplication();
		System.out.println("DBG lan=" + g.getLanFamily().getControlledlist() + " fam=" + g.getFamilys() + " keys=" + GreeApplication.LANKeymap + " pub=" + GreeApplication.LANPubKeymap + " prev=" + g.getPreviews() + " ch=" + g.getChannels() + " in1=" + LanFixture.ac(LanFixture.MAC1).isLoggedIn() + " in2=" + LanFixture.ac(LanFixture.MAC2).isLoggedIn());
		HomeActivity home = LanFixture.connect(net, LanFixture.NAME1);
		System.out.println("DBG home " + home + " " + (System.currentTimeMillis() - t));
		if (home != null) {
			AppDriver.waitFor(() -> false, 500);
			System.out.println("DBG " + AppDriver.texts(home) + GreeApplication.controlledMAC);
		}
	}
	@Test
	public void debug2() throws Exception {
		debug();
	}
	@Test
	public void debug3() throws Exception {
		debug();
	}
	@Test
	public void debug4() throws Exception {
		debug();
	}
	@Test
	public void debug5() throws Exception {
		debug();
	}
}
