/*
 * Writes tabular data as a JSON array of arrays. The first inner array holds the column names, and
 * each later one holds a row's values in that column order. The result-set variants log any
 * failure and rethrow it as RuntimeException, leaving outputHash unchanged.
 */
package quarano.websvc.util;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.HashMap;
import java.util.LinkedHashSet;

import quarano.base.jdbc.CacheResultSet;
import quarano.base.util.GetColumnNameWrapper;
import quarano.base.util.LogHelper;

import net.sf.json.JSONArray;

public class JsonArrHelper extends JsonHelper {
	public JsonArrHelper() {
		
	}
	
	/**
	 * Values are added exactly as getObject returns them, without the nvl step the ResultSet
	 * variant applies.
	 */
	public void genOutputHash(HashMap outputHash, CacheResultSet outputList, String listTagName) {
		JSONArray arr = new JSONArray();
		try {			
			JSONArray obj = new JSONArray();
			
			for (int i = 0; i < outputList.getColumnCount(); ++i)
				obj.add(outputList.getColumnName(i + 1));
			
			arr.add(obj);			

			while (outputList.next()) {
				JSONArray obj1 = new JSONArray();
				for (int i = 0; i < outputList.getColumnCount(); ++i)
					obj1.add(outputList.getObject(i + 1));				
				
				arr.add(obj1);				
			}
			
			outputHash.put(listTagName, arr);
		} catch (Exception e) {
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			throw new RuntimeException(e);
		}
	}


	public void genOutputHash(HashMap outputHash, HashMap[] outputList, String listTagName) {

		// An empty input stores an empty JSON array with no header row.
		if (outputList.length == 0) {
			outputHash.put(listTagName, JSONArray.fromObject(outputList));
		} else {
			JSONArray arr = new JSONArray();
			LinkedHashSet fields = new LinkedHashSet();
			// Keys are merged from every map that holds a key not yet in the set, in first-seen order.
			for (int i = 0; i < outputList.length; ++i)
				if (!fields.containsAll(outputList[i].keySet()))
					fields.addAll(outputList[i].keySet());

			String [] fieldArr = new String[fields.size()];
			fields.toArray(fieldArr);

			arr.add(JSONArray.fromObject(fieldArr));
			// Every row is read against the merged key list, so a map lacking a key yields null
			// there. For example, {a=1} and {b=2} give [[a,b],[1,null],[null,2]].
			for (int i = 0; i < outputList.length; ++i) {
				JSONArray arr1 = new JSONArray();
				for (int j = 0; j < fieldArr.length; ++j)
					arr1.add(outputList[i].get(fieldArr[j]));
				arr.add(arr1);
			}

			outputHash.put(listTagName, arr);
		}		
	}

	/**
	 * Each value passes through nvl, inherited from JsonHelper, before it is added.
	 */
	public void genOutputHash(HashMap outputHash, ResultSet outputList, String listTagName) {
		JSONArray arr = new JSONArray();
		try {			
			ResultSetMetaData meta = outputList.getMetaData();
			
			JSONArray obj = new JSONArray();
			for (int i = 0; i < meta.getColumnCount(); ++i)
				obj.add(GetColumnNameWrapper.getColumnName(meta, i + 1));
				
			arr.add(obj);

			while (outputList.next()) {
				obj = new JSONArray();
				for (int i = 0; i < meta.getColumnCount(); ++i)
					obj.add(nvl(outputList.getObject(i + 1)));

				arr.add(obj);
			}
			
			outputHash.put(listTagName, arr);
		} catch (Exception e) {
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			throw new RuntimeException(e);
		}
	}
}
