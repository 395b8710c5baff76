/*
 * Servlet that answers Java-serialized requests with a Hashtable of query definitions. service
 * reads one Hashtable through a stream that resolves only a fixed set of standard classes. It
 * picks a configured SQL by the request's "statement" entry and writes back a Hashtable holding
 * each row under its KEY column, plus "result" ("ok" or "fail") and, on failure, "msg". Parameter
 * lists come from the loaded "quarano.query.param" repository: per row when paramyn is "true", or
 * alone for the query_param command.
 */
package quarano.base.internal;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import quarano.base.jdbc.QueryHelper;
import quarano.base.query.EditableQueryServiceContext;
import quarano.base.query.QueryService;
import quarano.base.query.QueryServiceConfig;
import quarano.base.util.LogHelper;
import quarano.base.util.StringHelper;

public class MemoryBulkLoad extends HttpServlet {

	/**
	 * Class names the request stream may resolve. Number is listed because deserializing an
	 * Integer also resolves its superclass descriptor.
	 */
	private static final Set REQUEST_CLASSES = new HashSet(Arrays.asList(new String[] {
			"java.util.Hashtable",
			"java.lang.String",
			"java.lang.Number",
			"java.lang.Integer",
			"java.lang.Long",
			"java.lang.Short",
			"java.lang.Byte",
			"java.lang.Double",
			"java.lang.Float",
			"java.lang.Boolean",
			"java.lang.Character"
	}));

