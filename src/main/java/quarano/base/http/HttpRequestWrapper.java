package quarano.base.http;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * HttpServletRequest Wrapper Class
 */
public class HttpRequestWrapper extends HttpServletRequestWrapper {
    /**
     * @param req servletrequest
     */
    public HttpRequestWrapper(HttpServletRequest req) {
        super(req);
    }

    /**
     * Whether the request body is "multipart/form-data"; overridden by MultipartRequest.
     * @return false
     */
    public boolean isMultipart() {
        return false;
    }
}
