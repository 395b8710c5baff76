/*
 * Key object for one admin user, compared by its user id so that equal ids find the same entry in
 * hash-based collections.
 */
package quarano.admin.auth.user.dao;

import quarano.base.dao.BaseDaoPK;

/**
 * Primary key of an admin user; equality and hash depend on userId alone.
 */
public class AdminUserDaoPK
	extends BaseDaoPK {
	private String userId;

	public AdminUserDaoPK(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return this.userId;
	}

	public boolean equals(Object _other) {
		if (_other == null) {
			return false;
		}
		if (_other == this) {
			return true;
		}
		if (!(_other instanceof AdminUserDaoPK)) {
			return false;
		}
		AdminUserDaoPK _cast = (AdminUserDaoPK) _other;
		// Null ids compare equal to each other, and the instanceof check lets a subclass instance
		// with the same id match too.
		return userId == null ? _cast.userId == null : userId.equals(_cast.userId);
	}

	public int hashCode() {
		return userId == null ? 0 : userId.hashCode();
	}

}
