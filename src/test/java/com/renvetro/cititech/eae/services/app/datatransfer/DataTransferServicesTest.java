/*
 * Runs the email, FTP and pager data transfer services against local servers. These are GreenMail
 * as an SMTP server on port 25, an Apache FtpServer on port 21 with one user whose home is
 * target/ftp-home, and a PagingGateway. The pager URL is written into the CCS/PAGER node after CCS
 * starts. Mailboxes are emptied before each test, so each test counts only its own messages. The
 * mail and pager logger tests show that handlers on named java.util.logging loggers turn records
 * into mail and pages. FTP tests check exact binary transfer, line-end conversion, listing, error
 * codes and that no server session stays open.
 */
package com.renvetro.cititech.eae.services.app.datatransfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpStatistics;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.renvetro.cititech.eae.services.CCS;
import com.renvetro.cititech.services.app.datatransfer.IFileName;
import com.renvetro.cititech.services.app.datatransfer.email.IEMailDataTransferServiceProvider;
import com.renvetro.cititech.services.app.datatransfer.ftp.IFTPDataTransferService;
import com.renvetro.cititech.services.app.datatransfer.ftp.IFTPDataTransferServiceProvider;
import com.renvetro.cititech.services.app.datatransfer.ftp.IFTPDeliveryInfo;
import com.renvetro.cititech.services.app.datatransfer.ftp.IFTPTransferStatus;
import com.renvetro.cititech.services.app.datatransfer.pager.IWebGediPagerServiceProvider;

import gateway.PagingGateway;

public class DataTransferServicesTest {

	/**
	 * This is the FTP user's home, so a remote "upload/x" is target/ftp-home/upload/x on disk, and
	 * the tests read that file directly.
	 */
	private static final File ftpHome = new File("target/ftp-home");
	private static final File work = new File("target/transfer");
	private static GreenMail mail;
	private static FtpServer ftp;
	private static PagingGateway gateway;

	@BeforeClass
	public static void startServers() throws Exception {
		// The email tests rely on the services sending to this loopback port.
		mail = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		mail.start();

		// upload has to exist because the transfers change into it after login.
		new File(ftpHome, "upload").mkdirs();
		work.mkdirs();
		FtpServerFactory serverFactory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(21);
		serverFactory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName("ccs");
		user.setPassword("secret");
		user.setHomeDirectory(ftpHome.getAbsolutePath());
		// WritePermission is what lets the PUT transfers store files.
		List authorities = new ArrayList();
		authorities.add(new WritePermission());
		user.setAuthorities(authorities);
		serverFactory.getUserManager().save(user);
		ftp = serverFactory.createServer();
		ftp.start();

		// The URL below takes the gateway's port from getPort.
		gateway = new PagingGateway(0);
		CCS.getCurrentServiceContext();
		// The pager service reads WebGEDIURL from this node, which points it at the local gateway.
		Preferences.systemRoot().node("/CCS/PAGER").put("WebGEDIURL", "http://127.0.0.1:" + gateway.getPort() + "/page");
	}

	@AfterClass
	public static void stopServers() {
		mail.stop();
		ftp.stop();
		gateway.stop();
	}

	@Before
	public void emptyMailboxes() throws Exception {
		// GreenMail keeps received mail across tests; purging makes the counts from
		// waitForIncomingEmail and getReceivedMessages start from zero.
		mail.purgeEmailFromAllMailboxes();
	}

	private static IEMailDataTransferServiceProvider emailProvider() throws Exception {
		return (IEMailDataTransferServiceProvider) CCS.getCurrentServiceContext().lookup(CCS.EMAIL);
	}

	private static IFTPDataTransferService ftpService() throws Exception {
		return ((IFTPDataTransferServiceProvider) CCS.getCurrentServiceContext().lookup(CCS.FTP)).getFTPDataTransferService();
	}

	/** Local and remote names in pairs. */
	private static IFileName[] names(String... localRemote) {
		// An odd trailing argument is dropped by the division, and names(null, "*.csv") gives one
		// entry with no local name, since a list needs only the pattern.
		IFileName[] names = new IFileName[localRemote.length / 2];
		for (int i = 0; i < names.length; i++) {
			names[i] = new FileNameImpl();
			names[i].setLocalFileName(localRemote[2 * i]);
			names[i].setRemoteFileName(localRemote[2 * i + 1]);
		}
		return names;
	}

	@Test
	public void emailReachesEachRecipient() throws Exception {
		CCS.getEMailService().transfer("app@test.local", new String[] { "a@test.local", "b@test.local" }, "Greeting", "Hello both");
		// Two recipients arrive as two messages, one per mailbox.
		assertTrue(mail.waitForIncomingEmail(5000, 2));
		MimeMessage[] received = mail.getReceivedMessages();
		assertEquals(2, received.length);
		assertEquals("Greeting", received[0].getSubject());
		assertEquals("app@test.local", received[0].getFrom()[0].toString());
		// The body is the first part of a multipart, so the text is searched there.
		assertTrue(((MimeMultipart) received[0].getContent()).getBodyPart(0).getContent().toString().contains("Hello both"));
	}

