/* Stand-in for the cn.common.lib preferences helper: static access to the app's SharedPreferences. */
package cn.common.lib.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {
	private static SharedPreferences prefs;

	public static void init(Context context) {
		prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
	}

	public static int getInt(String key, int defValue) {
		return prefs.getInt(key, defValue);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	public static String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public static SharedPreferences.Editor putInt(String key, int value) {
		return prefs.edit().putInt(key, value);
	}

	public static SharedPreferences.Editor putBoolean(String key, boolean value) {
		return prefs.edit().putBoolean(key, value);
	}

	public static SharedPreferences.Editor putString(String key, String value) {
		return prefs.edit().putString(key, value);
	}
}
