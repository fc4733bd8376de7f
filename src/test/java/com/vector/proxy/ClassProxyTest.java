/*
 * Checks ClassProxy.bind, which returns a Store that forwards each call to the backend unless a
 * delegate steps in.
 */
package com.vector.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ClassProxyTest {

	public interface Store {
		String read(String key);
	}

	static class Backend implements Store {
		final List<String> reads = new ArrayList<String>();

		public String read(String key) {
			reads.add(key);
			if (key.isEmpty())
				throw new IllegalArgumentException("empty key");
			return "value of " + key;
		}
	}

	@Test
	public void beforeListenerSkipsTheCallAndExceptionListenerSwallowsTheError() {
		Backend backend = new Backend();
		ClassProxy<Store> proxy = new ClassProxy<Store>();
		Store store = proxy.bind(backend);
		assertEquals("value of a", store.read("a"));

		// A before delegate returning true skips the backend: the call returns null and reads
		// stays at 1.
		proxy.setBeforeDelegate((classProxy, method, args) -> "secret".equals(args[0]));
		assertNull(store.read("secret"));
		assertEquals(1, backend.reads.size());

		final List<Throwable> errors = new ArrayList<Throwable>();
		proxy.setExceptionDelegate((classProxy, method, args, e) -> errors.add(e));
		// The empty key reaches the backend, which throws; the exception delegate receives it and
		// the call returns null.
		assertNull(store.read(""));
		assertEquals("empty key", errors.get(0).getMessage());

		// Without the delegate the backend's exception reaches the caller.
		proxy.setExceptionDelegate(null);
		try {
			store.read("");
		} catch (IllegalArgumentException e) {
			errors.add(e);
		}
		assertEquals(2, errors.size());
	}
}
