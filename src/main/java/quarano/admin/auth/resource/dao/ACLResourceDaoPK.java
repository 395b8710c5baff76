package quarano.admin.auth.resource.dao;

import quarano.base.dao.BaseDaoPK;

public class ACLResourceDaoPK
	extends BaseDaoPK {
	/**
	 * Identifier field. This attribute maps to the column PAGE_CLASS_NO in the
	 * JF_ADMIN_PAGE_CLASS table.
	 */
	private int pageClassNo;

	public ACLResourceDaoPK() {
	}
	
	public ACLResourceDaoPK(int pageClassNo) {		
		this.pageClassNo = pageClassNo;
	}

	/**
	 * Return the value associated with the column: PAGE_CLASS_NO
	 */
	public int getPageClassNo() {
		return this.pageClassNo;
	}


	/**
	 * Set the value related to the column: PAGE_CLASS_NO
	 * 
	 * @param pageClassNo
	 *            the PAGE_CLASS_NO value
	 */
	public void setPageClassNo(int pageClassNo) {
		this.pageClassNo = pageClassNo;
	}

	/**
	 * Keys are equal when pageClassNo matches.
	 */
	public boolean equals(Object _other) {
		if (_other == null) {
			return false;
		}
		if (_other == this) {
			return true;
		}
		if (!(_other instanceof ACLResourceDaoPK)) {
			return false;
		}
		ACLResourceDaoPK _cast = (ACLResourceDaoPK) _other;
		if (pageClassNo != _cast.pageClassNo) {
			return false;
		}
		return true;
	}

	public int hashCode() {
		int _hashCode = 0;
		// 29 * 0 + pageClassNo, so the hash is just pageClassNo and equal keys hash equally.
		_hashCode = 29 * _hashCode + pageClassNo;
		return _hashCode;
	}

}
