/*
 * Covers configuration data and common helpers. It round-trips ConfigurationProperties through a
 * DOM node and through stored XML text with special characters. It marshals and unmarshals
 * Instance/Property data objects. It also checks option parsing, the session id text round trip, a
 * translation table, and zipping then unzipping files. Each test builds its own objects and
 * temporary files.
 */
package com.drabenix.util.config;

import static org.junit.Assert.*;

import com.drabenix.util.common.Options;
import com.drabenix.util.common.SessionId;
import com.drabenix.util.common.TranslationFactory;
import com.drabenix.util.common.ZipUtils;
import com.drabenix.util.config.dataobject.Instance;
import com.drabenix.util.config.dataobject.Property;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;
import org.junit.Test;
import org.w3c.dom.Element;

public class ConfigurationDataTest {

	@Test
	public void configurationPropertiesToXml() throws Exception {
		Properties initial = new Properties();
		initial.setProperty("disk", "c/temp");
		ConfigurationProperties properties = new ConfigurationProperties("root", "conf", "i1", initial);
		// The element's id attribute comes from the third constructor argument.
		Element node = (Element) properties.toNode();
		assertEquals("i1", node.getAttribute("id"));
		ConfigurationProperties read = new ConfigurationProperties(node, "root", "conf");
		assertEquals("c/temp", read.getProperty("disk"));
		// The clone is a Properties with the same entries.
		assertEquals("c/temp", ((Properties) properties.clone()).getProperty("disk"));
		// Quote, less-than and ampersand must be escaped by store; otherwise parsing at 355 fails
		// or the value read back differs.
		properties.setProperty("q", "a\"<&b");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		properties.store(out, "header");
		assertTrue(out.toString().contains("<property name=\"disk\" value=\"c/temp\""));
		// store writes only property elements, so they are wrapped in an instance element before
		// parsing.
		Element stored = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new java.io.ByteArrayInputStream(("<instance id=\"i1\">" + out + "</instance>").getBytes()))
				.getDocumentElement();
		assertEquals("a\"<&b", new ConfigurationProperties(stored, "root", "conf").getProperty("q"));
	}

	@Test
	public void castorDataObjectsRoundTrip() throws Exception {
		Instance instance = new Instance();
		instance.setId("i1");
		Property property = new Property();
		property.setName("disk");
		property.setValue("c/temp");
		instance.addProperty(property);
		assertTrue(instance.isValid());
		StringWriter xml = new StringWriter();
		instance.marshal(xml);
		Instance read = Instance.unmarshal(new StringReader(xml.toString()));
		assertEquals("i1", read.getId());
		assertEquals("c/temp", read.getProperty(0).getValue());
	}

	@Test
	public void commonHelpers() throws Exception {
		// Option names are separated by '|'.
		Options options = Options.createOptions("result|completion");
		assertTrue(options.isOptionEnabled(Options.RESULT));
		assertFalse(options.isOptionEnabled(Options.XHEADER));
		assertEquals(new SessionId(42), new SessionId(new SessionId(42).toString()));
		TranslationFactory levels = TranslationFactory.getTranslation(12);
		assertEquals(levels.translate("f"), 1);
		File text = File.createTempFile("zip", ".txt");
		Files.write(text.toPath(), "zipped".getBytes());
		File zip = File.createTempFile("zip", ".zip");
		assertTrue(ZipUtils.zip(zip, new File[] { text }));
		List entries = ZipUtils.unzipfromFile(zip);
		assertEquals(1, entries.size());
		// Removes the extracted copy before the nested case.
		assertEquals("zipped", new String(Files.readAllBytes(((File) entries.get(0)).toPath())));
		((File) entries.get(0)).delete();
		File folder = Files.createTempDirectory("zipped").toFile();
		File nested = new File(folder, "inner/file.txt");
		nested.getParentFile().mkdirs();
		Files.write(nested.toPath(), "nested".getBytes());
		// Zips a file inside a nested folder, then deletes both the file and the folder; unzipping
		// must recreate the inner folder and the file at the same path.
		assertTrue(ZipUtils.zip(zip, new File[] { nested }));
		nested.delete();
		nested.getParentFile().delete();
		ZipUtils.unzipfromFile(zip);
		assertEquals("nested", new String(Files.readAllBytes(nested.toPath())));
		nested.delete();
		nested.getParentFile().delete();
		folder.delete();
		zip.delete();
	}
}
