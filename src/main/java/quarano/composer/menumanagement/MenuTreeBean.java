/*
 * Loads menu rows for one site from the database and returns them as parallel Vectors, one Vector
 * per column, plus a lookup of a single menu ID by file location. loadSectionTreeInfo chooses a
 * query by whether the parent ID is the root marker "-1", then appends each row's trimmed columns
 * to all fourteen Vectors at once. Because it only appends, a row's values share one index across
 * every Vector, and repeat calls on one instance add to what is already there. Both queries
 * release their QueryHelper in a finally block.
 */
package quarano.composer.menumanagement;

import java.sql.ResultSet;
import java.util.Vector;

import quarano.base.jdbc.JDBCService;
import quarano.base.jdbc.JDBCServiceContext;
import quarano.base.jdbc.QueryHelper;
import quarano.composer.util.ComposerUtil;

public class MenuTreeBean extends ComposerUtil {						//SITEMAP

	/**
	 * Set from the shared JDBCService instance when the bean is constructed.
	 */
	private JDBCServiceContext jdbcCtx = null;

	public MenuTreeBean() {
		jdbcCtx = JDBCService.getInstance().getJDBCServiceContext();
	}

	/**
	 * All fourteen Vectors stay the same length, since each result row adds exactly one element to
	 * each of them, so index i in every Vector describes the same menu.
	 */
	private Vector  vecMenuId = new Vector();
	private Vector  vecMenuName = new Vector();
	private Vector  vecSiteTitle = new Vector();
	private Vector  vecMenuDesc = new Vector();
	private Vector  vecParentMenuId = new Vector();
	private Vector  vecParentMenuName = new Vector();
	private Vector  vecMenuOption = new Vector();
	private Vector  vecMenuOptionValue = new Vector();
	private Vector  vecMenuPath = new Vector();
	private Vector  vecMenuFile = new Vector();
	private Vector  vecVisibility = new Vector();
	private Vector  vecExpTemplate = new Vector();
	private Vector  vecInnerTemplate = new Vector();
	private Vector  vecIsPublish = new Vector();

	/**
	 * Each getter returns the field itself, so a caller that changes the returned Vector changes
	 * the bean's state.
	 */
	public Vector getVecMenuId(){return vecMenuId;};
	public Vector getVecMenuName(){return vecMenuName;};
	public Vector getVecSiteTitle(){return vecSiteTitle;};
	public Vector getVecMenuDesc(){return vecMenuDesc;};
	public Vector getVecParentMenuId(){return vecParentMenuId;};
	public Vector getVecParentMenuName(){return vecParentMenuName;};
	public Vector getVecMenuOption(){return vecMenuOption;};
	public Vector getVecMenuOptionValue(){return vecMenuOptionValue;};
	public Vector getVecMenuPath(){return vecMenuPath;};
	public Vector getVecMenuFile(){return vecMenuFile;};
	public Vector getVecVisibility(){return vecVisibility;};
	public Vector getVecExpTemplate(){return vecExpTemplate;};
	public Vector getVecInnerTemplate(){return vecInnerTemplate;};
	public Vector getVecIsPublish(){return vecIsPublish;};

	/**
	 * Returns true once all rows are read and false on any exception, including a null
	 * parentMenuId. On failure the Vectors may already hold some rows.
	 */
	public boolean loadSectionTreeInfo(String siteId, String parentMenuId) {	//현재 depth에 해당하는 메뉴 트리 정보 요청

		ResultSet rs = null;
		QueryHelper qHelper = null;

		String sql = "";

		try {

			qHelper = new QueryHelper();

			// "-1" means the root, so only siteId is bound. Any other value also binds
			// parentMenuId as the second parameter. For example, "7" runs the childall query with
			// {siteId, "7"}.
			if (parentMenuId.equals("-1")) {			//root인 경우

				sql = getSqlValue("quarano.composer.Menu.retrieve.all");

				rs = qHelper.executeQuery(sql,new Object[]{siteId});

			} else {					//root가 아닌 경우

				sql = getSqlValue("quarano.composer.Menu.retrieve.childall");

				rs = qHelper.executeQuery(sql,new Object[]{siteId,parentMenuId});

			}

			// An empty result leaves the Vectors as they were and still returns true.
			while(rs.next()){

				vecMenuId.addElement(trimString(rs.getString("menu_id")));
				vecMenuName.addElement(trimString(rs.getString("menu_name")));
				vecSiteTitle.addElement(trimString(rs.getString("site_title")));
				vecMenuDesc.addElement(trimString(rs.getString("menu_desc")));
				vecParentMenuId.addElement(trimString(rs.getString("parent_menu_id")));
				vecParentMenuName.addElement(trimString(rs.getString("parent_menu_name")));
				vecMenuOption.addElement(trimString(rs.getString("menu_option")));
				vecMenuOptionValue.addElement(trimString(rs.getString("menu_option_value")));
				vecMenuPath.addElement(trimString(rs.getString("menu_path")));
				vecMenuFile.addElement(trimString(rs.getString("menu_file")));
				vecVisibility.addElement(trimString(rs.getString("visibility")));
				vecExpTemplate.addElement(trimString(rs.getString("exp_template")));
				vecInnerTemplate.addElement(trimString(rs.getString("inner_template")));
				vecIsPublish.addElement(trimString(rs.getString("is_publish")));

			}
			rs.close();

		}catch(Exception e){
			e.printStackTrace();
			return false;
		} finally {
			// Runs on both success and failure. An error while closing is swallowed so it cannot
			// replace the method's result.
			try {
				if ( qHelper != null && ! qHelper.isClosed() )
					qHelper.close();
			} catch (Exception ignored) {
			}
		}
		return true;
	}

	/**
	 * Binds the arguments in the order siteId, filePath, fileName, which differs from the
	 * parameter order. Returns the first column of the first matching row, or "" when there is no
	 * match or the query fails.
	 */
	public String selectedMenuIdInfo(String siteId, String fileName, String filePath){	//파일을 생성할때 선택된 디렉토리의 메뉴ID를 요청

		ResultSet rs = null;
		QueryHelper qHelper = null;

		String sql = "";
		String selectedMenuId = "";

		try {

			qHelper = new QueryHelper();
			sql = getSqlValue("quarano.composer.Menu.find.menuid");
			rs = qHelper.executeQuery(sql,new Object[]{siteId,filePath,fileName});

			// Only the first row is read, so if several menus match the same path and file, one of
			// them is returned and the rest are ignored.
			if ( rs.next() ) {
				selectedMenuId = rs.getString(1);
			} else {
				selectedMenuId = "";
			}
			rs.close();

		} catch (Exception e) {
			e.printStackTrace();
			selectedMenuId = "";
		} finally {
			try {
				if ( qHelper != null && ! qHelper.isClosed() )
					qHelper.close();
			} catch (Exception ignored) {
			}
		}
		return selectedMenuId;
	}

}
