package quarano.composer.util;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class ComposerUtilTest {

	/** Text appended to a file with a blank line and a final newline follows that text as it stands. */
	@Test
	public void appendKeepsTheFileAsItIs() throws Exception {
		File file = File.createTempFile("append", ".txt");
		file.deleteOnExit();
		Files.write(file.toPath(), "one\n\ntwo\n".getBytes("UTF-8"));
		assertTrue(new ComposerUtil().appendFile(file.getPath(), "three\n"));
		assertEquals("one\n\ntwo\nthree\n", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
	}
}
