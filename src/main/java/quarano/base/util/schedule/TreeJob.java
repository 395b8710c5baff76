/*
 * Runs a JobTree as one Quartz job: each node starts on the shared thread pool only after all of
 * its parents are done. jobList records the status of each node: "F" once a node is handed off,
 * "T" after notifyFinish, and "E" for nodes preset as finished in the data map. The flow is
 * execute, then runThread for the root, then runInThread. notifyFinish marks a node done and
 * queues its name; WorkerThread takes the name and calls runChild(JobNode), which tries each child
 * through runThread. maxThreadPoolCount from the tree limits how many nodes run at once, and
 * interrupt stops all further starts.
 */
package quarano.base.util.schedule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import quarano.base.util.LogHelper;
import quarano.base.util.thread.IThreadPool;

import org.quartz.InterruptableJob;
import org.quartz.JobExecutionContext;
import org.quartz.StatefulJob;
import org.quartz.UnableToInterruptJobException;

public class TreeJob implements StatefulJob, InterruptableJob {
  public static final String RCS_ID = "$Id: TreeJob.java,v 1.2 2017/08/10 07:23:03 devuser Exp $";
  public static final String RCS_REV = "$Revision: 1.2 $";

  /**
   * Counts nodes handed to the pool and not yet reported finished; it changes only under runLock.
   */
  int currentThreadCount = 0;
  JobTree jobTree = null;
  boolean interrupt = false;
  IThreadPool pool;
  Hashtable jobList = new Hashtable();
   Date fireTime;
   private Object runLock = new Object();

  String lastJobItemName = null;

  public static final String JOB_TREE_KEY = "jobTree";
  public static final String JOB_FIRE_TIME = "jobFireTime";
  public final static String FINISHED_JOB_NODE = "FinishedJobNode";

  Map jobDataMap;

  public Map getJobDataMap(){
    return jobDataMap;
  }


  public String getRootKey() {
    return jobTree.getRootKey();
  }

  public boolean isInterrupted(){
    return interrupt;
  }

  /**
   * Called on the worker thread for each dequeued name. Every child is tried, but runThread skips
   * any child that is not ready, so a child with several parents starts only when the finish of
   * its last pending parent is processed.
   */
  public void runChild(JobNode node) {
    try {
      ArrayList children = node.getChildren();
      // A node without children, with nothing queued or running, is taken as the end of the tree
      // and stops the worker thread.
      if (children.size() == 0){
        synchronized (nextRunnableLock) {
          if (myRunList.isEmpty() && getCurrentJobNodeNames().isEmpty()) {
            myThread.shutdown();
          }
        }
      }
      for (int i = 0; i < children.size(); i++) {
        runThread((String) children.get(i));
      }
    }
    catch (Exception ex) {
      LogHelper.printlnDefaultOut(ex.getMessage(),ex);
    }
  }

  /**
   * Preset names are marked "E"; they never run, yet isAvailItem later turns them into finished
   * nodes so that their children can proceed.
   */
  public void setFinishedJobNode(String[] jobNodeNames) {
    if (jobNodeNames == null)return;

    for (int i = 0; i < jobNodeNames.length; i++) {
      jobList.put(jobNodeNames[i],"E");
    }
  }

  /**
   * 자식 노드 실행을 위해 대기열에 넣는다
   */
  public void runChild(String name) {
    synchronized (nextRunnableLock) {
      // After an interrupt, names are no longer queued; notifyAll wakes a worker waiting in
      // getNextRunKey.
      if (interrupt == false) {
        myRunList.add(name);
        nextRunnableLock.notifyAll();
      }
    }
  }
  public void notifyFinish(String name) {
    notifyFinish(name, true);
  }

  /**
   * isMinus is false when a preset "E" node is passed through without taking a thread slot, so the
   * running count is left unchanged. The status is set to "T" before the children are queued, so
   * isParentFinish already sees this node as done.
   */
  public void notifyFinish(String name,boolean isMinus) {
    if (interrupt == true) return;
    synchronized (nextRunnableLock) {
      jobList.put(name,"T");
      if (isMinus == true){
        try{
            synchronized (runLock) {
              currentThreadCount--;
              runLock.notifyAll();
            }
        }catch(Exception ignore){
        }
      }
      LogHelper.printlnDefaultOut("@@@@@@@@@@notifyFinish....+ "+name + ":" + currentThreadCount);
      runChild(name);
    }
  }

  public Date getFireTime(){
    return fireTime;
  }

  /**
   * Any existing status means the node is not started again. For "E" the node is also reported
   * finished, which marks it "T" and queues its children, so the tree continues past preset nodes.
   */
  protected boolean isAvailItem(String key) throws Exception {
    if (jobList.get(key) != null){
      if ("E".equals(jobList.get(key))){
        if (interrupt == false){
          notifyFinish(key,false);
        }
      }
      return false;
    }
    return true;
  }

  /**
   * The order matters: the node is marked "F" only after the status and parent checks and before
   * it is handed off, so a notification from a second parent finds a status and does not start it
   * twice.
   */
  private void runThread(String key) throws Exception {
    JobNode jobNode = jobTree.getNode(key);

    if (interrupt == true) throw new Exception("Interrupted");

      //node status 가 FINISHED 면 종료
    if (isAvailItem(key) == false) {
       return;
    }

    if (isParentFinish(jobNode) == false) {
      return;
    }
    jobList.put(key,"F");
    jobNode.setGroupName(jobTree.getRootKey());
    jobNode.setParentJob(this);
    jobNode.setJobDataMap(jobDataMap);
    jobNode.setFireTime(fireTime);
    runInThread(jobNode);
  }