	private ObjectInputStream createRequestInputStream(InputStream in) throws IOException {
		return new ObjectInputStream(in) {
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				// Runs for every class descriptor in the stream, superclasses included, and
				// rejects an unlisted class before it is loaded.
				if (!REQUEST_CLASSES.contains(desc.getName())) {
					throw new InvalidClassException(desc.getName(), "class not accepted in request");
				}
				return super.resolveClass(desc);
			}
		};
	}

	/* (non-Javadoc)
	 * @see javax.servlet.GenericServlet#init(ServletConfig)
	 */
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}
	
	/* (non-Javadoc)
	 * @see javax.servlet.Servlet#destroy()
	 */
	public void destroy() {
	}

	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpServlet#service(HttpServletRequest, HttpServletResponse)
	 */
	public void service(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {

		ObjectInputStream  ois = null;
		ObjectOutputStream oos = null;
		
		try {
			Hashtable loadResult = new Hashtable();
			
			ois = createRequestInputStream(req.getInputStream());
			// If the body is not a Hashtable, or holds a rejected class, control jumps to the
			// outer catch. The output stream is not opened yet at that point, so nothing is
			// written back and only a log entry remains.
			Hashtable request           = (Hashtable)ois.readObject();
			ois.close();
			
			String cmd                  = (String)request.get("cmd");
			String serviceElementName   = (String)request.get("serviceElementName");

			// Normalized through StringHelper.evl with null as the fallback, and the null test
			// below picks the failure response.
			serviceElementName          = StringHelper.evl(serviceElementName, null);
		
			oos = new ObjectOutputStream(res.getOutputStream());
			
			if (serviceElementName == null) {
				loadResult.put("result", "fail");
				loadResult.put("msg", "serviceElementName is null");
				oos.writeObject(loadResult);
			} else {

				// "query_param" itself starts with "query", so the second test is what sends it to
				// the next branch. For example, "query_list" lands here and "query_param" does
				// not.
				if (cmd.startsWith("query") && !cmd.startsWith("query_param")) {
					
					int totalRows				= 0;
					int viewPage				= 0;
					int row_count				= 0;
					
					String query_service		= "";
					String dsc_user				= "";
					String query_id				= "";
					String statement			= "";
					String paramYN				= "";
					
					// When present, these entries must be Integer objects. A missing entry leaves
					// the value at 0.
					if (request.containsKey("viewPage"))
						viewPage					= (Integer)request.get("viewPage");
					if (request.containsKey("row_count"))
						row_count					= (Integer)request.get("row_count");
					
					query_service				= StringHelper.evl((String)request.get("query_service"), "");
					dsc_user					= StringHelper.evl((String)request.get("dsc_user"), "");
					query_id					= StringHelper.evl((String)request.get("query_id"), "");
					statement					= StringHelper.evl((String)request.get("statement"), "");
					paramYN						= StringHelper.evl((String)request.get("paramyn"), "false");
					
					EditableQueryServiceContext queryCtx 	= (EditableQueryServiceContext)QueryService.getInstance().getServiceContext();
					QueryServiceConfig 			aConfig 	= queryCtx.getQueryServiceConfig(serviceElementName);
					
					ResultSet rs		= null;
					QueryHelper qHelper	= null;
					boolean loadFailed	= false;
					
					try {
						qHelper = new QueryHelper(aConfig.getParameter("jndi-name"), this);
						
						// The statement name selects one of four configured SQL texts, and any
						// other value, including empty, falls to bulk-load-statement. Each
						// argument array must follow its SQL's placeholder order; the list variant
						// binds dsc_user twice.
						if (statement.equals("bulk-total-load-statement-list")) {
							rs = qHelper.executeQuery(aConfig.getParameter("bulk-total-load-statement-list")   , new Object[]{ query_service
																																, dsc_user
																																, dsc_user
																																, query_id
																																});
						} else if (statement.equals("bulk-total-load-statement")) {
							rs = qHelper.executeQuery(aConfig.getParameter("bulk-total-load-statement")        , new Object[]{ query_service
																																, dsc_user
																																, query_id
																																});
						} else if (statement.equals("single-load-statement")) {
							rs = qHelper.executeQuery(aConfig.getParameter("single-load-statement")            , new Object[]{ query_id
																																});
						} else {
							// Row count and page number are passed as strings.
							rs = qHelper.executeQuery(aConfig.getParameter("bulk-load-statement")              , new Object[]{ String.valueOf(row_count)
																																, dsc_user
																																, query_id
																																, String.valueOf(viewPage)
																																});
						}
						
						// Each row becomes its own Hashtable. Only columns wrapped in
						// StringHelper.evl get a fallback value; the rest are stored as read.
						while(rs.next()) {
							Hashtable temp = new Hashtable();
							
							temp.put("KEY"				, rs.getString("KEY"));
							temp.put("QUERY_ID"			, rs.getString("QUERY_ID"));
							temp.put("QUERY_SERVICE"	, rs.getString("QUERY_SERVICE"));
							temp.put("QUERY_TYPE"		, rs.getString("QUERY_TYPE"));
							temp.put("QUERY_CONTENT1"	, StringHelper.evl(rs.getString("QUERY_CONTENT1"), ""));
							temp.put("QUERY_CONTENT2"	, StringHelper.evl(rs.getString("QUERY_CONTENT2"), ""));
							temp.put("QUERY_CONTENT3"	, StringHelper.evl(rs.getString("QUERY_CONTENT3"), ""));
							temp.put("QUERY_CONTENT4"	, StringHelper.evl(rs.getString("QUERY_CONTENT4"), ""));
							temp.put("JDBC_SERVICE"		, rs.getString("JDBC_SERVICE"));
							temp.put("STATEMENT_TYPE"	, rs.getString("STATEMENT_TYPE"));
							temp.put("QUERY_DSC"		, StringHelper.evl(rs.getString("QUERY_DSC"), ""));
							temp.put("DELETE_YN"		, StringHelper.evl(rs.getString("DELETE_YN"), "N"));
							temp.put("CRE_USER"			, StringHelper.evl(rs.getString("CRE_USER"), ""));
							temp.put("CRE_DATE"			, StringHelper.evl(rs.getString("CRE_DATE"), ""));
							temp.put("DSC_USER"			, StringHelper.evl(rs.getString("DSC_USER"), ""));
							temp.put("DSC_DATE"			, StringHelper.evl(rs.getString("DSC_DATE"), ""));
							
							if (paramYN.equals("true")) {
								// Looks up the parameter list by the row's KEY, not by the
								// request's query_id.
								temp.put("jf_query_param", getQueryParamList(rs.getString("KEY")));
							}
							
							// Rows are keyed by KEY, so a repeated KEY keeps only the last row.
							// Row keys share the table with the "result" and "msg" entries.
							loadResult.put(rs.getString("KEY"), temp);
						}
					} catch (SQLException e) {
						LogHelper.printlnDefaultOut(e.getMessage(), e);
						loadFailed = true;
					} finally {
						try {
							// The helper is closed whether or not the load succeeded, and a
							// failing close is only logged.
							if(qHelper != null && !qHelper.isClosed()) qHelper.close();
						} catch(Exception ignore) { LogHelper.printlnDefaultOut(ignore.getMessage(), ignore); }
					}

					if (loadFailed) {
						// Clearing drops rows already collected, so a failed reply carries only
						// result and msg.
						loadResult.clear();
						loadResult.put("result", "fail");
						loadResult.put("msg", "load query failed");
					} else {
						loadResult.put("result", "ok");
					}
					oos.writeObject(loadResult);

				} else if (cmd.startsWith("query_param")) {					
					loadResult.put("result", "ok");
					// Here query_id is used as sent, without the normalization the query branch
					// applies.
					loadResult.put((String)request.get("query_id"), getQueryParamList((String)request.get("query_id")));
					oos.writeObject(loadResult);
				} else {
					loadResult.put("result", "fail");
					loadResult.put("msg", "cmd is null");
					oos.writeObject(loadResult);
				}
			}
			
			oos.flush();
			oos.close();
			
		} catch (Exception e) {
			LogHelper.printlnDefaultOut(e.getMessage(), e);
		} finally {
			try {
				if(ois != null) ois.close();
				if(oos != null) {
					oos.flush();
					oos.close();
				}
			} catch (Exception e) {
				LogHelper.printlnDefaultOut(e.getMessage(), e);
			}
		}
		
	}
	
	/**
	 * Probes repository keys "queryKey.1" through "queryKey.99", and only when "queryKey.1"
	 * exists. Gaps are allowed: keys K.1 and K.3 give two entries, each an Object[]. Otherwise the
	 * table is empty.
	 */
	private Hashtable getQueryParamList(String queryKey) throws Exception {
		Hashtable result = new Hashtable();
		EditableQueryServiceContext queryCtx = (EditableQueryServiceContext)QueryService.getInstance().getServiceContext();
		BaseRepository aRepository = queryCtx.getLoadedRepository("quarano.query.param");
		
		if (aRepository.hasKey(queryKey+"."+1)) {
			for (int i=1; i<100; i++) {
				if (aRepository.hasKey(queryKey+"."+i)) {
					Object[] objlist = (Object[])aRepository.getMap().get(queryKey+"."+i);
					result.put(queryKey+"."+i, objlist);
				}
			}
			
			return result;
		}
		
		return result;
	}

}
