/*
 * Base for a node in a tree of dependent jobs that runs as a Runnable: subclasses supply runJob
 * and interrupt. run calls runJob, pauses 100 ms, then reports completion by name to the owning
 * TreeJob. Parent and child links are stored as name strings, not object references, and
 * changeParent rewrites such a name in the parent list. The node also carries a group name, a fire
 * time and its own copy of a job data map.
 */
package quarano.base.util.schedule;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import quarano.base.util.LogHelper;
import quarano.base.util.thread.HavingGroup;

/**
 * @hidden
 */
public abstract class JobNode implements  HavingGroup, Runnable  {
	/**
	 * Current Revision	
	 */
	public static final String RCS_ID    = "$Id: $" 	;

	/**
	 * Current Revision	
	 */
	public static final String RCS_REV   = "$Revision: $"	;

	ArrayList  parents = new ArrayList();
	ArrayList children = new ArrayList();
	TreeJob parentJob;
    String groupName = "";
    Date fireTime;
    Map dataMap;
    String name;
    public void setName(String name){
        this.name = name;
    }

    /**
     * Copies the entries into a new HashMap, so later changes to the caller's map do not reach
     * this node; a null argument makes putAll throw NullPointerException.
     */
    public void setJobDataMap(Map _dataMap){
        dataMap = new HashMap();
        dataMap.putAll(_dataMap);
    }
    
    public Map getJobDataMap(){
        return dataMap;
    }

    public void setFireTime(Date time){
        fireTime = time;
    }
    
    public Date getFireTime(){
        return fireTime;
    }

    public JobNode(){
    }

    public String getGroupName(){
        return groupName;
    }
    public void setGroupName(String groupName){
        this.groupName = groupName;
    }
    
	public void changeParent(String oldP, String newP) {
		for (int i = 0; i < parents.size(); i++) {
			// oldP must be non-null, and every matching entry is replaced, so duplicate names all
			// change.
			if (oldP.equals((String) parents.get(i))) {
				parents.set(i, newP);
			}

		}

	}

	public TreeJob getParentJob() {
		return parentJob;
	}

	public void setParentJob(TreeJob parent) {
		this.parentJob = parent;
	}

    public JobNode(String name){
        this.name = name;
    }

    public String getName(){
        return name;
    }
	
	public abstract void runJob() throws InterruptedException;
	public abstract void interrupt();

	public void run() {
		// An InterruptedException from runJob or the sleep is swallowed. The finally block still
		// notifies the parent when runJob throws an unchecked exception, and that exception then
		// propagates.
		try {
			runJob();
			Thread.sleep(100);
		} catch (InterruptedException e) {
		} finally {
			notifyFinish();
		}
	}

	public void notifyFinish() {
		LogHelper.printlnDefaultOut("######### " + getName() + " finish..");
		if (parentJob != null) {
			parentJob.notifyFinish(getName());
		}
	}

	public ArrayList getParents(){
		return parents;
	}

	public ArrayList getChildren(){
		return children;
	}
	public void addParent(String parent) {
		parents.add(parent);
	}

	public void addChild(String key) {
		children.add(key);
	}

}
