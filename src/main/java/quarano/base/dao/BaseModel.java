/*
 * Serves as the base for serializable models. It holds two maps keyed case-insensitively, one for
 * child collections and one for referenced objects, and offers a static code-name lookup through
 * CodeService. toString lists getter values by reflection.
 */
package quarano.base.dao;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import quarano.admin.code.CodeService;
import quarano.base.util.LogHelper;

public abstract class BaseModel implements Serializable{
	private Map children = new HashMap();
	private Map references = new HashMap();
	
	/**
	 * Returns "" when either code is null or empty, or when the lookup throws; the exception is
	 * logged, not propagated.
	 */
	public static String getCodeName(String grpcd, String cd){
		String result = "";
		try{
			if(grpcd != null && !grpcd.equals("")
				&& cd != null && !cd.equals("") )
				result = CodeService.getInstance().getCodeName(grpcd, cd);
		}catch(Exception ex){
			LogHelper.printlnDefaultOut(ex.getMessage(), ex);
		}
		return result;
	}
	
	/**
	 * Overriding one of Object
	 * @return The string all field value
	 */
	public String toString() {
		String line = "---------------------";
		StringBuffer buff = new StringBuffer();
		buff.append("\n").append(line).append(getClass().getName()).append(line).append("\n");
		// Only methods declared on the concrete class are listed, so inherited getters are left
		// out; getters returning arrays are skipped, and a getter that throws prints nothing after
		// the "=".
		Method[] mthods = getClass().getDeclaredMethods();
		
		for(int i = 0; i < mthods.length; i++) {
			Method method = mthods[i];
			if(!method.getReturnType().isArray() && method.getName().startsWith("get")) {
				buff.append(method.getName());
				buff.append("\t = ");
				try {
					buff.append( method.invoke(this, null) );
				}catch(Exception e) {
				}
				buff.append("\n");
			}
		}
		buff.append(line).append(" End ").append(line).append("\n");
		return buff.toString();
	}
	
	public Collection getChildren(String key){
		// Keys are lowercased on both put and get, so "Orders" and "ORDERS" reach the same entry;
		// a null key throws NullPointerException.
		return (Collection)children.get(key.toLowerCase());	
	}
	public void putChildren(String key, Collection models){
		children.put(key.toLowerCase(), models);
	}
	
	public Object getReferences(String key){
		return references.get(key.toLowerCase());
	}
	
	public void putReferences(String key, Object model){
		references.put(key.toLowerCase(), model);
	}
}
