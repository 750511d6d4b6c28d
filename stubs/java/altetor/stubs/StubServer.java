package altetor.stubs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.jetty.http.HttpHeader;
import org.eclipse.jetty.io.Content;
import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Response;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.util.Callback;
import org.eclipse.jetty.util.Fields;
import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.server.WebSocketUpgradeHandler;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the vendor's servers, which cannot be had here: one small server on one port
 * (HTTP and WebSocket), written from the SDK's calls.
 * <ul>
 * <li>POST /getAccessToken, /refreshAccessToken: the licence server's stand-in; it always refuses.</li>
 * <li>/LocateSDK/BuildJudgeDatasV2_1 and /LocateSDK/IndoorLocateDatasV2_1?id=N: the zip made from
 * the data folder (type=file; HEAD and byte ranges too), or {"md5": ...} of that zip (type=md5).</li>
 * <li>POST /uploadPosition: the fix is matched against rails.csv and pushed to each subscriber of
 * a rail that holds it.</li>
 * <li>WebSocket /websocket/sdkrail: a subscription is answered {"errorCode":1000}; other text
 * {"errorCode":1001,...}.</li>
 * </ul>
 * Data: the folder named by the system property altetor.stubs (default stubs/data).
 * Run alone: {@code mvn test-compile exec:java -Dstub.port=46000} (port, default 46000; 127.0.0.1).
 */
public class StubServer {

	private static final long ZIP_ENTRY_TIME = 1262304000000L;

	private final File dataFolder = new File(System.getProperty("altetor.stubs", "stubs/data"));
	private final Map<Session, JSONObject> subscribers = new ConcurrentHashMap<Session, JSONObject>();
	private final Server server;

	public StubServer(int port) {
		server = new Server(new InetSocketAddress("127.0.0.1", port));
		WebSocketUpgradeHandler webSocket = WebSocketUpgradeHandler.from(server, container ->
				container.addMapping("/websocket/sdkrail", (request, response, callback) -> new RailSocket()));
		webSocket.setHandler(new Handler.Abstract() {
			@Override
			public boolean handle(Request request, Response response, Callback callback) throws Exception {
				serve(request, response, callback);
				return true;
			}
		});
		server.setHandler(webSocket);
	}

