/*
 * Encodes incoming parameters and decodes outgoing values field by field through
 * FieldCipherFactory. It does this only when field_cipher_YN in quarano.properties is "Y". The
 * static block reads the flag once and keeps "N" if reading fails, but getList reads the property
 * again on every call. Input maps are copied before encoding, while result sets, maps and lists
 * are decoded in place and returned.
 */
package quarano.websvc.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import quarano.base.jdbc.CacheResultSet;
import quarano.base.property.PropertyService;
import quarano.base.util.LogHelper;
import quarano.websvc.cipher.FieldCipherFactory;

public class FieldCipherHelper {
	private static String FIELD_CIPHER_YN;

	static {
		FIELD_CIPHER_YN = "N";
		try {
			FIELD_CIPHER_YN = PropertyService.getInstance().getProperty("quarano.properties", "field_cipher_YN");
		} catch(Exception e) {
		}
	}
	
	public static HashMap getInputParam(HashMap org_param) {
		if("Y".equals(FIELD_CIPHER_YN)) {
			Iterator it = org_param.keySet().iterator();
			HashMap param = new HashMap();
			while(it.hasNext()) {
				String key = (String) it.next();
				Object data = org_param.get(key);
				// Only String values are encoded. If encoding a value fails, its plain value is
				// kept, so this method never throws on a bad field.
				if(data instanceof String) {
					try {
						param.put(key, FieldCipherFactory.getInstance().encode(key, (String)data, org_param));
					} catch(Exception e) {
						LogHelper.printlnDefaultOut(e.getMessage(), e);
						param.put(key, data);
					}
				} else {
					param.put(key, data);
				}
			}
			return param;
		}
		
		return org_param;
	}
	
	public static CacheResultSet getCacheResultSet(CacheResultSet rst) throws Exception {
		if("Y".equals(FIELD_CIPHER_YN)) {
			int cols = rst.getColumnCount();
			
			try {
				// Each String cell is replaced by its decoded form, keyed by its column name.
				// Columns are numbered from 1.
				while(rst.next()) {		
					for(int i=1; i<=cols; i++) {
						
						Object temp = rst.getObject(i);
						
						if(temp instanceof String) {
							rst.setObject(i, FieldCipherFactory.getInstance().decode(rst.getColumnName(i), (String)temp, rst));
						}
					}
					
				}
			} finally {
				// initRow runs in finally, so it also runs when a decode throws after the loop has
				// moved through the rows.
				rst.initRow();
			}
		
			return rst;
		} else {
			return rst;
		}
	}
	
	public static Map getMap(Map map) throws Exception {
		if("Y".equals(FIELD_CIPHER_YN)) {
			Iterator keyItor = map.keySet().iterator();
	        while(keyItor.hasNext()) {
               String columnName = (String) keyItor.next();
               Object temp = map.get(columnName);
               if(temp instanceof String) {
            	   map.put(columnName, FieldCipherFactory.getInstance().decode(columnName, (String)temp, map));
               }
	        }
	        
	        return map;
		} else {
			return map;
		}
	}
	
	public static List getList(List list) throws Exception {
		// Each element must be a Map. It is decoded by getMap and written back at the same index.
		if("Y".equals(PropertyService.getInstance().getProperty("quarano.properties", "field_cipher_YN"))) {
	        for(int i=0; i< list.size();i++){
	             Map map = (Map) list.get(i);
	             map = FieldCipherHelper.getMap(map);
	       		 list.set(i, map);
	        }
	        
	        return list;
		} else {
			return list;
		}
	}
}
