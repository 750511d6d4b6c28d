/*
 * Keeps a WebSocket client connection that subscribes to rail push messages and hands them to a
 * RailPushListener. The caller builds the client, then calls init to load the user ID and access
 * token, and then connects. onOpen sends the subscription JSON built by getSendJson from the token
 * and either the push region or the single user ID. Incoming text frames are parsed: messages with
 * errorCode 0 become JSPushMessage objects, and every other code, close or error is reported to
 * the same listener as a JSPushException.
 */
package com.altetor.sdk.locate;

import android.util.Log;

import com.altetor.sdk.RailPushListener;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSWebSocketUtils extends WebSocketClient {
	
	/**
	 * serverUri and draft are kept only so the getters can return them.
	 */
	private URI serverUri;
	private Draft draft;
	
	/**
	 * Filled by init and read by getSendJson when onOpen runs, so init has to run before the
	 * connection opens.
	 */
	private String userID = "";
	private String token = "";
	private RailPushListener railPushListener = null;
	private JSPushRegion pushRegion = null;
	
    public JSWebSocketUtils( URI serverUri , Draft draft ) {
        super( serverUri, draft );
        this.serverUri = serverUri;
        this.draft = draft;
    }
    
    public JSWebSocketUtils( URI serverURI ) {
		super(serverURI);
		this.serverUri = serverURI;
	}
    
    public JSWebSocketUtils(URI serverURI,RailPushListener railPushListener,JSPushRegion pushRegion) {
    	super(serverURI);
    	this.serverUri = serverURI;
    	
    	this.railPushListener = railPushListener;
    	this.pushRegion = pushRegion;
	}
    
    /**
     * Returns false when the token could not be obtained. In that case the listener, if one is
     * set, receives error code -2 with the exception text.
     */
    public boolean init(){
    	boolean result = true;
    	
    	// Colons and spaces are stripped from the configured ID, so "AA:BB CC" becomes "AABBCC".
    	userID = LocateConfigurator.getInstance().getUserIDRailPush().replace(":", "").replace(" ", "");
    	try {
			JSAccessTokenContainer.getInstance().init("YOUR_ACCESS_KEY");
			token = JSAccessTokenContainer.getInstance().getToken();
		} catch (Exception e) {
			result = false;
			
			JSPushException pushException = new JSPushException();
			pushException.setErrorCode(-2);
			pushException.setInfo(e.toString());
			if (railPushListener != null) {
				railPushListener.onExceptionMessage(pushException);
			}
		}
    	
    	return result;
    }
    
    /**
     * A null argument is ignored, so an existing listener can't be cleared through this setter;
     * the same holds for setPushRegion.
     */
    public void setOnRailPushListener(RailPushListener railPushListener){
    	if (railPushListener != null) {
    		this.railPushListener = railPushListener;
		}
    }
    
    public void setPushRegion(JSPushRegion pushRegion){
    	if (pushRegion != null) {
    		this.pushRegion = pushRegion;
		}
    }
    
    public URI getServerUri() {
		return serverUri;
	}

	@Override
	public Draft getDraft() {
		return draft;
	}
	
	public RailPushListener getRailPushListener(){
		return this.railPushListener;
	}
	
	public JSPushRegion getPushRegion(){
		return this.pushRegion;
	}
    
    /**
     * Sends the subscription request as soon as the handshake completes; the token in that request
     * is why only a fixed text is logged.
     */
    @Override
    public void onOpen( ServerHandshake handshakedata ) {
    	Log.d("WebSocket", "开流--opened connection");
    	super.send(getSendJson());
    	// 发送内容包含accessToken，不写入日志
    	Log.d("WebSocket", "Send: subscription request");
    }

    /**
     * A frame that isn't JSON, or has no integer errorCode, throws JSONException here; that is
     * only printed, and the listener hears nothing.
     */
    @Override
    public void onMessage( String message ) {
    	Log.d("WebSocket", "接收--received: " + message );
    	try {
			JSONObject jsonObject = new JSONObject(message);
			//此处只有errorCode为0时为不为错误是消息数据，才通过railPushListener返回，否则为错误消息
			if (jsonObject.getInt("errorCode") == 0) {
				// getPushMessage returns null after a parse failure it has already reported as -3,
				// so null is not reported a second time.
				JSPushMessage pm = getPushMessage(message);
				if (pm != null && this.railPushListener != null) {
					this.railPushListener.onReceivePushMessage(pm);
				}
			}else if (this.railPushListener != null) {
				// Any non-zero errorCode, including 1000, goes to the exception callback rather
				// than the message callback.
				this.railPushListener.onExceptionMessage(getException(message));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }

    @Override
    public void onFragment( Framedata fragment ) {
    	Log.d("WebSocket", "片段--received fragment: " + new String(fragment.getPayloadData().array()));
    }

    /**
     * Each close, whether local or remote, reaches the listener as an exception carrying the close
     * code and reason.
     */
    @Override
    public void onClose( int code, String reason, boolean remote ) {
    	Log.d("WebSocket", "关流--Connection closed by " + ( remote ? "remote peer" : "us" ));
    	JSPushException pushException = new JSPushException();
    	pushException.setErrorCode(code);
		pushException.setInfo(reason);
		if (railPushListener != null) {			
			railPushListener.onExceptionMessage(pushException);
		}
		
    }

    @Override
    public void onError( Exception ex ) {
        ex.printStackTrace();
        Log.d("WebSocket", "出错--Error Exception:" + ex.toString());
        
        // Transport errors are always reported with error code 1 and the exception text.
        JSPushException pushException = new JSPushException();
    	pushException.setErrorCode(1);
		pushException.setInfo(ex.toString());
		if (railPushListener != null) {			
			railPushListener.onExceptionMessage(pushException);
		}
    }
	
    /**
     * Reads the six fields from the nested "data" object. If any field is missing or has the wrong
     * type, the method returns null and the listener receives code -3 with the raw frame attached.
     */
    private JSPushMessage getPushMessage(String input){
		JSPushMessage pushMessage = new JSPushMessage();
		try {	
			JSONObject messageObject = new JSONObject(input);
			JSONObject jsonObject = messageObject.getJSONObject("data");
			if (jsonObject != null) {
				pushMessage.setUserID(jsonObject.getString("userId"));
				pushMessage.setRailID(jsonObject.getString("railId"));
				pushMessage.setRailName(jsonObject.getString("railName"));
				pushMessage.setType(jsonObject.getInt("type"));
				pushMessage.setMessageType(jsonObject.getString("msgType"));
				pushMessage.setMessageValue(jsonObject.getString("msgVal"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			pushMessage = null;
			JSPushException pushException = new JSPushException();
			pushException.setErrorCode(-3);
			pushException.setInfo(e.toString() + ", rawDatas:" + input);
			if (railPushListener != null) {
				railPushListener.onExceptionMessage(pushException);
			}
		}
		return pushMessage;
	}
    
    /**
     * For code 1000 a fixed info text replaces the server's errorMsg; for other codes errorMsg is
     * read. If errorMsg is missing, the code stays set and info stays unset.
     */
    private JSPushException getException(String input){
		JSPushException pushException = new JSPushException();
		try {
			JSONObject jsonObject = new JSONObject(input);
			if (jsonObject.getInt("errorCode") == 1000) {
				pushException.setErrorCode(jsonObject.getInt("errorCode"));
				pushException.setInfo("连接成功");				
			}else {
				pushException.setErrorCode(jsonObject.getInt("errorCode"));
				pushException.setInfo(jsonObject.getString("errorMsg"));				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return pushException;
	}
    
    /**
     * Example: a region with user IDs ["a","b"] and no buildings, floors or rails gives
     * {"accessToken":token,"userIds":["a","b"],"buildIds":[],"floorNos":[],"railIds":[]}.
     */
    private String getSendJson(){
    	JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("accessToken", token);
			JSONArray uids = new JSONArray();
			if (this.pushRegion != null) {
				for (int i = 0; i < this.pushRegion.getUserIds().size(); i++) {
					uids.put(this.pushRegion.getUserIds().get(i));
				}
			}else {
				// Without a push region, only the configured device user ID is subscribed and the
				// other three arrays are sent empty.
				uids.put(userID);
			}
			JSONArray bids = new JSONArray();
			if (this.pushRegion != null) {
				for (int i = 0; i < this.pushRegion.getBuildingIds().size(); i++) {
					bids.put(this.pushRegion.getBuildingIds().get(i));
				}
			}
			JSONArray fids = new JSONArray();
			if (this.pushRegion != null) {
				for (int i = 0; i < this.pushRegion.getFloorIds().size(); i++) {
					fids.put(this.pushRegion.getFloorIds().get(i));
				}
			}
			JSONArray rids = new JSONArray();
			if (this.pushRegion != null) {
				for (int i = 0; i < this.pushRegion.getRailIds().size(); i++) {
					rids.put(this.pushRegion.getRailIds().get(i));
				}
			}
			jsonObject.put("userIds", uids);
			jsonObject.put("buildIds", bids);
			jsonObject.put("floorNos", fids);
			jsonObject.put("railIds", rids);
		} catch (Exception e) {
		}
    	// Any exception above is swallowed, so whatever keys were put before the failure are still
    	// sent.
    	return jsonObject.toString();
    }
    
}
