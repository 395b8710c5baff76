/*
 * Wraps an HttpServletResponse so it can stand where a ResponseWrapper is expected. The
 * constructor hands the response to the superclass, and each HTTP-specific method fetches it back
 * through getHttpServletResponse and forwards the call unchanged. The class keeps no state of its
 * own.
 */
package quarano.base.http;

import java.io.IOException;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

/**
 * <a href="http://java.sun.com/products/servlet/2.2/javadoc/javax/servlet/http/HttpServletResponse.html">HttpServletResponse</a> Wrapper Class
 */
public class HttpResponseWrapper extends ResponseWrapper implements HttpServletResponse {
    /**
     * @param res servletresponse
     */
    public HttpResponseWrapper(HttpServletResponse res) {
        // Only an HttpServletResponse is accepted here, so the cast in getHttpServletResponse
        // holds as long as the superclass's getResponse() yields the object passed in.
        super(res);
    }

    public void addCookie(Cookie ck) {
        getHttpServletResponse().addCookie(ck);
    }

    public void addDateHeader(String name, long dt) {
        getHttpServletResponse().addDateHeader(name, dt);
    }

    public void addHeader(String name, String value) {
        getHttpServletResponse().addHeader(name, value);
    }

    public void addIntHeader(String name, int value) {
        getHttpServletResponse().addIntHeader(name, value);
    }

    public boolean containsHeader(String name) {
        return getHttpServletResponse().containsHeader(name);
    }

    /**
     * encodeRedirectUrl and encodeUrl are the deprecated servlet spellings, and they are forwarded
     * separately from the URL forms. Callers of either name get the wrapped response's own
     * behaviour.
     */
    public String encodeRedirectUrl(String url) {
        return getHttpServletResponse().encodeRedirectUrl(url);
    }

    public String encodeRedirectURL(String url) {
        return getHttpServletResponse().encodeRedirectURL(url);
    }

    public String encodeUrl(String url) {
        return getHttpServletResponse().encodeUrl(url);
    }

    public String encodeURL(String url) {
        return getHttpServletResponse().encodeURL(url);
    }

    /**
     * Errors and redirects go straight to the wrapped response, so that response decides about
     * committing and any resulting IOException.
     */
    public void sendError(int sc) throws IOException {
        getHttpServletResponse().sendError(sc);
    }

    public void sendError(int sc, String msg) throws IOException {
        getHttpServletResponse().sendError(sc, msg);
    }

    public void sendRedirect(String loc) throws IOException {
        getHttpServletResponse().sendRedirect(loc);
    }

    public void setDateHeader(String name, long dt) {
        getHttpServletResponse().setDateHeader(name, dt);
    }

    public void setHeader(String name, String value) {
        getHttpServletResponse().setHeader(name, value);
    }

    public void setIntHeader(String name, int value) {
        getHttpServletResponse().setIntHeader(name, value);
    }

    public void setStatus(int sc) {
        getHttpServletResponse().setStatus(sc);
    }

    public void setStatus(int sc, String sm) {
        getHttpServletResponse().setStatus(sc, sm);
    }
    
    /**
     * Returns the wrapped servlet response.
     * @return wrapped servlet response
     */
    public HttpServletResponse getHttpServletResponse() {
        // This throws ClassCastException if getResponse() returns something that is not an
        // HttpServletResponse.
        return (HttpServletResponse) getResponse();
    }
}
