/*
 * Checks that, with uploading turned on, the manager posts only fixes with error code 0. A rail
 * push subscription made before start receives nothing while the fixes are 3022. After data is
 * copied in and loaded, it gets a message for the phone.
 */
package com.altetor.sdk.locate;

import static com.altetor.sdk.SdkTestSupport.copyStubData;
import static com.altetor.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import altetor.stubs.AndroidHost;
import altetor.stubs.BeaconPlayer;
import altetor.stubs.StubServer;

import com.altetor.sdk.locate.JSWebSocketUtilsTest.Received;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JSPositionUploadTest {

	@Test
	public void uploadsOnlyFixesWithErrorCodeZero() throws Exception {
		StubServer stub = StubServer.startForSettings();
		AndroidHost.prepare();
		JSLocateManager manager = JSLocateManager.getInstance();
		manager.setRootFolderName("UploadTest");
		manager.init(RuntimeEnvironment.getApplication());
		manager.setOfflineMode();
		manager.setUploadPosition(true);
		List<JSPosition> fixes = new CopyOnWriteArrayList<JSPosition>();
		manager.setOnIndoorLocateListener(position -> fixes.add(position));
		Received received = new Received();
		// Subscribes before start so that no upload can come before the socket is listening.
		JSWebSocketUtils webSocket = JSWebSocketUtilsTest.subscribe(received, new JSPushRegion());
		BeaconPlayer player = new BeaconPlayer(1001, 1, 6, 5);

		manager.start();
		// no data yet: the fixes are 3022 and none is uploaded
		assertTrue(waitFor(() -> !fixes.isEmpty(), 10000, player));
		assertEquals(3022, fixes.get(0).getErrorCode());
		assertTrue(received.messages.isEmpty());

		copyStubData(PublicStaticValues.FILE_ROOT, "BuildJudgement");
		// The building judgement is loaded on purpose before the indoor data is copied, and the
		// wait below gives the fixes time to reach code 0.
		LocateAPI.loadIndoorLocationDatas(new long[] {}, 0, true);
		copyStubData(PublicStaticValues.FILE_ROOT, "IndoorLocation");
		assertTrue(waitFor(() -> !received.messages.isEmpty(), 8000, player));
		// The message belongs to rail "R1" on the server and carries the phone's address as its
		// user ID.
		assertEquals("R1", received.messages.get(0).getRailID());
		assertEquals("020000000000", received.messages.get(0).getUserID());

		// Shuts down in the reverse order of setup: the manager first, then the socket, then the
		// server.
		manager.stop();
		webSocket.closeBlocking();
		stub.stop();
	}
}