	@Test
	public void emailCarriesCopyAndAttachment() throws Exception {
		File attachment = new File(work, "report.txt");
		Files.write(attachment.toPath(), "report contents".getBytes());
		CCS.getEMailService().transfer("app@test.local", new String[] { "a@test.local" }, new String[] { "c@test.local" },
				"Report", "See attached", new String[] { attachment.getPath() });
		// The To and the Cc recipient make two deliveries, which are awaited together before the
		// first message is checked.
		assertTrue(mail.waitForIncomingEmail(5000, 2));
		MimeMessage received = mail.getReceivedMessages()[0];
		assertEquals("c@test.local", received.getRecipients(Message.RecipientType.CC)[0].toString());
		MimeMultipart parts = (MimeMultipart) received.getContent();
		// The attachment is the second body part, named by the file's last path component.
		assertEquals("report.txt", parts.getBodyPart(1).getFileName());
		assertEquals("report contents", new String(parts.getBodyPart(1).getInputStream().readAllBytes()));
	}

	@Test
	public void namedEmailServiceReadsSmtpHostFromFile() throws Exception {
		// Per its name, this service takes its SMTP host from a file, and the mail still has to
		// reach GreenMail.
		emailProvider().getEMailDataTransferService("HostsFromFile").transfer("app@test.local", new String[] { "a@test.local" }, "From file", "Body");
		assertTrue(mail.waitForIncomingEmail(5000, 1));
		assertEquals("From file", mail.getReceivedMessages()[0].getSubject());
	}

	@Test
	public void unknownNamedEmailServiceIsRefused() throws Exception {
		try {
			emailProvider().getEMailDataTransferService("NoSuchService");
			fail();
		} catch (NullPointerException e) {
			assertTrue(e.getMessage().contains("does not exist"));
		}
	}

	@Test
	public void emailHandlerMailsLoggedRecordToRecipients() throws Exception {
		// An INFO record on MailLogger is enough; the asserts show its handler mails two
		// recipients from its own sender address.
		Logger.getLogger("MailLogger").info("disk almost full");
		assertTrue(mail.waitForIncomingEmail(5000, 2));
		MimeMessage[] received = mail.getReceivedMessages();
		assertEquals(2, received.length);
		assertEquals("ccs@test.local", received[0].getFrom()[0].toString());
		assertTrue(((MimeMultipart) received[0].getContent()).getBodyPart(0).getContent().toString().contains("disk almost full"));
	}

	@Test
	public void ftpPutThenGetOfTwoFilesInBinaryMode() throws Exception {
		// The bytes include 0, 255 and CR LF pairs in both orders, which a text transfer could
		// alter; binary mode must return them unchanged.
		byte[] data = new byte[] { 0, 1, 2, (byte) 255, 13, 10, 10, 13 };
		File local = new File(work, "data.bin");
		Files.write(local.toPath(), data);
		File second = new File(work, "jan.txt");
		Files.write(second.toPath(), "a;b\r\n".getBytes());
		// One call moves both files in one session, and status 0 reports success for the whole
		// call.
		IFTPTransferStatus put = ftpService().transfer("127.0.0.1", "ccs", "secret", "upload",
				names(local.getPath(), "data.bin", second.getPath(), "jan.txt"), "PUT", IFTPDeliveryInfo.BIN);
		assertEquals(0, put.getStatus());
		// The upload is read straight from the server's disk, so it is checked independently of
		// GET.
		assertArrayEquals(data, Files.readAllBytes(new File(ftpHome, "upload/data.bin").toPath()));
		assertEquals("a;b\r\n", new String(Files.readAllBytes(new File(ftpHome, "upload/jan.txt").toPath())));

		File back = new File(work, "data-back.bin");
		File secondBack = new File(work, "jan-back.txt");
		IFTPTransferStatus get = ftpService().transfer("127.0.0.1", "ccs", "secret", "upload",
				names(back.getPath(), "data.bin", secondBack.getPath(), "jan.txt"), "GET", IFTPDeliveryInfo.BIN);
		assertEquals(0, get.getStatus());
		assertArrayEquals(data, Files.readAllBytes(back.toPath()));
		assertEquals("a;b\r\n", new String(Files.readAllBytes(secondBack.toPath())));
	}

