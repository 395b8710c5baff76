/*
 * Serializable holder for one runtime instance's settings: its identity, domain, machine, network
 * endpoint, system login, limits, channel, status and description. Beside these typed fields it
 * keeps a free-form String map for any other setting, filled through put and read back through
 * get. getKey and getInstanceAddress build composite strings from the stored fields, so set the
 * fields they use before calling them.
 */
package quarano.base.domain;

import java.io.Serializable;
import java.util.Hashtable;

public class InstanceConfig implements Serializable {
	private String m_instanceId;
	private String m_instanceType;
	private String m_instanceTier;
	private String m_instanceDomain;
	private String m_instanceMachine;
	private String m_instanceIp;
	private String m_instancePort;
	private String m_instanceSystemId;
	private String m_instanceSystemPassword;
	private int m_instanceMaxUser;
	private int m_instanceMaxEJB;
	private String m_instanceChannel;
	private boolean m_instanceStatus;
	private String m_description;
	
	/**
	 * Created in the constructor and never replaced, so put and get always work on the same map.
	 * Being a Hashtable, it throws NullPointerException for a null key or value.
	 */
	private Hashtable m_instanceConfigMap = null;
	
	public InstanceConfig() {
    	m_instanceConfigMap = new Hashtable();
    } 
	
	/**
	 * Only String values go in through this method, which is what lets get cast without a check.
	 */
	public void put(String key, String value) {
    	m_instanceConfigMap.put(key, value);
    }

    /**
     * Returns null when the key was never put.
     */
    public String get(String key) {
    	return (String) m_instanceConfigMap.get(key);
    }
	
	/**
	 * Joins domain and id with a colon: domain "d1" and id "inst1" give "d1:inst1". An unset field
	 * shows up as the text "null", for example "null:inst1".
	 */
	public String getKey() {
		return m_instanceDomain + ":" + m_instanceId;
	}

	public String getInstanceId() {
		return this.m_instanceId;
	}
	
	public void setInstanceId(String instanceId) {
		this.m_instanceId = instanceId;
	}
	
	public String getInstanceType() {
		return this.m_instanceType;
	}
	
	public void setInstanceType(String instanceType) {
		this.m_instanceType = instanceType;
	}
	
	public String getInstanceTier() {
		return this.m_instanceTier;
	}
	
	public void setInstanceTier(String instanceTier) {
		this.m_instanceTier = instanceTier;
	}
	
	public String getInstanceDomain() {
		return this.m_instanceDomain;
	}
	
	public void setInstanceDomain(String instanceDomain) {
		this.m_instanceDomain = instanceDomain;
	}
	
	public String getInstanceMachine() {
		return this.m_instanceMachine;
	}
	
	public void setInstanceMachine(String instanceMachine) {
		this.m_instanceMachine = instanceMachine;
	}
	
	/**
	 * Joins ip and port with a colon: ip "hostA" and port "7001" give "hostA:7001". The port is
	 * kept as a String, so it is not checked as a number here.
	 */
	public String getInstanceAddress() {
		return m_instanceIp + ":" + m_instancePort;
	}
	
	public String getInstanceIp() {
		return this.m_instanceIp;
	}
	
	public void setInstanceIp(String instanceIp) {
		this.m_instanceIp = instanceIp;
	}
	
	public String getInstancePort() {
		return this.m_instancePort;
	}
	
	public void setInstancePort(String instancePort) {
		this.m_instancePort = instancePort;
	}
	
	public String getInstanceSystemId() {
		return this.m_instanceSystemId;
	}
	
	public void setInstanceSystemId(String instanceSystemId) {
		this.m_instanceSystemId = instanceSystemId;
	}
	
	public String getInstanceSystemPassword() {
		return this.m_instanceSystemPassword;
	}
	
	public void setInstanceSystemPassword(String instanceSystemPassword) {
		this.m_instanceSystemPassword = instanceSystemPassword;
	}
	
	/**
	 * Defaults to 0 until set. The same holds for getInstanceMaxEJB.
	 */
	public int getInstanceMaxUser() {
		return this.m_instanceMaxUser;
	}
	
	public void setInstanceMaxUser(int instanceMaxUser) {
		this.m_instanceMaxUser = instanceMaxUser;
	}
	
	public int getInstanceMaxEJB() {
		return this.m_instanceMaxEJB;
	}
	
	public void setInstanceMaxEJB(int instanceMaxEJB) {
		this.m_instanceMaxEJB = instanceMaxEJB;
	}
	
	public String getInstanceChannel() {
    	return this.m_instanceChannel;
    }
	
	public void setInstanceChannel(String instanceChannel) {
		this.m_instanceChannel = instanceChannel;
	}
	
	/**
	 * Defaults to false until set.
	 */
	public boolean getInstanceStatus() {
		return this.m_instanceStatus;
	}
	
	public void setInstanceStatus(boolean instanceStatus) {
		this.m_instanceStatus = instanceStatus;
	}
	
	public String getDescription() {
		return this.m_description;
	}
	
	public void setDescription(String description) {
		this.m_description = description;
	}
	
}
