/*
 * Runs ReadResults as a separate JVM inside a temporary working folder, after writing small XML
 * scripts into a scripts folder resolved against that folder. Each test then reads the single
 * result file and compares its lines with the test names that are expected to be listed, in
 * folder-listing order, followed by a total line. Where backslash is not a path separator, the two
 * Windows-style paths are single names inside the temporary folder.
 */
package com.mkyong.seo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ReadResultsTest {
	static final String SCRIPTS = "C:\\amif-automation\\AMIF_Automation\\Scripts";
	static final String RESULTS = "C:\\amif-automation\\AMIF_Automation\\Results\\Test Cases";

	@TempDir
	Path work;

	/** Runs ReadResults in its own JVM with work as the working folder; returns the result file's lines. */
	List<String> run() throws Exception {
		// The classpath is the folder or jar that ReadResults was loaded from, so the child JVM
		// runs the same compiled classes.
		String classes = new File(ReadResults.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process p = new ProcessBuilder(java, "-cp", classes, "com.mkyong.seo.ReadResults")
				.directory(work.toFile()).inheritIO().start();
		// Exit code 0 is required, even in the tests where a script cannot be read.
		assertEquals(0, p.waitFor());
		// \Q and \E make the backslashes and dots of RESULTS match literally; the name must then
		// end in eight digits, an underscore, six digits and .txt.
		File[] results = work.toFile().listFiles((d, name) -> name.matches("\\Q" + RESULTS + "\\E\\d{8}_\\d{6}\\.txt"));
		assertEquals(1, results.length);
		return Files.readAllLines(results[0].toPath());
	}

	void script(String name, String... testNames) throws Exception {
		// Each name becomes the testname attribute of an empty TransactionController, followed by
		// an empty hashTree.
		StringBuilder xml = new StringBuilder("<jmeterTestPlan><hashTree>");
		for (String t : testNames) {
			xml.append("<TransactionController testname=\"").append(t).append("\"/><hashTree/>");
		}
		Files.writeString(work.resolve(SCRIPTS).resolve(name), xml.append("</hashTree></jmeterTestPlan>"));
	}

	@Test
	void listsNamesOfAllScriptsButSetupWithTotal() throws Exception {
		Files.createDirectory(work.resolve(SCRIPTS));
		script("a.jmx", "Login works", "01 setup step", "Logout works");
		script("b.jmx", "Search works");
		script("Setup.jmx", "Setup only");
		List<String> expected = new ArrayList<>();
		// The expected lines follow the order listFiles returns, which need not be alphabetical.
		for (File f : work.resolve(SCRIPTS).toFile().listFiles()) {
			if (f.getName().equals("a.jmx")) {
				expected.addAll(List.of("TestName : Login works", "TestName : Logout works"));
			} else if (f.getName().equals("b.jmx")) {
				expected.add("TestName : Search works");
			}
		}
		// Three names are listed plus a fixed 71, so the line reads Total Test Cases:74.
		expected.add("Total Test Cases:" + (3 + 71));
		assertEquals(expected, run());
	}

	@Test
	void scriptThatIsNotXmlEndsRunBeforeTotal() throws Exception {
		Files.createDirectory(work.resolve(SCRIPTS));
		Files.writeString(work.resolve(SCRIPTS).resolve("broken.jmx"), "not xml");
		// With a script that is not XML, the result file must exist but be empty, with no total
		// line.
		assertEquals(List.of(), run());
	}

	@Test
	void namesBeforeAFailureStayInTheFile() throws Exception {
		Files.createDirectory(work.resolve(SCRIPTS));
		// The empty second name is expected to stop the run after the first name is written,
		// leaving no total line.
		script("a.jmx", "Login works", "");
		assertEquals(List.of("TestName : Login works"), run());
	}
}
