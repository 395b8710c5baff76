/*
 * Supplies one process-wide JsonConfig, created on first use. It converts SQL and util dates
 * through JSONDateValueProcessor and, when the PostgreSQL driver class can be loaded, turns
 * PGobject values into their string value. getJsonValue applies the matching registered processor
 * to a single value.
 */
package quarano.websvc.util;

import java.sql.Date;

import quarano.websvc.JSONDateValueProcessor;

import net.sf.json.JsonConfig;
import net.sf.json.processors.JsonValueProcessor;

import org.postgresql.util.PGobject;

public class JsonConfigHelper {
	JsonConfig jsonConfig = null;
	
    static JsonConfigHelper m_singletone = null;
    
    /**
     * Creates the instance only on first call, checking again inside the class lock so concurrent
     * first callers end up with one object.
     */
    public static JsonConfigHelper getInstance(){

        if(m_singletone == null){
            synchronized (JsonConfigHelper.class) {
                if(m_singletone == null){
                	m_singletone = new JsonConfigHelper();
                }
            }
        }
        return m_singletone;

    }

    
	public synchronized JsonConfig getJsonConfig() {

		if (jsonConfig == null) {
			jsonConfig = new JsonConfig();
			JsonValueProcessor dateProcessor = new JSONDateValueProcessor();
			jsonConfig.registerJsonValueProcessor(java.sql.Date.class, dateProcessor);
			jsonConfig.registerJsonValueProcessor(java.util.Date.class, dateProcessor);			
			try {
				// Probes for the driver class; if it is absent, the catch leaves the config with
				// only the date processors.
				Class.forName("org.postgresql.util.PGobject");
				jsonConfig.registerJsonValueProcessor(org.postgresql.util.PGobject.class, 
						new JsonValueProcessor() {

					@Override
					public Object processArrayValue(Object value, JsonConfig jsonConfig) {						
						PGobject[] objects = (PGobject[])value;
						String[] result = new String[objects.length];
						for (int index=0;index<objects.length;index++) {
							result[index] = objects[index].getValue();
						}						
						return result;
					}
	
					@Override
					public Object processObjectValue(String key, Object value, JsonConfig jsonConfig) {
						PGobject pgObject = (PGobject)value;
						return pgObject.getValue();
					}

				});
			} catch (ClassNotFoundException | UnsupportedClassVersionError e) {				
			}
		}
		return jsonConfig;
	}
	
	/**
	 * Null becomes an empty string, and a value whose class has no registered processor is
	 * returned unchanged.
	 */
	public Object getJsonValue(String key, Object obj) {
		if (obj == null) {
			return "";
		}
		JsonValueProcessor proc = getJsonConfig().findJsonValueProcessor(obj.getClass());
		if (proc == null) {
			return obj;
		}
		return proc.processObjectValue(key, obj, getJsonConfig());
	}
}
