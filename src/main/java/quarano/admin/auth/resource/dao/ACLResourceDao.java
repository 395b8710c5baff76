/*
 * Reads and writes rows of the JF_ADMIN_PAGE_CLASS table, mapping each row to an ACLResourceModel
 * in one fixed column order: number, title, path, permission, description, creating user and
 * parent number. Each method opens its own QueryHelper, closes it in finally while ignoring errors
 * on close, and wraps any other failure in ACLResourceException. Both insert methods take the
 * number from the SEQ_ADMIN_PAGE_CLASS sequence and read it back into the model by class path. The
 * batch update and the delete run all their statements in one begin/commit and roll back on
 * failure.
 */
package quarano.admin.auth.resource.dao;

import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Vector;

import quarano.base.dao.BaseAbstractDao;
import quarano.base.dao.BaseDaoPK;
import quarano.base.dao.BaseModel;
import quarano.base.jdbc.QueryHelper;

public class ACLResourceDao
	extends BaseAbstractDao
{
	public final String QUARANO_NOTICE = "quarano.notice.query";

	public BaseModel findByPrimaryKey(BaseDaoPK pk)
		throws ACLResourceException
	{
		ResultSet rs = null;
		QueryHelper qHelper = null;
		try
		{
			qHelper = new QueryHelper();
			String sql = "SELECT PAGE_CLASS_NO,CLASS_TITLE,CLASS_PATH,PERMISSION,CLASS_DSC,CRE_USER,PARENT_CLASS_NO FROM JF_ADMIN_PAGE_CLASS WHERE PAGE_CLASS_NO=?";
			// The key must be an ACLResourceDaoPK; any other BaseDaoPK fails the cast, which is
			// reported as ACLResourceException.
			rs = qHelper.executeQuery(sql, new Object[] { new Integer(((ACLResourceDaoPK) pk).getPageClassNo())});
			// A missing row gives null, not an exception.
			if(rs==null || !rs.next())
				return null;
			return new ACLResourceModel(rs.getInt(1), rs.getString(2), rs.getString(3), rs.getString(4), rs.getString(5), rs.getString(6), rs.getInt(7));
		} catch (Exception e)
		{
			throw new ACLResourceException(e);
		} finally
		{
			try
			{
				if (qHelper != null && !qHelper.isClosed())
					qHelper.close();
			} catch (Exception e)
			{}
		}
	}
	

	public Object[] findAll()
		throws ACLResourceException {
		ResultSet rs = null;
		QueryHelper qHelper = null;
		try {
			qHelper = new QueryHelper();
			// Rows come out ordered by parent and then by number; the manager adds all nodes
			// before linking them, so it does not need parents to come first.
			String sql = "SELECT PAGE_CLASS_NO,CLASS_TITLE,CLASS_PATH,PERMISSION,CLASS_DSC,CRE_USER,PARENT_CLASS_NO FROM JF_ADMIN_PAGE_CLASS" +
					" ORDER BY PARENT_CLASS_NO, PAGE_CLASS_NO";
			rs = qHelper.executeQuery(sql);
			// An empty table gives null rather than an empty array, which ACLResourceManager.init
			// takes as nothing to load.
			if (!rs.next())
				return null;
			Vector vt = new Vector();
			ACLResourceModel model;
			do {
				model = new ACLResourceModel(rs.getInt(1), rs.getString(2), rs.getString(3), rs.getString(4), rs.getString(5), rs.getString(6), rs.getInt(7));
				vt.add(model);
			} while (rs.next());
			// The typed array lets callers cast the result to ACLResourceModel[], as the manager
			// does.
			ACLResourceModel[] arr = new ACLResourceModel[vt.size()];
			return vt.toArray(arr);
		} catch (Exception e) {
			throw new ACLResourceException(e);
		} finally {
			try {
				if (qHelper != null && !qHelper.isClosed())
					qHelper.close();
			} catch (Exception e) {}
		}
	}

	public BaseModel findByClassPath(String classPath)
		throws ACLResourceException
	{
		ResultSet rs = null;
		QueryHelper qHelper = null;
		try
		{
			qHelper = new QueryHelper();
			String sql = "SELECT PAGE_CLASS_NO,CLASS_TITLE,CLASS_PATH,PERMISSION,CLASS_DSC,CRE_USER,PARENT_CLASS_NO FROM JF_ADMIN_PAGE_CLASS WHERE CLASS_PATH=?";
			rs = qHelper.executeQuery(sql, new Object[] { classPath });
			if (rs == null || !rs.next())
				return null;
			return new ACLResourceModel(rs.getInt(1), rs.getString(2), rs.getString(3), rs.getString(4), rs.getString(5), rs.getString(6), rs.getInt(7));
		}
		catch (Exception e)
		{
			throw new ACLResourceException(e);
		}
		finally
		{
			try
			{
				if (qHelper != null && !qHelper.isClosed())
					qHelper.close();
			} catch (Exception e)
			{}
		}
	}

	public int getClassNo(String classPath)
		throws ACLResourceException
	{
		ResultSet rs = null;
		QueryHelper qHelper = null;
		try
		{
			qHelper = new QueryHelper();
			String sql = "SELECT PAGE_CLASS_NO FROM JF_ADMIN_PAGE_CLASS WHERE CLASS_PATH=?";
			rs = qHelper.executeQuery(sql, new Object[] { classPath });
			// A return of 0 means no row has that path.
			if (rs == null || !rs.next())
				return 0;
			return rs.getInt(1);
		}
		catch (Exception e)
		{
			throw new ACLResourceException(e);
		}
		finally
		{
			try
			{
				if (qHelper != null && !qHelper.isClosed())
					qHelper.close();
			} catch (Exception e)
			{}
		}
	}
	
	public int insert(BaseModel m)
		throws ACLResourceException
	{
		ACLResourceModel model = (ACLResourceModel) m;
		QueryHelper qHelper = null;
		ResultSet rs = null;
		int ret = 0;
		try
		{
			qHelper = new QueryHelper();
			// The number comes from the sequence and CRE_DATE from get_sysdate() formatted as
			// fourteen digits, YYYYMMDDHH24MISS.
			String sql = "INSERT INTO JF_ADMIN_PAGE_CLASS (PAGE_CLASS_NO,CLASS_TITLE,CLASS_PATH,PERMISSION,CLASS_DSC," +
						 "CRE_USER,CRE_DATE,PARENT_CLASS_NO) VALUES(SEQ_ADMIN_PAGE_CLASS.nextval,?,?,?,?,?,TO_CHAR(get_sysdate(), 'YYYYMMDDHH24MISS'),?)";
			// The new number is found again by class path and the first row returned is used, so
			// the number is only right while each path belongs to one row.
			String sql2 ="SELECT PAGE_CLASS_NO FROM JF_ADMIN_PAGE_CLASS WHERE CLASS_PATH=?";
			Object objArray[] = null;
			objArray = new Object[] { model.getClassTitle(),
									  model.getClassPath(),
									  model.getPermission(),
									  model.getClassDesc(),
									  model.getCreateUser(),
									  new Integer(model.getParentClassNo())
									};
			ret = qHelper.executeUpdate(sql, objArray);
			rs = qHelper.executeQuery(sql2, new Object[] { model.getClassPath() });
			// If the read-back finds no row, the model keeps its old number and the insert count
			// is still returned.
			if (rs == null || !rs.next())
				return ret;
			model.pageClassNo = rs.getInt(1);
		}
		catch (Exception e)
		{
			throw new ACLResourceException(e);
		}
		finally
		{
			try
			{
				if (qHelper != null && !qHelper.isClosed())
					qHelper.close();
			} catch (Exception e)
			{}
		}
		return ret;
	}
	
	public int insertRoot(BaseModel m)
		throws ACLResourceException
	{
		ACLResourceModel model = (ACLResourceModel) m;
		QueryHelper qHelper = null;
		ResultSet rs = null;
		int ret = 0;
		try
		{
			qHelper = new QueryHelper();
			// Same as insert except that PARENT_CLASS_NO is left out, so the root row is stored
			// with no parent.
			String sql = "INSERT INTO JF_ADMIN_PAGE_CLASS (PAGE_CLASS_NO,CLASS_TITLE,CLASS_PATH,PERMISSION,CLASS_DSC," +
						 "CRE_USER,CRE_DATE) VALUES(SEQ_ADMIN_PAGE_CLASS.nextval,?,?,?,?,?,TO_CHAR(get_sysdate(), 'YYYYMMDDHH24MISS'))";
			String sql2 ="SELECT PAGE_CLASS_NO FROM JF_ADMIN_PAGE_CLASS WHERE CLASS_PATH=?";
			Object objArray[] = null;
			objArray = new Object[] { model.getClassTitle(),
									  model.getClassPath(),
									  model.getPermission(),
									  model.getClassDesc(),
									  model.getCreateUser()
									};
			ret = qHelper.executeUpdate(sql, objArray);
			rs = qHelper.executeQuery(sql2, new Object[] { model.getClassPath() });
			if (rs == null || !rs.next())
				return ret;
			model.pageClassNo = rs.getInt(1);
		}
		catch (Exception e)
		{
			throw new ACLResourceException(e);
		}
		finally
		{
			try
			{
				if (qHelper != null && !qHelper.isClosed())
					qHelper.close();
			} catch (Exception e)
			{}
		}
		return ret;
	}
	
	public int update(BaseModel m)
		throws ACLResourceException
	{
		ACLResourceModel model = (ACLResourceModel) m;
		QueryHelper qHelper = null;
		int ret = 0;
		try
		{
			qHelper = new QueryHelper();
			// DSC_USER and DSC_DATE receive the modifying user and the current time; PAGE_CLASS_NO
			// only selects the row and is never changed by this statement.
			String sql = "UPDATE JF_ADMIN_PAGE_CLASS SET CLASS_TITLE=?,CLASS_PATH=?,PERMISSION=?," + "CLASS_DSC=?,DSC_USER=?,DSC_DATE=TO_CHAR(get_sysdate(), 'YYYYMMDDHH24MISS'),PARENT_CLASS_NO=? WHERE PAGE_CLASS_NO = ?";
			Object objArray[] = null;
			objArray = new Object[] { model.getClassTitle(),
									  model.getClassPath(),
									  model.getPermission(),
									  model.getClassDesc(),
									  model.getModifyUser(),
									  new Integer(model.getParentClassNo()),
									  new Integer(model.getPageClassNo())
									  };
			ret = qHelper.executeUpdate(sql, objArray);
		}
		catch (Exception e)
		{
			throw new ACLResourceException(e);
		}
		finally
		{
			try
			{
				if (qHelper != null && !qHelper.isClosed())
					qHelper.close();
			} catch (Exception e)
			{}
		}
		return ret;
	}
	
	public int update(Enumeration elements)
		throws ACLResourceException
	{
		QueryHelper qHelper = null;
		int ret = 0;
		boolean commitOnClose = true;
		try
		{
			qHelper = new QueryHelper();
			String sql = "UPDATE JF_ADMIN_PAGE_CLASS SET CLASS_TITLE=?,CLASS_PATH=?,PERMISSION=?," + "CLASS_DSC=?,DSC_USER=?,DSC_DATE=TO_CHAR(get_sysdate(), 'YYYYMMDDHH24MISS'),PARENT_CLASS_NO=? WHERE PAGE_CLASS_NO = ?";

			// One parameter array is reused for every model and refilled in the order of the SET
			// list, with the row number last for the WHERE clause.
			Object objArray[] 			= new Object[7];
			ACLResourceModel model = null;
			// The whole batch runs in one transaction: the commit after the loop applies every
			// update together, and any exception rolls them all back.
			qHelper.begin();
			while (elements.hasMoreElements())
			{
				model = ((ACLResourceModel) elements.nextElement());
				objArray[0] = model.getClassTitle();
				objArray[1]	= model.getClassPath();
				objArray[2]	= model.getPermission();
				objArray[3]	= model.getClassDesc();
				objArray[4]	= model.getModifyUser();
				objArray[5]	= new Integer(model.getParentClassNo());
				objArray[6]	= new Integer(model.getPageClassNo());
				
				ret += qHelper.executeUpdate(sql, objArray);
			}
			qHelper.commit();
			// The result is the sum of affected rows, so three models that each match one row give
			// 3.
			return ret;
		}
		catch (Exception e)
		{
			try
			{
				qHelper.rollback();
			}
			catch(Exception e2)
			{
				e2.printStackTrace();
				// If rollback itself fails, commitOnClose is cleared so the finally block does not
				// commit before closing.
				commitOnClose = false;
			}
			throw new ACLResourceException(e);
		}
		finally
		{
			try
			{
				if (qHelper != null && !qHelper.isClosed())
				{
					try
					{
						// close runs in the inner finally even if this commit throws.
						if (commitOnClose) qHelper.commit();
					}
					finally
					{
						qHelper.close();
					}
				}
			}
			catch (Exception e)
			{}
		}
	}
	
	public int delete(BaseModel m)
		throws ACLResourceException
	{
		ACLResourceModel model = (ACLResourceModel) m;
		ResultSet rs = null;
		QueryHelper qHelper = null;
		int ret = 0;
		boolean commitOnClose = true;
		try
		{
			qHelper = new QueryHelper();
			qHelper.begin();
			// A record is deleted by first moving each of its children up to the record's own
			// parent and then deleting the record, all in one transaction. For example, deleting 5
			// with parent 1 and children 7 and 8 sets both children's parent to 1 before removing
			// 5.
			String sql1 = "SELECT PAGE_CLASS_NO FROM JF_ADMIN_PAGE_CLASS WHERE PARENT_CLASS_NO=?";
			String sql2 = "UPDATE JF_ADMIN_PAGE_CLASS SET PARENT_CLASS_NO=? WHERE PAGE_CLASS_NO=?";
			String sql3 = "DELETE JF_ADMIN_PAGE_CLASS WHERE PAGE_CLASS_NO = ?";
			rs = qHelper.executeQuery(sql1, new Object[] { new Integer(model.getPageClassNo())});
			// The children are read first: each executeUpdate closes the helper's open result set.
			Vector children = new Vector();
			while (rs != null && rs.next())
			{
				children.add(new Integer(rs.getInt(1)));
			}
			for (int i = 0; i < children.size(); i++)
			{
				// ret counts the children moved plus the deleted row, which gives 2 + 1 = 3 in the
				// example above.
				ret = ret + qHelper.executeUpdate(sql2, new Object[] { new Integer(model.getParentClassNo()), children.get(i)});
			}
			ret += qHelper.executeUpdate(sql3, new Object[] { new Integer(model.getPageClassNo())});		
			qHelper.commit();
		}
		catch (Exception e)
		{
			try
			{
				qHelper.rollback();
			}
			catch(Exception e2)
			{
				e2.printStackTrace();
				commitOnClose = false;
			}
			throw new ACLResourceException(e);
		}
		finally
		{
			try
			{
				if (qHelper != null && !qHelper.isClosed())
				{
					try
					{
						if (commitOnClose) qHelper.commit();
					}
					finally
					{
						qHelper.close();
					}
				}
			}
			catch (Exception e)
			{}
		}
		return ret;
	}

}
