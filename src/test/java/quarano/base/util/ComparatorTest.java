/*
 * Checks the file and key comparators by sorting arrays and comparing them with expected orders,
 * building FileComparator both directly and by class name through ComparatorFactory. The temporary
 * files get their own sizes and modification times, so each ordering gives a different array.
 */
package quarano.base.util;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Comparator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ComparatorTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes size zero bytes, so the file length equals size, then sets the modification time in
	 * milliseconds.
	 */
	private File file(String name, int size, long modified) throws Exception {
		File f = tmp.newFile(name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[size]);
		out.close();
		f.setLastModified(modified);
		return f;
	}

	/**
	 * Sorts a clone, so the shared input array keeps its original order for the next assertion.
	 */
	private static File[] sorted(File[] files, Comparator c) {
		File[] copy = files.clone();
		Arrays.sort(copy, c);
		return copy;
	}

	@Test
	public void fileComparatorOrders() throws Exception {
		File dir = tmp.newFolder("sub");
		File a = file("A.log", 10, 3000000L);
		File b = file("b.TXT", 3, 1000000L);
		File c = file("c.txt", 1, 2000000L);
		File[] all = { c, b, dir, a };
		// The directory comes first in every ordering; by date the files follow as b (1000000), c
		// (2000000), a (3000000).
		assertArrayEquals(new File[] { dir, a, b, c }, sorted(all, new FileComparator()));
		assertArrayEquals(new File[] { dir, b, c, a }, sorted(all, new FileComparator(FileComparator.ORDER_BY_DATE)));
		assertArrayEquals(new File[] { dir, a, c, b }, sorted(all, new FileComparator(FileComparator.ORDER_BY_TYPE)));
		// The parameter types pick the constructor. With int.class this yields the size order: c
		// (1 byte), b (3), a (10). With String.class, below, it ends in a
		// ComparatorCreateException whose root cause is NoSuchMethodException.
		Comparator bySize = ComparatorFactory.createComparator("quarano.base.util.FileComparator",
				new Class[] { int.class }, new Object[] { Integer.valueOf(FileComparator.ORDER_BY_SIZE) });
		assertArrayEquals(new File[] { dir, c, b, a }, sorted(all, bySize));
		try {
			ComparatorFactory.createComparator("quarano.base.util.FileComparator", new Class[] { String.class },
					new Object[] { "x" });
			fail();
		} catch (ComparatorCreateException expected) {
			assertTrue(expected.getRootCause() instanceof NoSuchMethodException);
		}
	}

	@Test
	public void keySortComparators() {
		// as the repositories sort their key arrays
		String[] numbers = { "10", "9", "100", "2.5" };
		Arrays.sort(numbers, new NumberComparator());
		assertArrayEquals(new String[] { "2.5", "9", "10", "100" }, numbers);
		// A string that is not a number compares as smaller than a number here.
		assertEquals(-1, new NumberComparator().compare("x", "1"));
		String[] strings = { "b", null, "a" };
		Arrays.sort(strings, ComparatorFactory.createComparator("quarano.base.util.StringComparator"));
		// Nulls sort after the non-null strings.
		assertArrayEquals(new String[] { "a", "b", null }, strings);
	}
}
