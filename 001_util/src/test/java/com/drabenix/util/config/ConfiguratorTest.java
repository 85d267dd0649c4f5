/*
 * Tests Configurator against a temporary system XML file that is rewritten between steps. Each
 * element under configuration holds the properties of the component it names. The test class
 * subscribes itself through its configured method, which appends the colour property to received,
 * so that list shows which updates reached it. forceUpdate re-reads the file; after each test the
 * configurator is shut down and the file deleted.
 */
package com.drabenix.util.config;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ConfiguratorTest {

	private File file;
	private Configurator configurator;
	/**
	 * Records the colour from each delivery, in order.
	 */
	private final List received = new ArrayList();

	/** The target method that a ConfigurableImpl hands each configuration to. */
	void configured(Configuration configuration) {
		// Records only colour, so changes to other elements show up only if they cause a delivery.
		received.add(configuration.getProperties().getProperty("colour"));
	}

	/**
	 * Writes a whole file: the monitor interval for Configurator, colour for this class, x under
	 * "other", the Home log directory, and any extra elements passed in connectors.
	 */
	private void write(String colour, String other, String connectors) throws Exception {
		Files.write(file.toPath(), ("<configuration>"
				+ "<com.drabenix.util.config.Configurator><property name=\"monitor interval\" value=\"60000\"/></com.drabenix.util.config.Configurator>"
				+ "<com.drabenix.util.config.ConfiguratorTest><property name=\"colour\" value=\"" + colour + "\"/></com.drabenix.util.config.ConfiguratorTest>"
				+ "<other><property name=\"x\" value=\"" + other + "\"/></other>"
				+ "<com.drabenix.util.Home><property name=\"logDirectory\" value=\"logs\"/></com.drabenix.util.Home>" + connectors
				+ "</configuration>").getBytes(StandardCharsets.UTF_8));
	}

	@Before
	public void createFile() throws Exception {
		file = File.createTempFile("system", ".xml");
		write("red", "1", "");
	}

	@After
	public void shutdown() {
		if (configurator != null)
			configurator.shutdown();
		file.delete();
	}

	@Test
	public void handsEachComponentItsChangedConfiguration() throws Exception {
		configurator = new Configurator(file);
		// Subscribing while a configurator exists delivers the current configuration at once,
		// giving [red].
		ConfigurableFactory.create(this, "configured").subscribe();
		assertEquals("[red]", received.toString());
		write("blue", "1", "");
		configurator.forceUpdate();
		// Only "other" changes here, so this class receives nothing new and blue appears just
		// once.
		write("blue", "2", "");
		configurator.forceUpdate();
		assertEquals("[red, blue]", received.toString());
		assertEquals("2", configurator.getConfiguration("other").getProperties().getProperty("x"));
		// Two properties with the same name and value must not fail the update; when the values
		// differ, the later one, 2, is the one read back.
		write("blue", "2", "<pair><property name=\"p\" value=\"1\"/><property name=\"p\" value=\"1\"/></pair>");
		configurator.forceUpdate();
		write("blue", "2", "<pair><property name=\"p\" value=\"1\"/><property name=\"p\" value=\"2\"/></pair>");
		configurator.forceUpdate();
		assertEquals("2", configurator.getConfiguration("pair").getProperties().getProperty("p"));
	}

	@Test
	public void aFailedStartLetsTheNextOneLoad() throws Exception {
		try {
			// A missing file throws; a later configurator on a valid file must still load.
			new Configurator(new File(file.getPath() + ".missing"));
			fail();
		} catch (com.drabenix.util.exception.InvalidOperationException expected) {
		}
		configurator = new Configurator(file);
		assertEquals("1", configurator.getConfiguration("other").getProperties().getProperty("x"));
	}

	@Test
	public void aSubscriptionBeforeTheConfiguratorIsKept() throws Exception {
		// A subscription made before any Configurator exists is kept and is delivered once one is
		// built.
		new ConfigurableImpl(this, "configured").subscribe();
		configurator = new Configurator(file);
		assertEquals("[red]", received.toString());
	}

	@Test
	public void adminViewAndUpdateRewriteTheSystemFile() throws Exception {
		// Admin and client connection manager elements carry capacities 5 and 9.
		write("red", "1", "<admin.com.rdta.server.server.EngineConnectionManager><property name=\"maxCapacity\" value=\"5\"/></admin.com.rdta.server.server.EngineConnectionManager>"
				+ "<client.com.rdta.server.server.EngineConnectionManager><property name=\"maxCapacity\" value=\"9\"/></client.com.rdta.server.server.EngineConnectionManager>");
		configurator = new Configurator(file);
		// The no-argument view maps the client element to the User connector, the admin element to
		// the Admin connector, and the Home log directory to the Logging Path.
		String admin = configurator.getConfiguration();
		assertTrue(admin, admin.contains("ConnectorType=\"User\" MinConnections=\"\" InitialConnections=\"\" MaxConnections=\"9\""));
		assertTrue(admin, admin.contains("ConnectorType=\"Admin\" MinConnections=\"\" InitialConnections=\"\" MaxConnections=\"5\""));
		assertTrue(admin, admin.contains("<Logging Path=\"logs\">"));
		// Edits in the view map back to the system file: Level to traceLevel, MaxConnections to
		// maxCapacity, Path to logDirectory.
		configurator.updateConfiguration(admin.replace("Level=\"Fatal\"", "Level=\"Debug\"").replace("MaxConnections=\"5\"", "MaxConnections=\"7\"")
				.replace("Path=\"logs\"", "Path=\"other\""));
		String system = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		assertTrue(system, system.contains("name=\"traceLevel\" value=\"Debug\""));
		assertTrue(system, system.contains("name=\"maxCapacity\" value=\"7\""));
		assertTrue(system, system.contains("name=\"logDirectory\" value=\"other\""));
		// Unset values must not be written out as the text null.
		assertFalse(system, system.contains("null"));
		assertTrue(configurator.getConfiguration().contains("Level=\"Debug\""));
		// A new configurator reading the rewritten file sees the new level.
		assertTrue(new Configurator(file).getConfiguration().contains("Level=\"Debug\""));
	}
}
