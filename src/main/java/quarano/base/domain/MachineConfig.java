/*
 * Serializable bean describing one machine through its id, IP, operating system, CPU count, memory
 * and description. Each value is stored and returned through its own getter and setter, with no
 * checks or derived values.
 */
package quarano.base.domain;

import java.io.Serializable;

public class MachineConfig implements Serializable {
    private String m_machineId;
    private String m_machineIp;
    private String m_machineOs;
    /**
     * The only numeric field; it reads as 0 until set. Memory, by contrast, is kept as free text.
     */
    private int m_machineCpu;
	private String m_machineMemory;
	private String m_description;

    public String getMachineId() {
		return this.m_machineId;
	}
	
	public void setMachineId(String machineId) {
		this.m_machineId = machineId;
	}
	
	public String getMachineIp() {
    	return this.m_machineIp;
    }
	
	public void setMachineIp(String machineIp) {
		this.m_machineIp = machineIp;
	}
	
	public String getMachineOs() {
		return this.m_machineOs;
	}
	
	public void setMachineOs(String machineOs) {
		this.m_machineOs = machineOs;
	}
	
	public int getMachineCpu() {
		return this.m_machineCpu;
	}
	
	public void setMachineCpu(int machineCpu) {
		this.m_machineCpu = machineCpu;
	}
	
	public String getMachineMemory() {
		return this.m_machineMemory;
	}
	
	public void setMachineMemory(String machineMemory) {
		this.m_machineMemory = machineMemory;
	}
	
	public String getDescription() {
		return this.m_description;
	}
	
	public void setDescription(String description) {
		this.m_description = description;
	}

}
