/*
 * Holds one service element's configuration: its name, description, flags, load-on-startup order,
 * log settings, config directory and a Properties table of string parameters. The typed
 * getParameter forms read the stored string and hand it to a StringHelper parser together with the
 * caller's default. The typed setParameter forms turn the value into a string and go through the
 * string form, which removes the entry when StringHelper.evl of the trimmed value yields null.
 * Both constructors start the config directory at the process's "quarano.config.home" argument,
 * and convertStandardFormat moves parameter paths onto that same directory. compareTo orders
 * configs by load-on-startup, while subclasses supply clone and use printTab and printLogSettings
 * to write their XML-like output.
 */
package quarano.base.internal.impl;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Properties;

import quarano.base.internal.EditableServiceConfig;
import quarano.base.internal.ServiceConfig;
import quarano.base.internal.ServiceFacade;
import quarano.base.util.StringHelper;

/**
 * Abstract implementation class of the ServiceConfig interface.
 *  
 */
public abstract class AbstractServiceConfig implements EditableServiceConfig {
	private static final long serialVersionUID = 5901807120131711005L;
	
	private String m_strName = null;
	private String m_strDesc = null;
	private boolean m_verbose = false;
	private int m_intLoadOnStartup = DEFAULT_LOAD_ON_STARTUP;
	private boolean m_isDeploy = false;
	private long m_nLastModified = 0;
	private String m_target = null;

	private String m_loggingType = null;
	private String m_logLevel = null;
	private String m_logLocation = null;
	private String m_configDir = null;
	
	/**
	 * Parameter table shared with subclasses; the methods here only ever put String keys and
	 * String values into it.
	 */
	protected Properties m_ptParam = null;
	
	protected AbstractServiceConfig() {
		// Reads the config home from the process arguments, so every instance starts out pointing
		// at the local config directory until setConfigDir changes it.
		m_configDir = ServiceFacade.getInstance().getArgument("quarano.config.home");
		m_ptParam = new Properties();
	}

	protected AbstractServiceConfig(String serviceElementName) {
		this();
		m_configDir = ServiceFacade.getInstance().getArgument("quarano.config.home");
		// The name goes through StringHelper.evl with a null default, the same as the description
		// and the target.
		setServiceElementName(serviceElementName);
	}
	
	public String getServiceElementName() {
		return m_strName;
	}
	
	public boolean getVerbose() {
		return m_verbose;
	}
	
	public String getTarget() {
		return m_target;
	}
	
	public int getLoadOnStartup() {
		return m_intLoadOnStartup;
	}
	
	public boolean isDeploy() {
		return m_isDeploy;
	}
	
	public long getLastModified() {
		return m_nLastModified;
	}
	
	public void setLastModified(long lastModified) {
		m_nLastModified = lastModified;
	}
	
	public void setLastModified() {
		setLastModified(System.currentTimeMillis());
	}
	
	public String getLoggingType() {
		return m_loggingType;
	}
	
	public void setLoggingType(String type) {
		m_loggingType = type;
	}
	
	public String getLogLevel() {
		return m_logLevel;
	}
	
	public void setLogLevel(String level) {
		m_logLevel = level;
	}
	
	public String getLogLocation() {
		return m_logLocation;
	}
	
	public void setLogLocation(String location) {
		m_logLocation = location;
	}

	public String getConfigDir() {
		return m_configDir;
	}
	
	public void setConfigDir(String configDir) {
		m_configDir = configDir;
	}
	
	public String getDescription() {
		return m_strDesc;
	}
	
	/**
	 * Copies the entries one by one into a new Properties object, so changes made to the result do
	 * not reach this config.
	 */
	public Properties getParameters() {
		Properties pt = new Properties();
		Enumeration en = m_ptParam.keys();
		String name = null;
		while (en.hasMoreElements()) {
			// Every key is expected to be a String; a key of another type put in by a subclass
			// would throw ClassCastException here.
			name = (String) en.nextElement();
			pt.setProperty(name, m_ptParam.getProperty(name));
		}
		return pt;
	}
	
	public boolean hasParameters() {
		return !(m_ptParam.isEmpty());
	}

	/**
	 * Unlike getParameters, this hands out the keys of the live table rather than a copy.
	 */
	public Enumeration parameterNames() {
		return m_ptParam.keys();
	}
	
	public int getParameterCount() {
		return m_ptParam.size();
	}

	public boolean hasParameter(String name) {
		return m_ptParam.containsKey(name);
	}

	public String getParameter(String name) {
		return m_ptParam.getProperty(name);
	}

	public String getParameter(String name, String defaultValue) {
		return m_ptParam.getProperty(name, defaultValue);
	}

	/**
	 * An absent parameter reaches the parser as null, so the parser gives back defaultValue in
	 * that case.
	 */
	public boolean getParameter(String name, boolean defaultValue) {
		return StringHelper.parseBoolean(getParameter(name), defaultValue);
	}

