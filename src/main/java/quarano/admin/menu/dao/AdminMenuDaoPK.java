package quarano.admin.menu.dao;

import quarano.base.dao.BaseDaoPK;

/**
 * Primary key of a menu; equality and hash depend on menuNo alone.
 */
public class AdminMenuDaoPK
	extends BaseDaoPK {
	private int menuNo;

	public AdminMenuDaoPK(int menuNo) {
		this.menuNo = menuNo;
	}

	public int getMenuNo() {
		return this.menuNo;
	}

	public boolean equals(Object _other) {
		if (_other == null) {
			return false;
		}
		if (_other == this) {
			return true;
		}
		if (!(_other instanceof AdminMenuDaoPK)) {
			return false;
		}
		AdminMenuDaoPK _cast = (AdminMenuDaoPK) _other;
		return menuNo == _cast.menuNo;
	}

	public int hashCode() {
		return menuNo;
	}

}