  /**
   * A parent with no status, or with "F" (still running), blocks the node; "T" and "E" count as
   * done. The root has no parents and always passes.
   */
  private boolean isParentFinish(JobNode node) {
    ArrayList parents = node.getParents();

    for (int i = 0; i < parents.size(); i++) {
      //parent status 가 FINISH 가 아니면 부모의 종료를 기다린다.
       if (jobList.get( parents.get(i)) == null ||
           "F".equals(jobList.get( parents.get(i)))){
        return false;
      }
    }
    return true;
  }

  protected boolean isParentFinish(String node) {
    return isParentFinish(jobTree.getNode(node));
  }

  /**
   * For example, with a limit of 2 and currentThreadCount 2, this returns true and runInThread
   * waits.
   */
  protected boolean isNotRunnable(){
    int maxThreadPoolCount = jobTree.getMaxThreadPoolCount();

    if (maxThreadPoolCount <= 0) {
      return false;
    }
    if (maxThreadPoolCount <= currentThreadCount) {
      return true;
    }
    return false;
  }

  /**
   * 동시수행 스레드가 최대일 경우 차례를 기다린다
   */
  public void runInThread(JobNode jobNode) throws Exception {
    // Waits in one-second slices, so an interrupt is noticed even when no finish notification
    // arrives.
    synchronized(runLock){
      while (isNotRunnable() == true) {
        if (interrupt == true) throw new Exception("Interrupted");
          runLock.wait(1000);
      }
    }
    pool.runInThread(jobNode);
    synchronized(runLock){
      currentThreadCount++;
    }
  }

  /**
   * The running nodes are those whose status is still "F".
   */
  public List getCurrentJobNodeNames() {
    ArrayList list = new ArrayList();
    Iterator keys = jobList.keySet().iterator();
    String key;

    while (keys.hasNext()){
      key = (String)keys.next();
      if ("F".equals(jobList.get(key))){
          list.add(key);
      }
    }
    return list;
  }

  /**
   * The flag is set first so that notifyFinish, runChild and runThread ignore further work. Then
   * the pool group named after the root key, which runThread assigned to every node, is
   * interrupted, the worker is stopped, and each running node is interrupted.
   */
  public void interrupt() throws UnableToInterruptJobException {
    interrupt = true;

    LogHelper.printlnDefaultOut("&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&");
    LogHelper.printlnDefaultOut("" +isInterrupted());
    LogHelper.printlnDefaultOut("&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&");

    JobNode node;
    pool.interruptGroup(jobTree.getRootKey());
    myThread.shutdown();

    List list = this.getCurrentJobNodeNames();
    String key;

    for (int i = 0;i< list.size();i++){
      key = (String)list.get(i);
      node = jobTree.getNode(key);
      node.interrupt();
    }
  }



  public void execute(JobExecutionContext context) {
    try {
      Map info = context.getJobDetail().getJobDataMap();
      // The pool comes from the scheduler context, so the JobIniPlugin.JobThreadPool entry must be
      // present there.
      IThreadPool _pool = SchedulerUtil.getJobThreadPool(context);
      execute(info, _pool,context.getFireTime());
    }
    catch (Exception ex) {
     LogHelper.printlnDefaultOut(ex.getMessage(),ex);
    }
  }

  private Object nextRunnableLock = new Object();
  /**
   * Holds the names of finished nodes whose children still need to be tried; runChild(String)
   * fills it and the worker drains it in FIFO order.
   */
  List myRunList = Collections.synchronizedList(new LinkedList());
  WorkerThread myThread;

  class WorkerThread extends Thread {
    private boolean run = true;
    private TreeJob treeJob;
    private String nextRunKey = null;

    WorkerThread(TreeJob treeJob) {
       // The thread starts itself in the constructor, so it begins polling as soon as it is
       // created.
       super("TreeJob_Inner_Thread");
       this.treeJob = treeJob;
       start();
     }

     void shutdown(){
       LogHelper.printlnDefaultOut("shutdown");
       run = false;
     }

     @Override
     public void run (){
       boolean runOnce = nextRunKey != null;
       // While idle, each pass waits at most one second, so shutdown takes effect within about a
       // second.
       while (run) {
         JobNode node;

         try {
           if (nextRunKey == null) {
             nextRunKey = treeJob.getNextRunKey(); //waits up to a second for a runnable.
           }
           if (nextRunKey != null) {
             node = jobTree.getNode(nextRunKey);
             runChild(node);
           }
         }
         catch (Exception exceptionInRunnable) {
           LogHelper.printlnDefaultOut(exceptionInRunnable.getMessage(), exceptionInRunnable);
         }
         finally {
           if (runOnce) run = false;
           nextRunKey = null;
         }
       }
     }
   }

  /**
   * Returns null when nothing arrives within one second, and the loop in run then simply polls
   * again.
   */
  private String getNextRunKey() throws InterruptedException {
    String toRun = null;
    synchronized (nextRunnableLock) {
      if (myRunList.size() == 0) {
           nextRunnableLock.wait(1000);
      }
      if (myRunList.size() > 0) {
        toRun = (String)myRunList.get(0);
        myRunList.remove(0);
        nextRunnableLock.notifyAll();
      }
    }
    return toRun;
  }

  /**
   * The data map and the preset statuses are stored before anything runs. The worker is started
   * before the root, because the root's finish queues its name for that worker.
   */
  public void execute(Map info,IThreadPool pool,Date fireTime) throws Exception {
    jobDataMap = info;
    if (info.get(FINISHED_JOB_NODE) != null) {
      setFinishedJobNode((String[]) info.get(FINISHED_JOB_NODE));
    }
    jobTree = (JobTree) info.get(JOB_TREE_KEY);
    this.pool = pool;
    this.fireTime = fireTime;
    myThread = new WorkerThread(this);
    runThread(jobTree.getRootKey());
  }

}
