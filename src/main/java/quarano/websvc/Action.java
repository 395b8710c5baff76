/*
 * Base class for server-side request handlers. Subclasses implement execute, which turns an input
 * map into an output map, and getCodeValue. The base class carries the servlet request, session
 * and client address, and reads Axis SOAP attachments from the current request, caching them so
 * they are read once. It can save those attachments to disk under a free file name, and can add
 * new attachments to the response. Output maps are filled by delegating to an ActionHelper
 * (JSOAPHelper unless one is set) or a JsonHelper. The helper receives this action, so it can call
 * back into getName, getValue and getType. An interrupt flag set from outside is checked each time
 * log is called.
 */
package quarano.websvc;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.xml.soap.AttachmentPart;

import quarano.base.dao.BaseModel;
import quarano.base.jdbc.CacheResultSet;
import quarano.base.log.LogLevel;
import quarano.base.log.LogService;
import quarano.base.log.Logger;
import quarano.base.property.PropertyService;
import quarano.base.util.DateHelper;
import quarano.websvc.axis.datasource.ByteDataSource;
import quarano.websvc.util.ActionHelper;
import quarano.websvc.util.JSOAPHelper;
import quarano.websvc.util.JsonHelper;
import quarano.websvc.util.WebServicesUtils;

import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.attachments.Attachments;

public abstract class Action {
	/**
	 * Volatile, so a call to interrupt() from another thread is seen by the thread running execute
	 * the next time it calls log().
	 */
	protected volatile boolean isInterrupted = false;
	Logger log = LogService.getInstance().getLogger();

	DataHandler dataHandler;
	AttachmentPart[] attachments = null;

	/**
	 * Maps a field name to a code identifier. When a field has an entry, getName, getValue and
	 * getType each return a second element for the decoded column.
	 */
	protected Map codeInfo;
	protected String langType;

	protected ActionHelper actionHelper;
	protected JsonHelper jsonHelper;

	String remoteAddr;
	HttpSession session;
	HttpServletRequest request;

	/**
	 * Loads the helper by reflection. The class must implement ActionHelper and have a public
	 * no-argument constructor, otherwise an exception propagates. The helper then gets this
	 * action, so it can call back into it.
	 */
	public void setActionHelper(String className) throws Exception {
		actionHelper = (ActionHelper) Class.forName(className).newInstance();
		actionHelper.setAction(this);
	}

	public ActionHelper getActionHelper() {
		// No helper was set, so a JSOAPHelper is created on first use and kept.
		if (actionHelper == null) {
			actionHelper = new JSOAPHelper();
			actionHelper.setAction(this);
		}
		return actionHelper;
	}

	public JsonHelper getActionJsonHelper() {
		if (jsonHelper == null) {
			jsonHelper = new JsonHelper();
		}
		return jsonHelper;
	}

	public Map getCodeMap() {
		return codeInfo;
	}

	/**
	 * Expects the map value to be a list of rows, each row itself an ArrayList, and reads column
	 * idx of the first row. For example, {"ID": [[a, b]]} with idx 1 gives b. An empty outer list
	 * gives "", and a missing key leaves temp null, so size() throws.
	 */
	protected Object getArrValue(HashMap map, String key, int idx) {
		ArrayList temp = (ArrayList) map.get(key);
		if (temp.size() > 0) {
			return ((ArrayList) temp.get(0)).get(idx);
		}
		return "";
	}

	public void interrupt() {
		isInterrupted = true;
	}

	public void setSession(HttpSession session) {
		this.session = session;
	}

	public HttpSession getSession() {
		return session;
	}

	/**
	 * The session must already be set through setSession or setRequest, otherwise this throws
	 * NullPointerException.
	 */
	public void setSessionAttribute(String key, Object val) {
		session.setAttribute(key, val);
	}

	public Object getSessionAttribute(String key) {
		return session.getAttribute(key);
	}

	public HashMap getLoginUserInfo() throws Exception {
		return WebServiceConfig.getInstance().getLoginObj(getSession()).getUserInfo();
	}

