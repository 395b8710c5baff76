/*
 * Copies each HTTP request parameter into a caller-supplied map, keyed by parameter name.
 */
package quarano.base.util;

import java.util.Enumeration;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

/**
 * 对servlet请求参数操作的工具方法
 */
public class ParamUtil {

    /**
     * 将http请求的参数转换为HashMap对象
     * 
     * @param req
     * @param result
     * @throws Exception
     */
    public static void req2HashMap(HttpServletRequest req, HashMap result)
            throws Exception {
        String key;
        Enumeration it = req.getParameterNames();
        while (it.hasMoreElements()) {
            key = (String) it.nextElement();
            // getParameter returns only the first value of a multi-valued parameter, and an entry
            // already in the map under the same key is overwritten.
            result.put(key, req.getParameter(key));
        }
    }
}
