/*
 * Runs an Action directly from Java code rather than through the servlet. It instantiates the
 * class by name, optionally attaches the request and client IP, always selects
 * CacheResultSetHelper as the output helper, and returns whatever execute produces. The
 * request-based overloads build the input map from request parameters through WSParam.
 */
package quarano.websvc;

import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

import quarano.base.http.HttpHelper;

public class ActionHelper4Java {

	public HashMap execute(String className, HashMap param, HttpServletRequest request) throws Exception {
		Action action = (Action) Class.forName(className).newInstance();
		action.setRequest(request);
		action.setRemoteAddr(HttpHelper.getClientIP(request));
		action.setActionHelper("quarano.websvc.util.CacheResultSetHelper");

		return action.execute(param);
	}

	/**
	 * No request is set here, so the action's session is null and its session methods throw.
	 */
	public HashMap execute(String className, HashMap param) throws Exception {
		Action action = (Action) Class.forName(className).newInstance();
		action.setActionHelper("quarano.websvc.util.CacheResultSetHelper");
		return action.execute(param);
	}

	public HashMap execute(String className, HttpServletRequest request) throws Exception {
		WSParam param = new WSParam(request, null);
		return execute(className, param.toOneParameterMap(), request);
	}

	/**
	 * Each listed field is stored as one row holding all of its values. Values a and b for ID
	 * become [[a, b]], so getArrValue(input, "ID", 1) returns b.
	 */
	public HashMap execute(String className, HttpServletRequest request, String[] arrFieldName) throws Exception {
		WSParam param = new WSParam(request, null);
		HashMap input = param.toOneParameterMap();

		Object[] temp;
		ArrayList list;
		for (int i = 0; i < arrFieldName.length; i++) {
			temp = param.getParameterObjValues(arrFieldName[i]);
			list = new ArrayList();
			list.add(toArrayList(temp));
			input.put(arrFieldName[i], list);
		}

		return execute(className, input, request);
	}

	private ArrayList toArrayList(Object[] data) {
		ArrayList result = new ArrayList();

		for (int i = 0; i < data.length; i++) {
			result.add(data[i]);
		}

		return result;
	}
}
