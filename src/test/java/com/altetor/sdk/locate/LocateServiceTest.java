package com.altetor.sdk.locate;

import static com.altetor.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import altetor.stubs.AndroidHost;
import altetor.stubs.StubServer;

import com.altetor.sdk.locate.JSWebSocketUtilsTest.Received;

import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The service's timers (scan, locate, rail push) end when they are stopped and when it is destroyed. */
@RunWith(RobolectricTestRunner.class)
public class LocateServiceTest {

	@Test
	public void timersEndWithStopAndWithTheService() throws Exception {
		StubServer stub = StubServer.startForSettings();
		ServiceController<LocateService> controller = AndroidHost.prepare();
		LocateService service = controller.get();
		List<JSPosition> fixes = new CopyOnWriteArrayList<JSPosition>();
		service.setOnIndoorLocateListener(position -> fixes.add(position));
		// each push tick asks for a token, and its refusal reaches the listener
		Received received = new Received();
		service.setWebSocketUtils(new JSWebSocketUtils(new URI(LocateConfigurator.getInstance().getRailPushAddress()), received, null));
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

		// started twice, stopped once: nothing goes on
		service.startLocate(true);
		service.startLocate(true);
		service.startRailPush();
		service.startRailPush();
		service.stopLocate();
		service.stopRailPush();
		Thread.sleep(3500);
		assertTrue(fixes.isEmpty());
		assertTrue(received.exceptions.isEmpty());

		// destroyed while it scans, locates and pushes
		service.startLocate(true);
		service.startRailPush();
		assertTrue(waitFor(() -> fixes.size() > 0 && !received.exceptions.isEmpty() && !shadowOf(adapter).getLeScanCallbacks().isEmpty(), 5000, null));
		controller.destroy();
		Thread.sleep(500);
		int fixCount = fixes.size();
		int exceptionCount = received.exceptions.size();
		Thread.sleep(3500);
		assertEquals(fixCount, fixes.size());
		assertEquals(exceptionCount, received.exceptions.size());
		assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());

		// the scan unit released while it scans stops scanning
		SKYBeaconScanUnit unit = SKYBeaconScanUnit.getInstance();
		assertTrue(unit.init(RuntimeEnvironment.getApplication()));
		unit.start();
		assertEquals(1, shadowOf(adapter).getLeScanCallbacks().size());
		unit.destory();
		assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
		stub.stop();
	}
}