	public static void main(String[] args) throws Exception {
		StubServer stub = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 46000);
		stub.start();
		System.out.println("stub server on " + stub.server.getURI());
		stub.server.join();
	}

	/** Starts a stub server on the port of the system property altetor.server (tests, the demo's start). */
	public static StubServer startForSettings() throws Exception {
		String address = System.getProperty("altetor.server");
		StubServer stub = new StubServer(Integer.parseInt(address.substring(address.lastIndexOf(':') + 1)));
		stub.start();
		return stub;
	}

	public void start() throws Exception {
		server.start();
	}

	public void stop() throws Exception {
		server.stop();
	}

	private void serve(Request request, Response response, Callback callback) throws Exception {
		String path = Request.getPathInContext(request);
		Fields query = Request.extractQueryParameters(request);
		if (path.equals("/getAccessToken") || path.equals("/refreshAccessToken")) {
			send(response, callback, 200, "{\"errorCode\":1060003,\"errorMsg\":\"licence refused\"}");
		} else if (path.equals("/uploadPosition")) {
			upload(new JSONObject(Content.Source.asString(request, StandardCharsets.UTF_8)));
			send(response, callback, 200, "{\"errorCode\":0}");
		} else if (path.startsWith("/LocateSDK/")) {
			byte[] zip = path.equals("/LocateSDK/BuildJudgeDatasV2_1") ? zip(new File(dataFolder, "BuildJudgement"), "")
					: path.equals("/LocateSDK/IndoorLocateDatasV2_1") ? buildingZip(query.getValue("id")) : null;
			if (zip == null) {
				send(response, callback, 404, "{\"errorCode\":404,\"errorMsg\":\"not found\"}");
			} else if ("md5".equals(query.getValue("type"))) {
				send(response, callback, 200, "{\"md5\":\"" + md5(zip) + "\"}");
			} else {
				sendFile(request, response, callback, zip);
			}
		} else {
			send(response, callback, 404, "{\"errorCode\":404,\"errorMsg\":\"not found\"}");
		}
	}

	private byte[] buildingZip(String id) throws IOException {
		File folder = new File(dataFolder, "IndoorLocation/" + id);
		return id != null && id.matches("\\d+") && folder.isDirectory() ? zip(folder, id + "/") : null;
	}

	// the whole file, or the byte range bytes=a-b (FileDownloader asks by parts)
	private void sendFile(Request request, Response response, Callback callback, byte[] data) {
		int start = 0;
		int end = data.length - 1;
		String range = request.getHeaders().get(HttpHeader.RANGE);
		if (range != null && range.startsWith("bytes=")) {
			String[] bounds = range.substring(6).split("-");
			start = Integer.parseInt(bounds[0]);
			end = bounds.length > 1 ? Math.min(Integer.parseInt(bounds[1]), end) : end;
			response.setStatus(206);
			response.getHeaders().put(HttpHeader.CONTENT_RANGE, "bytes " + start + "-" + end + "/" + data.length);
		}
		response.getHeaders().put(HttpHeader.CONTENT_TYPE, "application/zip");
		response.getHeaders().put(HttpHeader.CONTENT_LENGTH, end - start + 1);
		if (request.getMethod().equals("HEAD")) {
			callback.succeeded();
		} else {
			response.write(true, ByteBuffer.wrap(data, start, end - start + 1), callback);
		}
	}

	private static void send(Response response, Callback callback, int status, String json) {
		response.setStatus(status);
		response.getHeaders().put(HttpHeader.CONTENT_TYPE, "application/json; charset=utf-8");
		Content.Sink.write(response, true, json, callback);
	}

	// entries in name order with a fixed time, so the bytes and their md5 stay the same
	private static byte[] zip(File folder, String prefix) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(bytes)) {
			if (!prefix.isEmpty()) {
				putEntry(out, prefix, null);
			}
			File[] files = folder.listFiles();
			Arrays.sort(files);
			for (File file : files) {
				putEntry(out, prefix + file.getName(), Files.readAllBytes(file.toPath()));
			}
		}
		return bytes.toByteArray();
	}

	private static void putEntry(ZipOutputStream out, String name, byte[] data) throws IOException {
		ZipEntry entry = new ZipEntry(name);
		entry.setTime(ZIP_ENTRY_TIME);
		out.putNextEntry(entry);
		if (data != null) {
			out.write(data);
		}
		out.closeEntry();
	}

	private static String md5(byte[] data) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
			sb.append(String.format("%02X", b & 0xFF));
		}
		return sb.toString();
	}

	// rails.csv: railId,railName,buildId,floorId,minX,minY,maxX,maxY
	private void upload(JSONObject fix) throws Exception {
		String x = String.valueOf(fix.getDouble("x_meter"));
		String y = String.valueOf(fix.getDouble("y_meter"));
		for (String line : Files.readAllLines(new File(dataFolder, "rails.csv").toPath())) {
			String[] rail = line.split(",");
			if (rail.length < 8 || !rail[2].equals(fix.getString("build_id")) || !rail[3].equals(String.valueOf(fix.getInt("floor_id")))
					|| fix.getDouble("x_meter") < Double.parseDouble(rail[4]) || fix.getDouble("y_meter") < Double.parseDouble(rail[5])
					|| fix.getDouble("x_meter") > Double.parseDouble(rail[6]) || fix.getDouble("y_meter") > Double.parseDouble(rail[7])) {
				continue;
			}
			JSONObject data = new JSONObject();
			data.put("userId", fix.getString("user_id"));
			data.put("railId", rail[0]);
			data.put("railName", rail[1]);
			data.put("type", 1);
			data.put("msgType", "position");
			data.put("msgVal", x + "," + y);
			String message = new JSONObject().put("errorCode", 0).put("data", data).toString();
			for (Map.Entry<Session, JSONObject> subscriber : subscribers.entrySet()) {
				JSONObject region = subscriber.getValue();
				if (matches(region, "userIds", fix.getString("user_id")) && matches(region, "buildIds", rail[2])
						&& matches(region, "floorNos", rail[3]) && matches(region, "railIds", rail[0])) {
					subscriber.getKey().sendText(message, org.eclipse.jetty.websocket.api.Callback.NOOP);
				}
			}
		}
	}

	// an empty list takes all
	private static boolean matches(JSONObject region, String listName, String value) throws JSONException {
		JSONArray list = region.getJSONArray(listName);
		List<String> values = new ArrayList<String>();
		for (int i = 0; i < list.length(); i++) {
			values.add(list.getString(i));
		}
		return values.isEmpty() || values.contains(value);
	}

	/** One rail push client: its subscription is the JSON that JSWebSocketUtils sends on open. */
	public class RailSocket implements Session.Listener.AutoDemanding {
		private Session session;

		@Override
		public void onWebSocketOpen(Session session) {
			this.session = session;
		}

		@Override
		public void onWebSocketText(String message) {
			try {
				JSONObject region = new JSONObject(message);
				for (String listName : new String[] { "userIds", "buildIds", "floorNos", "railIds" }) {
					region.getJSONArray(listName);
				}
				subscribers.put(session, region);
				session.sendText("{\"errorCode\":1000}", org.eclipse.jetty.websocket.api.Callback.NOOP);
			} catch (JSONException e) {
				try {
					session.sendText(new JSONObject().put("errorCode", 1001).put("errorMsg", "not a subscription: " + e.getMessage())
							.toString(), org.eclipse.jetty.websocket.api.Callback.NOOP);
				} catch (JSONException never) {
					session.close();
				}
			}
		}

		@Override
		public void onWebSocketClose(int statusCode, String reason) {
			subscribers.remove(session);
		}
	}
}
