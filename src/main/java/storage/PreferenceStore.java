/*
 * apply updates the in-memory preferences at once and writes them to disk in the background, so
 * the value can be read back straight after saveString.
 */
package storage;

import android.content.Context;

/**
 * Stores single values in the app's SharedPreferences.
 */
public class PreferenceStore {

	public static void saveString(Context context, String prefsName, String key, String value) {
		context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}
}
