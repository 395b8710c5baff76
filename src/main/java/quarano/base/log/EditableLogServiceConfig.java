package quarano.base.log;

import quarano.base.internal.EditableServiceConfig;

/**
 * LogServiceConfig for Editing.
 * 
 */
public interface EditableLogServiceConfig
		extends LogServiceConfig, EditableServiceConfig {
	
	/**
	 * void Set location of log.<br/>
	 *  {@link Logger}
	 */
	void setLocation (int location);
	
	/**
	 * void Set level of log.<br/>
	 *  {@link LogLevel}
	 */
	void setLevel (int level);
	
	/**
	 * void Set the directory for the log-file
	 */
	void setDirectory (String directory);
	
	/**
	 * void Set max size for the log-file 
	 */
	void setMaxLogSize (int maxLogSize);
	
	/**
	 * void Test log file naming convention Prefix in filename  
	 */
	void setShowPrefix (boolean showPrefix);
	
	/**
	 * void Debugging option  
	 */
	void setCheckParam (boolean checkParam);

}