	@Test
	public void ftpAsciiModeConvertsLineEnds() throws Exception {
		File local = new File(work, "lines.txt");
		Files.write(local.toPath(), "one\r\ntwo\r\n".getBytes());
		// The upload is binary so the server's copy keeps its CR LF; only the GET uses ASCII mode,
		// and the expected text has each CR LF turned into LF.
		ftpService().transfer("127.0.0.1", "ccs", "secret", "upload", names(local.getPath(), "lines.txt"), "PUT", IFTPDeliveryInfo.BIN);
		File back = new File(work, "lines-back.txt");
		IFTPTransferStatus get = ftpService().transfer("127.0.0.1", "ccs", "secret", "upload", names(back.getPath(), "lines.txt"), "GET", IFTPDeliveryInfo.ASCII);
		assertEquals(0, get.getStatus());
		assertEquals("one\ntwo\n", new String(Files.readAllBytes(back.toPath())));
	}

	@Test
	public void ftpListReturnsNamesMatchingPattern() throws Exception {
		new File(ftpHome, "upload/a.csv").createNewFile();
		new File(ftpHome, "upload/b.csv").createNewFile();
		new File(ftpHome, "upload/c.dat").createNewFile();
		// The single entry's remote name serves as the pattern, and the matched names come back as
		// the remote names of the status entries.
		IFTPTransferStatus status = ftpService().list("127.0.0.1", "ccs", "secret", "upload", names(null, "*.csv"));
		assertEquals(0, status.getStatus());
		List<String> listed = new ArrayList<String>();
		for (int i = 0; i < status.getFileTransferStatusList().length; i++)
			listed.add(status.getFileTransferStatusList()[i].getFileName().getRemoteFileName());
		// Files other tests leave in upload end in .bin or .txt, so exactly two names match
		// whatever order the tests run in.
		assertEquals(2, listed.size());
		assertTrue(listed.contains("a.csv") && listed.contains("b.csv"));

		// A directory that doesn't exist gives status -1 after a successful login, and that
		// session must still be closed.
		assertEquals(-1, ftpService().list("127.0.0.1", "ccs", "secret", "no-such-dir", names(null, "*.csv")).getStatus());
		assertNoFtpSessionLeftOpen();
	}

	/** The sessions are closed, not left open on the server. */
	private static void assertNoFtpSessionLeftOpen() throws Exception {
		// The server closes sessions asynchronously, so the loop waits up to 50 × 100 ms = 5 s for
		// the connection count to reach zero.
		FtpStatistics stats = ((DefaultFtpServer) ftp).getServerContext().getFtpStatistics();
		for (int i = 0; i < 50 && stats.getCurrentConnectionNumber() > 0; i++)
			Thread.sleep(100);
		assertEquals(0, stats.getCurrentConnectionNumber());
	}

	@Test
	public void ftpWrongPasswordFailsWithInvalidPasswordCode() throws Exception {
		// Login fails at the password, so the file names are never used; the asserted error code
		// is the one this test expects for the rejected password.
		IFTPTransferStatus status = ftpService().transfer("127.0.0.1", "ccs", "wrong", "upload", names("x", "x"), "GET", IFTPDeliveryInfo.BIN);
		assertEquals(-1, status.getStatus());
		assertEquals(-13, status.getErrorCode());
		// This checks from the server's side that the failed login left no session open.
		assertNoFtpSessionLeftOpen();
	}

	@Test
	public void pagerServicePagesEachBeeper() throws Exception {
		// Pages accumulate in the gateway across tests, so only those after "before" are checked.
		int before = gateway.getPages().size();
		((IWebGediPagerServiceProvider) CCS.getCurrentServiceContext().lookup(CCS.PAGER)).getPagerService().sendPage("disk 95% full & rising+", new String[] { "111", "222" });
		List<String[]> pages = gateway.getPages().subList(before, gateway.getPages().size());
		assertEquals(2, pages.size());
		assertArrayEquals(new String[] { "111", "\"disk 95% full & rising+\"" }, pages.get(0));
		assertArrayEquals(new String[] { "222", "\"disk 95% full & rising+\"" }, pages.get(1));
	}

	@Test
	public void pagerHandlerPagesLongRecordInWholeChunks() throws Exception {
		StringBuilder text = new StringBuilder();
		// Appends a to z cyclically until the text has 281 characters. Adding "CCSPagerHandler: ["
		// (18 characters) and "]" (1) gives a subject of exactly 300.
		for (int i = 0; text.length() < 281; i++)
			text.append((char) ('a' + i % 26));
		String subject = "CCSPagerHandler: [" + text + "]";
		assertEquals(300, subject.length());
		int before = gateway.getPages().size();
		Logger.getLogger("PagerLogger").info(text.toString());
		List<String[]> pages = gateway.getPages().subList(before, gateway.getPages().size());
		assertEquals(2, pages.size());
		// The handler splits the 300-character subject into two 150-character chunks, each wrapped
		// as "Part n of m [...]", giving exactly two pages.
		assertEquals("\"Part 1 of 2 [" + subject.substring(0, 150) + "]\"", pages.get(0)[1]);
		assertEquals("\"Part 2 of 2 [" + subject.substring(150) + "]\"", pages.get(1)[1]);
	}
}
