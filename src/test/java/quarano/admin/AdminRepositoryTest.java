package quarano.admin;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

import quarano.base.internal.TestServices;

/**
 * The FILE repository: the files of adminRepository/ in the config home and their tables in memory.
 */
public class AdminRepositoryTest {

	@BeforeClass
	public static void start() throws Exception {
		AdminTestSupport.start();
	}

	/** A file put in the folder after the start is not loaded: a store of it fails and leaves it as it was. */
	@Test
	public void storeOfATableNotLoadedKeepsItsFile() throws Exception {
		File file = new File(TestServices.HOME, "adminRepository/tadm_unloaded");
		byte[] data = "1=\\\n\tone,\\\n\ttwo\n".getBytes("UTF-8");
		Files.write(file.toPath(), data);
		try {
			AdminRepository.getInstance().store("tadm_unloaded", ",");
			fail("stored a table that is not in memory");
		} catch (AdminRepositoryException e) {
			assertEquals(new String(data, "UTF-8"), new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		} finally {
			file.delete();
		}
	}
}
