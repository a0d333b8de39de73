package com.talsalia.mihutao;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Runs the main looper while the app waits on the network or its own timers. */
public final class Wait {
	private Wait() {
	}

	/** Sleeps 100 ms and runs the main looper until the condition holds, for 10 s at most. */
	public static boolean until(BooleanSupplier condition) {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return condition.getAsBoolean();
	}

	/** Moves the main looper's clock on, running what falls due. */
	public static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
