/*
 * Starts one JMX heartbeat server process on a free local port before all tests, with user admin,
 * password secret, realm myrealm and tenants tenantA and tenantB, then checks what Mbean.test and
 * MbeanNotification.test return against it. All tests share that process and the URL it reports,
 * and it is destroyed after the last test. The notification tests rely on the server beating on
 * its own schedule, so that a later call sees newer notifications.
 */
package com.mkyong.seo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Runs the two library calls against the stand-in in stubs/, started as the README starts it. */
class MbeanTest {
	static Process server;
	static String url;

	@BeforeAll
	static void startServer() throws Exception {
		int port;
		// Binding port 0 lets the system pick a free port; the socket is closed at once so the
		// child process can bind that port itself.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// The java binary of the running JDK launches the source file directly, relative to the
		// working folder. The arguments are port, user, password, realm, then the tenants.
		server = new ProcessBuilder(java, "stubs/HeartbeatServer.java", "" + port, "admin", "secret", "myrealm",
				"tenantA", "tenantB").redirectError(ProcessBuilder.Redirect.INHERIT).start();
		// readLine blocks until the server prints its first line, so no test connects before the
		// connector has started; server errors go to the test's own error output.
		String ready = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		url = "service:jmx:rmi:///jndi/rmi://localhost:" + port + "/jmxrmi";
		assertEquals("Ready: " + url, ready);
	}

	@AfterAll
	static void stopServer() {
		server.destroy();
	}

	@Test
	void heartbeatInfoHasOneLinePerTenant() {
		String[] lines = Mbean.test("admin", "secret", "tenantA", "myrealm", url).split("\n");
		assertEquals(2, lines.length);
		assertTrue(lines[0].contains("tenantA") && lines[1].contains("tenantB"), Arrays.toString(lines));
	}

	@Test
	void wrongPasswordGivesEmptyString() {
		// A rejected login is expected to come back as an empty string, not as an exception.
		assertEquals("", Mbean.test("admin", "wrong", "tenantA", "myrealm", url));
	}

	/** MbeanNotification.test for two types, without its waiting lines; returns its lines sorted. */
	static String[] notifications() {
		PrintStream out = System.out;
		// Output printed during the call is discarded, and the finally block restores System.out
		// even on timeout or failure.
		System.setOut(new PrintStream(OutputStream.nullOutputStream()));
		String result;
		try {
			// The call runs in another thread and is aborted after 30 seconds, so a hang fails the
			// test instead of blocking the run.
			result = assertTimeoutPreemptively(Duration.ofSeconds(30),
					() -> MbeanNotification.test("admin", "secret", "tenantA", "myrealm", url, 2));
		} finally {
			System.setOut(out);
		}
		String[] lines = result.split("\n");
		// Sorting puts tenantA's line at index 0 and tenantB's at index 1, whatever order they
		// arrived in.
		Arrays.sort(lines);
		assertEquals(2, lines.length, result);
		return lines;
	}

	@Test
	void notificationsGiveOneLinePerTenant() {
		String[] lines = notifications();
		assertTrue(lines[0].startsWith("Type:heartbeat.tenantA Notification:"), lines[0]);
		assertTrue(lines[1].startsWith("Type:heartbeat.tenantB Notification:"), lines[1]);
	}

	@Test
	void secondCallWaitsForNewNotifications() {
		// Each pair of lines at the same index must differ, so the second call must not return the
		// same notifications as the first.
		String[] first = notifications(), second = notifications();
		for (int k = 0; k < 2; k++) {
			assertNotEquals(first[k], second[k]);
		}
	}
}
