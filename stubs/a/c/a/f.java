/* Stand-in for the analytics library a.c.a.f: logs the page and event calls instead of reporting them. */
package a.c.a;

import android.content.Context;
import android.util.Log;

public class f {
	/* event */
	public static void a(Context context, String event) {
		Log.d("f", event);
	}

	/* event with a label */
	public static void a(Context context, String event, String label) {
		Log.d("f", event + " " + label);
	}

	/* page resumed */
	public static void b(Context context) {
		Log.d("f", "resume " + context.getClass().getSimpleName());
	}

	/* page paused */
	public static void a(Context context) {
		Log.d("f", "pause " + context.getClass().getSimpleName());
	}
}
