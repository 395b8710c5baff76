/*
 * Stands in for kr.co.itplus.jwizard.http.HttpWrapper of the JWizard client library, which is not
 * published anywhere. A small replacement written from the callers in quarano.websvc.
 */
package kr.co.itplus.jwizard.http;

import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import kr.co.itplus.jwizard.dataformat.DataColumn;
import kr.co.itplus.jwizard.dataformat.DataRow;
import kr.co.itplus.jwizard.dataformat.DataSet;
import kr.co.itplus.jwizard.dataformat.parser.CsvParser;
import kr.co.itplus.jwizard.properties.ContextProperties;

/**
 * Request and response of a JWizard call. A request parameter named
 * <code>DATASET_PREFIX + name</code> carries the data set <i>name</i> in the CSV form CsvParser
 * reads; the other parameters are plain parameters. write() sends the response data sets as text,
 * each as a line <code>#name</code> followed by the set in the same CSV form.
 */
public class HttpWrapper {
	public static final String DATASET_PREFIX = "DataSet:";

	private HttpServletRequest m_req;
	private HttpServletResponse m_res;
	private LinkedHashMap m_resDataSets = new LinkedHashMap();

	public HttpWrapper(HttpServletRequest req, HttpServletResponse res) {
		m_req = req;
		m_res = res;
	}

	/**
	 * @return the names of the plain request parameters
	 */
	public String[] getParameterNames() {
		return getNames(false);
	}

	public String getParameter(String name) {
		return m_req.getParameter(name);
	}

	/**
	 * @return the names of the data sets the request carries
	 */
	public String[] getRequestDataSetNames() {
		return getNames(true);
	}

	/**
	 * @return the data set, or null when the request has none by that name
	 */
	public DataSet getRequestDataSet(String name) {
		String text = m_req.getParameter(DATASET_PREFIX + name);
		return (text == null) ? null : new CsvParser().getDataSet(text.getBytes());
	}

	public void addResponseDataSet(String name, DataSet dataSet) {
		m_resDataSets.put(name, dataSet);
	}

	/**
	 * Writes the response data sets, in the order they were added.
	 */
	public void write() throws IOException {
		String charset = ContextProperties.get("//charset-params/charset-name");
		m_res.setContentType("text/plain;charset=" + ((charset == null) ? "UTF-8" : charset));
		Writer out = m_res.getWriter();
		for (Iterator it = m_resDataSets.keySet().iterator(); it.hasNext();) {
			String name = (String) it.next();
			DataSet ds = (DataSet) m_resDataSets.get(name);
			out.write("#" + name + "\n");
			for (int i = 0; i < ds.getColumnCount(); i++) {
				DataColumn col = ds.getColumn(i);
				out.write(((i > 0) ? "," : "") + quote(col.getName() + ":" + col.getType() + ":" + col.getSize()
						+ (col.isBase64() ? ":base64" : "")));
			}
			out.write("\n");
			for (int r = 0; r < ds.getRowCount(); r++) {
				DataRow row = ds.getRow(r);
				for (int i = 0; i < ds.getColumnCount(); i++) {
					String value = row.getString(i);
					if ((value != null) && ds.getColumn(i).isBase64())
						value = Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.UTF_8));
					out.write(((i > 0) ? "," : "") + ((value == null) ? "" : quote(value)));
				}
				out.write("\n");
			}
		}
		out.flush();
	}

	private String[] getNames(boolean dataSets) {
		ArrayList names = new ArrayList();
		for (Enumeration e = m_req.getParameterNames(); e.hasMoreElements();) {
			String name = (String) e.nextElement();
			if (name.startsWith(DATASET_PREFIX) == dataSets)
				names.add(dataSets ? name.substring(DATASET_PREFIX.length()) : name);
		}
		return (String[]) names.toArray(new String[names.size()]);
	}

	private static String quote(String value) {
		return "\"" + value.replace("\"", "\"\"") + "\"";
	}
}
