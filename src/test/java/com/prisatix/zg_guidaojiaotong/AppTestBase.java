package com.prisatix.zg_guidaojiaotong;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.garraren.http.Connection;
import com.garraren.http.MyThreadFactory;
import com.garraren.pub.Constant;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import stubserver.BackendServer;

/** Shared set-up of the job tests: the backend stand-in on loopback, the host's ActivityGroup flag, pool waits. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	static {
		// Once per test run, before Connection loads: point the app at the stand-in.
		if (System.getProperty("service.url") == null) {
			// System properties are JVM-wide, so a second load of this class reuses the first
			// server.
			int port;
			try {
				// Port 0 lets the OS choose a free port.
				port = BackendServer.start(0).port();
			} catch (java.io.IOException e) {
				throw new RuntimeException(e);
			}
			System.setProperty("service.url", "http://127.0.0.1:" + port + "/app/");
			System.setProperty("update.url", "http://127.0.0.1:" + port + "/update/Default.aspx?id=1013");
		}
	}

	@Before
	public void hostSetUp() {
		disableSdkSandboxFlag();
		// Robolectric's connected mobile network has no type name, which a device always gives.
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		ReflectionHelpers.setField(connectivity.getActiveNetworkInfo(), "mTypeName", "MOBILE");
		// The app's static session state outlives one test in the shared sandbox: start logged out.
		Constant.IFLOGIN = false;
		Constant.userInfo.setUserId(null);
	}

	static void disableSdkSandboxFlag() {
		com.android.sdksandbox.flags.FakeFeatureFlagsImpl flags = new com.android.sdksandbox.flags.FakeFeatureFlagsImpl(
				new com.android.sdksandbox.flags.FeatureFlagsImpl());
		flags.setFlag(com.android.sdksandbox.flags.Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(com.android.sdksandbox.flags.Flags.class, "FEATURE_FLAGS", flags);
	}

	/** Waits for the app's request pool to run dry, then runs what the requests posted to the main looper. */
	static void settle() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) MyThreadFactory.getInstance();
		// Up to 50 rounds, each waiting at most 20 s for the pool to drain. A reply that starts a
		// new request gets another round.
		for (int round = 0; round < 50; round++) {
			long end = System.currentTimeMillis() + 20000;
			while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) && System.currentTimeMillis() < end) {
				sleep(10);
			}
			// A short pause so a worker that just finished can post its result before the looper
			// is checked.
			sleep(30);
			// A task just handed to the pool is neither queued nor active for a moment: done only after a round that ran nothing.
			boolean ran = !shadowOf(Looper.getMainLooper()).isIdle();
			// Handling posts here can submit new requests, which the next round waits for.
			shadowOf(Looper.getMainLooper()).idle();
			if (!ran && pool.getActiveCount() == 0 && pool.getQueue().isEmpty()) {
				return;
			}
		}
	}

	static void advance(long ms) {
		// Moves the main looper's clock forward so delayed posts run, then waits for any requests
		// they start.
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
		settle();
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		// setup() runs the screen up to visible; settle then lets its first requests answer before
		// the test reads it.
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		settle();
		return controller.get();
	}

	static <T extends Activity> T launch(Class<T> cls) {
		return launch(cls, null);
	}

	/** Builds the activity that the given one started last. */
	static Activity next(Activity from) throws Exception {
		// Takes the intent off Robolectric's list; if nothing was started, start() throws on the
		// null intent.
		return start(shadowOf(from).getNextStartedActivity());
	}

	static Activity start(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return launch(cls, intent);
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		settle();
	}

	static String text(Activity activity, int id) {
		View v = activity.findViewById(id);
		return ((android.widget.TextView) v).getText().toString();
	}

	/** Scrolls a list screen to its last row and lets it come to rest there. */
	static void scrollToEnd(AbsListView.OnScrollListener screen, ListView list) {
		// getCount() includes header and footer rows, so this selects the very last row.
		list.setSelection(list.getCount() - 1);
		advance(100);
		// Fails here if the list did not actually reach its last row.
		assertEquals(list.getCount() - 1, list.getLastVisiblePosition());
		screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		settle();
	}

	/** Runs a step with the app pointed at a port where nothing listens. */
	static void offline(Runnable step) throws Exception {
		// Closing the socket leaves its port with no listener, so requests there are refused.
		ServerSocket socket = new ServerSocket(0);
		String url = Connection.CONNECTIONURL;
		Connection.CONNECTIONURL = "http://127.0.0.1:" + socket.getLocalPort() + "/app/Json";
		socket.close();
		try {
			step.run();
		} finally {
			Connection.CONNECTIONURL = url;
		}
	}

	/** Points the app at a loopback server that answers its requests in turn with the given bodies ("" = an empty reply, the last repeats); keeps each query in asked. */
	static HttpServer replies(List<String> asked, String... bodies) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// Picked by the number of requests so far: with bodies a, b the first request gets a
			// and every later one gets b.
			byte[] body = bodies[Math.min(asked.size(), bodies.length - 1)].getBytes("UTF-8");
			asked.add(exchange.getRequestURI().getQuery());
			// -1 tells HttpServer there is no body, which an empty reply requires.
			exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		// CONNECTIONURL keeps pointing here after return; resetting it and stopping the server are
		// up to the caller.
		Connection.CONNECTIONURL = "http://127.0.0.1:" + server.getAddress().getPort() + "/app/Json";
		return server;
	}
}
