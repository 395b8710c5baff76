/*
 * JSP tag that prints an img element whose src has the configured quarano.config.encoding value
 * inserted as a directory just before the file name. Attributes arrive through the setters;
 * doStartTag skips any body and doEndTag builds and writes the markup, using getSrc to rewrite the
 * path.
 */
package quarano.base.tag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import quarano.base.internal.SyncMgr;

/**
 * quarano.config.encoding 설정값을 이미지 경로의 파일명 앞 디렉토리로 넣어
 * img 태그를 출력하는 TAG이다.
 *
 * 예를 들어 encoding이 ko로 설정되면
 * img/new_navi01.gif는 img/ko/new_navi01.gif가 된다.
 */
public class AdminConsoleImage extends TagSupport {
    private String name = null;
    private String border = null;
    private String src = null;
    private String width = null;
    private String height = null;

    public AdminConsoleImage() {
        super();
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getBorder() {
        return border;
    }

    public void setBorder(String border) {
        this.border = border;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public int doStartTag() throws JspException {
        return SKIP_BODY;
    }

    public int doEndTag() throws JspException {
        String srcValue = getSrc(src);

        try {
            StringBuffer buffer = new StringBuffer();
            buffer.append("<img name=\"" + name + "\"");
            buffer.append(" border=\"" + border + "\"");
            buffer.append(" src=\"" + srcValue + "\"");

            // width and height are written only when set, while name, border and src are always
            // written.
            if (width != null) {
                buffer.append(" width=\"" + width + "\"");
            }

            if (height != null) {
                buffer.append(" height=\"" + height + "\"");
            }

            JspWriter out = this.pageContext.getOut();
            out.print(buffer.toString());
        } catch (Exception e) {
            throw new JspException("Failed to write img tag", e);
        }

        return EVAL_PAGE;
    }

    /**
     * Splits src at its last '/' and inserts "/" plus the language between the two parts; the tail
     * keeps its leading slash. For "a/b/c.gif" with language "en", head is "a/b", tail "/c.gif",
     * and the result is "a/b/en/c.gif".
     */
    public String getSrc(String src) {
        SyncMgr mgr = SyncMgr.getInstance();
        String lang = mgr.getStartCFG("quarano.config.encoding");

        StringBuffer buffer = new StringBuffer();

        // src must contain '/': with none, lastIndexOf gives -1 and substring throws
        // StringIndexOutOfBoundsException, which doEndTag does not catch because getSrc runs
        // before its try block.
        String headSrc = src.substring(0, src.lastIndexOf("/"));
        String tailSrc = src.substring(src.lastIndexOf("/"));

        buffer.append(headSrc);
        buffer.append("/" + lang);
        buffer.append(tailSrc);

        return buffer.toString();
    }
}
