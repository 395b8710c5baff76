/*
 * Holds a numeric code and a description, with the code defaulting to 200 when only a description
 * is given, and renders both as an ErrorMessage XML fragment.
 */
package quarano.websvc;

public class MessageObj {
    int code=200;
    String description="";

    public MessageObj(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public MessageObj(String description) {
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return description;
    }

    public void setDesc(String desc) {
        this.description = desc;
    }

    public String genXMLStr() {

        StringBuffer sb = new StringBuffer();
        sb.append("<"+ "ErrorMessage>");
        sb.append("<"+ "Code>" + code + "</"+"Code>");
        // Code 200 with "x" renders as
        // <ErrorMessage><Code>200</Code><Description><![CDATA[x]]></Description></ErrorMessage>.
        sb.append("<"+ "Description><![CDATA[" + description + "]]></"+"Description>");
        sb.append("</"+ "ErrorMessage>");
        return sb.toString();
    }

}
