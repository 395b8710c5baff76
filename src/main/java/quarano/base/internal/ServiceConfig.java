/*
 * Declares the settings of one configured service element: its name, target, deploy and
 * load-on-startup values, description, logging choices and a parameter set held as Properties.
 * Implementations must be serializable, cloneable and comparable, and getParameter comes in typed
 * overloads that each take a default value.
 */
package quarano.base.internal;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Comparable is used in its raw form, so compareTo accepts any Object; ServiceConfigComparator
 * casts both sides and calls it only after sorting nulls first.
 */
public interface ServiceConfig extends Serializable, 
		Cloneable, 
		Comparable {

	public final static int DEFAULT_LOAD_ON_STARTUP = 100;

	public String getServiceElementName();
	
	public boolean getVerbose();
	
	public String getTarget();
	
	public int getLoadOnStartup();

	public boolean isDeploy();	
	
	public long getLastModified();

	public String getDescription();

	/**
	 * ServiceConfig 설정 유효성을 검사.
	 * 
	 * @return String
	 */
	public String validation();

	public Properties getParameters();

	public boolean hasParameters();
	
	public Enumeration parameterNames();
	
	public int getParameterCount();

	public boolean hasParameter(String name);

	public String getParameter(String name);

	public String getParameter(String name, String defaultValue);

	public boolean getParameter(String name, boolean defaultValue);

	public int getParameter(String name, int defaultValue);

	public long getParameter(String name, long defaultValue);

	public float getParameter(String name, float defaultValue);
	
	public double getParameter(String name, double defaultValue);
	
	/**
	 * ServiceConfig 복사.
	 * 
	 * @return Object clone object
	 */
	public Object clone();
	
	/**
	 * Properties({@link #getParameters()})로 관리되는 parameter들을 서비스의 표준 포멧으로 변환시킨다.
	 * 
	 * @param type conversion standard service format 
	 */
	public void convertStandardFormat(String type);
	
	public String getLoggingType();
	
	public String getLogLevel();
	
	public String getLogLocation();
	
	public String getConfigDir();
}
