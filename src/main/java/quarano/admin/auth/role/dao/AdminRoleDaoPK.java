/*
 * Key object for one admin role, compared by its role id so that equal ids select the same entry
 * in hash-based collections.
 */
package quarano.admin.auth.role.dao;

import quarano.base.dao.BaseDaoPK;

/**
 * Primary key of an admin role; equality and hash depend on roleId alone.
 */
public class AdminRoleDaoPK
	extends BaseDaoPK {
	/**
	 * Only the constructor sets this, so a key's hash never changes while the key sits in a hash
	 * table.
	 */
	private String roleId;

	public AdminRoleDaoPK(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleId() {
		return this.roleId;
	}

	public boolean equals(Object _other) {
		if (_other == null) {
			return false;
		}
		if (_other == this) {
			return true;
		}
		if (!(_other instanceof AdminRoleDaoPK)) {
			return false;
		}
		AdminRoleDaoPK _cast = (AdminRoleDaoPK) _other;
		return roleId == null ? _cast.roleId == null : roleId.equals(_cast.roleId);
	}

	public int hashCode() {
		return roleId == null ? 0 : roleId.hashCode();
	}

}
