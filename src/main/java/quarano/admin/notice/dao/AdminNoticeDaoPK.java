/*
 * Key object for one notice, wrapping its int number so that equal numbers find the same entry in
 * hash-based collections.
 */
package quarano.admin.notice.dao;

import quarano.base.dao.BaseDaoPK;

/**
 * Primary key of a notice; equality and hash depend on noticeNo alone.
 */
public class AdminNoticeDaoPK
	extends BaseDaoPK {
	private int noticeNo;

	public AdminNoticeDaoPK(int noticeNo) {
		this.noticeNo = noticeNo;
	}

	public int getNoticeNo() {
		return this.noticeNo;
	}

	public boolean equals(Object _other) {
		if (_other == null) {
			return false;
		}
		if (_other == this) {
			return true;
		}
		if (!(_other instanceof AdminNoticeDaoPK)) {
			return false;
		}
		AdminNoticeDaoPK _cast = (AdminNoticeDaoPK) _other;
		return noticeNo == _cast.noticeNo;
	}

	public int hashCode() {
		// The number itself is the hash, e.g. notice 42 hashes to 42; an int has no null case.
		return noticeNo;
	}

}
