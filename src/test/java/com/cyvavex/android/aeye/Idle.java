package com.cyvavex.android.aeye;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Lets the main looper and its clock run while the feed tasks fetch on their own threads. */
final class Idle {

	private static final int STEP_MILLIS = 50;
	/** How much of the main looper's clock settle() runs. */
	static final int SETTLE_MILLIS = 2500;

	private Idle() {
	}

	static void step() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MILLIS));
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Steps for SETTLE_MILLIS of the main looper's clock, long enough for a fetch in flight to end. */
	static void settle() {
		for (int i = 0; i < SETTLE_MILLIS / STEP_MILLIS; i++)
			step();
	}

	/** Lets a fetch in flight end, then checks that no new request comes while the clock runs on. */
	static void assertPollingStopped(List<String> requests) {
		settle();
		int count = requests.size();
		settle();
		assertEquals(count, requests.size());
	}

	/** Steps until the condition holds; fails after 10 seconds. */
	static void until(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("Timed out waiting for " + what);
			step();
		}
	}
}
