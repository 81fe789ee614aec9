/*
 * Posts the SDK's forms to the game server. productParams gives the device and time fields that
 * recharge and ChannelStatistics start from, and post writes a map in its own order as a form body
 * on one background thread, then hands the response body to the callback on the main thread. A
 * failed or non-200 request ends in a log line and a toast, not a callback. init must run before
 * productParams, post or showToast, which read the context, address and handler it sets.
 */
package com.brinevia.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.brinevia.sdk.pojo.InitParam;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts the SDK's requests to the game server on a background thread and hands each response
 * body to its Callback on the main thread.
 */
public class NetTool {
	private static NetTool instance;
	/**
	 * One worker thread, so requests go out one at a time in the order they were posted.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private Handler mainHandler;
	private Context mContext;
	private String serverUrl;

	public interface Callback {
		void doBack(String response);
	}

	public static NetTool getInstance() {
		if (instance == null) {
			instance = new NetTool();
		}
		return instance;
	}

	public void init(Context context, InitParam initParam) {
		mContext = context;
		serverUrl = initParam.getServerUrl();
		mainHandler = new Handler(Looper.getMainLooper());
	}

	/** The fields that every request carries. */
	public Map<String, String> productParams() {
		// A TreeMap keeps the keys sorted, which fixes both the order of the form body and the
		// value order that ChannelStatistics signs.
		Map<String, String> params = new TreeMap<>();
		params.put("device", new DeviceUuidFactory(mContext).getDeviceUuid().toString());
		// Seconds, not milliseconds: 1234567 ms gives "1234".
		params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
		return params;
	}

	public static String passportEncodeUtf8(String value) throws UnsupportedEncodingException {
		return URLEncoder.encode(value, "UTF-8");
	}

	/** Exchanges the channel's sign-in for the game's token; the values are encoded already. */
	public void bridging(String pbChannel, Map<String, String> params, Callback callback) {
		post("/bridging/" + pbChannel, params, callback);
	}

	public void recharge(String token, String channel, String userId, String amount, String quantity,
			String payKind, String productId, String productName, String serverId, String extra,
			String extra2, String currency, String debug, String version, Callback callback) {
		// keys[i] goes with values[i], so both arrays must keep the same order and length. extra
		// and extra2 are sent as e3 and e4.
		String[] keys = {"token", "channel", "user_id", "amount", "quantity", "pay_kind", "product_id",
				"product_name", "server_id", "e3", "e4", "currency", "debug", "version"};
		String[] values = {token, channel, userId, amount, quantity, payKind, productId,
				productName, serverId, extra, extra2, currency, debug, version};
		Map<String, String> params = productParams();
		for (int i = 0; i < keys.length; i++) {
			// Only these values are encoded; device and time from productParams go out as they
			// are.
			params.put(keys[i], URLEncoder.encode(values[i], StandardCharsets.UTF_8));
		}
		post("/recharge", params, callback);
	}

	/** Posts the encoded params as a form; callback may be null. */
	public void post(final String path, final Map<String, String> params, final Callback callback) {
		executor.execute(() -> {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// The separator goes before every pair but the first, giving a=1&b=2.
				body.append(body.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
			}
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl + path).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				try (OutputStream out = conn.getOutputStream()) {
					out.write(body.toString().getBytes(StandardCharsets.UTF_8));
				}
				// Any status other than 200 is thrown, so it takes the same log-and-toast path as
				// a network error.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new IOException("HTTP " + conn.getResponseCode());
				}
				final String response;
				try (InputStream in = conn.getInputStream()) {
					response = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				}
				if (callback != null) {
					// Posting to mainHandler runs the callback on the main thread rather than on
					// the worker thread.
					mainHandler.post(() -> callback.doBack(response));
				}
			} catch (IOException e) {
				// No callback is called on failure; the caller gets only this log line and a
				// toast.
				Util.log(path + " failed: " + e);
				showToast("网络连接失败，请稍后重试!");
			}
		});
	}

	public void showToast(final String msg) {
		// Posted to the main thread because post calls this from the worker thread.
		mainHandler.post(() -> Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show());
	}
}
