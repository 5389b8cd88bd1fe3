/* Stand-in for the event bus b.a.a.c: hands on to greenrobot EventBus 2.4.0 (onEvent methods). */
package b.a.a;

import de.greenrobot.event.EventBus;

public class c_2 {
	private static final c_2 instance = new c_2();

	public static c_2 a() {
		return instance;
	}

	/* register */
	public void a(Object subscriber) {
		EventBus.getDefault().register(subscriber);
	}

	/* unregister */
	public void b(Object subscriber) {
		EventBus.getDefault().unregister(subscriber);
	}

	/* post */
	public void c(Object event) {
		EventBus.getDefault().post(event);
	}
}
