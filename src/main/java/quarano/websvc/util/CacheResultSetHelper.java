/*
 * Implements ActionHelper by storing each kind of result under its list tag, mostly as a
 * CacheResultSet. A CacheResultSet or a non-empty ArrayList is stored as it is. Map arrays take
 * their column names from the first map's keys. Models are read by reflection through their
 * no-argument get methods. A null or empty array or list leaves the output map untouched, so a
 * missing tag means no rows.
 */
package quarano.websvc.util;

import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import quarano.base.dao.BaseModel;
import quarano.base.jdbc.CacheResultSet;
import quarano.base.util.LogHelper;
import quarano.websvc.Action;

public class CacheResultSetHelper implements ActionHelper {
	Action action;
	
	public CacheResultSetHelper() {
	}
	
	public void setAction(Action action) {
		this.action = action;
	}
	
	public void genOutputHash(HashMap outputHash, CacheResultSet outputList, String listTagName) {
		outputHash.put(listTagName, outputList);
	}
	
	public void genOutputHash(HashMap outputHash, HashMap[] outputList, String listTagName) {
		if(outputList == null || outputList.length == 0) {
			return;
		}
		
		// Column order is the iteration order of the first map's keys. Later maps are read by
		// those keys only, so keys a later map lacks become null and extra keys are dropped.
		Set keys = outputList[0].keySet();
		String[] fieldsList = new String[keys.size()];
		Iterator it = keys.iterator();
		int i = 0;
		while(it.hasNext()) {
			fieldsList[i] = (String) it.next();
			i++;
		}
		
		ArrayList data = new ArrayList();
		for(int i1=0; i1<outputList.length; i1++) {
			Object[] data1 = new Object[fieldsList.length];
			for(int j=0; j<fieldsList.length; j++) {
				data1[j] = outputList[i1].get(fieldsList[j]);
			}
			data.add(data1);
		}
		
		try {
			outputHash.put(listTagName, new CacheResultSet(fieldsList, data));
		} catch(Exception e) {
			LogHelper.printlnDefaultOut(e.getMessage(), e);
		}
	}
	
	/**
	 * This delegates to the action given to setAction, so setAction must be called first.
	 */
	protected String getCodeValue(String group, String value) throws Exception {
		return action.getCodeValue(group, value);
	}
	
	public void genOutputHash(HashMap outputHash, ArrayList model, String listTagName) {
		if(model == null || model.size() == 0) {
			return;
		}
		
		outputHash.put(listTagName, model);
	}
	
	/**
	 * Unlike the other overloads, a failure to copy the result set is logged and then rethrown as
	 * a RuntimeException.
	 */
	public void genOutputHash(HashMap outputHash, ResultSet outputList, String listTagName) {
		try {
			outputHash.put(listTagName, new CacheResultSet(outputList));
		} catch(Exception e) {
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			throw new RuntimeException(e);
		}
	}
	
	public void genOutputHash(HashMap outputHash, BaseModel model, String listTagName) {
		BaseModel[] modelList = new BaseModel[1];
		modelList[0] = model;
		genOutputHash(outputHash, modelList, listTagName);
	}
	
	public void genOutputHash(HashMap outputHash, BaseModel[] model, String listTagName) {
		if(model == null || model.length == 0) {
			return;
		}
		
		ArrayList fieldName = new ArrayList();
		ArrayList data = new ArrayList();
		
		for(int ii = 0; ii<model.length; ii++) {
			// Only getters declared on the model's own class are seen; inherited ones are skipped.
			// A getter named getUserId gives the column USERID.
			Class clazz = model[ii].getClass();
					
			try {
				Method[] methlist = clazz.getDeclaredMethods();
				ArrayList data1 = new ArrayList();
				for (int i = 0; i < methlist.length; i++) {
					Method m = methlist[i];
								
					String lmName = m.getName();
								
					if(lmName.startsWith("get") && m.getParameterTypes().length == 0) {			
						String _name = lmName.substring(3).toUpperCase();
				
						Object retobj;
						try {
							retobj = methlist[i].invoke(model[ii], (Object[]) null);
						} catch(Exception e1) {
							LogHelper.printlnDefaultOut(e1.getMessage(), e1);
							retobj = null;
						}
						// A null value, or a getter that throws, becomes an empty string, so the
						// row still has one value for that getter.
						if(retobj == null) {
							retobj = "";
						}
			
						// Column names are collected from the first model only. Later rows are
						// assumed to have the same getters in the same order.
						if(ii == 0) {
							fieldName.add(_name);
						}
						data1.add(retobj);	
					}
				}
				
				// If reflection on a model throws here, that model's row is logged and left out.
				data.add(data1.toArray());
			} catch(Exception e) {
				LogHelper.printlnDefaultOut(e.getMessage(), e);
			}
		}
		
		String[] fieldNameArr = new String[fieldName.size()];
		fieldName.toArray(fieldNameArr);
		
		try {
			outputHash.put(listTagName, new CacheResultSet(fieldNameArr, data));
		} catch(Exception e) {
			LogHelper.printlnDefaultOut(e.getMessage(), e);
		}
	}
}