	/**
	 * Works only while Axis is processing a request, because it reads
	 * MessageContext.getCurrentContext(). The first call copies the request attachments into the
	 * field; later calls return that cached array.
	 */
	public AttachmentPart[] getAttachment() throws Exception {
		if (attachments == null) {
			MessageContext msgContext = MessageContext.getCurrentContext();
			Message reqMsg = msgContext.getRequestMessage();

			Attachments messageAttachments = reqMsg.getAttachmentsImpl();

			if (messageAttachments == null) {
				throw new Exception("no attachment support");
			} else {
				int attachmentCount = messageAttachments.getAttachmentCount();

				// The array is sized from the reported count and then filled in iteration order,
				// so attachments[0] is the first attachment.
				attachments = new AttachmentPart[attachmentCount];

				Iterator it = messageAttachments.getAttachments().iterator();

				int count = 0;
				AttachmentPart part;
				while (it.hasNext()) {
					part = (AttachmentPart) it.next();
					attachments[count++] = part;
				}
			}		
		}

		return attachments;
	}

	/**
	 * Returns filePath itself if nothing exists there. Otherwise it inserts _1, _2 and so on
	 * before the extension until the name is free, for example /d/a.txt, then /d/a_1.txt, then
	 * /d/a_2.txt.
	 */
	private String getNewFileName(String filePath) {
		String filePath1 = filePath;
		int idx = 1;

		while (true) {
			File file = new File(filePath1);
			if (!file.exists()) {
				return filePath1;
			}

			// Each candidate is built from the original path, so suffixes do not pile up (a_2, not
			// a_1_2). A dot that only appears in a directory name, as in /d.x/a, makes the suffix
			// go at the end: /d.x/a_1.
			int pos = filePath.lastIndexOf(".");
			// no extension in the file name: append the suffix at the end
			if (pos <= filePath.lastIndexOf(File.separatorChar)) {
				pos = filePath.length();
			}
			filePath1 = filePath.substring(0, pos) + "_" + idx + filePath.substring(pos);
			idx++;
		}
	}

	/**
	 * Wraps the bytes as a data source and attaches them to the current Axis response message. The
	 * header file name becomes the part's content location.
	 */
	public void addAttach(byte[] source, String headerFileName) {
		MessageContext msgContext = MessageContext.getCurrentContext();
		Message resMsg = msgContext.getResponseMessage();
		ByteDataSource byteDS = new ByteDataSource(source, headerFileName);
		DataHandler handler = new DataHandler(byteDS);
		AttachmentPart attachment = resMsg.createAttachmentPart();

		resMsg.getAttachmentsImpl().setSendType(3);
		attachment.setDataHandler(handler);
		attachment.setContentLocation(headerFileName);

		resMsg.addAttachmentPart(attachment);
	}

	/**
	 * Uses the local path as the content location too.
	 */
	public void addAttach(String fileName) {
		addAttach(fileName, fileName);
	}

	public void addAttach(String fileName, String headerFileName) {
		MessageContext msgContext = MessageContext.getCurrentContext();
		Message resMsg = msgContext.getResponseMessage();
		File file = new File(fileName);
		FileDataSource fileDS = new FileDataSource(file);
		DataHandler handler = new DataHandler(fileDS);
		AttachmentPart attachment = resMsg.createAttachmentPart();

		resMsg.getAttachmentsImpl().setSendType(3);
		attachment.setDataHandler(handler);
		attachment.setContentLocation(headerFileName);

		resMsg.addAttachmentPart(attachment);
	}

	/**
	 * Triggers the lazy attachment read, so it throws in the same cases as getAttachment.
	 */
	public int getAttachCount() throws Exception {
		return getAttachment().length;
	}

	/**
	 * Saves the first attachment and never overwrites an existing file.
	 */
	public String saveAttach(String dir, String fileName) throws Exception {
		return saveAttach(0, dir, fileName, false);
	}

	public String saveAttach(int idx, String dir, String fileName) throws Exception {
		return saveAttach(idx, dir, fileName, false);
	}

	/**
	 * Creates missing parent directories first, recursing upward, and then this one. The result of
	 * mkdir is not checked.
	 */
	private void makeDir(File file) {
		if (file.exists()) {
			return;
		}

		if (file.getParentFile() != null && !file.getParentFile().exists()) {
			makeDir(file.getParentFile());
		}
		file.mkdir();
	}

