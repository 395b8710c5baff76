/*
 * A Cactus servlet test case that logs in through the configured login object and runs Actions
 * inside the container. The parameters can be given as a map, or as the text form a HashMap
 * prints, which convertHashMap parses back into strings and nested lists.
 */
package quarano.websvc.util;

import java.util.ArrayList;
import java.util.HashMap;

import quarano.websvc.ActionHelper4Java;
import quarano.websvc.ILogin;
import quarano.websvc.WebServiceConfig;

import junit.framework.Test;
import junit.framework.TestSuite;

import org.apache.cactus.ServletTestCase;

public class ActionTest extends ServletTestCase {

    /**
     * One runner per test instance; it is handed the Cactus request on each call.
     */
    ActionHelper4Java  actionRunner = new ActionHelper4Java();
    public ActionTest(String theName) {
        super(theName);
    }

    protected boolean login(String userId, String pwd) throws Exception {
        HashMap          param = new HashMap();

        // The login id is upper-cased, while the password and the fixed client type and language
        // values are passed as given.
        param.put("LOGIN_ID", userId.toUpperCase());
        param.put("USER_PWD", pwd);
        param.put("CLIENT_TYPE", "MM");
        param.put("SESS_LANG_TYPE", "ko-KR");

        // The session is the one Cactus supplies to the test.
        ILogin loginObj = (WebServiceConfig.getInstance()).getLoginObj(session);
        return loginObj.login(param);
    }

    public static Test suite() {
        return new TestSuite(ActionTest.class);
    }

    public HashMap execute(String className, HashMap param) throws Exception {
        return actionRunner.execute(className, param, request);
    }

    public HashMap execute(String str) throws Exception {
        HashMap  param = convertHashMap(str);
        // The class name is taken from the parsed "Action###" entry, and the whole map, that entry
        // included, is passed as parameters. Text without braces yields null and fails here.
        return execute((String)param.get("Action###"), param);
    }

    /**
     * Parses text between the first '{' and the last '}'. It returns null for null input or when
     * no '}' follows the '{'.
     */
    public static HashMap convertHashMap(String val) {
        if( val == null ) return null;

        int pos = val.indexOf("{");
        HashMap map = null;
        int pos1 = val.lastIndexOf("}");
        if( pos1 > pos ) {
            val = val.substring(pos+1, pos1);
            // Entries are split on ", ", so a value that itself contains ", " is cut into pieces.
            String st[] = val.split(", ");
            map = new HashMap();
            String oneToken = "";
            String key = null;
            boolean hasArrayList = false;
            for( int i=0; i<st.length; i++){
                oneToken = st[i];
                int pos3 = oneToken.indexOf("=[[");
                // "=[[" starts a list-of-lists value. If "]]" appears in the same token, the value
                // closes at once.
                if( pos3 >= 0) {
                    key = oneToken.substring(0, pos3).trim();
                        hasArrayList = true;
                        java.util.ArrayList list = new java.util.ArrayList() ;
                        ArrayList list1 = new ArrayList();
                        String first = oneToken.substring(pos3+3).trim();
                        int pos6 = first.indexOf("]]");
                        if( pos6 >= 0 ){
                            first = first.substring(0, pos6);
                            hasArrayList = false;
                        }
                        list1.add( first );
                        list.add(list1);
                        map.put(key, list);
                } else if( hasArrayList ) {
                    java.util.ArrayList list = (ArrayList)map.get(key);
                    pos3 = oneToken.indexOf("]");
                    int pos4 = oneToken.indexOf("[");
                    int pos5 = oneToken.indexOf("]]");
                    if( pos5 >= 0){
                        ArrayList list1 = (ArrayList)list.get(list.size()-1);
                        list1.add( oneToken.subSequence(0, pos5));
                        hasArrayList = false;
                        System.out.println(key+"[]="+list);
                    }else if( pos3 >= 0 ){
                        ArrayList list1 = (ArrayList)list.get(list.size()-1);
                        list1.add(oneToken.subSequence(0, pos3));
                    }else if( pos4 >= 0 ){
                        ArrayList list2 = new ArrayList();
                        list2.add(oneToken.substring(1));
                        list.add(list2);
                    } else {
                        ArrayList list1 = (ArrayList)list.get(list.size()-1);
                        list1.add( oneToken );
                    }
                }else {
                    // Plain entries are split at the first '=', with key and value trimmed; tokens
                    // without '=' are skipped.
                    pos3 = oneToken.indexOf("=");
                    if( pos3 >= 0 ){
                        key = oneToken.substring(0, pos3).trim();
                        map.put( key, oneToken.substring(pos3+1).trim());
                        System.out.println(key+"="+oneToken.substring(pos3+1).trim());
                    }
                }
            }
        }
        return map;
    }
}
