/*
 * Looks up the external and internal template names configured for one menu of a site and holds
 * them for the getters.
 */
package quarano.composer.util;

import java.sql.ResultSet;

import quarano.base.jdbc.QueryHelper;

public class TemplateNameUtil extends ComposerUtil {
    //DB조회용
    private String dmExternalTemplateName = null;
    private String dmInternalTemplateName = null;

    public TemplateNameUtil() {

    }

    /**
     * 메뉴별로 설정된 템플릿 정보 가져오기
     * @param siteId
     * @param menuId
     * @return
     */
    public boolean loadMenuTemplate(String siteId, String menuId) {
        ResultSet rs = null;

        QueryHelper qHelper = null;

        try {
            String sql = null;

            qHelper = new QueryHelper();

            // The SQL text is fetched by key through the inherited getSqlValue. The query binds
            // the site id and the menu id as an Integer, so a non-numeric menuId throws and the
            // method returns false.
            sql = getSqlValue("quarano.composer.Menu.retrieve.templateNameInfo");

            rs = qHelper.executeQuery(sql, new Object[]{siteId, new Integer(menuId)});

            // Only the first row is used. With no row, the fields keep their previous values and
            // the method still returns true.
            if(rs.next())
            {
                dmExternalTemplateName = rs.getString("exp_template");
                dmInternalTemplateName = rs.getString("inner_template");
            }

            rs.close();

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs after both success and failure. It closes the helper unless the helper reports
            // itself closed, and ignores errors from closing.
            try {
                if (qHelper != null && !qHelper.isClosed()) {
                    qHelper.close();
                }
            } catch (Exception e1) {

            }

        }

        return true;
    }

    public String getDmExternalTemplateName() {
        return dmExternalTemplateName;
    }

    public String getDmInternalTemplateName() {
        return dmInternalTemplateName;
    }

    public void setDmExternalTemplateName(String templateName) {
        dmExternalTemplateName = templateName;
    }

    public void setDmInternalTemplateName(String templateName) {
        dmInternalTemplateName = templateName;
    }

}
