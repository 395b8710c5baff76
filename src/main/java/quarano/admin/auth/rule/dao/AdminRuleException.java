/*
 * Error type that AdminRuleDao throws for every failure. Each constructor passes its message, root
 * cause, or both, straight to BaseDaoException.
 */
package quarano.admin.auth.rule.dao;

import quarano.base.dao.BaseDaoException;

public class AdminRuleException extends BaseDaoException {

	/**
	 * AdminRuleException의 default 생성자 입니다.
	 */
	public AdminRuleException() {
		super();
	}

	/**
	 * AdminRuleException 생성자입니다.
	 */
	public AdminRuleException(String msg) {
		
		super(msg);
	}

	/**
	 * AdminRuleException 생성자입니다.
	 */
	public AdminRuleException(String msg, Throwable rootCause) {

		super(msg, rootCause);
	}

	/**
	 * AdminRuleException 생성자입니다.
	 */
	public AdminRuleException(Throwable rootCause) {

		super(rootCause);
	}

}
