/*
 * Handles three kinds of request through one entry point: a redirect page for a domain over its
 * login limit, a file download limited to the log directory, and a serialized command exchange. In
 * the command exchange the body is read as a Hashtable carrying a "cmd" key, and exactly one
 * serialized object is written back, except when an exception interrupts the handling. Commands
 * update and read shared singletons (SyncMgr, ServerStatus, DataStorage, MonAgent,
 * LoginTableHandler, QueryService), so instances can report start, stop and monitoring data and
 * receive configuration and status lists. Request bodies are deserialized only through
 * createRequestInputStream, which restricts the classes that may be resolved.
 */
package quarano.base.internal;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import quarano.base.domain.DomainService;
import quarano.base.internal.mon.DataStorage;
import quarano.base.internal.mon.MonAgent;
import quarano.base.jdbc.JDBCServiceConfig;
import quarano.base.jdbc.QueryHelper;
import quarano.base.query.QueryService;
import quarano.base.util.GetColumnNameWrapper;
import quarano.base.util.LogHelper;
import quarano.base.util.StringHelper;
import quarano.websvc.LoginTableHandler;

/**
 * 설정 동기화를 위한 Servlet
 */
public class SyncHome extends HttpServlet
{
	public static final String RCS_ID = "$Id: SyncHome.java,v 1.3 2017/08/10 07:23:00 devuser Exp $";
	public static final String RCS_REV = "$Revision: 1.3 $";

	/**
	 * 웹 컨테이너 초기화
	 */
	@Override
	public void init(final ServletConfig config) throws ServletException
	{
		// Passing config to the superclass stores it, so getServletConfig and getInitParameter
		// keep working after init is overridden.
		super.init(config);
	}

	@Override
	public void destroy()
	{
	}

