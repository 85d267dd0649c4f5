package com.drabenix.util.ant;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.Before;
import org.junit.Test;

/** Runs the task from a build file in Ant's own project model, against the store stand-in. */
public class DeployerTest {

	private Path dir;
	private File store;

	@Before
	public void files() throws Exception {
		dir = Files.createTempDirectory("deploy");
		store = new File(dir.toFile(), "store/localhost_3408");
		System.setProperty("xql.store", new File(dir.toFile(), "store").getPath());
		write("proc.xq", "declare function local:f() { 1 };");
		write("functions.xml", "<functions><class name=\"a.B\"/></functions>");
		write("doc.xml", "<doc/>");
		write("bad.xml", "<doc>");
		write("data.bin", "\u0000\u0001binary");
	}

	private void write(String name, String text) throws Exception {
		Files.write(dir.resolve(name), text.getBytes(StandardCharsets.ISO_8859_1));
	}

	/**
	 * Runs a build file with one target holding the given task elements, and gives what it printed.
	 * The task reads its files by their names as given, so they are written as absolute paths.
	 */
	private String run(String tasks) throws Exception {
		tasks = tasks.replace("filename=\"", "filename=\"" + dir + File.separator);
		write("build.xml", "<project default=\"run\" basedir=\".\"><taskdef name=\"deploy\" classname=\""
				+ Deployer.class.getName() + "\"/><target name=\"run\">" + tasks + "</target></project>");
		Project project = new Project();
		project.init();
		ProjectHelper.configureProject(project, dir.resolve("build.xml").toFile());
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			project.executeTarget("run");
		} finally {
			System.setOut(old);
		}
		return out.toString();
	}

	private File stored(String path) {
		return new File(store, path);
	}

	@Test
	public void deployAndUnDeploy() throws Exception {
		run("<deploy command=\"Deploy\" spname=\"p1\" filename=\"proc.xq\"/>");
		assertEquals("declare function local:f() { 1 };", new String(Files.readAllBytes(stored("procedures/p1.xq").toPath())));
		run("<deploy command=\"UnDeploy\" spname=\"p1\"/>");
		assertFalse(stored("procedures/p1.xq").exists());
	}

	@Test
	public void registerAndUnregisterJavaFunctions() throws Exception {
		run("<deploy command=\"RegisterJF\" jfname=\"f1\" jfurl=\"" + dir.resolve("functions.xml").toUri() + "\"/>");
		assertTrue(stored("functions/f1.xml").exists());
		run("<deploy command=\"UnRegisterJF\" jfname=\"f1\"/>");
		assertFalse(stored("functions/f1.xml").exists());
	}

	@Test
	public void databasesCollectionsAndValidation() throws Exception {
		run("<deploy command=\"CreateDB\" dbname=\"db\"/>"
				+ "<deploy command=\"CreateColl\" dbname=\"db\" collname=\"c\" xsd=\"s.xsd\" version=\"2\"/>"
				+ "<deploy command=\"SetValidation\" dbname=\"db\" collname=\"c\" xsd=\"t.xsd\"/>");
		assertTrue(stored("databases/db/c").isDirectory());
		assertEquals("xsd=t.xsd\nversion=\n", new String(Files.readAllBytes(stored("databases/db/c.validation").toPath())));
	}

	@Test
	public void uploadDocumentsAndBinaries() throws Exception {
		run("<deploy command=\"CreateDB\" dbname=\"db\"/><deploy command=\"CreateColl\" dbname=\"db\" collname=\"c\"/>"
				+ "<deploy command=\"UploadDoc\" dbname=\"db\" collname=\"c\" docname=\"d.xml\" filename=\"doc.xml\" version=\"1\"/>"
				+ "<deploy command=\"UploadBin\" dbname=\"db\" collname=\"c\" docname=\"d.bin\" filename=\"data.bin\"/>");
		assertEquals("<doc/>", new String(Files.readAllBytes(stored("databases/db/c/d.xml").toPath())));
		assertEquals(8, stored("databases/db/c/d.bin").length());
		String output = run("<deploy command=\"UploadDoc\" dbname=\"db\" collname=\"c\" docname=\"e.xml\" filename=\"bad.xml\"/>");
		assertTrue(output, output.contains("Warning:[UploadDoc] Malformed document"));
		assertFalse(stored("databases/db/c/e.xml").exists());
	}

	@Test
	public void nestedProceduresAreDeployedAgain() throws Exception {
		String nested = "<deploy><deploysp spname=\"a\" filename=\"proc.xq\"/><deploysp spname=\"b\" filename=\"proc.xq\"/></deploy>";
		run(nested);
		run(nested);
		assertTrue(stored("procedures/a.xq").exists());
		assertTrue(stored("procedures/b.xq").exists());
	}

	@Test
	public void verbosityAndFailures() throws Exception {
		assertEquals("", run("<deploy command=\"CreateDB\" dbname=\"q\" verbosity=\"quiet\"/>"));
		String output = run("<deploy command=\"CreateColl\" dbname=\"none\" collname=\"c\"/>");
		assertTrue(output, output.contains("Warning:[CreateColl]"));
		try {
			run("<deploy command=\"CreateDB\" dbname=\"x\" verbosity=\"loud\"/>");
			fail();
		} catch (BuildException expected) {
			assertTrue(expected.getMessage().contains("Unrecognized Verbosity"));
		}
		assertFalse(stored("databases/x").exists());
		try {
			run("<deploy command=\"Deploy\" spname=\"p\" filename=\"missing.xq\"/>");
			fail();
		} catch (BuildException expected) {
			assertTrue(expected.getMessage().startsWith("Deploy Failed"));
		}
	}
}