	/**
	 * Returns the path actually written, or null when there are no attachments or the chosen part
	 * has no DataHandler. An idx outside 0..length-1 throws ArrayIndexOutOfBoundsException.
	 */
	public String saveAttach(int idx, String dir, String fileName, boolean overwrite) throws Exception {
		getAttachment();

		if (attachments.length == 0) {
			return null;
		}

		// now, we get the DataHandler
		DataHandler dataHandler = attachments[idx].getDataHandler();

		if (dataHandler != null) {
			if (fileName == null) {
				// With no explicit name, the attachment's own name from its DataHandler is used.
				fileName = dataHandler.getName();
			}

			// Both separator styles are checked, so a sent name such as C:\tmp\x.doc or a/b/x.doc
			// is reduced to x.doc before being joined to dir.
			int sep = Math.max(fileName.lastIndexOf("\\"), fileName.lastIndexOf("/"));
			if (sep >= 0) {
				fileName = fileName.substring(sep + 1);
			}

			// make directories if not exist
			makeDir(new File(dir));

			File file = new File(dir, fileName);
			String newFileName = file.getPath();

			// Without overwrite, an existing file is kept and the data goes to the next free name
			// from getNewFileName.
			if (overwrite == false && (file.exists())) {
				newFileName = getNewFileName(newFileName);
			}

			FileOutputStream fout = null;
			BufferedInputStream in = null;

			try {
				fout = new FileOutputStream(new File(newFileName));
				in = new BufferedInputStream(dataHandler.getInputStream());

				byte[] buf = new byte[1024];
				int cnt;

				// Copies in 1 KB chunks until read returns -1 at end of stream.
				while (true) {
					cnt = in.read(buf);
					if (cnt <= 0) {
						break;
					}
					fout.write(buf, 0, cnt);
				}

				return newFileName;
			} finally {
				// The nested finally closes the input stream even if closing the output stream
				// throws.
				try {
					if (fout != null)
						fout.close();
				} finally {
					if (in != null)
						in.close();
				}
			}
		}

		return null;
	}

	public boolean isInterrupted() {
		return isInterrupted;
	}

	/**
	 * Writes the message at INFO level first, then aborts with InterruptedException if interrupt()
	 * was called. A long execute therefore stops at its next log call.
	 */
	public void log(Logger log, String msg) throws InterruptedException {
		log.println(LogLevel.INFO, msg);
		if (isInterrupted) {
			throw new InterruptedException("User Interrupted");
		}
	}

	/**
	 * The output map is what the servlet writes back. JActionServlet writes nothing when it is
	 * null.
	 */
	public abstract HashMap execute(HashMap param) throws Exception;

	public void log(String msg) throws InterruptedException {
		log(log, msg);
	}

	protected void genOutputHash(HashMap outputHash, BaseModel model, String listTagName) {
		getActionHelper().genOutputHash(outputHash, model, listTagName);
	}

	protected void genOutputHash(HashMap outputHash, BaseModel[] model, String listTagName) {
		getActionHelper().genOutputHash(outputHash, model, listTagName);
	}

	/**
	 * With underscore removal configured, user_nm becomes USERNM. The codeInfo lookup still uses
	 * the unmodified name. A code field also yields USERNM_NM for the decoded column.
	 */
	public String[] getName(String name) {
		String result = "";
		if (WebServiceConfig.getInstance().isTakeOffUnderbar()) {
			result = takeOffUnderbarChar(name);
		} else {
			result = name;
		}
		if (codeInfo == null || codeInfo.get(name) == null) {
			return new String[]{result};
		}
		return new String[]{result, result + "_NM"};
	}

	public String getColDelimeter() {
		return WebServiceConfig.colDelimeter;
	}

	public String getRowDelimeter() {
		return WebServiceConfig.rowDelimeter;
	}

	/**
	 * For a name configured under mm.dateField, the property value is the output date format. A
	 * value made only of digits is read as yyyyMMddHHmmss, or as yyyyMMdd when the output format
	 * has no "ss", and then reformatted. A value with any non-digit is returned unchanged.
	 */
	public String[] getValue(String name, Object value) {

		// Date Field 처리
		try {
			String dateFormat = PropertyService.getInstance().getProperty("mm.dateField", name);
			if (dateFormat != null) {
				String oformat = "yyyyMMddHHmmss";
				if (dateFormat.indexOf("ss") < 0) {
					oformat = "yyyyMMdd";
				}

				// 숫자가 아닌 경우 original data 값으로 return
				char[] chars = ((String) value).toCharArray();
				for (int i = 0; i < chars.length; i++) {
					if (chars[i] < '0' || chars[i] > '9') {
						return new String[]{(String) value};
					}
				}

				return new String[]{DateHelper.format((String) value, oformat, dateFormat)};
			}
		} catch (Exception e) {
		}

		// Null becomes "", never the string "null".
		String result = (value == null) ? "" : "" + value;

		if (codeInfo == null || codeInfo.get(name) == null) {
			return new String[]{result};
		}

		// A failed code lookup still returns two elements, with the decoded part empty, so the
		// result has as many elements as getName returns.
		try {
			return new String[]{result, getCodeValue((String) codeInfo.get(name), (value == null) ? null : value.toString())};
		} catch (Exception e) {
			return new String[]{result, ""};
		}

	}