	/**
	 * Overriding service sends every HTTP method down the same path. A non-empty PPCDomain wins
	 * over the download parameters, a download needs both hiddenPath and fileName to be non-null,
	 * and everything else is treated as a serialized command.
	 */
	public void service(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
	{
		String filePath = req.getParameter("hiddenPath");
		String fileName = req.getParameter("fileName");
		String PeakPointDomain = req.getParameter("PPCDomain");
		if (PeakPointDomain != null && !PeakPointDomain.equals(""))
			loginLimitPage(req, res, PeakPointDomain);
		else if (filePath != null && fileName != null)
			download(req, res, filePath, fileName);
		else
			sync(req, res);
	}

	/**
	 * 최대 사용자 제한 페이지리턴
	 * 
	 * @param req
	 *            HttpServletRequest
	 * @param res
	 *            HttpServletResponse
	 * @param PeakPointDomain
	 *            최대사용자가 초과된 도메인명
	 * @throws ServletException
	 * @throws IOException
	 */
	public void loginLimitPage(HttpServletRequest req, HttpServletResponse res, String PeakPointDomain) throws ServletException, IOException
	{
		PrintWriter out = null;
		try
		{
			out = res.getWriter();
			res.setContentType("text/html");
			String returnPage = PeakPointController.getInstance().getLoginLimtReturnPage(PeakPointDomain);
			// When the given domain has no limit page, the current domain's page is used instead;
			// the result may still be null.
			if (returnPage == null)
				returnPage = PeakPointController.getInstance().getLoginLimtReturnPage(DomainService.getInstance().getCurrentDomain());
			LogHelper.printlnDefaultOut("PPCMon[LOGIN], peakPointControl Page=" + returnPage + " redirected..");
			out.println("<script language=JavaScript>");
			// The redirect is done by client-side script rather than sendRedirect, so the response
			// is an ordinary HTML page.
			out.println("window.location='" + returnPage + "';");
			out.println("</script>");
			out.flush();
		}
		finally
		{
			// Close errors are swallowed so they cannot replace an exception thrown from the body.
			try
			{
				if (out != null)
					out.close();
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * 파일을 다운로드
	 * 
	 * @param req
	 *            HttpServletRequest
	 * @param res
	 *            HttpServletResponse
	 * @param filePath
	 *            파일경로
	 * @param fileName
	 *            파일명
	 * @throws ServletException
	 * @throws IOException
	 */
	public void download(HttpServletRequest req, HttpServletResponse res, String filePath, String fileName) throws ServletException, IOException
	{
		File downFile = null;
		FileInputStream in = null;
		ServletOutputStream out = null;

		try
		{
			// The path is joined with the platform separator, e.g. hiddenPath "logs" and fileName
			// "a.log" give "logs/a.log" on Unix.
			downFile = new File(filePath + File.separator + fileName);
			// The check runs before any stream is opened, so a path outside the log directory gets
			// a 403 and nothing is read.
			if (!MonAgent.isInLogDirectory(downFile))
			{
				res.sendError(HttpServletResponse.SC_FORBIDDEN);
				return;
			}

			in = new FileInputStream(downFile);
			out = res.getOutputStream();

			// Reset clears any buffered status and headers before the download headers are set.
			res.reset();
			res.setContentType("application/octet-stream");
			res.setHeader("Content-Disposition", "attachment; filename=\"" + fileName + "\"");

			// The file is copied in 1024-byte chunks; readByte limits the last write to the bytes
			// actually read.
			byte[] buf = new byte[1024];
			int readByte;
			while ((readByte = in.read(buf)) != -1)
				out.write(buf, 0, readByte);

			out.flush();

			res.setStatus(HttpServletResponse.SC_NO_CONTENT);
		}
		finally
		{
			// Each stream closes in its own try, so a failure closing the input does not skip
			// closing the output.
			try
			{
				if (in != null)
					in.close();
			}
			catch (IOException ignore)
			{
			}
			try
			{
				if (out != null)
					out.close();
			}
			catch (IOException ignore)
			{
			}
		}
	}

	/**
	 * 설정 동기화를 수행
	 * 
	 * @param req
	 *            HttpServletRequest
	 * @param res
	 *            HttpServletResponse
	 * @throws ServletException
	 * @throws IOException
	 */
	public void sync(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
	{
		ObjectInputStream ois = null;
		ObjectOutputStream oos = null;
		QueryHelper qHelper = null;
		ResultSet rset = null;

		try
		{
			// Deserializing through the filtered stream rejects classes outside java. and quarano.
			// before they are instantiated.
			ois = createRequestInputStream(req.getInputStream());
			Hashtable request = (Hashtable) ois.readObject();
			ois.close();

			// A missing cmd throws before the output stream exists, so the catch logs it and the
			// client gets an empty body.
			String cmd = (String) request.get("cmd");
			// Creating the ObjectOutputStream writes the stream header to the response at once.
			oos = new ObjectOutputStream(res.getOutputStream());
			SyncMgr mgr = SyncMgr.getInstance();
			quarano.base.internal.mon.ServerStatus status = quarano.base.internal.mon.ServerStatus.getInstance();
			// The sync, start, stop, monitoring, notification and soapSessionReplicate commands
			// match by prefix, while ConfigCheck, PageAccessView, LogView and query-test must
			// match exactly.
			if (cmd.startsWith("sync"))
			{
				LogHelper.printlnDefaultOut("####Synchronization of Quarano Configuration###");
				LogHelper.printlnDefaultOut(((Hashtable) request.get("syncList")).toString());
				Hashtable syncResult = mgr.sync((Hashtable) request.get("syncList"));
				oos.writeObject(syncResult);
			}
			else if (cmd.startsWith("start"))
			{
				Hashtable syncInfo = new Hashtable();
				Hashtable startInfo = (Hashtable) request.get("startInfo");
				// Only the message "ok" makes the reply carry the context configuration; any other
				// message is returned without a syncList.
				String msg = mgr.setInstanceConfig(startInfo);
				status.setStart((String) startInfo.get("quarano.instance"), (String) startInfo.get("quarano.bindaddress"));
				// A starting instance has its session and login counts reset to zero.
				status.setSessionCount((String) startInfo.get("quarano.instance"), new Integer(0));
				status.setLoginCount((String) startInfo.get("quarano.instance"), new Integer(0));
				Hashtable statusInfo = new Hashtable();
				statusInfo.put("aliveStatus", status.getAliveStatusList());
				statusInfo.put("serverIpInfo", status.getServerIpList());
				syncInfo.put("serverStatus", statusInfo);
				syncInfo.put("msg", msg);

				if (msg.equals("ok"))
				{
					Hashtable syncList = mgr.getContextConfig((Hashtable) request.get("startInfo"));
					syncList.put("baseMonRepository", mgr.getBaseMonRepositoryTarget((Hashtable) request.get("startInfo")));
					syncInfo.put("syncList", syncList);
				}

				oos.writeObject(syncInfo);
				LogHelper.printlnDefaultOut((String) startInfo.get("quarano.instance") + " startInfo transfered..");

				// Notify is started only after the reply has been written, so the starting
				// instance is not kept waiting on it.
				Notify noti = new Notify("alive", statusInfo, (String) startInfo.get("quarano.instance"));
				noti.start();
			}
			else if (cmd.startsWith("stop"))
			{
				Hashtable startInfo = (Hashtable) request.get("startInfo");
				status.setStop((String) startInfo.get("quarano.instance"), (String) startInfo.get("quarano.bindaddress"));
				oos.writeObject("ok");
			}
			else if (cmd.startsWith("monitoring"))
			{
				String instanceKey = (String) request.get("instanceKey");
				String bindAddress = (String) request.get("bindAddress");

				// isRenewal is checked before setAliveStatus resets the instance to 0, so it sees
				// the previous alive status; swapping these lines would change when renewal
				// notices go out.
				if (status.isRenewal(instanceKey, 0, bindAddress))
				{
					Hashtable statusInfo = new Hashtable();
					statusInfo.put("aliveStatus", status.getAliveStatusList());
					statusInfo.put("serverIpInfo", status.getServerIpList());
					Notify noti = new Notify("alive", statusInfo, instanceKey);
					noti.start();
					LogHelper.printlnDefaultOut(instanceKey + " instance information renewal");
				}

				status.setAliveStatus(instanceKey, 0);
		    	status.setServerIp(instanceKey, bindAddress);

		    	Hashtable monitoringInfo = (Hashtable) request.get("monitoringInfo");
		    	// The whole monitoring table is stored, and only its PageAccessData part goes to
		    	// ServerStatus.
		    	DataStorage.getInstance().setInstanceData(instanceKey, monitoringInfo);
		    	status.setJSPMonData(instanceKey, (Hashtable) monitoringInfo.get("PageAccessData"));
		    	
		    	Hashtable serverStatus = new Hashtable();
				serverStatus.put("aliveStatus", status.getAliveStatusList());
				serverStatus.put("serverIpInfo", status.getServerIpList());
				oos.writeObject(serverStatus);
			}
			else if (cmd.startsWith("notification"))
			{
				Hashtable notification = (Hashtable) request.get("notification");
				// An admin notification replaces the alive status and server IP lists wholesale.
				status.setAdminStatus(true);
				status.setAliveStatusList((Hashtable) notification.get("aliveStatus"));
				status.setServerIpList((Hashtable) notification.get("serverIpInfo"));
				oos.writeObject("ok");
				LogHelper.printlnDefaultOut("Admin server notification end..");
			}
			else if (cmd.equals("ConfigCheck"))
			{
				Hashtable result = MonAgent.getInstance().configCheck();
				oos.writeObject(result);
			}
			else if (cmd.equals("PageAccessView"))
			{
				Hashtable result = MonAgent.getInstance().instancePageAccess(req);
				oos.writeObject(result);
			}
			else if (cmd.equals("LogView"))
			{
				LogHelper.printlnDefaultOut("logView start..");
				Hashtable result = MonAgent.getInstance().instanceLogView(request);
				oos.writeObject(result);
				LogHelper.printlnDefaultOut("logView end..");
			}
			else if (cmd.equals("query-test"))
			{
				JDBCServiceConfig jdbcConfig = null;
				Object[] objs = (Object[]) request.get("param");
		    	String queryId = (String) request.get("queryId");
		    	String type = (String) request.get("type");
				String query = QueryService.getInstance().getSQL(queryId);
				String jdbcServiceName = QueryService.getInstance().getJDBCServiceName(queryId);
				qHelper = new QueryHelper(jdbcServiceName);
				int rCount = 0;
				Hashtable result = new Hashtable();
				
				// Type "R" runs a query and returns a header and rows; any other type runs an
				// update and returns the affected row count.
				if (type.equals("R"))
				{
					rset = qHelper.executeQuery(query, objs, 10);

					Hashtable resultHeader = new Hashtable();
					List resultList = new ArrayList();
					ResultSetMetaData metaData = rset.getMetaData();
					
					int columnCount = metaData.getColumnCount();
					
					// JDBC column indexes start at 1, hence i + 1.
					for (int i = 0; i < columnCount; i++)
					{
						// The header maps each column name to itself; being a Hashtable, it keeps
						// no column order and merges duplicate names.
						resultHeader.put(GetColumnNameWrapper.getColumnName(metaData, i + 1), GetColumnNameWrapper.getColumnName(metaData, i + 1));
					}

					while (rset.next())
					{
						Hashtable resultRow = new Hashtable();
						for (int i = 0; i < columnCount; i++)
						{
							// nvl turns SQL NULL into "", which is needed because Hashtable
							// rejects null values.
							resultRow.put(GetColumnNameWrapper.getColumnName(metaData, i + 1), StringHelper.nvl(rset.getString(GetColumnNameWrapper.getColumnName(metaData, i + 1)), ""));
						}
						resultList.add(resultRow);
					}
					
					result.put("query-result-header", resultHeader);
					result.put("query-result-data", resultList);
				}
				else
				{
					rCount = qHelper.executeUpdate(query, objs);
					result.put("query-result", new Integer(rCount));
				}
				
				oos.writeObject(result);
			}
			else if (cmd.startsWith("soapSessionReplicate"))
			{
				String sessionId = (String) request.get("sessionId");
				String loginId = (String) request.get("loginId");
				Object[] loginInfo = LoginTableHandler.getInstance().getLoginInfo(sessionId);
				// loginInfo[1] is returned only when loginId parses to the int value of
				// loginInfo[0], e.g. "42" against BigDecimal 42. A non-numeric loginId throws
				// NumberFormatException, which the catch logs.
				if (loginId != null && loginInfo != null && Integer.parseInt(loginId) == ((BigDecimal)loginInfo[0]).intValue())
					oos.writeObject(loginInfo[1]);
				else
					oos.writeObject(null);
			}
			else
			{
				// An unknown command still gets an empty Hashtable, so the client's readObject
				// completes.
				Hashtable result = new Hashtable();
				oos.writeObject(result);
			}
			oos.flush();
			oos.close();
		}
		catch (Exception e)
		{
			// Exceptions are logged and not rethrown, so the client may receive a partial or empty
			// stream.
			LogHelper.printlnDefaultOut(e.getMessage(), e);
		}
		finally
		{
			try
			{
				if (ois != null)
					ois.close();

				if (oos != null)
				{
					oos.flush();
					oos.close();
				}
			}
			catch (Exception e)
			{
				LogHelper.printlnDefaultOut(e.getMessage(), e);
			}
			
			try
			{
				if (rset != null)
					rset.close();
			}
			catch (Exception e)
			{
			}
			
			try
			{
				// The helper is closed only when it was created and is not already closed.
				if (qHelper != null && !qHelper.isClosed())
					qHelper.close();
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * Reads a serialized request, or a peer's reply, resolving only java. and quarano. classes, their arrays and
	 * primitive arrays.
	 */
	public static ObjectInputStream createRequestInputStream(InputStream in) throws IOException
	{
		// The anonymous subclass filters by class name in resolveClass before any class is loaded.
		return new ObjectInputStream(in)
		{
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
			{
				String name = desc.getName();
				boolean array = false;
				// Leading '[' marks array dimensions and is stripped, e.g. "[[Ljava.lang.String;"
				// becomes "Ljava.lang.String;" with array set.
				while (name.startsWith("["))
				{
					name = name.substring(1);
					array = true;
				}
				// A single letter left after stripping is a primitive element type such as "I"
				// from "[I", and is always allowed.
				if (array && name.length() == 1)
					return super.resolveClass(desc);
				// For object arrays the element class name is unwrapped from the "L...;" form so
				// the prefix check sees it.
				if (array && name.startsWith("L") && name.endsWith(";"))
					name = name.substring(1, name.length() - 1);
				// The "java." prefix does not match "javax." names, so those classes are rejected
				// too.
				if (!name.startsWith("java.") && !name.startsWith("quarano."))
					throw new InvalidClassException(desc.getName(), "Unsupported class");
				return super.resolveClass(desc);
			}
		};
	}
}
