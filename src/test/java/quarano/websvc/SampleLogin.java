/*
 * Supplies a login lookup that returns one row (USER_ID 7, USER_NAME "Kim") only when LOGIN_ID is
 * "kim" and checkPwd accepts the info's __USER_PWD and USER_PWD against the encrypted "pw".
 */
package quarano.websvc;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import quarano.base.jdbc.CacheResultSet;
import quarano.websvc.impl.LoginImpl;

/**
 * A caller's login class: user "kim" (USER_ID 7) with the password "pw".
 */
public class SampleLogin extends LoginImpl implements IWebSvcAuth {

	public SampleLogin() throws Exception {
	}

	protected CacheResultSet getLoginInfo(HashMap info) throws Exception {
		ArrayList rows = new ArrayList();
		if ("kim".equals(info.get("LOGIN_ID"))
				&& checkPwd((String) info.get("__USER_PWD"), (String) info.get("USER_PWD"), encryptPwd("pw"))) {
			rows.add(new Object[] { new BigDecimal(7), "Kim" });
		}
		// A failed check still returns both columns, just with no rows.
		return new CacheResultSet(new String[] { "USER_ID", "USER_NAME" }, rows);
	}
}