	public int getParameter(String name, int defaultValue) {
		return StringHelper.parseInt(getParameter(name), defaultValue);
	}

	public long getParameter(String name, long defaultValue) {
		return StringHelper.parseLong(getParameter(name), defaultValue);
	}

	public float getParameter(String name, float defaultValue) {
		return StringHelper.parseFloat(getParameter(name), defaultValue);
	}

	public double getParameter(String name, double defaultValue) {
		return StringHelper.parseDouble(getParameter(name), defaultValue);
	}
	
	public void setVerbose(boolean verbose) {
		m_verbose = verbose;
	}
	
	public void setTarget(String target) {
		m_target = StringHelper.evl(target, null);
	}
	
	public void setLoadOnStartup(int loadOnStartup) {
		m_intLoadOnStartup = loadOnStartup;
	}
	
	public void setDeploy(boolean isDeploy) {
		m_isDeploy = isDeploy;
	}
	
	public void setDescription(String desc) {
		m_strDesc = StringHelper.evl(desc, null);
	}
	
	/**
	 * A value for which StringHelper.evl of the trimmed value is null removes the entry, so
	 * setParameter("a", "  ") deletes "a" and returns its old value. Any other value is stored
	 * untrimmed, and the previous value, or null, is returned.
	 */
	public String setParameter(String name, String value) {
		return (StringHelper.evl(StringHelper.trim(value), null) == null? removeParameter(name):(String) m_ptParam.setProperty(name, value));
	}

	/**
	 * String.valueOf never gives an empty string, so these typed forms always store an entry
	 * rather than remove one.
	 */
	public String setParameter(String name, boolean value) {
		return setParameter(name, String.valueOf(value));
	}

	public String setParameter(String name, int value) {
		return setParameter(name, String.valueOf(value));
	}

	public String setParameter(String name, long value) {
		return setParameter(name, String.valueOf(value));
	}

	public String setParameter(String name, float value) {
		return setParameter(name, String.valueOf(value));
	}

	public String setParameter(String name, double value) {
		return setParameter(name, String.valueOf(value));
	}
	
	public String removeParameter(String name) {
		return (String) m_ptParam.remove(name);
	}
	
	/**
	 * Re-roots parameter values that start with configHome onto this process's
	 * "quarano.config.home". For example, with configHome "/a/conf" and local "/b/conf",
	 * "/a/conf/x.xml" becomes "/b/conf/x.xml". Other values stay unchanged.
	 */
	public void convertStandardFormat(String configHome) {
		// The target root is read again from the process arguments on each call, not taken from
		// m_configDir.
		final String localPath = ServiceFacade.getInstance().getArgument("quarano.config.home");
		String key = "";
		String value = "";
		for (Enumeration keys = m_ptParam.keys();keys.hasMoreElements();) {
			key = (String) keys.nextElement();
			value = m_ptParam.getProperty(key);
			if ( value.startsWith(configHome)) {
				value = localPath + value.substring(configHome.length());
				// Removing and then setting writes the rewritten value under the same key.
				this.removeParameter(key);
				this.setParameter(key, value);
			}
		}
	}
	
	public void clearParameters() {
		m_ptParam.clear();
	}
	
	/**
	 * Orders configs by ascending load-on-startup: loads of 1 and 5 give -1, equal loads give 0.
	 * Null or an object that is not a ServiceConfig gives -1.
	 */
	public int compareTo(Object o) {
		if (o == null
			|| !(o instanceof ServiceConfig)) {
			return -1;
		}
		ServiceConfig aConfig = (ServiceConfig) o;
		if (this.getLoadOnStartup() == aConfig.getLoadOnStartup()) {
			return 0;
		} else if (this.getLoadOnStartup() > aConfig.getLoadOnStartup()) {
			return 1;
		} else {
			return -1;
		}
	}

	public abstract Object clone();
	
	protected void setServiceElementName(String serviceElementName) {
		m_strName = StringHelper.evl(serviceElementName, null);
	}
	
	/**
	 * Writes one tab for each count, so a count of zero or less writes nothing.
	 */
	protected void printTab(PrintStream ps, int tabCount) {
		for (int i = 0; i < tabCount; i++) {
			ps.print("\t");
		}
	}

	/**
	 * Writes the log-type, log-level and log-location elements one tab deeper than depth, each
	 * only when it is set, so that an unset value is left out rather than written as "null".
	 */
	protected void printLogSettings(PrintStream ps, int depth) {
		String[] names = { "log-type", "log-level", "log-location" };
		String[] values = { getLoggingType(), getLogLevel(), getLogLocation() };
		for (int i = 0; i < names.length; i++) {
			if (values[i] != null) {
				printTab(ps, depth + 1);
				ps.print("<" + names[i] + ">");
				ps.print(values[i]);
				ps.println("</" + names[i] + ">");
			}
		}
	}
	
}
