/*
 * Exercises the rail push WebSocket client against a local StubServer. Received collects the
 * messages and exceptions the client reports, and subscribe connects a client and waits for its
 * first notice. The test posts a fix, which comes back as a push message. It then checks that a
 * raw send and a malformed reply each reach the listener as an exception.
 */
package com.altetor.sdk.locate;

import static com.altetor.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import altetor.stubs.StubServer;

import com.altetor.sdk.RailPushListener;

import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JSWebSocketUtilsTest {

	/** Keeps what the rail push listener receives. */
	public static class Received implements RailPushListener {
		/**
		 * Copy-on-write lists, because the socket thread adds to them while the test thread reads.
		 */
		public final List<JSPushMessage> messages = new CopyOnWriteArrayList<JSPushMessage>();
		public final List<JSPushException> exceptions = new CopyOnWriteArrayList<JSPushException>();

		@Override
		public void onReceivePushMessage(JSPushMessage message) {
			messages.add(message);
		}

		@Override
		public void onExceptionMessage(JSPushException exception) {
			exceptions.add(exception);
		}
	}

	/** Connected as LocateService's reconnect makes it, behind the token refusal (no token). */
	public static JSWebSocketUtils subscribe(Received received, JSPushRegion region) throws Exception {
		// Connects to the push address from LocateConfigurator and blocks until the handshake
		// ends, then waits up to 5 s for the notice.
		JSWebSocketUtils webSocket = new JSWebSocketUtils(new URI(LocateConfigurator.getInstance().getRailPushAddress()), received, region);
		assertTrue(webSocket.connectBlocking());
		assertTrue(waitFor(() -> !received.exceptions.isEmpty(), 5000, null));
		// The first callback is always an exception with code 1000, and its toString puts
		// errorCode and info on two CRLF-separated lines.
		assertEquals("errorCode=1000\r\ninfo=连接成功", received.exceptions.get(0).toString());
		return webSocket;
	}

	private StubServer stub;

	@Before
	public void setUp() throws Exception {
		stub = StubServer.startForSettings();
	}

	@After
	public void tearDown() throws Exception {
		stub.stop();
	}

	@Test
	public void subscriptionReceivesPushesAndErrors() throws Exception {
		Received received = new Received();
		JSWebSocketUtils webSocket = subscribe(received, new JSPushRegion());

		// Posts a complete fix; the server answers with a push to this subscriber.
		JSPosition fix = new JSPosition();
		fix.setErrorCode(0);
		fix.setUserID("U1");
		fix.setBuildID("1001");
		fix.setFloorID(2);
		fix.setxMeters(5);
		fix.setyMeters(6);
		JSPositionUpload.postLocateResult(fix);
		assertTrue(waitFor(() -> !received.messages.isEmpty(), 5000, null));
		JSPushMessage message = received.messages.get(0);
		assertEquals("U1", message.getUserID());
		// The rail is the server's "R2" named "Hall", and the value is "x,y" built from 5 and 6,
		// giving "5.0,6.0".
		assertEquals("R2", message.getRailID());
		assertEquals("Hall", message.getRailName());
		assertEquals(1, message.getType());
		assertEquals("position", message.getMessageType());
		assertEquals("5.0,6.0", message.getMessageValue());

		// A bare string is not a subscription, so the server replies with error 1001; it is
		// exception index 1 because index 0 is the connection notice.
		webSocket.send("hello");
		assertTrue(waitFor(() -> received.exceptions.size() == 2, 5000, null));
		assertEquals(1001, received.exceptions.get(1).getErrorCode());
		assertTrue(received.exceptions.get(1).getInfo().startsWith("not a subscription"));

		// Calling onMessage directly handles the reply at once with no wait. A reply whose data
		// holds only a user ID becomes exception -3, and no third message is added.
		webSocket.onMessage("{\"errorCode\":0,\"data\":{\"userId\":\"U1\"}}");
		assertEquals(-3, received.exceptions.get(2).getErrorCode());
		assertEquals(1, received.messages.size());
		webSocket.closeBlocking();
	}
}
