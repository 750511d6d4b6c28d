package altetor.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import altetor.demo.LocateActivity;
import altetor.demo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The demo app's start (a program, not a test; the default test run leaves it out): Robolectric is
 * the Android host. It starts the stub server, does the host's part (AndroidHost), opens
 * LocateActivity, clicks Start while BeaconPlayer plays the first floor of stub building 1001 for
 * about 15 seconds, prints the screen, clicks Stop and prints it again.
 * Run: mvn -B test -Dtest=DemoStart
 */
@RunWith(RobolectricTestRunner.class)
public class DemoStart {

	@Test
	public void start() throws Exception {
		StubServer stub = StubServer.startForSettings();
		AndroidHost.prepare();
		LocateActivity activity = Robolectric.buildActivity(LocateActivity.class).setup().get();
		BeaconPlayer player = new BeaconPlayer(1001, 1, 6, 5);
		activity.findViewById(R.id.start_button).performClick();
		run(player, 15000);
		print("after Start", activity);
		activity.findViewById(R.id.stop_button).performClick();
		run(player, 3000);
		print("after Stop", activity);
		stub.stop();
	}

	private static void run(BeaconPlayer player, long millisecond) throws InterruptedException {
		long end = System.currentTimeMillis() + millisecond;
		while (System.currentTimeMillis() < end) {
			player.play();
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(200);
		}
	}

	private static void print(String title, LocateActivity activity) {
		System.out.println("==== LocateActivity, " + title + " ====");
		System.out.println("[locate_result_view]\n" + ((TextView) activity.findViewById(R.id.locate_result_view)).getText());
		System.out.println("[test_view]\n" + ((TextView) activity.findViewById(R.id.test_view)).getText());
	}
}
