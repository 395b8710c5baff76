/*
 * Screens incoming HTTP requests before they reach the rest of the filter chain. doFilter first
 * tests the raw query string and then the joined values of every request parameter. It runs four
 * static string checks on each, and each check returns true when its input passes. The first
 * failure ends the request with a 400 status. The checks work on a lower-cased copy of their input
 * and share only the static list of forbidden extensions, which is filled when the class loads and
 * only read afterwards.
 */
package quarano.fc.session;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import quarano.base.util.LogHelper;
import quarano.base.util.StringHelper;

public class SecurityFilter implements Filter {
    private FilterConfig filterConfig;

    /**
     * Extensions used by checkFileExt. They are matched in the lower-cased input, so entries must
     * be lower case.
     */
    private static ArrayList forbidden = new ArrayList();

    static {
        forbidden.add(".bat");
        forbidden.add(".exe");
        forbidden.add(".dll");
        forbidden.add(".sh");

        forbidden.add(".jsp");
        forbidden.add(".java");
        forbidden.add(".class");
        forbidden.add(".jar");
        forbidden.add(".tar");
        forbidden.add(".ear");
        forbidden.add(".war");

        forbidden.add(".bak");
        forbidden.add(".old");
        forbidden.add(".log");
        forbidden.add(".history");
    }

    /**
     * Returns false when the input contains ".." anywhere or begins with "/", and true otherwise,
     * null included. For example "a/../b" and "/etc" fail while "a/b" passes; only the very start
     * is tested for "/", so a slash later in the string is allowed.
     */
    public static boolean checkPath(String filepath) {
        if (filepath != null) {
            if (filepath.indexOf("..") != -1) {
                return false;
            }
        }

        if (filepath != null) {
            if (filepath.startsWith("/")) {
                return false;
            }
        }

        return true;
    }

    public static boolean checkFileExt(String filename) {
        // Null becomes the empty string, which matches no extension and passes. Lower-casing makes
        // the test case-insensitive, so "A.JSP" is rejected like "a.jsp".
        filename = StringHelper.nvl(filename, "").toLowerCase();

        for (int i = 0; i < forbidden.size(); i++) {
            // An extension counts where a name ends with it: at the end of the input or before a
            // character that is no letter or digit. "x.jsp?y=1" and "a.log" fail, while
            // "www.shop.com" and "report.logic" pass.
            String ext = (String) forbidden.get(i);
            // Each search resumes one character after the last hit, so a later occurrence is still
            // tried when an earlier one is followed by a letter. In "a.logger.log" the hit at
            // index 1 is followed by "g" and passes on, but the hit at index 8 ends the input and
            // fails.
            for (int at = filename.indexOf(ext); at != -1; at = filename.indexOf(ext, at + 1)) {
                int end = at + ext.length();
                if (end == filename.length() || !Character.isLetterOrDigit(filename.charAt(end))) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Returns true only when the lower-cased input holds none of the listed characters or
     * percent-encoded sequences, and contains neither "javascript:" nor "document.cookie". Null is
     * treated as empty and passes. A raw query string with two parameters would fail on its "&"
     * alone.
     */
    public static boolean checkScript(String script) {
        script = StringHelper.nvl(script, "").toLowerCase();

        if ((script.indexOf("<") == -1) && (script.indexOf(">") == -1) && (script.indexOf("%3c") == -1) &&
                (script.indexOf("%3e") == -1) && (script.indexOf("&") == -1) && (script.indexOf("%26") == -1) &&
                (script.indexOf("%98") == -1) && (script.indexOf("'") == -1) && (script.indexOf("%92") == -1) &&
                (script.indexOf("\"") == -1)) {
            if ((script.indexOf("javascript:") == -1) && (script.indexOf("document.cookie") == -1)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Fails on " or " and " and " only with a space on each side, or on "--" anywhere;
     * lower-casing also catches " OR ". So "a or b" fails while "order" and "android" pass.
     */
    public static boolean checkScriptSQL(String sub_sql) {
        sub_sql = StringHelper.nvl(sub_sql, "").toLowerCase();

        if ((sub_sql.indexOf(" or ") == -1) && (sub_sql.indexOf(" and ") == -1) && (sub_sql.indexOf("--") == -1)) {
            return true;
        }

        return false;
    }

    /**
     * Writes an inline script that shows an alert and steps the browser back one page in its
     * history. It sets no status or content type.
     */
    public static void printInputString(PrintWriter out)
                                 throws IOException {
        out.println("<script type='text/javascript'>");
        out.println("    alert(\"It's wrong input...\");");
        out.println("    history.back();");
        out.println("</script>");
    }

    public void init(FilterConfig filterConfig) throws ServletException {
        this.filterConfig = filterConfig;
    }

    public void destroy() {
        this.filterConfig = null;
    }

    public FilterConfig getFilterConfig() {
        return filterConfig;
    }

    public void setFilterConfig(FilterConfig cfg) {
        this.filterConfig = cfg;
    }

    public void doFilter(ServletRequest req, ServletResponse res, FilterChain fc)
                  throws IOException, ServletException {
        HttpServletRequest hreq = (HttpServletRequest) req;
        HttpServletResponse hres = (HttpServletResponse) res;
        // The header is added before any check, so rejected responses carry it as well.
        hres.addHeader("P3P", "CP=\"CAO PSA OUR\"");

        try {
            String requestURI = hreq.getRequestURI();
            String queryString = hreq.getQueryString();

            // A rejected request returns without calling the chain, with a 400 error status. The
            // parameter separator is neutralised before checkScript so it does not reject itself.
            if ((queryString != null) && ((!checkScript(queryString.replace('&', '\n')) || !checkScriptSQL(queryString)) ||
                    !checkPath(queryString) || !checkFileExt(queryString))) {
                System.err.println("[SecurityFilter] invalidate queryString data (GET) = " + queryString);
                hres.sendError(HttpServletResponse.SC_BAD_REQUEST);

                return;
            }

            // The parameter map covers the query string and, for form posts, the body fields, in
            // decoded form. Query values are therefore checked a second time here, and a decoded
            // "&" inside a value fails checkScript.
            Enumeration pNames = hreq.getParameterNames();

            if (pNames != null) {
                StringBuffer sb = new StringBuffer();

                while (pNames.hasMoreElements()) {
                    // Every value of every parameter is appended, each followed by a newline so a
                    // check cannot match across two adjacent values.
                    String[] values = hreq.getParameterValues((String) pNames.nextElement());

                    for (int i = 0; (values != null) && (i < values.length); i++) {
                        sb.append(values[i]).append('\n');
                    }
                }

                String szPostQueryString = sb.toString();

                if ((!checkScript(szPostQueryString) || !checkScriptSQL(szPostQueryString)) ||
                        !checkPath(szPostQueryString) || !checkFileExt(szPostQueryString)) {
                    System.err.println("[SecurityFilter] invalidate queryString data (POST) = " + szPostQueryString);
                    hres.sendError(HttpServletResponse.SC_BAD_REQUEST);

                    return;
                }

                sb.setLength(0);
                sb = null;
            } else {
                // Reached only when the container gives no name enumeration. The request is then
                // logged and passed on, with only its query string checked.
                System.err.println("[SecurityFilter] allowed URI (POST) = " + requestURI + "," + queryString);
            }

            fc.doFilter(req, res);
        } catch (Exception e) {
            // Exceptions from the checks or the chain are logged here and rethrown, so the
            // container answers with its error page.
            LogHelper.printlnDefaultOut(e.getMessage(), e);
            throw new ServletException(e);
        }
    }
}
