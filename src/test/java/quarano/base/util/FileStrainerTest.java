/*
 * Checks the directory and file strainers for files and zip entries, the reflective
 * FileFilterFactory, and the extension and exception filters, using files made in a temporary
 * folder.
 */
package quarano.base.util;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileFilter;
import java.util.zip.ZipEntry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileStrainerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void strainersAndFactory() throws Exception {
		File dir = tmp.newFolder("sub");
		File file = tmp.newFile("a.txt");
		// The no-argument strainer passes only directories, and the false form passes only files.
		assertArrayEquals(new File[] { dir }, tmp.getRoot().listFiles(new FileStrainer()));
		assertArrayEquals(new File[] { file }, tmp.getRoot().listFiles(new FileStrainer(false)));
		// A zip entry counts as a directory when its name ends in "/".
		assertTrue(new ZipEntryStrainer().accept(new ZipEntry("sub/")));
		assertFalse(new ZipEntryStrainer().accept(new ZipEntry("sub/a.txt")));
		assertTrue(new ZipEntryStrainer(false).accept(new ZipEntry("sub/a.txt")));
		FileFilter f = FileFilterFactory.createFileFilter("quarano.base.util.FileStrainer",
				new Class[] { boolean.class }, new Object[] { Boolean.FALSE });
		assertTrue(f.accept(file));
		assertFalse(f.accept(dir));
		assertTrue(FileFilterFactory.createFileFilter("quarano.base.util.ExtensionFilter") instanceof ExtensionFilter);
		try {
			FileFilterFactory.createFileFilter("quarano.base.util.NoSuchFilter");
			fail();
		} catch (FileFilterCreateException expected) {
			// An unknown class name comes out as a FileFilterCreateException with a
			// ClassNotFoundException root cause.
			assertTrue(expected.getRootCause() instanceof ClassNotFoundException);
		}
	}

	@Test
	public void extensionAndExceptFilters() throws Exception {
		File dir = tmp.newFolder("sub");
		File upper = tmp.newFile("B.TXT");
		File log = tmp.newFile("c.log");
		ExtensionFilter ext = new ExtensionFilter();
		assertTrue(ext.addExtension("txt"));
		// Adding the same extension twice returns false the second time.
		assertFalse(ext.addExtension("txt"));
		// The uppercase "B.TXT" passes the "txt" filter, so the match ignores case.
		assertTrue(ext.accept(upper));
		assertFalse(ext.accept(log));
		assertFalse(ext.accept(dir));
		assertTrue(new ExtensionFilter(true).accept(dir));
		// The "*" extension lets any file pass, c.log included.
		ext.addExtension("*");
		assertTrue(ext.accept(log));

		ExceptFileFilter except = new ExceptFileFilter();
		except.addExceptFile(log);
		// The excluded file is still refused when reached through "sub/..", so the match is not on
		// the raw path text.
		assertFalse(except.accept(new File(dir, "../c.log")));
		assertTrue(except.accept(upper));
	}
}