	public abstract String getCodeValue(String code, String value) throws Exception;

	/**
	 * Configured date fields report "datetime" whatever the SQL type. Code fields add "string" for
	 * the decoded column, matching the two names from getName.
	 */
	public String[] getType(String name, int type) {
		// Date Field 처리
		try {
			if (PropertyService.getInstance().getProperty("mm.dateField", name) != null) {
				return new String[]{"datetime"};
			}
		} catch (Exception e) {
		}

		String result = WebServicesUtils.convertType(type);
		if (codeInfo == null || codeInfo.get(name) == null) {
			return new String[]{result};
		}
		return new String[]{result, "string"};
	}

	protected void setCodeMap(Map info, String langType) {
		codeInfo = info;
		this.langType = langType;
	}

	protected void setCodeMap(Map info) {
		codeInfo = info;
	}

	/**
	 * Same rules as the int overload, but the base type is derived from the value's runtime class.
	 */
	public String[] getType(String name, Object value) {
		// Date Field 처리
		try {
			if (PropertyService.getInstance().getProperty("mm.dateField", name) != null) {
				return new String[]{"datetime"};
			}
		} catch (Exception e) {
		}

		String result = WebServicesUtils.convertType(value);
		if (codeInfo == null || codeInfo.get(name) == null) {
			return new String[]{result};
		}
		return new String[]{result, "string"};
	}

	protected void genOutputHash(HashMap outputHash, ArrayList model, String listTagName) {
		getActionHelper().genOutputHash(outputHash, model, listTagName);
	}

	protected void genOutputHash(HashMap outputHash, CacheResultSet outputList, String listTagName) {
		getActionHelper().genOutputHash(outputHash, outputList, listTagName);
	}

	protected void genOutputHash(HashMap outputHash, ResultSet outputList, String listTagName) {
		getActionHelper().genOutputHash(outputHash, outputList, listTagName);
	}

	protected void genOutputHash(HashMap outputHash, HashMap[] outputList, String listTagName) {
		getActionHelper().genOutputHash(outputHash, outputList, listTagName);
	}

	protected void genOutputHashToJson(HashMap outputHash, ArrayList list, String listTagName) {
		getActionJsonHelper().genOutputHash(outputHash, list, listTagName);
	}

	protected void genOutputHashToJson(HashMap outputHash, CacheResultSet list, String listTagName) throws Exception {
		getActionJsonHelper().genOutputHash(outputHash, list, listTagName);
	}

	protected void genOutputHashToJson(HashMap outputHash, HashMap map, String listTagName) throws Exception {
		getActionJsonHelper().genOutputHash(outputHash, map, listTagName);
	}

	/**
	 * Uses whichever response handler WebServiceConfig provides to serialize the output map.
	 */
	protected String generateXML(HashMap output) throws Exception {
		ISOAPResponseHandler repHandler = WebServiceConfig.getInstance().getSOAPResponseHandler();
		return repHandler.generateMessage(output);
	}

	protected Map parseRequest(String xml) throws Exception {
		ISOAPRequestHandler reqHandler = WebServiceConfig.getInstance().getSOAPRequestHandler();
		return reqHandler.parseRequest(xml);
	}

	//"_" -> "" > 대문자
	protected String takeOffUnderbarChar(String text) {
		// For example, user_id becomes USERID.
		String repStr = "";
		for (int i = 0; i < text.length(); i++) {
			repStr += (text.charAt(i) == '_') ? "" : text.charAt(i) + "";
		}

		return repStr.toUpperCase();
	}

	public String getRemoteAddr() {
		return remoteAddr;
	}

	public void setRemoteAddr(String remoteAddr) {
		this.remoteAddr = remoteAddr;
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	/**
	 * Also takes the session from the request. Under the servlet API, getSession() creates a
	 * session if none exists.
	 */
	public void setRequest(HttpServletRequest request) {
		this.request = request;
		this.session = request.getSession();
	}
}
