package com.brinevia.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A random UUID made on first use and kept, so it stays the same on the device.
 */
public class DeviceUuidFactory {
	private static final String PREFS = "device_id";
	private static final String KEY = "device_uuid";
	private final UUID uuid;

	public DeviceUuidFactory(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = prefs.getString(KEY, null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			// apply updates the in-memory preferences at once, so a factory made right after this
			// reads the same id.
			prefs.edit().putString(KEY, id).apply();
		}
		uuid = UUID.fromString(id);
	}

	public UUID getDeviceUuid() {
		return uuid;
	}
}
