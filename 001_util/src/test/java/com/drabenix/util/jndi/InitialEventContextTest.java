package com.drabenix.util.jndi;

import static org.junit.Assert.*;

import com.drabenix.util.jndi.provider.InitialEventContextFactory;
import java.util.Hashtable;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.event.EventContext;
import javax.naming.event.NamingEvent;
import javax.naming.event.NamingExceptionEvent;
import javax.naming.event.ObjectChangeListener;
import org.junit.Test;

public class InitialEventContextTest {

	private static EventContext context() throws Exception {
		Hashtable environment = new Hashtable();
		environment.put(Context.INITIAL_CONTEXT_FACTORY, InitialEventContextFactory.class.getName());
		return (EventContext) new InitialContext(environment).lookup("");
	}

	static class Heard implements ObjectChangeListener {
		final CountDownLatch latch = new CountDownLatch(1);
		String name;

		public void objectChanged(NamingEvent event) {
			name = event.getNewBinding().getName();
			latch.countDown();
		}

		public void namingExceptionThrown(NamingExceptionEvent event) {
		}
	}

	@Test
	public void bindLookupListAndNamesWithALeadingSlash() throws Exception {
		EventContext context = context();
		context.bind("foo", "bar");
		assertEquals("bar", context.lookup(context.composeName("foo", "")));
		context.rebind("/foo", "baz");
		assertEquals("baz", context.lookup("foo"));
		Context sub = context.createSubcontext("sub");
		sub.bind("leaf", "x");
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
		context.addNamingListener("", EventContext.SUBTREE_SCOPE, subtree);
		context.rebind("target", "b");
		sub.rebind("child", "b");
		assertTrue(object.latch.await(5, TimeUnit.SECONDS));
		assertTrue(oneLevel.latch.await(5, TimeUnit.SECONDS));
		assertTrue(subtree.latch.await(5, TimeUnit.SECONDS));
		assertEquals("/events/child", oneLevel.name);
	}
}
