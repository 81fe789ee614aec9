/*
 * Sends launch, login and createRole events to the game server. Each event method passes a name
 * and field pairs to send, which merges them with NetTool's common fields and the values kept by
 * init, signs them with MD5 and posts them with no callback. init must come first.
 */
package com.brinevia.channelstatistics;

import android.content.Context;

import com.brinevia.sdk.NetTool;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

/**
 * 渠道统计: sends launch, login and createRole events, signed with the secret, to the game server.
 */
public class ChannelStatistics {
	private static ChannelStatistics instance;
	private String secret;
	private String project;
	private String source;
	private String channelId;

	public static ChannelStatistics getInstance() {
		if (instance == null) {
			instance = new ChannelStatistics();
		}
		return instance;
	}

	public void init(Context context, String secret, String project, String source, String channelId) {
		this.secret = secret;
		this.project = project;
		this.source = source;
		this.channelId = channelId;
	}

	public void launch() {
		send("launch");
	}

	public void login(String userId, String value1, String value2, String value3) {
		send("login", "user_id", userId, "v1", value1, "v2", value2, "v3", value3);
	}

	public void createRole(String userId, String serverId, String roleId, String roleName) {
		send("createRole", "user_id", userId, "server_id", serverId, "role_id", roleId, "role_name", roleName);
	}

	/** keysAndValues: key, value, key, value... */
	private void send(String event, String... keysAndValues) {
		Map<String, String> params = NetTool.getInstance().productParams();
		// Reads the varargs two at a time, so callers must pass whole key, value pairs.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			params.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		params.put("project", project);
		params.put("source", source);
		params.put("channel", channelId);
		// MD5 of the values in key order followed by the secret
		StringBuilder fields = new StringBuilder();
		// productParams returns a TreeMap, so for login the values come in the order channel,
		// device, project, source, time, user_id, v1, v2, v3, and the secret follows them. sign is
		// added afterwards, so it is outside its own digest.
		for (String value : params.values()) {
			fields.append(value);
		}
		params.put("sign", md5(fields.append(secret).toString()));
		// Encoding happens after signing, so the digest covers the raw values.
		params.replaceAll((key, value) -> URLEncoder.encode(value, StandardCharsets.UTF_8));
		NetTool.getInstance().post("/statistics/" + event, params, null);
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			// %032x restores the leading zeros that BigInteger drops, so the result is always 32
			// hex digits.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
