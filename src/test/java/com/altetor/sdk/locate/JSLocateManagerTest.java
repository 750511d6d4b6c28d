/*
 * Runs the manager end to end offline, using data copied into its root folder. init logs a change
 * of the stored device address, and start feeds fixes to the listener while a BeaconPlayer plays
 * beacons. The test then stops the manager and checks that no fix arrives after that.
 */
package com.altetor.sdk.locate;

import static com.altetor.sdk.SdkTestSupport.copyStubData;
import static com.altetor.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import altetor.stubs.AndroidHost;
import altetor.stubs.BeaconPlayer;

import com.altetor.sdk.utils.DataConvertUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JSLocateManagerTest {

	@Test
	public void locatesOfflineWithDataInPlaceUntilStopped() throws Exception {
		AndroidHost.prepare();
		JSLocateManager manager = JSLocateManager.getInstance();
		manager.setRootFolderName("ManagerTest");
		copyStubData(PublicStaticValues.FILE_ROOT, "BuildJudgement");
		copyStubData(PublicStaticValues.FILE_ROOT, "IndoorLocation");
		// the address stored last time differs from the phone's now: the change is logged
		RuntimeEnvironment.getApplication().getSharedPreferences("AltetorSDK", Context.MODE_PRIVATE).edit()
				.putString("mac", "AABBCCDDEEFF").commit();
		assertTrue(manager.init(RuntimeEnvironment.getApplication()));
		// The log is the current day's .txt file in the logs directory, and it records the change
		// as "old->new".
		String log = new String(Files.readAllBytes(new File(PublicStaticValues.FILE_ROOT + PublicStaticValues.FILE_LOGS_DERECTORY,
				DataConvertUtils.getCurrentTimestampDay() + ".txt").toPath()), StandardCharsets.UTF_8);
		assertTrue(log, log.contains("AABBCCDDEEFF->020000000000"));
		manager.setOfflineMode();
		List<JSPosition> fixes = new CopyOnWriteArrayList<JSPosition>();
		manager.setOnIndoorLocateListener(position -> fixes.add(position));
		BeaconPlayer player = new BeaconPlayer(1001, 1, 6, 5);

		assertTrue(manager.start());
		// Waits for the newest fix, not just the first one, to carry code 0, within 8 s.
		assertTrue(waitFor(() -> !fixes.isEmpty() && fixes.get(fixes.size() - 1).getErrorCode() == 0, 8000, player));

		JSPosition fix = fixes.get(fixes.size() - 1);
		assertEquals("1001", fix.getBuildID());
		assertEquals(1, fix.getFloorID());
		// Only a range is checked, because the position depends on the beacons played and their
		// signal strengths.
		assertTrue(fix.getxMeters() > 0 && fix.getxMeters() < 20);
		assertTrue(fix.getyMeters() > 0 && fix.getyMeters() < 20);
		// The user ID of each fix is the phone's address, the same one written into the log.
		assertEquals("020000000000", fix.getUserID());

		manager.stop();
		// The first pause lets any fix already under way arrive; the count is then taken, and it
		// must stay the same over 2 more seconds of played beacons.
		waitFor(() -> false, 500, player);
		int count = fixes.size();
		waitFor(() -> false, 2000, player);
		assertEquals(count, fixes.size());
	}
}
