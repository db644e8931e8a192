/*
 * Talks to the SDK backend over HTTP for initialization, login checks, game-role updates, orders,
 * event reports and gateway actions. Most request methods build a payload with
 * AnalyticsRequest.buildAnalyticsPayload and sign a map with AnalyticsRequest.signParams. They
 * then post sign, product_code and json_data through postToServers, which walks serverUrls
 * starting from the last server that answered. Gateway calls go instead through
 * sendGatewayRequest, which stamps shared query fields and a sign onto the caller's map and issues
 * a GET to the "dataPut" host. serverUrls and serverIndex are instance state shared by every post,
 * and the first post fills the list via refreshServers when it is empty.
 */
package com.velririx.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.game.apkverify.Check;
import com.velririx.User;
import com.velririx.entity.GameRoleInfo;
import com.velririx.entity.LevelNode;
import com.velririx.entity.OrderInfo;
import com.velririx.entity.UserInfo;
import com.velririx.ex.ExUtils;
import com.velririx.utility.AnalyticsRequest;
import com.velririx.utility.AppConfig;
import com.velririx.utility.Base64Codec;
import com.velririx.utility.DeviceInfo;
import com.velririx.utility.SdkUtils;
import com.quickjoy.lib.jkhttp.HttpClient;
import com.quickjoy.lib.jkhttp.Parameter;
import com.quickjoy.lib.jkhttp.Request;
import com.quickjoy.lib.jkhttp.Response;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ApiClient {
	/**
	 * Shared by every request method; the constructor gives it 5000 ms connect and read timeouts,
	 * so a dead server costs up to that much per attempt in postToServers.
	 */
	protected HttpClient httpClient = null;
	/**
	 * Changed only when a response both succeeds and parses, so a fully failed round leaves the
	 * previous starting point in place.
	 */
	private int serverIndex = 0; // 当前正在使用的SERVERURL下标
	/**
	 * After refreshServers runs, servers from the registry fetch come first, followed by the
	 * configured API servers.
	 */
	private List<String> serverUrls = new ArrayList<String>();

	public ApiClient() {
		httpClient = new HttpClient.Builder().connectTimeout(5000).readTimeout(5000).build();
	}

	/**
	 * Sends one form POST per server until a response both reports success and can be wrapped in
	 * ApiResult, then returns that raw Response. If the list is still empty after refreshServers,
	 * the modulo in the loop throws ArithmeticException.
	 */
	private Response postToServers(String path, NameValue[] params) throws Exception {
		if (serverUrls.size() == 0)
			refreshServers();

		Response response = null;
		String url = "";
		boolean succ = false;
		Exception ex = null;
		int current = 0;
		// 从上次成功的服务器开始，每个服务器最多尝试一次
		for (int i = serverIndex; !(i != serverIndex && i % serverUrls.size() == serverIndex); i++) {
			// Example with 3 servers and serverIndex 1: i runs 1, 2, 3, giving current 1, 2, 0. At
			// i = 4 the stop test sees 4 % 3 == 1 with i != 1, so each server is tried exactly
			// once.
			current = i % serverUrls.size();
			url = serverUrls.get(current) + path;
			try {
				// The parameter set is rebuilt on every attempt from the same params array, so all
				// servers receive identical fields.
				Parameter.Builder builder = new Parameter.Builder();
				for (int j = 0; j < params.length; j++) {
					builder.addParameter(params[j].name, params[j].value);
				}
				Request request = new Request.Builder().url(url).parameter(builder.build()).post().build();
				response = httpClient.newCall(request).excute();
				// A non-success status moves on without recording an exception, so ex may stay
				// null or keep a cause from an earlier server.
				if (!response.isSuccessful()) {
					continue;
				}
			} catch (Exception e) {
				// Only the most recent thrown exception is kept; earlier ones are overwritten.
				ex = e;
				continue;
			}
			try {
				// Building an ApiResult here only checks that the body parses. The object is
				// thrown away, and each caller wraps the returned Response again.
				new ApiResult<JSONObject>(response);
				succ = true;
			} catch (Exception e) {
				// 响应无法解析时尝试下一个服务器
			}

			if (succ) {
				// Stores the modulo index, not i, so serverIndex always stays inside the list
				// bounds.
				serverIndex = current;
				break;
			}
		}
		if (!succ) {
			// The thrown exception wraps ex, which is null when every failure was a bad status or
			// an unparsable body.
			throw new Exception(ex);
		}
		return response;
	}

	private static Response nullResponse() throws Exception {
		return null;
	}

	/**
	 * Rebuilds serverUrls from scratch: configured API servers first, then registry entries pushed
	 * to the front. serverIndex is not reset, so the next post starts at the old index taken
	 * modulo the new size.
	 */
	public final void refreshServers() {
		serverUrls.clear();
		String serverRegUrl;
		List<String> serverList = AppConfig.getInstance().getAPIServers();
		serverUrls.addAll(serverList);

		serverRegUrl = AppConfig.getInstance().getServerIPConfigURL();
		// startsWith("http") accepts both http and https registry URLs. An empty or non-http value
		// leaves only the configured servers.
		if (!TextUtils.isEmpty(serverRegUrl) && serverRegUrl.startsWith("http")) {
			// Example: registry base R, product code P and channel type 3 give R/P-3.html.
			String url = serverRegUrl + "/" + AppConfig.getInstance().getProductCode() + "-"
					+ String.valueOf(AppConfig.getInstance().getChannelType()) + ".html";
			try {
				Response response;
				Request request = new Request.Builder().url(url).get().build();
				response = httpClient.newCall(request).excute();

				// Any exception from the fetch or from reading the array is logged and not
				// rethrown. Entries already inserted before the failure stay in the list.
				JSONArray regServers = response.asJsonArray();
				// Walking backwards while inserting at index 0 keeps array order. Config [A,B] and
				// registry [X,Y] become [Y,A,B] and then [X,Y,A,B].
				for (int i = regServers.length() - 1; i >= 0; i--) {
					serverUrls.add(0, regServers.getString(i));
				}

			} catch (Exception e) {
				ExUtils.printThrowableInfo(e);
			}
		}
	}

	/**
	 * Builds the event URL on the "dataPut" host with everything in the query string and sends it
	 * as a POST with no form fields. device_id is fixed to 1, and eventParams is sent empty.
	 */
	private Response postEventMessage(String eventMessage) throws Exception {
		String productCode = AppConfig.getInstance().getProductCode();
		// The one-argument URLEncoder.encode uses the platform default charset for the event text.
		String url = AppConfig.getInstance().getConfigValue("dataPut") + "/msg/p?product_code="
				+ productCode + "&device_id=1" + "&channel_code="
				+ AppConfig.getInstance().getChannelType() + "&eventCode=" + URLEncoder.encode(eventMessage)
				+ "&eventParams=";
		Log.d("BaseLib", "httpPostForMsg: " + url);
		Request request = new Request.Builder().url(url).post().build();
		return httpClient.newCall(request).excute();
	}

	/**
	 * Adds the common fields to the caller's map, then signs that map with
	 * SdkUtils.buildSignString. The caller's map is modified and keeps these entries after the
	 * call.
	 */
	private Response sendGatewayRequest(Context appContext, String action, HashMap<String, String> queryParams, boolean sign) throws Exception {
		String productCode = AppConfig.getInstance().getProductCode();
		// The returned instance is discarded; only the call itself happens here.
		DeviceInfo.getInstance(appContext);
		queryParams.put("productCode", productCode);
		queryParams.put("action", action);
		queryParams.put("channelCode", "" + AppConfig.getInstance().getChannelType());
		// The time field changes on every call, so the sign differs even for identical business
		// fields.
		queryParams.put("time", "" + System.currentTimeMillis());
		queryParams.put("sdkVersion", AppConfig.getInstance().getSdkVersion());
		queryParams.put("channelVersion", AppConfig.getInstance().getChannelSdkVersion());
		queryParams.put("gameVersion", "1");
		queryParams.put("deviceId", "1");
		// sign is put last so that every field above is present when the signature string is
		// built; a field added after this line would not be covered.
		queryParams.put("sign", SdkUtils.buildSignString(queryParams));
		String gwServer;
		Response response;
		// The boolean picks the endpoint, not whether signing happens: both branches send the
		// signed map. true targets /api/gateway with a fallback host when "dataPut" is empty,
		// while false targets /api/getData with no fallback.
		if (sign) {
			gwServer = AppConfig.getInstance().getConfigValue("dataPut");
			if (TextUtils.isEmpty(gwServer)) {
				gwServer = "http://sdk-gateway.example";
			}
			Request request = new Request.Builder().url(SdkUtils.appendParams(gwServer + "/api/gateway", queryParams)).get().build();
			response = httpClient.newCall(request).excute();
		} else {
			gwServer = AppConfig.getInstance().getConfigValue("dataPut");
			Request request = new Request.Builder().url(SdkUtils.appendParams(gwServer + "/api/getData", queryParams)).get().build();
			response = httpClient.newCall(request).excute();
		}
		return response;
	}

	/**
	 * Posts device and app details to /v1/api/init through postToServers. Several flags are set to
	 * 1, and a few values are empty strings before AnalyticsRequest builds the final json_data.
	 */
	ApiResult<JSONObject> init(Context appContext) throws Exception {
		int flag = 1;
		String json_data;
		HashMap<String, Object> localParam = new HashMap<String, Object>();
		localParam.put("os_language", flag);
		localParam.put("ismobiledevice", flag);
		localParam.put("imei", flag);
		localParam.put("imsi", flag);
		localParam.put("wifimac", flag);
		localParam.put("country_code", flag);
		localParam.put("bluetooth_mac", "");
		localParam.put("gameName", SdkUtils.getAppLabelText(appContext));
		localParam.put("push_token", "");
		localParam.put("is_jailbroken", flag);
		json_data = AnalyticsRequest.buildAnalyticsPayload(appContext, localParam);
		String product_code = AppConfig.getInstance().getProductCode();

		HashMap<String, String> httpParam = new HashMap<String, String>();
		httpParam.put("product_code", product_code);
		httpParam.put("json_data", json_data);
		// The signature covers only product_code and json_data, which are the same two values sent
		// beside it. The sign is therefore computed after json_data is final.
		String sign = AnalyticsRequest.signParams(httpParam);
		Response response;
		NameValue[] params = new NameValue[] { new NameValue("sign", sign),
				new NameValue("product_code", product_code),
				new NameValue("json_data", json_data) };
		response = postToServers("/v1/api/init", params);
		return new ApiResult<JSONObject>(response);
	}

	private static ApiResult<JSONObject> buildDeviceInfo(Context appContext) throws Exception {
		Response response;
		DeviceInfo deviceInfo = DeviceInfo.getInstance(appContext);

		HashMap<String, String> httpParam = new HashMap<String, String>();
		httpParam.put("os_language", "" + deviceInfo.getLanguage());
		httpParam.put("country_code", "" + deviceInfo.getAppFlag());
		httpParam.put("ismobiledevice", "" + deviceInfo.isReady());
		httpParam.put("dmiid", ""
				+ Base64Codec.encode(deviceInfo.getImsi().getBytes()));
		httpParam.put("imiid", ""
				+ Base64Codec.encode(deviceInfo.getSessionId().getBytes()));
		httpParam.put("wmcid",
				Base64Codec.encode(deviceInfo.getChannelId().getBytes()));
		httpParam.put("bt_mac", "");
		httpParam.put("push_token", "");
		httpParam.put("is_jailbroken", "" + deviceInfo.isTrialMode());
		httpParam.put("channel_code", "" + AppConfig.getInstance().getChannelType());
		httpParam.put("platform", "1");
		httpParam.put("device_id", "" + deviceInfo.getDeviceId());
		httpParam.put("device_os", "" + deviceInfo.getOsName());
		httpParam.put("device_os_v", "" + deviceInfo.getSdkVersion());
		httpParam.put("device_name", "" + deviceInfo.getModel());
		httpParam.put("qkmid", "0");
		httpParam.put("gameName", SdkUtils.getAppName(appContext));
		httpParam.put("sdk_v", AppConfig.getInstance().getSdkVersion());
		httpParam.put("sdk_sub_v", AppConfig.getInstance().getSdkSubVersion());
		httpParam.put("channel_sdk_v", AppConfig.getInstance().getChannelSdkVersion());
		httpParam.put("product_v", "" + AppConfig.getInstance().getProductVersionCode());
		httpParam.put("session_id", ""
				+ AppConfig.getInstance().getSessionID());
		httpParam.put("debug", (AppConfig.getInstance().getDebugMode() ? "1"
				: "0"));
		httpParam.put("screen_height", "" + deviceInfo.getScreenHeight());
		httpParam.put("screen_width", "" + deviceInfo.getScreenWidth());
		httpParam.put("dpi", "" + deviceInfo.getDensity());
		httpParam.put("net_type", "" + AppConfig.getInstance().getNetType());
		httpParam.put("time", "" + System.currentTimeMillis());
		httpParam.put("package_name", appContext.getPackageName());
		httpParam.put("sign_md5", "" + SdkUtils.getAppSignature(appContext));
		httpParam.put("oaid", AppConfig.getInstance().getOaidwithSDK(appContext));

		response = null;

		return new ApiResult<JSONObject>(response);

	}

	/**
	 * Fetches a static per-product, per-channel document and returns the raw Response without
	 * ApiResult parsing or server rotation.
	 */
	public final Response getRealNameConfig() throws Exception {
		String url = AppConfig.getInstance().getConfigValue("trueNameCheck");
		// An empty "trueNameCheck" value falls back to the built-in CDN host.
		if (url.equals("")) {
			url = "http://config-cdn.example";
		}
		// Example: base B, product code P and channel type 3 give B/P/3.html.
		url += "/" + AppConfig.getInstance().getProductCode() + "/" + AppConfig.getInstance().getChannelType()+ ".html";
		Log.d("BaseLib", "realNameConfig: " + url);
		Request request = new Request.Builder().url(url).get().build();
		return httpClient.newCall(request).excute();
	}

	/**
	 * Verifies a login through /v2/users/checkLogin. When the native check library is bundled, it
	 * also attaches an APK characteristic and signing details from Check.
	 */
	public final ApiResult<JSONObject> checkLogin(Context appContext, String uid, String userName, String token) throws Exception {

		HashMap<String, Object> localParam = new HashMap<String, Object>();
		localParam.put("uid", uid);
		localParam.put("user_name", userName);
		localParam.put("token", token);
		localParam.put("oaid", AppConfig.getInstance().getOaidwithSDK(appContext));
		localParam.put("androidid", AppConfig.getInstance().getAndroidIDwithSDK(appContext));
		// One timestamp string is used both as check_time and, appended to uid, as the seed passed
		// to Check.getAPKCharacteristic.
		String checkTime = String.valueOf(System.currentTimeMillis());
		localParam.put("check_time", checkTime);
		// Presence is judged only by the .so file existing in the app's native library directory;
		// the file is not loaded here.
		boolean isqkcheck = new File(appContext.getApplicationInfo().nativeLibraryDir + File.separator + "libqkcheck.so").exists();
		if (isqkcheck) {
			try {
				String characteristic = Check.getAPKCharacteristic(appContext,uid + checkTime);
				String padding = "";
				// 左侧补0至32位
				for (int i = 0; i < (32 - characteristic.length()); i++) {
					padding += "0";
				}
				localParam.put("certificates", padding + characteristic);
				// Indexes 0 to 3 are read, so getSignInfo must return at least four entries.
				// Otherwise the catch below logs the error.
				String[] signInfo = Check.getSignInfo(appContext);
				localParam.put("signSubject", signInfo[0]);
				localParam.put("signIssuer", signInfo[1]);
				localParam.put("signMd5", signInfo[2]);
				localParam.put("sign_sha1", signInfo[3]);
			} catch (Exception e) {
				// On failure the login still proceeds; any fields put before the exception stay,
				// and the rest are simply absent.
				Log.e("BaseLib", e.toString());
			}
		} else {
			// Without the library, certificates is the literal text "null" and the four signing
			// fields are empty strings, so the keys are always present.
			localParam.put("certificates", "null");
			localParam.put("signSubject", "");
			localParam.put("signIssuer", "");
			localParam.put("signMd5", "");
			localParam.put("sign_sha1", "");
		}

		String json_data = AnalyticsRequest.buildAnalyticsPayload(appContext, localParam);
		String product_code = AppConfig.getInstance().getProductCode();
		HashMap<String, String> httpParam = new HashMap<String, String>();
		httpParam.put("product_code", product_code);
		httpParam.put("json_data", json_data);
		String sign = AnalyticsRequest.signParams(httpParam);
		Response response;
		NameValue[] params = new NameValue[] { new NameValue("sign", sign),
				new NameValue("product_code", product_code),
				new NameValue("json_data", json_data) };
		response = postToServers("/v2/users/checkLogin", params);
		return new ApiResult<JSONObject>(response);
	}

	/**
	 * Sends the current role state, with camelCase keys, to /v1/users/updateGameRoleInfo through
	 * the signed-post path.
	 */
	public final ApiResult<JSONObject> updateGameRoleInfo(Context appContext, String uid, String userName, GameRoleInfo game_role) throws Exception {

		HashMap<String, Object> localParam = new HashMap<String, Object>();
		localParam.put("uid", uid);
		localParam.put("username", userName);
		localParam.put("serverID", game_role.getServerID());
		localParam.put("serverName", game_role.getServerName());
		localParam.put("gameRoleName", game_role.getGameRoleName());
		localParam.put("gameRoleID", game_role.getGameRoleID());
		localParam.put("gameRoleBalance",
				game_role.getGameBalance());
		localParam.put("vipLevel", game_role.getVipLevel());
		localParam.put("gameRoleLevel",
				game_role.getGameRoleLevel());
		localParam.put("partyName", game_role.getPartyName());
		localParam.put("partyId", game_role.getPartyId());
		localParam.put("roleCreateTime",
				game_role.getRoleCreateTime());
		localParam.put("gameRoleGender",
				game_role.getGameRoleGender());
		localParam.put("gameRolePower",
				game_role.getGameRolePower());
		localParam
				.put("partyRoleId", game_role.getPartyRoleId());
		localParam.put("partyRoleName",
				game_role.getPartyRoleName());
		localParam.put("professionId",
				game_role.getProfessionId());
		localParam.put("profession", game_role.getProfession());

		// The loop copies every entry of localParam into tmpMap, so the payload builder receives a
		// separate map holding the same keys and values.
		HashMap<String, Object> tmpMap = new HashMap<String, Object>();
		Iterator<String> it = localParam.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			tmpMap.put(key, localParam.get(key));
		}

		String json_data = AnalyticsRequest.buildAnalyticsPayload(appContext, tmpMap);
		String product_code = AppConfig.getInstance().getProductCode();

		HashMap<String, String> httpParam = new HashMap<String, String>();
		httpParam.put("product_code", product_code);
		httpParam.put("json_data", json_data);
		String sign = AnalyticsRequest.signParams(httpParam);
		Response response;
		NameValue[] params = new NameValue[] { new NameValue("sign", sign),
				new NameValue("product_code", product_code),
				new NameValue("json_data", json_data) };
		response = postToServers("/v1/users/updateGameRoleInfo", params);
		return new ApiResult<JSONObject>(response);
	}

	// 发送用户相关事件；checkRealnamePay 走 getData 接口，其余走 gateway 接口
	public final ApiResult<JSONObject> sendUserAction(Context appContext, UserInfo userInfo, String actionName) throws Exception {

		// Only uid, real-name status and age go in; sendGatewayRequest then adds the common fields
		// and sign to this same map. age is turned into a string by concatenation.
		HashMap<String, String> localParam = new HashMap<String, String>();
		localParam.put("uid", userInfo.getUID());
		localParam.put("realStatus", userInfo.getRealName());
		localParam.put("age", "" + userInfo.getAge());
		// The match is exact and case-sensitive; any other name, including a differently cased
		// one, uses the gateway path with actionName as the action.
		if (actionName.equals("checkRealnamePay")) {
			Response response = sendGatewayRequest(appContext, "checkRealnamePay", localParam, false);
			return new ApiResult<JSONObject>(response);
		} else {
			Response response = sendGatewayRequest(appContext, actionName, localParam, true);
			return new ApiResult<JSONObject>(response);
		}
	}

	/**
	 * Passes the caller's map straight to sendGatewayRequest, so commonParam gains the common
	 * fields and sign after the call.
	 */
	public final ApiResult<JSONObject> sendGatewayAction(Context appContext, HashMap<String, String> commonParam, String action) throws Exception {
		Response response = sendGatewayRequest(appContext, action, commonParam, true);
		return new ApiResult<JSONObject>(response);
	}

	/**
	 * Applies the same field stamping and signing as sendGatewayRequest, but returns the gateway
	 * URL instead of sending it. There is no fallback host when "dataPut" is empty.
	 */
	private static String buildGatewayUrl(Context appContext, String action, HashMap<String, String> queryParams) {
		String gwServer = AppConfig.getInstance().getConfigValue("dataPut") + "/api/gateway";
		String productCode = AppConfig.getInstance().getProductCode();
		DeviceInfo.getInstance(appContext);
		queryParams.put("productCode", productCode);
		queryParams.put("action", action);
		queryParams.put("channelCode", "" + AppConfig.getInstance().getChannelType());
		queryParams.put("time", "" + System.currentTimeMillis());
		queryParams.put("sdkVersion", AppConfig.getInstance().getSdkVersion());
		queryParams.put("channelVersion", AppConfig.getInstance().getChannelSdkVersion());
		queryParams.put("gameVersion", "1");
		queryParams.put("deviceId", "1");
		queryParams.put("sign", SdkUtils.buildSignString(queryParams));
		return SdkUtils.appendParams(gwServer, queryParams);
	}

	/**
	 * Uses snake_case keys and includes the token, but posts to the same
	 * /v1/users/updateGameRoleInfo path as updateGameRoleInfo.
	 */
	@Deprecated
	public final ApiResult<JSONObject> updateGameRoleInfoLegacy(Context appContext, String uid, String userName, String token,
			GameRoleInfo game_role) throws Exception {

		HashMap<String, Object> localParam = new HashMap<String, Object>();
		localParam.put("uid", uid);
		localParam.put("user_name", userName);
		localParam.put("token", token);
		localParam.put("server_id", game_role.getServerID());
		localParam.put("server_name", game_role.getServerName());
		localParam.put("game_role_name", game_role.getGameRoleName());
		localParam.put("game_role_id", game_role.getGameRoleID());
		localParam.put("game_role_balance",
				game_role.getGameBalance());
		localParam.put("vip_level", game_role.getVipLevel());
		localParam.put("game_role_level",
				game_role.getGameRoleLevel());
		localParam.put("party_name", game_role.getPartyName());

		String json_data = AnalyticsRequest.buildAnalyticsPayload(appContext, localParam);
		String product_code = AppConfig.getInstance().getProductCode();

		HashMap<String, String> httpParam = new HashMap<String, String>();
		httpParam.put("product_code", product_code);
		httpParam.put("json_data", json_data);
		String sign = AnalyticsRequest.signParams(httpParam);
		Response response;
		NameValue[] params = new NameValue[] { new NameValue("sign", sign),
				new NameValue("product_code", product_code),
				new NameValue("json_data", json_data) };
		response = postToServers("/v1/users/updateGameRoleInfo", params);
		return new ApiResult<JSONObject>(response);
	}

	/**
	 * Reports a level or scene event as the gateway action gameScenario; type is the LevelNode's
	 * toString() value.
	 */
	ApiResult<JSONObject> reportLevelEvent(Context appContext, String uid, String userName, GameRoleInfo game_role,
			String levelName, LevelNode nodeType, String desc) throws Exception {
		Response response;
		HashMap<String, String> httpParam = new HashMap<String, String>();
		httpParam.put("uid", uid);
		httpParam.put("username", userName);
		httpParam.put("serverID", game_role.getServerID());
		httpParam.put("serverName", game_role.getServerName());
		httpParam.put("gameRoleName", game_role.getGameRoleName());
		httpParam.put("gameRoleID", game_role.getGameRoleID());
		httpParam.put("vipLevel", game_role.getVipLevel());
		httpParam.put("gameRoleLevel",	game_role.getGameRoleLevel());
		httpParam.put("gameRoleBalance", game_role.getGameBalance());
		httpParam.put("sceneName", levelName);
		httpParam.put("type", nodeType.toString());
		httpParam.put("desc", desc);
		response = sendGatewayRequest(appContext, "gameScenario", httpParam, true);
		return new ApiResult<JSONObject>(response);
	}

	/**
	 * Sends a chat line to the gateway action chatFilter. The message is Base64-encoded from its
	 * default-charset bytes so that the query string stays plain.
	 */
	ApiResult<JSONObject> reportChatMessage(Context appContext, String uid, String userName, GameRoleInfo game_role, String message) throws Exception {
		Response response;
		HashMap<String, String> httpParam = new HashMap<String, String>();
		httpParam.put("uid", uid);
		httpParam.put("username", userName);
		httpParam.put("serverID", game_role.getServerID());
		httpParam.put("serverName", game_role.getServerName());
		httpParam.put("gameRoleName", game_role.getGameRoleName());
		httpParam.put("gameRoleID", game_role.getGameRoleID());
		httpParam.put("gameRoleBalance", game_role.getGameBalance());
		httpParam.put("vipLevel", game_role.getVipLevel());
		httpParam.put("gameRoleLevel",	game_role.getGameRoleLevel());
		httpParam.put("partyName", game_role.getPartyName());
		httpParam.put("message", Base64Codec.encode(message.getBytes()));

		response = sendGatewayRequest(appContext, "chatFilter", httpParam, true);
		return new ApiResult<JSONObject>(response);
	}

	/**
	 * Places an order through /v1/order/orderpay. The fields include the order, an optional amount
	 * scaling, the Base64-encoded role JSON and the channel's extra pay parameters, and the raw
	 * response body is logged.
	 */
	public final ApiResult<JSONObject> submitOrderPay(Context appContext, String uid, String userName, String token, OrderInfo order, GameRoleInfo game_role, String channelExt) throws Exception {
		HashMap<String, Object> localParam = new HashMap<String, Object>();
		localParam.put("uid", uid);
		localParam.put("user_name", userName);
		localParam.put("token", token);
		localParam.put("goods_id", order.getGoodsID());
		localParam.put("goods_name", order.getGoodsName());
		localParam.put("goods_desc", order.getGoodsDesc());
		localParam.put("cp_order_id", order.getCpOrderID());
		localParam.put("price", order.getPrice());
		localParam.put("count", order.getCount());
		String tradePercent = AppConfig.getInstance().getConfigValue("trade_percent");
		// A non-empty trade_percent multiplies the amount. For example, amount 10.0 with "0.5"
		// sends 5.0. A non-numeric value makes Double.valueOf throw NumberFormatException and the
		// order is not sent.
		if (!tradePercent.isEmpty()) {
			localParam.put("amount", order.getAmount() * Double.valueOf(AppConfig.getInstance().getConfigValue("trade_percent")));
		} else {
			localParam.put("amount", order.getAmount());
		}

		localParam.put("callback_url", order.getCallbackUrl());
		localParam.put("extras_params", order.getExtrasParams());
		localParam.put("external_params",
				order.getExternalParams());
		// The role is nested as its own JSON object and then Base64-encoded, so it travels as a
		// single string field inside json_data.
		JSONObject gr = new JSONObject();
		gr.put("server_id", game_role.getServerID());
		gr.put("server_name", game_role.getServerName());
		gr.put("game_role_name", game_role.getGameRoleName());
		gr.put("game_role_id", game_role.getGameRoleID());
		gr.put("game_role_balance",
				game_role.getGameBalance());
		gr.put("vip_level", game_role.getVipLevel());
		gr.put("game_role_level",
				game_role.getGameRoleLevel());
		gr.put("party_name", game_role.getPartyName());
		localParam.put("game_role_info",
				Base64Codec.encode(gr.toString().getBytes()));
		localParam.put("pay_params", channelExt);

		String json_data = AnalyticsRequest.buildAnalyticsPayload(appContext, localParam);

		String product_code = AppConfig.getInstance().getProductCode();
		HashMap<String, String> httpParam = new HashMap<String, String>();
		httpParam.put("product_code", product_code);
		httpParam.put("json_data", json_data);
		String sign = AnalyticsRequest.signParams(httpParam);
		NameValue[] params = new NameValue[]{new NameValue("sign", sign),
				new NameValue("product_code", product_code),
				new NameValue("json_data", json_data)};
		Response response = postToServers("/v1/order/orderpay", params);
		// The whole response body is written to the debug log before parsing.
		Log.d("ApiDebug", response.asString().toString());
		return new ApiResult<JSONObject>(response);
	}

	/**
	 * Relays the open-platform identity and payment tokens supplied by the caller to
	 * /v2/order/ysdkCoins through the signed-post path. No local validation is done; empty or null
	 * values are passed on as given.
	 */
	public final ApiResult<JSONObject> payWithYsdkCoins(Context appContext,
			String openid, String openkey, String pay_token, String appid,
			String ts, String pf, String pfkey, String zoneid, String userType) throws Exception {
		HashMap<String, Object> localParam = new HashMap<String, Object>();
		localParam.put("openid", openid);
		localParam.put("openkey", openkey);
		localParam.put("pay_token", pay_token);
		localParam.put("appid", appid);
		localParam.put("ts", ts);
		localParam.put("pf", pf);
		localParam.put("pfkey", pfkey);
		localParam.put("zoneid", zoneid);
		localParam.put("usertype", userType);

		String json_data = AnalyticsRequest.buildAnalyticsPayload(appContext, localParam);

		String product_code = AppConfig.getInstance().getProductCode();

		HashMap<String, String> httpParam = new HashMap<String, String>();
		httpParam.put("product_code", product_code);
		httpParam.put("json_data", json_data);
		String sign = AnalyticsRequest.signParams(httpParam);
		Response response;
		NameValue[] params = new NameValue[] { new NameValue("sign", sign),
				new NameValue("product_code", product_code),
				new NameValue("json_data", json_data) };
		response = postToServers("/v2/order/ysdkCoins", params);
		return new ApiResult<JSONObject>(response);
	}

	/**
	 * Like payWithYsdkCoins, but it carries an existing order number and no pay_token, appid or
	 * ts, and it posts to /v2/order/ysdkPays.
	 */
	public final ApiResult<JSONObject> payWithYsdk(Context appContext, String order_no, String openid, String openkey, String pf, String pfkey, String zoneid, String userType) throws Exception {
		HashMap<String, Object> localParam = new HashMap<String, Object>();
		localParam.put("order_id", order_no);
		localParam.put("openid", openid);
		localParam.put("openkey", openkey);
		localParam.put("pf", pf);
		localParam.put("pfkey", pfkey);
		localParam.put("zoneid", zoneid);
		localParam.put("usertype", userType);

		String json_data = AnalyticsRequest.buildAnalyticsPayload(appContext, localParam);

		String product_code = AppConfig.getInstance().getProductCode();
		HashMap<String, String> httpParam = new HashMap<String, String>();
		httpParam.put("product_code", product_code);
		httpParam.put("json_data", json_data);
		String sign = AnalyticsRequest.signParams(httpParam);
		Response response;
		NameValue[] params = new NameValue[] { new NameValue("sign", sign),
				new NameValue("product_code", product_code),
				new NameValue("json_data", json_data) };
		response = postToServers("/v2/order/ysdkPays", params);
		return new ApiResult<JSONObject>(response);
	}

	/**
	 * Posts crash details plus memory and CPU data read from DeviceInfo to /v2/users/postCrashData
	 * through the signed-post path.
	 */
	@Deprecated
	private ApiResult<JSONObject> postCrashData(Context appContext, String uid, String userName, String roleName, String eType, String eTrace,
			String eNum, String crashNode, String isCrash) throws Exception {

		HashMap<String, Object> localParam = new HashMap<String, Object>();
		localParam.put("uid", uid);
		localParam.put("user_name", userName);
		localParam.put("roleName", roleName);
		localParam.put("eType", eType);
		localParam.put("eTrace", eTrace);
		localParam.put("eNum", eNum);
		localParam.put("crashMem",
				DeviceInfo.getInstance(appContext).getAvailMemory());
		localParam.put("crashNode", crashNode);
		localParam.put("totalMem", DeviceInfo.getInstance(appContext)
				.getMemInfo());
		localParam.put("cpuName", DeviceInfo.getInstance(appContext)
				.getCpuInfo());
		localParam.put("isCrash", isCrash);
		String json_data = AnalyticsRequest.buildAnalyticsPayload(appContext, localParam);
		String product_code = AppConfig.getInstance().getProductCode();
		HashMap<String, String> httpParam = new HashMap<String, String>();
		httpParam.put("product_code", product_code);
		httpParam.put("json_data", json_data);
		String sign = AnalyticsRequest.signParams(httpParam);
		Response response;
		NameValue[] params = new NameValue[] { new NameValue("sign", sign),
				new NameValue("product_code", product_code),
				new NameValue("json_data", json_data) };
		response = postToServers("/v2/users/postCrashData", params);
		return new ApiResult<JSONObject>(response);
	}

	private static ApiResult<JSONObject> buildCrashInfo(Context appContext, String uid, String userName, String gameRoleId, String roleName, String eType, String eTrace,
			 String crashNode,String isCrash) throws Exception {

		HashMap<String, String> httpParam = new HashMap<String, String>();
		httpParam.put("uid", uid);
		httpParam.put("username", userName);
		httpParam.put("gameRoleName", roleName);
		httpParam.put("gameRoleID", gameRoleId);
		httpParam.put("cpuName", DeviceInfo.getInstance(appContext).getCpuInfo());
		httpParam.put("netType", "" + AppConfig.getInstance().getNetType());
		httpParam.put("deviceName", DeviceInfo.getInstance(appContext).getModel());
		httpParam.put("deviceOsVersion", DeviceInfo.getInstance(appContext).getSdkVersion());
		httpParam.put("screenHeight", "" + DeviceInfo.getInstance(appContext).getScreenHeight());
		httpParam.put("screenWidth", "" + DeviceInfo.getInstance(appContext).getScreenWidth());
		httpParam.put("batteryLevel", ""+ SdkUtils.getBatteryLevel(appContext));
		httpParam.put("sdMem", "" + SdkUtils.getTotalStorageMb());
		httpParam.put("sdAvailableMem", "" + SdkUtils.getAvailableStorageMb());
		httpParam.put("totalMem", ""+ DeviceInfo.getInstance(appContext).getMemInfo());
		httpParam.put("crashMem","" + DeviceInfo.getInstance(appContext).getAvailMemory());
		httpParam.put("crashNode", crashNode);
		httpParam.put("eType", eType);
		httpParam.put("eTrace", Base64Codec.encode(eTrace.getBytes()));
		httpParam.put("isCrash", isCrash);
		return new ApiResult<JSONObject>(null);
	}

	private static ApiResult<JSONObject> buildUserInfo() throws Exception {
		UserInfo userInfo = User.getInstance().getUserInfo();
		HashMap<String, String> httpParam = new HashMap<String, String>();
		if (userInfo != null) {
			httpParam.put("uid", userInfo.getUID());
			httpParam.put("username", userInfo.getUserName());
		} else {
			httpParam.put("uid", "default");
			httpParam.put("username", "default");
		}
		return new ApiResult<JSONObject>(null);
	}

	/**
	 * Posts an empty payload to /v2/users/checkVersion. The sign here is computed from a map that
	 * holds only product_code, while json_data is still sent beside it.
	 */
	public final ApiResult<JSONObject> checkVersion(Context appContext) throws Exception {
		HashMap<String, String> httpParam = new HashMap<String, String>();
		String product_code = AppConfig.getInstance().getProductCode();
		HashMap<String, Object> localParam = new HashMap<String, Object>();
		String json_data = AnalyticsRequest.buildAnalyticsPayload(appContext, localParam);

		httpParam.put("product_code", product_code);
		String sign = AnalyticsRequest.signParams(httpParam);
		Response response;
		NameValue[] params = new NameValue[] { new NameValue("sign", sign),
				new NameValue("product_code", product_code),
				new NameValue("json_data", json_data) };
		response = postToServers("/v2/users/checkVersion", params);
		return new ApiResult<JSONObject>(response);
	}

	/**
	 * Asks /v2/users/getRoleData for one role of a user. As in checkVersion, the sign is built
	 * over product_code alone.
	 */
	public final ApiResult<JSONObject> getRoleData(Context appContext, String uid, String game_role_id) throws Exception {
		String product_code = AppConfig.getInstance().getProductCode();
		HashMap<String, Object> localParam = new HashMap<String, Object>();
		localParam.put("uid", uid);
		localParam.put("game_role_id", game_role_id);
		String json_data = AnalyticsRequest.buildAnalyticsPayload(appContext, localParam);
		HashMap<String, String> httpParam = new HashMap<String, String>();
		httpParam.put("product_code", product_code);
		String sign = AnalyticsRequest.signParams(httpParam);
		Response response;
		NameValue[] params = new NameValue[] { new NameValue("sign", sign),
				new NameValue("product_code", product_code),
				new NameValue("json_data", json_data) };
		response = postToServers("/v2/users/getRoleData", params);
		return new ApiResult<JSONObject>(response);
	}

	/**
	 * Posts an empty payload to /v2/users/getdeviceuser; the server sees only what
	 * AnalyticsRequest adds to the payload, and the sign covers product_code alone.
	 */
	public final ApiResult<JSONObject> getDeviceUser(Context appContext) throws Exception {
		String product_code = AppConfig.getInstance().getProductCode();
		HashMap<String, Object> localParam = new HashMap<String, Object>();
		String json_data = AnalyticsRequest.buildAnalyticsPayload(appContext, localParam);
		HashMap<String, String> httpParam = new HashMap<String, String>();
		httpParam.put("product_code", product_code);
		String sign = AnalyticsRequest.signParams(httpParam);
		Response response;
		NameValue[] params = new NameValue[] { new NameValue("sign", sign),
				new NameValue("product_code", product_code),
				new NameValue("json_data", json_data) };
		response = postToServers("/v2/users/getdeviceuser", params);
		return new ApiResult<JSONObject>(response);
	}

	/**
	 * Links a platform account to the given uid through /v2/users/bindPlatformUser, with a sign
	 * over product_code only.
	 */
	public final ApiResult<JSONObject> bindPlatformUser(Context appContext,
			String uid, String platform_uid, String platform_channel) throws Exception {
		String product_code = AppConfig.getInstance().getProductCode();
		HashMap<String, Object> localParam = new HashMap<String, Object>();
		localParam.put("uid", uid);
		localParam.put("platform_uid", platform_uid);
		localParam.put("platform_channel", platform_channel);
		String json_data = AnalyticsRequest.buildAnalyticsPayload(appContext, localParam);
		HashMap<String, String> httpParam = new HashMap<String, String>();
		httpParam.put("product_code", product_code);
		String sign = AnalyticsRequest.signParams(httpParam);
		Response response;
		NameValue[] params = new NameValue[] { new NameValue("sign", sign),
				new NameValue("product_code", product_code),
				new NameValue("json_data", json_data) };
		response = postToServers("/v2/users/bindPlatformUser", params);
		return new ApiResult<JSONObject>(response);
	}

	/**
	 * Generic signed post for any path. The sign covers product_code and json_data, and the raw
	 * response body is logged before parsing.
	 */
	public final ApiResult<JSONObject> postSignedRequest(Context appContext, String apiPath, HashMap<String, Object> mapParams) throws Exception {
		String json_data = AnalyticsRequest.buildAnalyticsPayload(appContext, mapParams);
		String product_code = AppConfig.getInstance().getProductCode();
		HashMap<String, String> httpParam = new HashMap<String, String>();
		httpParam.put("product_code", product_code);
		httpParam.put("json_data", json_data);
		String sign = AnalyticsRequest.signParams(httpParam);
		Response response;
		// Any path containing "/v2/sys/checkInfo" gets a fourth field, code=checkInfo; every other
		// path sends just the three standard fields.
		NameValue[] params = apiPath.contains("/v2/sys/checkInfo") ? new NameValue[] { new NameValue("sign", sign),
				new NameValue("product_code", product_code),
				new NameValue("json_data",
						json_data),
						new NameValue("code", "checkInfo") }:new NameValue[] { new NameValue("sign", sign),
				new NameValue("product_code", product_code),
				new NameValue("json_data",
						json_data)};
		response = postToServers(apiPath, params);
		Log.d("ApiDebug", response.asString().toString());
		return new ApiResult<JSONObject>(response);
	}

	/**
	 * Sends the same event URL as postEventMessage, but wraps the reply in ApiResult. It makes a
	 * single attempt on the "dataPut" host and skips server rotation, so there is no retry.
	 */
	public final ApiResult<JSONObject> reportEvent(String eventStr) throws Exception {
		String productCode = AppConfig.getInstance().getProductCode();
		String url = AppConfig.getInstance().getConfigValue("dataPut") + "/msg/p?product_code="
				+ productCode + "&device_id=1" + "&channel_code="
				+ AppConfig.getInstance().getChannelType() + "&eventCode=" + URLEncoder.encode(eventStr)
				+ "&eventParams=";
		Log.d("BaseLib", "httpPostForMsg: " + url);
		Request request = new Request.Builder().url(url).post().build();
		Response response=httpClient.newCall(request).excute();
		return new ApiResult<JSONObject>(response);
	}
	
}
