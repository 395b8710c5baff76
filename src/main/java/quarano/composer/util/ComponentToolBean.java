/*
 * Loads lists of template types and components from the database into parallel string vectors that
 * a page reads through the getters. Each load method gets its SQL text by key through the
 * inherited getSqlValue and replaces its three vectors with empty ones. It then runs the query
 * through a new QueryHelper and appends one trimmed value per column for each row, so index i in
 * every vector of a group describes the same row. Both component loads fill the same vectors, so
 * whichever ran last decides what the component getters return. Before any load, the getters
 * return null.
 */
package quarano.composer.util;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import quarano.base.jdbc.JDBCService;
import quarano.base.jdbc.JDBCServiceContext;
import quarano.base.jdbc.JDBCServiceException;
import quarano.base.jdbc.QueryHelper;

public class ComponentToolBean extends ComposerUtil{
	private JDBCServiceContext jdbcCtx                   = null;
	public ComponentToolBean() {
		jdbcCtx = JDBCService.getInstance().getJDBCServiceContext();
	}
	
	/**
	 * Parallel vectors filled by loadTemplateTypeList from the template_type, template_type_name
	 * and template_type_desc columns.
	 */
	private Vector<String> vecTemplateType       	       = null;
	private Vector<String> vecTemplateTypeName   	       = null;
	private Vector<String> vecTemplateTypeDesc   		   = null;
	
	/**
	 * Parallel vectors filled by loadComponentList or loadComponentAllList from the first three
	 * result columns, read by position.
	 */
	private Vector<String> vecComponentId                  = null;
	private Vector<String> vecComponentName                = null;
	private Vector<String> vecComponentDesc                = null;

	public Vector<String> getVecTemplateType() {
		return vecTemplateType;
	}

	public Vector<String> getVecTemplateTypeName() {
		return vecTemplateTypeName;
	}

	public Vector<String> getVecTemplateTypeDesc() {
		return vecTemplateTypeDesc;
	}
	
	public Vector<String> getVecComponentId() {
		return vecComponentId;
	}

	public Vector<String> getVecComponentName() {
		return vecComponentName;
	}

	public Vector<String> getVecComponentDesc() {
		return vecComponentDesc;
	}

	//Template 구성 유형 리스트 SET_TEMPLATE_TYPE
	public boolean loadTemplateTypeList() throws JDBCServiceException{
		ResultSet rs          = null;
		QueryHelper qHelper   = null;
		try {
			qHelper				= new QueryHelper();
			String sql			= getSqlValue("quarano.composer.TemplateType.retrieve.mainall");
			// The vectors are replaced before the query runs, so after a failed call the getters
			// see empty or partly filled vectors rather than the previous list.
			vecTemplateType      = new Vector<String>();
			vecTemplateTypeName  = new Vector<String>();
			vecTemplateTypeDesc  = new Vector<String>();
			
			rs  = qHelper.executeQuery(sql);
			while(rs.next()){
				// trimString turns a null column into "", so the vectors never hold null entries.
				vecTemplateType.addElement(trimString(rs.getString("template_type")));
				vecTemplateTypeName.addElement(trimString(rs.getString("template_type_name")));
				vecTemplateTypeDesc.addElement(trimString(rs.getString("template_type_desc")));
			}
			rs.close();
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}finally{
			try {
				if(qHelper != null && !qHelper.isClosed()) qHelper.close();
			} catch (Exception e) {}
		}
	}

	public boolean loadComponentList(String templateType) throws JDBCServiceException{
		ResultSet rs          = null;
		QueryHelper qHelper   = null;
		try {
			qHelper				= new QueryHelper();
			String sql			= getSqlValue("quarano.composer.Component.retrieve.templateall");
			vecComponentId      = new Vector<String>();
			vecComponentName    = new Vector<String>();
			vecComponentDesc    = new Vector<String>();
			// templateType is the only bind parameter given to the query.
			rs  = qHelper.executeQuery(sql, new Object[]{templateType});
			while(rs.next()){
				vecComponentId.addElement(trimString(rs.getString(1)));
				vecComponentName.addElement(trimString(rs.getString(2)));
				vecComponentDesc.addElement(trimString(rs.getString(3)));
			}
			rs.close();
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}finally{
			try {
				if(qHelper != null && !qHelper.isClosed()) qHelper.close();
			} catch (Exception e) {}
		}
	}
	
	//Component 전체 리스트 SET_COMPONENT
	public boolean loadComponentAllList() throws JDBCServiceException{
		ResultSet rs          = null;
		QueryHelper qHelper   = null;
		try {
			qHelper				= new QueryHelper();
			String sql			= getSqlValue("quarano.composer.Component.retrieve.componentall");
			vecComponentId      = new Vector<String>();
			vecComponentName    = new Vector<String>();
			vecComponentDesc    = new Vector<String>();
			rs  = qHelper.executeQuery(sql);
			while(rs.next()){
				vecComponentId.addElement(trimString(rs.getString(1)));
				vecComponentName.addElement(trimString(rs.getString(2)));
				vecComponentDesc.addElement(trimString(rs.getString(3)));
			}
			rs.close();
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}finally{
			try {
				if(qHelper != null && !qHelper.isClosed()) qHelper.close();
			} catch (Exception e) {}
		}
	}
	
}
