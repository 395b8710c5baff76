/*
 * Adds no behaviour: each ServletResponse call reaches the wrapped response through
 * ServletResponseWrapper.
 */
package quarano.base.http;

import javax.servlet.ServletResponse;
import javax.servlet.ServletResponseWrapper;

/**
 * ServletResponse Wrapper Class
 */
public class ResponseWrapper extends ServletResponseWrapper {
    /**
     * @param res servletresponse
     */
    public ResponseWrapper(ServletResponse res) {
        super(res);
    }
}
