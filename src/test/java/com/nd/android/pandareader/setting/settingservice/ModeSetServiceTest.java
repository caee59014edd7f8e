package com.nd.android.pandareader.setting.settingservice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The power-saving mode service the screens bind keeps its registered client alive, half a
 * second after the first bind and then every minute, until the client stops it.
 */
@RunWith(RobolectricTestRunner.class)
public class ModeSetServiceTest {

	@Test
	public void boundServiceKeepsTheRegisteredClientAliveUntilStopped() throws Exception {
		ModeSetService service = Robolectric.buildService(ModeSetService.class).create().get();
		ModeService mode = ModeServiceStub.asInterface(service.onBind(new Intent()));
		final int[] calls = { 0 };
		mode.register(new ModeClientStub() {
			public void keepAlive() {
				calls[0]++;
			}

			public IBinder asBinder() {
				return this;
			}
		});

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(1, calls[0]);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals(2, calls[0]);

		// A second bind starts no second loop.
		service.onBind(new Intent());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals(3, calls[0]);

		mode.stop();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(180));
		assertEquals(3, calls[0]);
	}

	/** The client's process dies, so its keep-alive call fails; the client bound anew is still kept alive. */
	@Test
	public void clientBoundAfterTheFirstOneDiedIsKeptAlive() throws Exception {
		ModeSetService service = Robolectric.buildService(ModeSetService.class).create().get();
		ModeServiceStub.asInterface(service.onBind(new Intent())).register(new ModeClientStub() {
			public void keepAlive() throws DeadObjectException {
				throw new DeadObjectException();
			}

			public IBinder asBinder() {
				return this;
			}
		});
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

		final int[] calls = { 0 };
		ModeServiceStub.asInterface(service.onBind(new Intent())).register(new ModeClientStub() {
			public void keepAlive() {
				calls[0]++;
			}

			public IBinder asBinder() {
				return this;
			}
		});
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals(1, calls[0]);
	}
}
