/*
 * Checks the retry set up from the mint.retry properties in two ways: through the aspect wrapping
 * a Spring bean, and by building the RetryTemplate directly from a MintExceptionReader whose
 * multiplier cannot be parsed. Only exceptions named in the list are retried; others reach the
 * caller after a single call.
 */
package com.cyvolix.mint.retry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvolix.exceptionreader.MintExceptionReader;
import com.cyvolix.retryconfig.MintRetryConfig;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.retry.support.RetryTemplate;
import org.springframework.stereotype.Component;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * MintRetryAspect retries bean methods in com.cyvolix.mint..* under the mint.retry settings.
 */
@SpringBootTest(properties = { "mint.retry.exception=java.lang.IllegalStateException,com.cyvolix.NoSuchException",
		"mint.retry.maxattempts=3", "mint.retry.initial-interval=50", "mint.retry.max-interval=80",
		"mint.retry.multiplier=2" })
class MintRetryTest {

	@Component
	public static class FlakyCall {
		/**
		 * Counts real invocations; each retry runs the method body again, so the count equals the
		 * number of attempts.
		 */
		private final AtomicInteger calls = new AtomicInteger();

		public void fail(RuntimeException failure) {
			calls.incrementAndGet();
			throw failure;
		}

		public int takeCalls() {
			// Returns and resets the count, so each check in a test starts from zero.
			return calls.getAndSet(0);
		}
	}

	@Autowired
	private FlakyCall flakyCall;

	@Test
	void namedExceptionIsRetriedWithBackOffAndOthersPassAtOnce() {
		long start = System.currentTimeMillis();
		// Three attempts all throw, so the IllegalStateException still reaches the caller after
		// the last one.
		assertThrows(IllegalStateException.class, () -> flakyCall.fail(new IllegalStateException("busy")));
		long elapsed = System.currentTimeMillis() - start;
		assertEquals(3, flakyCall.takeCalls());
		// back-off of 50 ms, then 100 ms capped at 80 ms
		assertTrue(elapsed >= 130, "elapsed " + elapsed);

		assertThrows(IllegalArgumentException.class, () -> flakyCall.fail(new IllegalArgumentException("bad")));
		assertEquals(1, flakyCall.takeCalls());
	}

	@Test
	void unparsableNumberKeepsDefaultsFromThereOn() throws Throwable {
		MintExceptionReader reader = new MintExceptionReader();
		reader.setException(List.of("java.lang.IllegalStateException"));
		// One-millisecond intervals keep the ten attempts expected below fast.
		reader.setInitialInterval("1");
		reader.setMaxInterval("1");
		reader.setMultiplier("fast");
		reader.setMaxattempts("2");
		MintRetryConfig config = new MintRetryConfig();
		// Set by reflection, because the config is built with new and gets no injection outside
		// the Spring context.
		ReflectionTestUtils.setField(config, "mintExceptionReader", reader);
		RetryTemplate template = config.createRetryTemplate();

		AtomicInteger calls = new AtomicInteger();
		assertThrows(IllegalStateException.class, () -> template.execute(context -> {
			calls.incrementAndGet();
			throw new IllegalStateException("busy");
		}));
		// maxattempts comes after the bad multiplier, so the default of 10 stands
		assertEquals(10, calls.get());
	}
}
