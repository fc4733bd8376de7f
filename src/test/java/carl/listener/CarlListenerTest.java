/*
 * Checks two listener containers that call listener methods by name, choosing the method whose
 * parameters fit the runtime arguments. CarlListenerContainer needs argument classes registered
 * first and can prepend an owner value, while ListenerContainer chooses among overloads by itself.
 */
package carl.listener;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

@SuppressWarnings("deprecation")
public class CarlListenerTest {

	public static class Listener {
		public final List<Object> heard = new ArrayList<Object>();

		public void onValue(boolean flag, String text) {
			heard.add(flag + " " + text);
		}

		public void onOwned(int owner, String text) {
			heard.add(owner + " " + text);
		}

		public void onEvent(String text) {
			heard.add(text);
		}

		public void onEvent(Integer number) {
			heard.add(number);
		}
	}

	@Test
	public void carlListenerContainerCallsTheMethodThatFitsTheArguments() {
		CarlListenerContainer container = new CarlListenerContainer();
		Listener listener = new Listener();
		container.addListener(listener);
		container.addAssignableClass(String.class);
		// Registers Boolean against boolean so that the autoboxed true can reach onValue's
		// primitive parameter.
		container.addAssignClass(Boolean.class, boolean.class);
		container.myListenerInvoke("onValue", true, "on");

		container.setOwner(5);
		// The owner set above arrives as the first argument, so onOwned receives 5 and "says".
		container.myOwnerInvoke("onOwned", "says");
		assertEquals(Arrays.asList((Object) "true on", "5 says"), listener.heard);
	}

	@Test
	public void listenerContainerCallsEveryOverloadThatTakesTheArguments() {
		ListenerContainer<Listener> container = new ListenerContainer<Listener>();
		Listener listener = new Listener();
		container.addListener(listener);
		container.invoke("onEvent", "text");
		container.invoke("onEvent", 7);
		// Each invoke reaches only the overload that matches its argument's class: the String one
		// for "text", the Integer one for 7.
		assertEquals(Arrays.asList((Object) "text", 7), listener.heard);
	}
}
