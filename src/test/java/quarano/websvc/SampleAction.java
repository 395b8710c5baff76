package quarano.websvc;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import quarano.base.jdbc.CacheResultSet;

/**
 * A caller's action: two rows (USER_NAME, QTY), the first named by the parameter NAME, or without
 * it by the login user's USER_NAME, handed to the endpoint's helper; with the parameter MAPS
 * instead two maps, one holding USER_NAME and the other QTY.
 */
public class SampleAction extends Action {

	public HashMap execute(HashMap param) throws Exception {
		HashMap out = new HashMap();
		if (param.containsKey("MAPS")) {
			HashMap first = new HashMap(), second = new HashMap();
			first.put("USER_NAME", "kim");
			second.put("QTY", new BigDecimal(2));
			genOutputHash(out, new HashMap[] { first, second }, "LIST");
			return out;
		}
		ArrayList rows = new ArrayList();
		rows.add(new Object[] { param.containsKey("NAME") ? param.get("NAME") : getLoginUserInfo().get("USER_NAME"), new BigDecimal(1) });
		rows.add(new Object[] { "lee", new BigDecimal(2) });
		genOutputHash(out, new CacheResultSet(new String[] { "USER_NAME", "QTY" }, rows), "LIST");
		return out;
	}

	public String getCodeValue(String code, String value) {
		return value;
	}
}
