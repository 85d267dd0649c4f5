/*
 * Exercises the event context that InitialEventContextFactory provides through the standard JNDI
 * entry point. Each test gets the root from context(), then binds, rebinds, unbinds and looks up
 * names, including names with a leading slash, dotted configuration names and composite names.
 * Listeners are registered with addNamingListener at object, one-level and subtree scope. The
 * tests wait on latches with timeouts, so events may be delivered on another thread. Heard records
 * the event it was given and opens its latch.
 */
package com.drabenix.util.jndi;

import static org.junit.Assert.*;

import com.drabenix.util.jndi.provider.InitialEventContextFactory;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.InitialContext;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.event.EventContext;
import javax.naming.event.NamingEvent;
import javax.naming.event.NamingExceptionEvent;
import javax.naming.event.ObjectChangeListener;
import org.junit.Test;

public class InitialEventContextTest {

	/**
	 * Puts InitialEventContextFactory in the environment and looks up the empty name to reach the
	 * root. The cast to EventContext fails with ClassCastException if the provider returns any
	 * other kind of object.
	 */
	private static EventContext context() throws Exception {
		Hashtable environment = new Hashtable();
		environment.put(Context.INITIAL_CONTEXT_FACTORY, InitialEventContextFactory.class.getName());
		return (EventContext) new InitialContext(environment).lookup("");
	}

	/**
	 * Each call overwrites event and name, but the latch opens only on the first change; later
	 * changes are kept without signalling.
	 */
	static class Heard implements ObjectChangeListener {
		final CountDownLatch latch = new CountDownLatch(1);
		String name;
		NamingEvent event;

		public void objectChanged(NamingEvent event) {
			this.event = event;
			// The name is the one the provider gives the new binding;
			// listenersHearChangesAtEveryScope expects it to be the full path from the root with a
			// leading slash.
			name = event.getNewBinding().getName();
			latch.countDown();
		}

		/**
		 * Exception events are ignored, so a provider failure shows up here only as a latch
		 * timeout.
		 */
		public void namingExceptionThrown(NamingExceptionEvent event) {
		}
	}

	@Test
	public void bindLookupListAndNamesWithALeadingSlash() throws Exception {
		EventContext context = context();
		context.bind("foo", "bar");
		assertEquals("bar", context.lookup(context.composeName("foo", "")));
		// Rebinding "/foo" must replace the binding made as "foo", so names with and without a
		// leading slash reach the same entry.
		context.rebind("/foo", "baz");
		assertEquals("baz", context.lookup("foo"));
		Context sub = context.createSubcontext("sub");
		sub.bind("leaf", "x");
		// A binding made through the subcontext is reached from the root by its full path.
		assertEquals("x", context.lookup("/sub/leaf"));
		NamingEnumeration names = context.list("/sub");
		assertEquals("leaf", ((NameClassPair) names.next()).getName());
		context.unbind("/foo");
		try {
			context.lookup("foo");
			fail();
		} catch (javax.naming.NamingException expected) {
		}
	}

	@Test
	public void configurationNamesHoldProperties() throws Exception {
		EventContext context = context();
		Properties properties = new Properties();
		properties.setProperty("max", "5");
		// A Properties object bound under a dotted name can be read whole, or one key at a time by
		// adding that key to the name.
		context.bind("db.pool", properties);
		assertEquals("5", ((Properties) context.lookup("db.pool")).getProperty("max"));
		assertEquals("5", context.lookup("/db.pool.max"));
	}

