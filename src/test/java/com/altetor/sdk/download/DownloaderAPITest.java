/*
 * Drives the downloader against a local StubServer under Robolectric. A fix that lacks data makes
 * downloadDatas fetch it in the background, and the test polls fresh fixes until the loaded data
 * changes the error code. filesUpdate fetches a recorded file again and reloads it. Download
 * failures are appended to the info of the next fix handed over, and offline mode writes nothing.
 * Each test starts the server and names the SDK root folder first, and stops the manager and then
 * the server afterwards.
 */
package com.altetor.sdk.download;

import static com.altetor.sdk.SdkTestSupport.copyStubData;
import static com.altetor.sdk.SdkTestSupport.hear;
import static com.altetor.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import altetor.stubs.AndroidHost;
import altetor.stubs.BeaconPlayer;
import altetor.stubs.StubServer;

import com.altetor.sdk.locate.JSLocateManager;
import com.altetor.sdk.locate.JSPosition;
import com.altetor.sdk.locate.LocateAPI;
import com.altetor.sdk.locate.LocateAPIProtocol;
import com.altetor.sdk.locate.PublicStaticValues;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A URL that downloaded is not asked again in the same process (DownloaderAPI keeps it), and the
 * SDK's singletons outlive a test: the online download runs before the update check.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DownloaderAPITest {

	/**
	 * Reassigned in the reconnect test after a restart, so tearDown always stops the server that
	 * is running now.
	 */
	private StubServer stub;

	@Before
	public void setUp() throws Exception {
		stub = StubServer.startForSettings();
		// Named before any init, so every file these tests write or check lands under
		// DownloadTest.
		JSLocateManager.getInstance().setRootFolderName("DownloadTest");
	}

	@After
	public void tearDown() throws Exception {
		JSLocateManager.getInstance().stop();
		stub.stop();
	}

	/**
	 * Makes one engine pass: a beacon of the given minor is heard at -80 dBm, and the fix then
	 * goes through the JSON round trip from getLocateJsonStr, through getIndoorPosition, into a
	 * new JSPosition.
	 */
	private static JSPosition locate(int minor) {
		hear(minor, -80);
		JSPosition position = new JSPosition();
		LocateAPIProtocol.getLocatePosition(LocateAPI.getIndoorPosition(LocateAPIProtocol.getLocateJsonStr()), position);
		return position;
	}

	private static File dataFile(String path) {
		// Paths are relative to the locate-data directory under FILE_ROOT, for example
		// "BuildJudgement/buildjudge.csv".
		return new File(PublicStaticValues.FILE_ROOT + PublicStaticValues.FILE_LOCATE_DATAS_DERECTORY, path);
	}

	private static String serverMd5(String url) throws Exception {
		// Asks the same endpoint with type=md5 in place of type=file, then reads the "md5" field
		// of the UTF-8 JSON reply.
		try (InputStream in = new URL(url.replace("type=file", "type=md5")).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("md5");
		}
	}

	@Test
	public void onlineFixesFetchTheDataTheyLack() throws Exception {
		JSLocateManager.getInstance().init(RuntimeEnvironment.getApplication());
		JSPosition position = locate(1);
		// With nothing downloaded yet, the first fix is 3022.
		assertEquals(3022, position.getErrorCode());

		// The download runs in the background, so the test polls new fixes for up to 5 s until one
		// reports 3032, once the building judgement is in place.
		DownloaderAPI.getInstance().downloadDatas(position);
		assertTrue(waitFor(() -> locate(1).getErrorCode() == 3032, 5000, null));
		assertTrue(dataFile("BuildJudgement/buildjudge.csv").isFile());
		List<FileInfo> records = new FileInfoService(RuntimeEnvironment.getApplication()).getAllFileInfo();
		// Exactly one record is stored: it is filed under BUILD_JUDGE and holds the md5 the server
		// reports for its own URL.
		assertEquals(1, records.size());
		assertEquals(DownloaderAPI.BUILD_JUDGE, records.get(0).getBelong());
		assertEquals(serverMd5(records.get(0).getDownloadUrl()), records.get(0).getMd5());

		position = locate(1);
		// The fix now names building 1001, so the second call fetches that building's indoor data,
		// after which fixes come back with code 0.
		assertEquals("1001", position.getBuildID());
		DownloaderAPI.getInstance().downloadDatas(position);
		assertTrue(waitFor(() -> locate(1).getErrorCode() == 0, 5000, null));
		assertTrue(dataFile("IndoorLocation/1001/beacons.csv").isFile());
	}

	@Test
	public void updateFetchesChangedDataAgainAndReloadsIt() throws Exception {
		// The data is copied before init, so it is loaded from disk without any download.
		copyStubData(PublicStaticValues.FILE_ROOT, "BuildJudgement");
		copyStubData(PublicStaticValues.FILE_ROOT, "IndoorLocation");
		// an older version of the building, 100 m off along x
		File beacons = dataFile("IndoorLocation/1001/beacons.csv");
		// Adds 100 to column 5 of every beacon line; for example, a beacon at 0 is rewritten at
		// 100.0, which moves the whole layout.
		StringBuilder older = new StringBuilder();
		for (String line : Files.readAllLines(beacons.toPath())) {
			String[] beacon = line.split(",");
			beacon[5] = String.valueOf(Double.parseDouble(beacon[5]) + 100);
			older.append(String.join(",", beacon)).append("\n");
		}
		Files.write(beacons.toPath(), older.toString().getBytes(StandardCharsets.UTF_8));
		JSLocateManager.getInstance().init(RuntimeEnvironment.getApplication());
		// The shifted layout pushes the fix to 100 m or more along x.
		assertTrue(locate(1).getxMeters() >= 100);

		// Builds a record shaped like one the downloader stores for building 1001, filed under
		// INDOOR_LOCATE, whose md5 the last assertion expects to be replaced.
		String buildingUrl = DownloaderAPI.DOWNLOAD_URL_BASE + "IndoorLocateDatasV2_1?license=YOUR_APP_KEY&type=file&id=1001";
		FileInfo record = new FileInfo();
		record.setDownloadUrl(buildingUrl);
		record.setType("file");
		record.setId("1001");
		record.setFileName("indoorlocate_t301_1001.zip");
		record.setMd5("00000000000000000000000000000000");
		record.setBelong(DownloaderAPI.INDOOR_LOCATE);
		FileInfoService service = new FileInfoService(RuntimeEnvironment.getApplication());
		service.saveFileInfo(record);
		Thread.sleep(1100);
		DownloaderAPI.getInstance().filesUpdate();

		// Once the file is fetched again and reloaded, the fix falls back under 20 m, the layout
		// without the shift.
		assertTrue(waitFor(() -> locate(1).getxMeters() < 20, 5000, null));
		assertEquals(serverMd5(buildingUrl), service.getAllFileInfo().get(0).getMd5());
	}

	/** Hands fixes with error code 0 to the downloader until one's info shows the given download error. */
	private static JSPosition nextFixShowing(String error) throws InterruptedException {
		// Every poll resets the code to 0 and the info to "beacon", so the downloader's note is
		// judged on a fresh fix each round; the note is comma-joined, as in "beacon,download
		// failed: HTTP 404".
		JSPosition next = new JSPosition();
		next.setBuildID("1001");
		assertTrue(waitFor(() -> {
			next.setErrorCode(0);
			next.setInfo("beacon");
			DownloaderAPI.getInstance().downloadDatas(next);
			return next.getInfo().contains(error);
		}, 5000, null));
		return next;
	}

	@Test
	public void aServerErrorShowsInTheNextFixesInfo() throws Exception {
		JSLocateManager.getInstance().init(RuntimeEnvironment.getApplication());
		JSPosition missing = new JSPosition();
		// Asks for building 9999, which the server does not hold, so the request fails with HTTP
		// 404.
		missing.setErrorCode(3032);
		missing.setBuildID("9999");
		DownloaderAPI.getInstance().downloadDatas(missing);

		// The failure does not surface on the fix that caused it; it appears on a later fix handed
		// to the downloader.
		assertEquals("beacon,download failed: HTTP 404", nextFixShowing("404").getInfo());
	}

	@Test
	public void aDownloadThatCouldNotConnectIsAskedAgain() throws Exception {
		JSLocateManager.getInstance().init(RuntimeEnvironment.getApplication());
		// a key of its own gives a URL apart from the other tests'
		JSLocateManager.getInstance().setAppKey("RETRY_KEY");
		JSPosition judge = new JSPosition();
		judge.setErrorCode(3022);
		// The server is stopped before this request, so the connection cannot be made.
		judge.setBuildID("0");
		stub.stop();
		DownloaderAPI.getInstance().downloadDatas(judge);

		// After the failure shows, the server comes back and the same fix is handed over again;
		// this time the file arrives, so a URL that never connected is not kept as done.
		nextFixShowing("ConnectException");
		stub = StubServer.startForSettings();
		DownloaderAPI.getInstance().downloadDatas(judge);
		assertTrue(waitFor(() -> dataFile("BuildJudgement/buildjudge.csv").isFile(), 5000, null));
		// The manager is a singleton that outlives this test, so the usual key is put back for the
		// tests that follow.
		JSLocateManager.getInstance().setAppKey("YOUR_APP_KEY");
	}

	@Test
	public void offlineModeDownloadsNothing() throws Exception {
		AndroidHost.prepare();
		JSLocateManager manager = JSLocateManager.getInstance();
		manager.init(RuntimeEnvironment.getApplication());
		manager.setOfflineMode();
		List<JSPosition> fixes = new CopyOnWriteArrayList<JSPosition>();
		manager.setOnIndoorLocateListener(position -> fixes.add(position));
		manager.start();

		// The BeaconPlayer plays beacons during the wait until the listener gets a fix.
		assertTrue(waitFor(() -> !fixes.isEmpty(), 10000, new BeaconPlayer(1001, 1, 6, 5)));
		assertEquals(3022, fixes.get(0).getErrorCode());
		// Offline, the fix stays 3022, and neither the data folder nor the temporary download
		// folder holds any entry.
		assertEquals(0, dataFile("BuildJudgement").list().length);
		assertEquals(0, new File(DownloaderAPI.DOWNLOAD_TMP_PATH).list().length);
	}
}
