package quarano.base.util;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.LinkedList;

/**
 * 등록된 except file 들을 제외한 file 만 accept 하는 filter.
 */
public class ExceptFileFilter implements FileFilter {
	/**
	 * Holds canonical Files, and lookups use File.equals on those canonical paths.
	 */
	private LinkedList m_lstExceptFile = null;

	/**
	 * 빈 except file list 로 생성한다.
	 */
	public ExceptFileFilter() {
		super();
		m_lstExceptFile = new LinkedList();
	}

	public boolean accept(File aFile) {
		 if (aFile == null) {
             return false;
       }

		try {
			// Comparing canonical forms makes "dir/../a.txt" and "a.txt" hit the same entry. When
			// canonicalization fails, the file is rejected.
			if (m_lstExceptFile.indexOf(aFile.getCanonicalFile()) == -1) {
				return true;
			}

			return false;
		}
		catch (IOException e) {
			return false;
		}
	}

	/**
	 * except file을 추가한다.
	 *
	 * @param aFile
	 * @throws IOException
	 */
	public void addExceptFile(File aFile) throws IOException {
		if (aFile == null) {
			return;
		}

		// A null file is ignored. Duplicates are not checked, so the same file can be listed
		// twice.
		m_lstExceptFile.add(aFile.getCanonicalFile());
	}

	/**
	 * 등록된 except file 목록을 return 한다.
	 *
	 * @return except file enumeration
	 */
	public Enumeration exceptFiles() {
		return new BaseEnumeration(m_lstExceptFile.iterator());
	}
}
