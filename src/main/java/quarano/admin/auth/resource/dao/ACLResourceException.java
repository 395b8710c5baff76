/*
 * Signals ACL resource data-access failures; every throw in ACLResourceDao wraps the caught
 * exception as its root cause.
 */
package quarano.admin.auth.resource.dao;

import quarano.base.dao.BaseDaoException;

public class ACLResourceException
	extends BaseDaoException
{

	public ACLResourceException() {
	}

	public ACLResourceException(String msg) {
		super(msg);
	}

	public ACLResourceException(String msg, Throwable rootCause) {
		super(msg, rootCause);
	}

	public ACLResourceException(Throwable rootCause) {
		super(rootCause);
	}

}
