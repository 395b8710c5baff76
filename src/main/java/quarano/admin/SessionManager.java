/*
 * Static registry from user id to that user's HttpSession, shared by all callers through a
 * synchronized map. isExist probes a stored session with getAttribute. An invalidated session
 * throws IllegalStateException there, and its entry is then dropped, so getSession returns only
 * live sessions. setSession replaces any earlier session stored for the same id.
 */
package quarano.admin;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

public class SessionManager implements Serializable {
    public static final String USER_SESSION = "MANAGE_USER_SESSION";
    /**
     * 500 is only the starting capacity, not a limit.
     */
    private static Map sessions = Collections.synchronizedMap(new HashMap(500));
    private static final int maxUsers = 1000;

    public static void setSession(String userID, HttpSession session)
            throws Exception {
        sessions.put(userID, session);
    }

    public static void removeSession(String userID) {
        if (isExist(userID))
            sessions.remove(userID);
    }

    public static boolean isExist(String userID) {
        boolean rtn = false;
        if (sessions.containsKey(userID)) {
            HttpSession session = (HttpSession) sessions.get(userID);
            try {
                session.getAttribute(USER_SESSION);
                rtn = true;
            } catch (IllegalStateException ise) {
                sessions.remove(userID);
            }
        }
        return rtn;
    }

    public static HttpSession getSession(String userID) {
        // isExist and the get are separate steps, so another thread removing the entry in between
        // leaves null.
        HttpSession rtn = null;
        if (isExist(userID))
            rtn = (HttpSession) sessions.get(userID);

        return rtn;
    }

    /**
     * Entries whose sessions have been invalidated but not yet probed by isExist are still
     * counted.
     */
    public static long getSessionCount() {
        return sessions.size();
    }

    /**
     * Returns the live synchronized map, so iterating over it safely requires holding its lock.
     */
    public static Map getSessions() {
        return sessions;
    }

}
