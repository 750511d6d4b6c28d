/*
 * Keeps one access token for the whole process. It gets the token by posting the licence to one
 * endpoint and renews it by posting the refresh token to another. getToken uses the token's age to
 * choose between fetching, refreshing and reuse. Both request paths go through doRequest, which
 * posts with doPost and passes the reply to handleRequestResult. That method cuts the token and
 * refresh token out of the reply text with plain string searches, not a JSON parser, stamps
 * lastTokenTime, and throws on an error code or a missing reply. init must supply the licence
 * before getToken is called.
 */
package com.altetor.sdk.locate;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class JSAccessTokenContainer {
	
	private static final String GET_TOKEN_URL = "http://" + PublicStaticValues.SERVER_ADDRESS + "/getAccessToken";
	private static final String REFRESH_TOKEN_URL = "http://" + PublicStaticValues.SERVER_ADDRESS + "/refreshAccessToken";
	
	private String licence = "";
	private String token = "";
	private String refreshToken = "";
	private long lastTokenTime = 0;
	
	/**
	 * The thresholds are in milliseconds: 3,600,000 (one hour) before a refresh and 6,000,000 (100
	 * minutes) before a full fetch, both measured from lastTokenTime.
	 */
	private int refreshTokenLimit = 60*60*1000;
	private int expiredTokenLimit = 100*60*1000;
	
	
	private static JSAccessTokenContainer instance = new JSAccessTokenContainer();
	public static JSAccessTokenContainer getInstance(){
		if(instance ==null){
			instance = new JSAccessTokenContainer();
		}
		return instance;
	}
	private JSAccessTokenContainer(){}
	
	public void init(String licence) {
		this.licence = licence;
	}
	
	public String getToken(){
		if(licence == null){
			throw new NullPointerException("licnece not init yet");
		}
		
		long nowTime = System.currentTimeMillis();
		// A lastTokenTime of 0 means no token has ever been obtained. Both tokens are nulled
		// before a full fetch, so a failed fetch leaves none behind. For example, a token obtained
		// at minute 0 is reused until minute 60, refreshed from minute 60 to 100, and fetched anew
		// after minute 100.
		if(lastTokenTime == 0 || token == null || nowTime - lastTokenTime > expiredTokenLimit){
			token = null;
			refreshToken = null;
			doGetToken();
		}else if(nowTime - lastTokenTime > refreshTokenLimit){
			doRefreshToken();
		}
		
		return token;
	}

	/**
	 * Both request methods are synchronized on the instance, so a fetch and a refresh never post
	 * at the same time.
	 */
	private synchronized void doGetToken(){
		String requestBody = "licence="+licence;
		System.out.println("doGetToken ...");
		doRequest(GET_TOKEN_URL, requestBody);
	}
	
	private synchronized void doRefreshToken(){
		String requestBody = "refreshToken="+refreshToken;
		System.out.println("doRefreshToken ...");
		doRequest(REFRESH_TOKEN_URL, requestBody);
	}
	
	private void doRequest(String url, String requestBody){
		// 请求 获取/刷新Token URL
		String response = doPost(url, requestBody); 	
		System.out.println("post result : "+(response != null));
		handleRequestResult(response);
	}
	
	/**
	 * A success writes refreshToken before token, then stamps the time. Any failure throws out
	 * through getToken, and the old token fields are left as they were.
	 */
	private void handleRequestResult(String response){
		if (response != null) {
			if (returnSuccess(response)) {
				String refreshTokenNew = getRefreshTokenFromResponse(response);
				refreshToken = refreshTokenNew;
				System.out.println("refreshToken updated");
				String tokenNew = getTokenFromResponse(response);
				token = tokenNew;
				System.out.println("token updated");
				lastTokenTime = System.currentTimeMillis();
			} else {
				int code = getErrorCodeFromResponse(response);
				// Each recognised error code becomes an IllegalArgumentException with its own
				// message. Any other code becomes a RuntimeException.
				if(code == 1060001){
					throw new IllegalArgumentException("参数错误");
				}else if(code == 1060002){
					throw new IllegalArgumentException("用户不存在");
				}else if(code == 1060003){
					throw new IllegalArgumentException("licence错误");
				}else if(code == 1060004){
					throw new IllegalArgumentException("licence未查询到相应建筑");
				}else if(code == 1060005){
					throw new IllegalArgumentException("刷新Token参数错误");
				}else{
					throw new RuntimeException("获取Token失败");
				}
			}
		} else {
			throw new RuntimeException("获取Token失败");
		}
	}

	/**
	 * Reads the digits between "errorCode": and the next comma. For example,
	 * {"errorCode":1060003,"msg":"x"} gives 1060003. If no comma follows, substring throws, and a
	 * space before the number makes parseInt throw.
	 */
	private int getErrorCodeFromResponse(String response) {
		String codeFlag = "\"errorCode\":";
		int codeInd = response.indexOf(codeFlag);
		int codeQuoteInd = response.indexOf(",",codeInd+codeFlag.length());
		String code = response.substring(codeInd+codeFlag.length(), codeQuoteInd);
		
		return Integer.parseInt(code);
	}
	
	/**
	 * The search needs a quote before token, so the "refreshToken" key never matches. The value
	 * ends at the next quote, so a token containing an escaped quote would be cut short.
	 */
	private String getTokenFromResponse(String response) {
		String tokenFlag = "\"token\":\"";
		int tokenInd = response.indexOf(tokenFlag);
		int tokenQuoteInd = response.indexOf("\"",tokenInd+tokenFlag.length());
		String tokenNew = response.substring(tokenInd+tokenFlag.length(), tokenQuoteInd);
		
		return tokenNew;
	}
	
	private String getRefreshTokenFromResponse(String response) {
		String refreshTokenFlag = "\"refreshToken\":\"";
		int refreshTokenInd = response.indexOf(refreshTokenFlag);
		int refreshTokenQuoteInd = response.indexOf("\"",refreshTokenInd+refreshTokenFlag.length());
		String refreshTokenNew = response.substring(refreshTokenInd+refreshTokenFlag.length(), refreshTokenQuoteInd);
		
		return refreshTokenNew;
	}

	/**
	 * Success means the marker appears after index 0, which holds for a reply that opens with {.
	 */
	private boolean returnSuccess(String refreshResult) {
		return refreshResult.indexOf("\"errorCode\":0") > 0;
	}

	/**
	 * Sends a POST with a 5-second connect timeout and a 5-second read timeout, and writes the
	 * body as UTF-8. Response lines are joined with no separators. Any exception is printed and
	 * turns into a null return.
	 */
	String doPost(String inputurl, String body) {
		HttpURLConnection httpUrlConn = null;
		PrintWriter pw = null;
		BufferedReader bufferedReader = null;

		try {
			URL url = new URL(inputurl);
			httpUrlConn = (HttpURLConnection) url.openConnection();

			httpUrlConn.setReadTimeout(5000);
			httpUrlConn.setConnectTimeout(5000);
			httpUrlConn.setDoOutput(true);
			httpUrlConn.setDoInput(true);
			httpUrlConn.setUseCaches(false);

			// 请求方法的设置
			httpUrlConn.setRequestMethod("POST");

			if (body != null) {
				// 传递数据的时候使用
				pw = new PrintWriter(
						new OutputStreamWriter(
								httpUrlConn.getOutputStream(), "UTF-8"));
				pw.print(body);
				pw.flush();
			}

			bufferedReader = new BufferedReader(new InputStreamReader(
					httpUrlConn.getInputStream(), "UTF-8"));
			String line = null;
			StringBuffer buffer = new StringBuffer();
			while ((line = bufferedReader.readLine()) != null) {
				buffer.append(line);
			}
			return buffer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (httpUrlConn != null) {
				httpUrlConn.disconnect();
			}
			if (pw != null) {
				pw.close();
			}
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
	
}
