/*
 * Builds a DataSet table for a caller's output map from result sets, map arrays or bean-like
 * models. Columns are declared first, then one DataRow is added per source row. Each field is run
 * through the injected Action, whose getName, getType and getValue arrays may turn one field into
 * several columns. Columns and values line up only while those arrays match in length. The
 * base64Encoding flag goes to every column added and stays false here unless a subclass sets it.
 */
package quarano.websvc.util;

import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import quarano.base.dao.BaseModel;
import quarano.base.jdbc.CacheResultSet;
import quarano.base.util.GetColumnNameWrapper;
import quarano.base.util.LogHelper;
import quarano.websvc.Action;

import kr.co.itplus.jwizard.dataformat.DataRow;
import kr.co.itplus.jwizard.dataformat.DataSet;

public class JWizardHelper implements ActionHelper {
	Action action;
	/**
	 * Per-instance flag read by addColumn; a subclass sets it just before delegating.
	 */
	boolean base64Encoding;

	public JWizardHelper() {
		base64Encoding = false;
	}

	public void setAction(Action action) {
		this.action = action;
	}


	/**
	 * Maps a lower-case type name to a DataSet column type, so "long" becomes "DECIMAL" and "byte"
	 * becomes "BLOB". Any unlisted name, such as "varchar", falls back to "STRING".
	 */
	public static String convertType(String quaranoType) {
		String result = "STRING";
		if (quaranoType.equals("int")) {
			result = "INTEGER";
		} else if (quaranoType.equals("float")) {
			result = "DECIMAL";
		} else if (quaranoType.equals("double")) {
			result = "DECIMAL";
		} else if (quaranoType.equals("long")) {
			result = "DECIMAL";
		} else if (quaranoType.equals("decimal")) {
			result = "DECIMAL";
		} else if (quaranoType.equals("short")) {
			result = "INTEGER";
		} else if (quaranoType.equals("boolean")) {
			result = "BOOLEAN";
		} else if (quaranoType.equals("byte")) {
			result = "BLOB";
		} else if (quaranoType.equals("datetime")) {
			result = "DATETIME";
		}
		return result;
	}

