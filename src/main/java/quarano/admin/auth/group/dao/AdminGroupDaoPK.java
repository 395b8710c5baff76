/*
 * Key object for one admin group, compared by its id so that equal ids find the same entry in
 * hash-based collections.
 */
package quarano.admin.auth.group.dao;

import quarano.base.dao.BaseDaoPK;

/**
 * Primary key of an admin group; equality and hash depend on groupId alone.
 */
public class AdminGroupDaoPK
	extends BaseDaoPK {
	private String groupId;

	public AdminGroupDaoPK(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupId() {
		return this.groupId;
	}

	public boolean equals(Object _other) {
		if (_other == null) {
			return false;
		}
		if (_other == this) {
			return true;
		}
		if (!(_other instanceof AdminGroupDaoPK)) {
			return false;
		}
		AdminGroupDaoPK _cast = (AdminGroupDaoPK) _other;
		// Two null ids count as equal, which matches hashCode giving 0 for a null id.
		return groupId == null ? _cast.groupId == null : groupId.equals(_cast.groupId);
	}

	public int hashCode() {
		return groupId == null ? 0 : groupId.hashCode();
	}

}
