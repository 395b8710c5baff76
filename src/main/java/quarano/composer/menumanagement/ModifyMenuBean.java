/*
 * Reads one menu into a MenuVO for editing and writes edited attributes back with a single update.
 * loadMenuInfo fills only the editable columns. The site and menu IDs that modifyMenuInfo binds
 * last must be set on the MenuVO by the caller. Each method opens its own QueryHelper and closes
 * it in finally.
 */
package quarano.composer.menumanagement;

import java.sql.ResultSet;

import quarano.base.jdbc.JDBCService;
import quarano.base.jdbc.JDBCServiceContext;
import quarano.base.jdbc.QueryHelper;
import quarano.composer.util.ComposerUtil;

public class ModifyMenuBean extends ComposerUtil {

	private JDBCServiceContext jdbcCtx = null;

	public ModifyMenuBean(){
		jdbcCtx = JDBCService.getInstance().getJDBCServiceContext();
	}

	/**
	 * Returns null when no row matches. It returns a new MenuVO holding only defaults when
	 * anything throws, for example a menuId such as "abc" that cannot become an Integer. siteId
	 * and menuId are not copied into the result, so menuId keeps its default "1".
	 */
	public MenuVO loadMenuInfo(String siteId, String menuId) { //수정할 메뉴 정보 요청

		ResultSet rset = null;
		QueryHelper qHelper = null;

		try {

			String sql = null;

			qHelper = new QueryHelper();

			MenuVO menuVO = null;
			sql = getSqlValue("quarano.composer.Menu.retrieve.menuall");
			rset = qHelper.executeQuery(sql,new Object[]{siteId,new Integer(menuId)});

			if ( rset.next() ) {

				menuVO = new MenuVO();
				// menu_name, menu_option, visibility and both template columns are stored
				// untrimmed, while the other text columns go through trimString.
				menuVO.setMenuName(rset.getString("menu_name"));
				menuVO.setSiteTitle(trimString(rset.getString("site_title")));
				menuVO.setMenuDesc(trimString(rset.getString("menu_desc")));
				menuVO.setMenuOption(rset.getString("menu_option"));
				menuVO.setMenuOptionValue(trimString(rset.getString("menu_option_value")));
				menuVO.setMenuPath(trimString(rset.getString("menu_path")));
				menuVO.setMenuFile(trimString(rset.getString("menu_file")));
				menuVO.setVisibility(rset.getString("visibility"));
				menuVO.setExternalTemplate(rset.getString("exp_template"));
				menuVO.setInnerTemplate(rset.getString("inner_template"));
				menuVO.setIsHtml(rset.getString("is_html"));

			}
			rset.close();
			return menuVO;
		}catch(Exception ex) {
			ex.printStackTrace();
			return new MenuVO();
		}finally {
			try {
				if(!qHelper.isClosed())
					qHelper.close();
			}catch(Exception e) {}
		}
	}

	/**
	 * Binds eight values in this order: name, description, visibility, site title, option, option
	 * value, siteId, and menuId as an Integer. Returns true whenever executeUpdate does not throw;
	 * the count it returns is not checked, so an update matching no rows still returns true.
	 */
	public boolean modifyMenuInfo(MenuVO menuVO){		//메뉴 수정
		QueryHelper qHelper = null;

		try {
			String sql = null;
			qHelper = new QueryHelper();
			sql = getSqlValue("quarano.composer.Menu.update.attribute");
			qHelper.executeUpdate(sql,new Object[]{menuVO.getMenuName(),menuVO.getMenuDesc(),menuVO.getVisibility(),menuVO.getSiteTitle(),menuVO.getMenuOption(),menuVO.getMenuOptionValue(),menuVO.getSiteId(),new Integer(menuVO.getMenuId())});
		}catch(Exception e) {
			e.printStackTrace();
			return false;
		}finally {
			try {
				if(!qHelper.isClosed())
					qHelper.close();
			}catch(Exception e) {
			}
		}
		return true;
	}
}
