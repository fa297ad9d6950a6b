/*
 * Tests the command-line security tools by running each in its own JVM on target/classes. Settings
 * go in as -D properties or plain arguments, and only the last printed line is read back.
 * target/security-tools is every child's working directory, so relative names such as security.dat
 * resolve there. Each case is a round trip: what one tool encrypts, its counterpart must decrypt.
 */
package com.renvetro.cititech.eae.services.util.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs each tool as its own program, in a work folder, as the README gives it.
 */
public class SecurityToolsTest {

	private static final String KEY = "abcdefghijklmnopqrstuvwx";
	private static final File work = new File("target/security-tools");

	@BeforeClass
	public static void makeWorkFolder() {
		work.mkdirs();
	}

	/** Runs the tool's main with the system properties and arguments given; returns its last output line. */
	private static String run(String tool, String[] properties, String... args) throws Exception {
		List<String> command = new ArrayList<String>();
		command.add(System.getProperty("java.home") + "/bin/java");
		command.add("-cp");
		command.add(new File("target/classes").getAbsolutePath());
		command.addAll(Arrays.asList(properties));
		command.add("com.renvetro.cititech.eae.services.util.security." + tool);
		command.addAll(Arrays.asList(args));
		// redirectErrorStream merges stderr into stdout, so an exception message can be the line
		// returned. All output is read before waitFor, so the child never blocks on a full pipe.
		Process process = new ProcessBuilder(command).directory(work).redirectErrorStream(true).start();
		// Trimming first stops a trailing newline from making the last line empty.
		String[] lines = new String(process.getInputStream().readAllBytes()).trim().split("\n");
		process.waitFor();
		return lines[lines.length - 1];
	}

	private static String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(work, name).toPath()));
	}

	private static void write(String name, String text) throws Exception {
		Files.write(new File(work, name).toPath(), text.getBytes());
	}

	@Test
	public void keyFileEncryptsAndDecryptsAString() throws Exception {
		// Deleted first, so the size check proves EAESecurity wrote the key file in this run.
		new File(work, "security.dat").delete();
		run("EAESecurity", new String[0]);
		assertTrue(new File(work, "security.dat").length() > 0);
		// The encrypted text goes to the decrypting tool as a system property value.
		String encrypted = run("EncryptStringWithKeyFile", new String[] { "-Dstring=top secret", "-DkeyFile=security.dat" });
		assertNotEquals("top secret", encrypted);
		assertEquals("top secret", run("DecryptStringWithKeyFile", new String[] { "-Dstring=" + encrypted, "-DkeyFile=security.dat" }));
	}

	@Test
	public void fileIsEncryptedAndDecryptedBackWithAKey() throws Exception {
		write("plain.txt", "line one\nline two");
		run("EncryptFile", new String[] { "-Dkey=" + KEY, "-DinFile=plain.txt", "-DoutFile=plain.enc" });
		assertTrue(!read("plain.enc").contains("line one"));
		run("DecryptFile", new String[] { "-Dkey=" + KEY, "-DinFile=plain.enc", "-DoutFile=plain.out" });
		// The expected output ends with a newline that the input lacked.
		assertEquals("line one\nline two\n", read("plain.out"));
	}

	@Test
	public void smCryptTestOptionsRoundTrip() throws Exception {
		// -e and -d work on a string, -f and -g go from file to file, -h writes a string to a
		// file, and -i and -j read it back. The key comes last in every form.
		String encrypted = run("SmCryptTest", new String[0], "-e", "some text", KEY);
		assertEquals("some text", run("SmCryptTest", new String[0], "-d", encrypted, KEY));

		write("sm.txt", "file text");
		run("SmCryptTest", new String[0], "-f", "sm.txt", "sm.enc", KEY);
		run("SmCryptTest", new String[0], "-g", "sm.enc", "sm.out", KEY);
		assertEquals("file text\n", read("sm.out"));

		run("SmCryptTest", new String[0], "-h", "string to file", "sm-string.enc", KEY);
		// Both -i and -j are expected to print the decrypted text wrapped in colons.
		assertEquals(":string to file:", run("SmCryptTest", new String[0], "-i", "sm-string.enc", KEY));
		assertEquals(":string to file:", run("SmCryptTest", new String[0], "-j", "sm-string.enc", KEY));
	}

	@Test
	public void smCryptTestWithoutItsKeyPrintsItsUsage() throws Exception {
		String usage = "Usage: SmCryptTest -e|-d text key | -i|-j file key | -f|-g in out key | -h text out key";
		// Leaving off the trailing key, in either the string or the file form, must print only the
		// usage line.
		assertEquals(usage, run("SmCryptTest", new String[0], "-e", "some text"));
		assertEquals(usage, run("SmCryptTest", new String[0], "-f", "sm.txt", "sm.enc"));
	}
}
