package quarano.base.util;

import java.io.File;
import java.io.FileFilter;
import java.util.Enumeration;
import java.util.LinkedList;

/**
 * 등록된 확장자를 가진 file 만 accept 하는 filter. "*" 가 등록되면 모든 file 을 accept 한다.
 */
public class ExtensionFilter implements FileFilter {
	private LinkedList m_lstExtension = null;
	private boolean m_isAcceptDir = false;

	/**
	 * 디렉토리를 accept 하지 않는 기본 생성자.
	 */
	public ExtensionFilter() {
		this(false);
	}

	/**
	 * 디렉토리를 accept 할 것인지 판단하는 생성자.
	 *
	 * @param acceptDir
	 *            디렉토리 accept
	 */
	public ExtensionFilter(boolean acceptDir) {
		super();
		m_lstExtension = new LinkedList();
		this.m_isAcceptDir = acceptDir;
	}

	/**
	 * 확장자를 추가한다.
	 *
	 * @param ext
	 *            확장자
	 * @return 추가 여부
	 */
	public boolean addExtension(String ext) {
		// Extensions are stored exactly as given, but lookups lower-case the candidate, so only
		// lower-case entries can match. The duplicate check is case-sensitive.
		if (ext == null || m_lstExtension.contains(ext)) {
			return false;
		}

		m_lstExtension.add(ext);

		return true;
	}

	/**
	 * acceptDirectory 를 받을 지의 여부를 판단한다.
	 *
	 * @return 디렉토리 accept 여부
	 */
	public boolean acceptDirectory() {
		return this.m_isAcceptDir;
	}

	/**
	 * 해당 확장자 명이 허용 list 에 포함되어 있는지를 return 한다.
	 *
	 * @param ext
	 *            확장자
	 * @return 포함 여부
	 */
	public boolean containsExtension(String ext) {
		if (ext == null || !m_lstExtension.contains(ext.toLowerCase())) {
			return false;
		}

		return true;
	}

	/**
	 * 등록된 확장자 목록을 return 한다.
	 *
	 * @return 확장자 enumeration
	 */
	public Enumeration extensionNames() {
		return new BaseEnumeration(m_lstExtension.iterator());
	}

	public boolean accept(File aFile) {
		if (aFile == null) {
			return false;
		}

		// 디렉토리이면서 허용 파라미터인지
		if (aFile.isDirectory()) {
			// Directories depend only on the flag, checked before "*" or any extension.
			return acceptDirectory();
		}

		if (m_lstExtension.contains("*")) {
			return true;
		}

		// A name without a dot yields the whole name in lower case, so "Makefile" matches a
		// registered "makefile".
		if (m_lstExtension.contains(FileHelper.getExtension(aFile))) {
			return true;
		}

		return false;
	}
}
