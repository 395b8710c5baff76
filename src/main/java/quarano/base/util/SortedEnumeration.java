/*
 * Reads a whole Enumeration into a list when created, sorts it once, and then hands the elements
 * out in sorted order, so later changes to the source are not seen. Instances come only from the
 * static factories, which reject a null source.
 */
package quarano.base.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Enumeration의 요소들을 정렬해서(기본 순서 또는 Comparator) 다시 Enumeration으로 제공한다.
 */
public final class SortedEnumeration implements Enumeration {

	private ArrayList sortedSrc = new ArrayList();

	private int currentIndex = 0;

	private int lastIndex = 0;

	private SortedEnumeration(Enumeration src) {
		while (src.hasMoreElements()) {
			sortedSrc.add(src.nextElement());
		}
		// Natural ordering: every element must be Comparable with the others, or sorting throws
		// ClassCastException.
		Collections.sort(sortedSrc);
		lastIndex = sortedSrc.size();
	}

	private SortedEnumeration(Enumeration src, Comparator c) {
		while (src.hasMoreElements()) {
			sortedSrc.add(src.nextElement());
		}
		Collections.sort(sortedSrc, c);
		lastIndex = sortedSrc.size();
	}

	public static Enumeration createSortedEnumeration(Enumeration src)
			throws IllegalArgumentException {
		if (src != null) {
			return new SortedEnumeration(src);
		}
		throw new IllegalArgumentException();
	}

	public static Enumeration createSortedEnumeration(Enumeration src,
			Comparator c) throws IllegalArgumentException {
		if (src != null) {
			return new SortedEnumeration(src, c);
		}
		throw new IllegalArgumentException();
	}

	public boolean hasMoreElements() {
		if (currentIndex < lastIndex) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Past the end the index still advances, and the IndexOutOfBoundsException becomes
	 * NoSuchElementException.
	 */
	public Object nextElement() throws NoSuchElementException {
		try {
			return sortedSrc.get(currentIndex++);
		} catch (IndexOutOfBoundsException e) {
			throw new NoSuchElementException("The next element is not found.");
		}
	}
}
