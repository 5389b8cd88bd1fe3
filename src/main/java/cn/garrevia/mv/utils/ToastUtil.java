/*
 * Static toast helper backed by the context that init stores; init must run before show, as
 * MvApplication does at start.
 */
package cn.garrevia.mv.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {
	private static Context context; // 由MvApplication设置

	public static void init(Context appContext) {
		context = appContext;
	}

	public static void show(CharSequence text, boolean isLong) {
		// Default placement is bottom centre with no offset.
		show(text, isLong, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
	}

	public static void show(CharSequence text, boolean isLong, int gravity) {
		Toast toast = Toast.makeText(context, text,
				isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		// The zero offsets place the toast exactly at the chosen gravity.
		toast.setGravity(gravity, 0, 0);
		toast.show();
	}
}
