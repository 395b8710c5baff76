package quarano.base.log;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import quarano.base.internal.TestServices;
import quarano.base.log.impl.DefaultLogServiceConfig;
import quarano.base.log.impl.DefaultLogServiceContext;
import quarano.base.util.DateHelper;

public class LogServiceTest {

	@BeforeClass
	public static void setUp() throws Exception {
		TestServices.load(new String[] { "Domain", "Property", "Log" });
	}

	/** Text of the shipped default log's files for this month (directory/yyyyMM/*_out_*.log). */
	private static String outFiles(Logger log) throws Exception {
		StringBuilder sb = new StringBuilder();
		File[] files = new File(log.getDirectory(), DateHelper.currentTime("yyyyMM")).listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].getName().indexOf("_out_") != -1) {
				sb.append(new String(Files.readAllBytes(files[i].toPath())));
			}
		}
		return sb.toString();
	}

	/** The default log writes lines at or above its level (Info) to its file through LogHdr, and none below. */
	@Test
	public void linesReachFileAtTheirLevel() throws Exception {
		Logger log = LogService.getInstance().getLogger();
		assertEquals("out", log.getLogName());
		// LogHdr's check thread opens the file writer; wait for it so the lines are written through, not queued
		for (int i = 0; i < 200 && LogHdr.getInstance().getPrintWriter("out") == null; i++) {
			Thread.sleep(50);
		}
		String mark = "m" + System.nanoTime();
		log.println(LogLevel.DEBUG, this, mark + " debug");
		log.println(LogLevel.INFO, this, mark + " info");
		log.println(LogLevel.ERROR, this, mark + " error");
		String text = outFiles(log);
		assertTrue(text, text.indexOf("<Info> <" + this + "> " + mark + " info") != -1);
		assertTrue(text.indexOf(mark + " error") != -1);
		assertEquals(-1, text.indexOf(mark + " debug"));
	}

	/** Several threads log through one index log (a name ending in logm) while its 1 KB index file rolls over, and no line fails. */
	@Test
	public void threadsLogThroughOneIndexLog() throws Exception {
		DefaultLogServiceConfig config = new DefaultLogServiceConfig("racelogm");
		config.setLocation(Logger.ONLY_FILE);
		config.setDirectory("target/logs/race");
		config.setMaxLogSize(1);
		final Logger log = new Logger(config);
		final List failures = Collections.synchronizedList(new ArrayList());
		final String line = String.format("%0600d", 0);
		Thread[] threads = new Thread[4];
		for (int i = 0; i < threads.length; i++) {
			threads[i] = new Thread() {
				public void run() {
					try {
						for (int j = 0; j < 100; j++) {
							log.println(LogLevel.INFO, null, line);
						}
					} catch (Throwable t) {
						failures.add(t);
					}
				}
			};
			threads[i].start();
		}
		for (int i = 0; i < threads.length; i++) {
			threads[i].join();
		}
		assertEquals("[]", failures.toString());
	}

	/** A line logged with a null exception is written like one without. */
	@Test
	public void lineWithNullExceptionIsWritten() throws Exception {
		Logger log = LogService.getInstance().getLogger();
		for (int i = 0; i < 200 && LogHdr.getInstance().getPrintWriter("out") == null; i++) {
			Thread.sleep(50);
		}
		String mark = "m" + System.nanoTime();
		log.println(LogLevel.ERROR, this, mark + " no exception", null);
		assertTrue(outFiles(log).indexOf(mark + " no exception") != -1);
	}

	/** An unknown name gets the dummy logger; a file log without a directory is refused at deploy. */
	@Test
	public void unknownNameAndFileLogWithoutDirectory() throws Exception {
		assertTrue(LogService.getInstance().getLogger("no.such.log").isDummy());
		DefaultLogServiceContext ctx = (DefaultLogServiceContext) LogService.getInstance().getLogServiceContext();
		DefaultLogServiceConfig config = new DefaultLogServiceConfig("nodir");
		config.setLocation(Logger.ONLY_FILE);
		ctx.setServiceConfig(config);
		try {
			ctx.deployServiceElement("nodir");
			fail("deployed without a directory");
		} catch (LogServiceException e) {
			assertFalse(ctx.isDeployed("nodir"));
		} finally {
			ctx.removeServiceElement("nodir");
		}
	}

	/** A file log whose target has no dot gets its file writer; the target names the file whole. */
	@Test
	public void fileLogWithTargetWithoutDot() throws Exception {
		DefaultLogServiceContext ctx = (DefaultLogServiceContext) LogService.getInstance().getLogServiceContext();
		DefaultLogServiceConfig config = new DefaultLogServiceConfig("nodot");
		config.setLocation(Logger.ONLY_FILE);
		config.setDirectory("target/logs");
		config.setTarget("web");
		ctx.setServiceConfig(config);
		try {
			ctx.deployServiceElement("nodot");
			for (int i = 0; i < 200 && LogHdr.getInstance().getPrintWriter("nodot") == null; i++) {
				Thread.sleep(50);
			}
			assertNotNull(LogHdr.getInstance().getPrintWriter("nodot"));
		} finally {
			ctx.removeServiceElement("nodot");
		}
	}

	/** The log context handed to other instances is gathered with a log whose target has no dot. */
	@Test
	public void contextWithTargetWithoutDot() throws Exception {
		DefaultLogServiceContext ctx = (DefaultLogServiceContext) LogService.getInstance().getLogServiceContext();
		DefaultLogServiceConfig config = new DefaultLogServiceConfig("nodotctx");
		config.setTarget("web");
		ctx.setServiceConfig(config);
		try {
			assertTrue(((List) ctx.getContextConfig("all.all").get("log-service-config")).contains(config));
		} finally {
			ctx.removeServiceElement("nodotctx");
		}
	}
}
