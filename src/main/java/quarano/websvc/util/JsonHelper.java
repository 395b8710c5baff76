/*
 * Turns models, maps, arrays, lists and JDBC result sets into json-lib JSON values and stores each
 * under listTagName in the caller's outputHash, replacing any earlier value for that key. Bean,
 * map, array and list inputs go straight through JSONObject.fromObject or JSONArray.fromObject
 * with the shared config from the JsonConfigHelper singleton. The two result-set overloads walk
 * the rows themselves, building one JSONObject per row keyed by column name, with each value
 * passed through JsonConfigHelper.getJsonValue so the same per-column rules apply.
 */
package quarano.websvc.util;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.HashMap;

import quarano.base.dao.BaseModel;
import quarano.base.jdbc.CacheResultSet;
import quarano.base.util.GetColumnNameWrapper;
import quarano.base.util.LogHelper;
import quarano.websvc.Action;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class JsonHelper implements ActionHelper {
	/**
	 * Set by setAction; no method in this class reads it.
	 */
	Action action;

	/*
	 * @see quarano.websvc.util.ActionHelper#genOutputHash(java.util.HashMap,
	 * quarano.base.dao.BaseModel, java.lang.String)
	 */
	@Override
	public void genOutputHash(HashMap outputHash, BaseModel model,String listTagName) {
		JSONObject jsonObject = JSONObject.fromObject(model,JsonConfigHelper.getInstance().getJsonConfig());
		outputHash.put(listTagName, jsonObject);
	}

	public void genOutputHash(HashMap outputHash, HashMap model,String listTagName) {
		JSONObject jsonObject = JSONObject.fromObject(model,JsonConfigHelper.getInstance().getJsonConfig());
		outputHash.put(listTagName, jsonObject);
	}
	@Override
	public void genOutputHash(HashMap outputHash, BaseModel[] model,String listTagName) {
		outputHash.put(listTagName, JSONArray.fromObject(model,JsonConfigHelper.getInstance().getJsonConfig()));
	}

	@Override
	public void genOutputHash(HashMap outputHash, CacheResultSet outputList,String listTagName) {

	
		JSONArray arr = new JSONArray();
		try {
			while(outputList.next()) {
				JSONObject obj = new JSONObject();
				for(int i=0;i<outputList.getColumnCount();i++) {
					// JDBC columns are 1-based, hence i+1; a row with columns ID and NAME becomes
					// one object {"ID":...,"NAME":...}.
					obj.element(outputList.getColumnName(i+1), JsonConfigHelper.getInstance().getJsonValue(outputList.getColumnName(i+1),outputList.getObject(i+1)));
				}
				arr.add(obj);
			}
			// The array is put only after every row is read. On any failure the error is logged
			// and rethrown, and listTagName is left unset rather than holding a partial array.
			outputHash.put(listTagName, arr);
		}catch(Exception e){LogHelper.printlnDefaultOut(e.getMessage(),e); throw new RuntimeException(e);}

	}

	public void genOutputHash(HashMap outputHash, HashMap[] outputList,String listTagName) {
		outputHash.put(listTagName, JSONArray.fromObject(outputList,JsonConfigHelper.getInstance().getJsonConfig()));
	}
	@Override
	public void genOutputHash(HashMap outputHash, ResultSet outputList,String listTagName) {
		
		JSONArray arr = new JSONArray();
		try {
			// Column names come from the metadata through GetColumnNameWrapper, where the
			// CacheResultSet overload asks the set itself; rows and failures are otherwise handled
			// the same way.
			ResultSetMetaData meta = outputList.getMetaData();
			while(outputList.next()) {
				JSONObject obj = new JSONObject();
				for(int i=0;i<meta.getColumnCount();i++) {
					obj.element(GetColumnNameWrapper.getColumnName(meta,i+1), JsonConfigHelper.getInstance().getJsonValue(GetColumnNameWrapper.getColumnName(meta,i+1),outputList.getObject(i+1)));
				}
				arr.add(obj);
			}
			outputHash.put(listTagName, arr);
		}catch(Exception e){LogHelper.printlnDefaultOut(e.getMessage(),e); throw new RuntimeException(e);}
		
	}
	/**
	 * Maps null to an empty string and returns any other value unchanged.
	 */
	protected Object nvl(Object obj) {
		if(obj==null) {
			return "";
		}
		return obj;
	}
	/*
	 * @see quarano.websvc.util.ActionHelper#genOutputHash(java.util.HashMap,
	 * java.util.ArrayList, java.lang.String)
	 */
	public void genOutputHash(HashMap outputHash, ArrayList model,String listTagName) {
		outputHash.put(listTagName, JSONArray.fromObject(model,JsonConfigHelper.getInstance().getJsonConfig()));
	}

	/*
	 * @see quarano.websvc.util.ActionHelper#setAction(quarano.websvc.Action)
	 */
	public void setAction(Action action) {
		this.action = action;

	}

}