	/**
	 * Any exception is logged and rethrown wrapped in RuntimeException, so on failure nothing is
	 * stored under listTagName.
	 */
	public void genOutputHash(HashMap outputHash, CacheResultSet outputList, String listTagName) {
		DataSet dataSet = new DataSet();

		try {
			for (int j = 1; j <= outputList.getColumnCount(); j++) {
				addColumn(dataSet, outputList.getColumnName(j), outputList.getColumnType(j), outputList.getColumnDisplaySize(j));
			}

			int i = 0;
			while (outputList.next()) {
				DataRow row = new DataRow();
				for (int j = 1; j <= outputList.getColumnCount(); j++) {
					// 행추가
					addColumnValue(row, outputList.getColumnName(j), outputList.getObject(j));
				}
				dataSet.addRow(row);
				i++;
			}

			outputHash.put(listTagName, dataSet);
		} catch (Exception e) {
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Column definitions come from the first map's keys and are added only while i is 0. Unlike
	 * the result-set versions, an exception here is logged and the partly filled DataSet is still
	 * stored.
	 */
	public void genOutputHash(HashMap outputHash, HashMap[] outputList, String listTagName) {
		if (outputList == null || outputList.length == 0) return;

		DataSet dataSet = new DataSet();
		try {
			ArrayList keyList = new ArrayList();
			if (outputList.length > 0) {
				HashMap hMap = outputList[0];
				Iterator keys = hMap.keySet().iterator();
				while (keys.hasNext()) {
					keyList.add((String) keys.next());
				}
			}
			for (int i = 0; i < outputList.length; i++) {
				HashMap hMap = outputList[i];
				DataRow row = new DataRow();
				for (int j = 0; j < keyList.size(); j++) {
					String aKey = (String) keyList.get(j);
					Object aValue = hMap.get(aKey);
					if (i == 0) {
						addColumn(dataSet, aKey, aValue);
					}
					addColumnValue(row, aKey, aValue);
				}
				dataSet.addRow(row);
			}
		} catch (Exception e) {
			LogHelper.printlnDefaultOut(e.getMessage(), e);
		}
		outputHash.put(listTagName, dataSet);
	}

	/**
	 * Declares every column action derives from the key with display size 0. The type array must
	 * be at least as long as the name array.
	 */
	private void addColumn(DataSet dataSet, String aKey, Object aValue) {
		String nameArr[] = action.getName(aKey);
		String typeArr[] = action.getType(aKey, aValue);
		for (int i = 0; i < nameArr.length; i++) {
			dataSet.addColumn(nameArr[i], convertType(typeArr[i]), 0, base64Encoding);
		}
	}

	/**
	 * When a field expands into several columns, only the first gets the source display size and
	 * the rest get 0.
	 */
	private void addColumn(DataSet dataSet, String aKey, int types, int displaySize) {
		String nameArr[] = action.getName(aKey);
		String typeArr[] = action.getType(aKey, types);
		for (int i = 0; i < nameArr.length; i++) {
			if (i == 0)
				dataSet.addColumn(nameArr[i], convertType(typeArr[i]), displaySize, base64Encoding);
			else
				dataSet.addColumn(nameArr[i], convertType(typeArr[i]), 0, base64Encoding);
		}
	}

	/**
	 * Values are added in the order action returns them, which must match the column order
	 * addColumn declared.
	 */
	private void addColumnValue(DataRow row, String aKey, Object aValue) {
		String valueArr[] = action.getValue(aKey, aValue);
		for (int i = 0; i < valueArr.length; i++) {
			row.addValue(valueArr[i]);
		}
	}

	protected String getCodeValue(String group, String value) throws Exception {
		return action.getCodeValue(group, value);
	}

	public void genOutputHash(HashMap outputHash, ArrayList model, String listTagName) {
	  if(model==null || model.size()==0) return;
      outputHash.put(listTagName, model);
	}

	public void genOutputHash(HashMap outputHash, ResultSet outputList, String listTagName) {
		DataSet dataSet = new DataSet();

		try {
			ResultSetMetaData rsMeta = outputList.getMetaData();
			for (int j = 1; j <= rsMeta.getColumnCount(); j++) {
				addColumn(dataSet, GetColumnNameWrapper.getColumnName(rsMeta, j), rsMeta.getColumnType(j), rsMeta.getColumnDisplaySize(j));
			}

			int i = 0;
			while (outputList.next()) {
				DataRow row = new DataRow();
				for (int j = 1; j <= rsMeta.getColumnCount(); j++) {
					// 행추가
					addColumnValue(row, GetColumnNameWrapper.getColumnName(rsMeta, j), outputList.getObject(j));
				}
				dataSet.addRow(row);
				i++;
			}

			outputHash.put(listTagName, dataSet);
		} catch (Exception e) {
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			throw new RuntimeException(e);
		}
	}

	public void genOutputHash(HashMap outputHash, BaseModel model, String listTagName) {
		BaseModel[] modelList = new BaseModel[1];
		modelList[0] = model;
		genOutputHash(outputHash, modelList, listTagName);
	}

	/**
	 * Follows the same reflection rules as JSOAPHelper. Declared no-argument getX methods give key
	 * X upper-cased, nulls become empty strings, and columns are declared only from the first
	 * model. A model that throws is logged and adds no row.
	 */
	public void genOutputHash(HashMap outputHash, BaseModel[] model, String listTagName) {
		if (model == null || model.length == 0) return;

		DataSet dataSet = new DataSet();
		for (int ii = 0; ii < model.length; ii++) {
			Class clazz = model[ii].getClass();

			try {
				Method[] methlist = clazz.getDeclaredMethods();
				DataRow row = new DataRow();
				for (int i = 0; i < methlist.length; i++) {
					Method m = methlist[i];
					String lmName = m.getName();
					if (lmName.startsWith("get") && m.getParameterTypes().length == 0) {
						String _name = lmName.substring(3).toUpperCase();
						Object retobj = methlist[i].invoke(model[ii], null);

						if (retobj == null)
							retobj = "";
						if (ii == 0)
							addColumn(dataSet, _name, retobj);
						addColumnValue(row, _name, retobj);
					}
				}
				dataSet.addRow(row);
			} catch (Exception e) {
				LogHelper.printlnDefaultOut(e.getMessage(), e);
			}
		}
		outputHash.put(listTagName, dataSet);
	}

}
