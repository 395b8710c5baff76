/*
 * Turns query results, maps, lists and bean-like models into entries of a caller's output map
 * under a given tag. The JSON variants store json-lib arrays or objects. The genOutputHash
 * variants flatten each source into a list of delimited strings: a name line, then a type line,
 * then one value line per row or model. Every name, type and value passes through the injected
 * Action, which may expand one field into several. join appends each piece with Action's column
 * delimiter. setAction must run before any method that reads action.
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

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class JSOAPHelper implements ActionHelper {

	/**
	 * Supplies names, types, values and the column delimiter; stays null until setAction runs.
	 */
	Action action;

	public JSOAPHelper() {
	}

	public void setAction(Action action) {
		this.action = action;
	}

	/**
	 * Each list element must be a HashMap or the cast fails; each becomes one JSON object in the
	 * stored array. A null or empty list leaves outputHash unchanged instead of storing an empty
	 * array.
	 */
	public void genOutputHashToJson(HashMap outputHash, ArrayList list, String listTagName) {
		if (list == null || list.size() == 0) return;

		JSONArray array = new JSONArray();
		int length = list.size();
		for (int i = 0; i < length; i++) {
			HashMap m = (HashMap) list.get(i);
			array.add(JSONObject.fromObject(m));
		}
		outputHash.put(listTagName, array);
	}

	/**
	 * initRow is called before iterating with next, and each row's getMap becomes one JSON object.
	 * The catch only rethrows, so on failure the caller sees the exception and nothing is stored.
	 */
	public void genOutputHashToJson(HashMap outputHash, CacheResultSet list, String listTagName) throws Exception {
		if (list == null || list.getRowCount() == 0) return;

		try {
			JSONArray array = new JSONArray();
			list.initRow();
			while (list.next()) {
				HashMap m = (HashMap) list.getMap();
				array.add(JSONObject.fromObject(m));
			}
			outputHash.put(listTagName, array);
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Stores a single JSON object rather than an array; a null or empty map stores nothing.
	 */
	public void genOutputHashToJson(HashMap outputHash, HashMap map, String listTagName) {
		if (map == null || map.isEmpty()) return;

		outputHash.put(listTagName, JSONObject.fromObject(map));
	}

	/**
	 * Stores the list itself without conversion; a null or empty list stores nothing.
	 */
	public void genOutputHash(HashMap outputHash, ArrayList model, String listTagName) {
		if (model == null || model.size() == 0) return;
		outputHash.put(listTagName, model);
	}

	/**
	 * Any exception is logged and swallowed, and the lines built so far are still stored under
	 * listTagName.
	 */
	public void genOutputHash(HashMap outputHash, CacheResultSet outputList, String listTagName) {
		ArrayList list = new ArrayList();
		try {
			StringBuffer colNames = new StringBuffer();
			StringBuffer colTypes = new StringBuffer();
			for (int j = 1; j <= outputList.getColumnCount(); j++) {
				colNames.append(join(action.getName(outputList.getColumnName(j))));
				colTypes.append(
					join(action.getType(outputList.getColumnName(j), outputList.getColumnType(j))));
			}
			// join leaves a trailing delimiter. With delimiter "|", deleting from length minus
			// delimiter length to the end turns "A|B|" into "A|B". With no columns the buffer is empty, so
			// this throws and is logged, and an empty list is still put.
			list.add(
				colNames
					.delete(colNames.length() - action.getColDelimeter().length(), colNames.length())
					.toString());
			list.add(
				colTypes
					.delete(colTypes.length() - action.getColDelimeter().length(), colTypes.length())
					.toString());

			int i = 0;
			while (outputList.next()) {
				StringBuffer colValues = new StringBuffer();
				for (int j = 1; j <= outputList.getColumnCount(); j++) {
					// Binary columns skip action.getValue and are written encoded, with the
					// delimiter added by hand so the trim below still removes exactly one trailing
					// delimiter.
					String cvtType = WebServicesUtils.convertType(outputList.getColumnType(j));
					if (!cvtType.equals("binary")) {
						colValues.append(
							join(action.getValue(outputList.getColumnName(j), outputList.getString(j))));
					} else {
						colValues.append(WebServicesUtils.encode(outputList.getObject(j), true));
						colValues.append(action.getColDelimeter());
					}
				}
				list.add(
					colValues.delete(colValues.length() - action.getColDelimeter().length(), colValues.length()).toString());
				i++;
			}
		} catch (Exception e) {
			LogHelper.printlnDefaultOut(e.getMessage(), e);
		}
		outputHash.put(listTagName, list);
	}

	/**
	 * Wraps the model in a one-element array so it follows the array path's header and value
	 * handling.
	 */
	public void genOutputHash(HashMap outputHash, BaseModel model, String listTagName) {
		BaseModel[] modelList = new BaseModel[1];
		modelList[0] = model;
		genOutputHash(outputHash, modelList, listTagName);
	}

	/**
	 * Reads each model's declared no-argument getX methods by reflection, and X upper-cased
	 * becomes the key, so getUserId gives USERID. Names and types come only from the first model;
	 * later models add just a value line. A model that throws adds no lines (for the first model,
	 * no header lines either), and the loop moves on.
	 */
	public void genOutputHash(HashMap outputHash, BaseModel[] model, String listTagName) {
		if (model == null || model.length == 0) return;
		ArrayList list = new ArrayList();
		for (int ii = 0; ii < model.length; ii++) {
			Class clazz = model[ii].getClass();
			try {
				Method[] methlist = clazz.getDeclaredMethods();
				StringBuffer mName = new StringBuffer();
				StringBuffer rValue = new StringBuffer();
				StringBuffer rType = new StringBuffer();
				for (int i = 0; i < methlist.length; i++) {
					Method m = methlist[i];
					String lmName = m.getName();
					if (lmName.startsWith("get") && m.getParameterTypes().length == 0) {
						String _name = lmName.substring(3).toUpperCase();
						Object retobj = methlist[i].invoke(model[ii], null);

						// Null getter results become empty strings before reaching action.getType
						// and getValue.
						if (retobj == null) retobj = "";
						if (ii == 0) {
							mName.append(join(action.getName(_name)));
							rType.append(join(action.getType(_name, retobj)));
						}

						rValue.append(join(action.getValue(_name, retobj)));
					}
				}

				if (ii == 0) {
					// Trims only when something was appended, so a model with no getters gives
					// empty name and type lines instead of a negative delete index.
					if (mName.length() > 0) {
						mName.delete(mName.length() - action.getColDelimeter().length(), mName.length());
						rType.delete(rType.length() - action.getColDelimeter().length(), rType.length());
					}
					list.add(mName.toString());
					list.add(rType.toString());
				}
				if (rValue.length() > 0) {
					rValue.delete(rValue.length() - action.getColDelimeter().length(), rValue.length());
				}
				list.add(rValue.toString());
			} catch (Exception e) {
				LogHelper.printlnDefaultOut(e.getMessage(), e);
			}
		}
		outputHash.put(listTagName, list);
	}

	/**
	 * Same layout as the CacheResultSet version, with names read through GetColumnNameWrapper and
	 * types taken from ResultSetMetaData.
	 */
	public void genOutputHash(HashMap outputHash, ResultSet outputList, String listTagName) {
		ArrayList list = new ArrayList();
		try {
			ResultSetMetaData rsMeta = outputList.getMetaData();
			StringBuffer colNames = new StringBuffer();
			StringBuffer colTypes = new StringBuffer();
			for (int j = 1; j <= rsMeta.getColumnCount(); j++) {
				colNames.append(join(action.getName(GetColumnNameWrapper.getColumnName(rsMeta, j))));
				colTypes.append(join(action.getType(GetColumnNameWrapper.getColumnName(rsMeta, j), rsMeta.getColumnType(j))));
			}
			list.add(
				colNames
					.delete(colNames.length() - action.getColDelimeter().length(), colNames.length())
					.toString());
			list.add(
				colTypes
					.delete(colTypes.length() - action.getColDelimeter().length(), colTypes.length())
					.toString());

			int i = 0;
			while (outputList.next()) {
				StringBuffer colValues = new StringBuffer();
				for (int j = 1; j <= rsMeta.getColumnCount(); j++) {
					String cvtType = WebServicesUtils.convertType(rsMeta.getColumnType(j));
					// Columns whose converted type is "byte" are encoded instead of going through
					// action.getValue and join, so the delimiter is appended by hand.
					if (!cvtType.equals("byte")) {
						colValues.append(join(action.getValue(GetColumnNameWrapper.getColumnName(rsMeta, j), outputList.getString(j))));
					} else {
						colValues.append(WebServicesUtils.encode(outputList.getObject(j), true));
						colValues.append(action.getColDelimeter());
					}
				}

				list.add(
					colValues.delete(colValues.length() - action.getColDelimeter().length(), colValues.length()).toString());
				i++;
			}
		} catch (Exception e) {
			LogHelper.printlnDefaultOut(e.getMessage(), e);
		}

		outputHash.put(listTagName, list);
	}

	/**
	 * Columns are the first map's keys in that map's iteration order. Keys that appear only in
	 * later maps are dropped, and keys missing from a later map reach action.getValue as null.
	 * Example: {A=1,B=2} then {A=3} gives a second value line built from A=3 and B=null.
	 */
	public void genOutputHash(HashMap outputHash, HashMap[] outputList, String listTagName) {
		if (outputList == null || outputList.length == 0) return;
		ArrayList list = new ArrayList();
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
				StringBuffer colNames = new StringBuffer();
				StringBuffer colValues = new StringBuffer();
				StringBuffer colTypes = new StringBuffer();
				for (int j = 0; j < keyList.size(); j++) {
					String aKey = (String) keyList.get(j);
					Object aValue = hMap.get(aKey);
					if (i == 0) {
						colNames.append(join(action.getName(aKey)));
						colTypes.append(join(action.getType(aKey, aValue)));
					}
					colValues.append(join(action.getValue(aKey, aValue)));
				}
				if (i == 0) {
					list.add(
						colNames
							.delete(colNames.length() - action.getColDelimeter().length(), colNames.length())
							.toString());
					list.add(
						colTypes
							.delete(colTypes.length() - action.getColDelimeter().length(), colTypes.length())
							.toString());
				}
				list.add(colValues.delete(colValues.length() - action.getColDelimeter().length(), colValues.length()).toString());
			}
		} catch (Exception e) {
			LogHelper.printlnDefaultOut(e.getMessage(), e);
		}
		outputHash.put(listTagName, list);
	}

	/**
	 * {"A", null, "C"} with "|" gives "A||C|", and callers trim the final delimiter. Returns null
	 * for a null or empty array.
	 */
	public String join(String arr[]) {
		if (arr == null || arr.length == 0) return null;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < arr.length; i++) {
			sb.append(arr[i] == null ? "" : arr[i]);
			sb.append(action.getColDelimeter());
		}
		return sb.toString();
	}
}