	@Test
	public void listenersHearChangesAtEveryScope() throws Exception {
		EventContext context = context();
		context.bind("target", "a");
		Context sub = context.createSubcontext("events");
		sub.bind("child", "a");
		Heard object = new Heard(), oneLevel = new Heard(), subtree = new Heard();
		context.addNamingListener("target", EventContext.OBJECT_SCOPE, object);
		context.addNamingListener("events", EventContext.ONELEVEL_SCOPE, oneLevel);
		// The empty name with subtree scope covers the whole tree, so either of the two rebinds
		// below can open this latch.
		context.addNamingListener("", EventContext.SUBTREE_SCOPE, subtree);
		context.rebind("target", "b");
		sub.rebind("child", "b");
		assertTrue(object.latch.await(5, TimeUnit.SECONDS));
		assertTrue(oneLevel.latch.await(5, TimeUnit.SECONDS));
		assertTrue(subtree.latch.await(5, TimeUnit.SECONDS));
		assertEquals("/events/child", oneLevel.name);
		// This listener throws on every change; the later listener must still hear rebind "d", so
		// one failing listener cannot stop delivery to others.
		context.addNamingListener("target", EventContext.OBJECT_SCOPE, new Heard() {
			public void objectChanged(NamingEvent event) {
				throw new IllegalStateException("listener fault");
			}
		});
		context.rebind("target", "c");
		Heard after = new Heard();
		context.addNamingListener("target", EventContext.OBJECT_SCOPE, after);
		context.rebind("target", "d");
		assertTrue(after.latch.await(5, TimeUnit.SECONDS));
	}

	@Test
	public void emptyAndCompositeNamesInSubcontexts() throws Exception {
		EventContext root = context();
		EventContext a = (EventContext) root.createSubcontext("names");
		a.bind("x", "1");
		assertEquals("/names", ((Context) a.lookup("")).getNameInNamespace());
		a.createSubcontext("b").bind("x", "2");
		Name name = new CompositeName("b/x");
		// Looking up by a CompositeName must leave the name unchanged, which the next assertion
		// checks.
		assertEquals("2", a.lookup(name));
		assertEquals("b/x", name.toString());
		Heard heard = new Heard();
		a.addNamingListener("b/x", EventContext.OBJECT_SCOPE, heard);
		// A listener added on the subcontext under a relative name hears a rebind made through the
		// root under the full path.
		root.rebind("names/b/x", "3");
		assertTrue(heard.latch.await(5, TimeUnit.SECONDS));
		assertTrue(root.listBindings("/names").hasMore());
		// The prefix comes first: composing "b" with prefix "a" gives "/a/b".
		assertEquals("/a/b", root.composeName("b", "a"));
		assertEquals(3, a.composeName(new CompositeName("c"), new CompositeName("a/b")).size());
	}

	@Test
	public void environmentEventsAndConfigurationParts() throws Exception {
		EventContext root = context();
		root.addToEnvironment("p", "1");
		Heard heard = new Heard();
		root.addNamingListener("", EventContext.OBJECT_SCOPE, heard);
		// Removing an environment entry fires an object-change event at the root; its old binding
		// holds the earlier environment, where "p" is still 1.
		root.removeFromEnvironment("p");
		assertTrue(heard.latch.await(5, TimeUnit.SECONDS));
		assertEquals("1", ((Hashtable) heard.event.getOldBinding().getObject()).get("p"));
		root.bind("cf.pool.a", new Properties());
		root.bind("cf.poolx.b", new Properties());
		// Only "cf.pool.a" counts toward "cf.pool"; "cf.poolx.b" shares the text but not the
		// dotted segment, so the list has one entry.
		assertEquals(1, ((List) root.lookup("cf.pool")).size());
	}

	@Test(timeout = 60000)
	public void everyChangeReachesTheListener() throws Exception {
		EventContext root = context();
		root.bind("counted", "0");
		// The latch reaches zero only if each of the 100000 rebinds delivers its own event, with
		// none lost or merged.
		final CountDownLatch all = new CountDownLatch(100000);
		root.addNamingListener("counted", EventContext.OBJECT_SCOPE, new ObjectChangeListener() {
			public void objectChanged(NamingEvent event) {
				all.countDown();
			}

			public void namingExceptionThrown(NamingExceptionEvent event) {
			}
		});
		for (int i = 0; i < 100000; i++)
			root.rebind("counted", Integer.toString(i));
		assertTrue(all.await(20, TimeUnit.SECONDS));
	}
}
