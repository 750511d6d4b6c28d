/*
 * Robolectric tests of the demo activity against a stub server and a set of played beacons. They
 * check its views, work folders and menu, the start and stop cycle of shown fixes, and the push
 * error shown at launch.
 */
package altetor.demo;

import static com.altetor.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.PopupMenu;
import android.widget.TextView;

import altetor.stubs.AndroidHost;
import altetor.stubs.BeaconPlayer;
import altetor.stubs.StubServer;

import com.altetor.sdk.locate.JSLocateManager;
import com.altetor.sdk.locate.JSPushManager;
import com.altetor.sdk.locate.LocateService;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class LocateActivityTest {

	private StubServer stub;
	private ServiceController<LocateService> service;

	@Before
	public void setUp() throws Exception {
		stub = StubServer.startForSettings();
		service = AndroidHost.prepare();
	}

	@After
	public void tearDown() throws Exception {
		// Managers are stopped before the service is destroyed and the stub stopped, so no later
		// test inherits running managers.
		JSLocateManager.getInstance().stop();
		JSPushManager.getInstance().stop();
		service.destroy();
		stub.stop();
	}

	@Test
	public void opensWithWorkFoldersAndMenu() {
		LocateActivity activity = Robolectric.buildActivity(LocateActivity.class).setup().get();

		for (int id : new int[] { R.id.start_button, R.id.stop_button, R.id.locate_result_view, R.id.test_view }) {
			assertNotNull(activity.findViewById(id));
		}
		// The work root is LocateDemo on external storage, and activity setup alone must have
		// created its four data folders.
		File root = new File(Environment.getExternalStorageDirectory(), "LocateDemo");
		for (String folder : new String[] { "LocateDatas/IndoorLocation", "LocateDatas/BuildJudgement", "Logs", "Download" }) {
			assertTrue(folder, new File(root, folder).isDirectory());
		}
		// PopupMenu supplies an empty Menu for onCreateOptionsMenu, which must return true.
		assertTrue(activity.onCreateOptionsMenu(new PopupMenu(activity, activity.findViewById(R.id.test_view)).getMenu()));
	}

	@Test
	public void startShowsFixesAndStopEndsThem() throws Exception {
		LocateActivity activity = Robolectric.buildActivity(LocateActivity.class).setup().get();
		TextView result = activity.findViewById(R.id.locate_result_view);
		BeaconPlayer player = new BeaconPlayer(1001, 1, 6, 5);

		activity.findViewById(R.id.start_button).performClick();
		// 3022 and 3032 fetch the stub building's data first
		assertTrue(result.getText().toString(), waitFor(() -> result.getText().toString().contains("Error code: 0"), 20000, player));
		String text = result.getText().toString();
		assertTrue(text, text.startsWith("Version: 2.7.0\r\nUser id: 020000000000\r\n"));
		assertTrue(text, text.contains("Build id: 1001\r\nFloor id: 1\r\n"));

		activity.findViewById(R.id.stop_button).performClick();
		// The first second lets updates already in flight settle; the text captured after it must
		// then stay the same for two more seconds while beacons keep playing.
		waitFor(() -> false, 1000, player);
		String stopped = result.getText().toString();
		waitFor(() -> false, 2000, player);
		assertEquals(stopped, result.getText().toString());
	}

	@Test
	public void railPushShowsTheLicenceRefusal() throws Exception {
		LocateActivity activity = Robolectric.buildActivity(LocateActivity.class).setup().get();
		TextView test = activity.findViewById(R.id.test_view);

		// No beacons are played, so the push result must appear without any scanning.
		assertTrue(waitFor(() -> test.getText().length() > 0, 5000, null));
		// The text follows JSPushException.toString's layout, with errorCode and info on
		// CRLF-separated lines.
		assertEquals("errorCode=-2\r\ninfo=java.lang.IllegalArgumentException: licence错误", test.getText().toString());
	}
}
