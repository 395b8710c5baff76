/*
 * Static helpers around a Quartz scheduler: finding a scheduler, reading the job thread pool
 * stored in its context, starting jobs at once or after a delay through one-shot triggers, and
 * listing fire times in a date window. Chained jobs are tied together through ROOT_JOB_NAME in the
 * job data map: runNow copies the caller's root name into the started job, and nowChildRunning
 * searches executing jobs for that name. All scheduling overloads end in runNow(JobDetail,
 * Scheduler, Date), which builds the trigger.
 */
package quarano.base.util.schedule;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;

import quarano.base.util.DateHelper;
import quarano.base.util.LogHelper;
import quarano.base.util.thread.IThreadPool;

import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SchedulerFactory;
import org.quartz.Trigger;
import org.quartz.TriggerUtils;
import org.quartz.impl.SchedulerRepository;

public class SchedulerUtil {
  public static final String RCS_ID = "$Id: $";
  public static final String RCS_REV = "$Revision: $";

  /**
   * Key in a job's data map that holds the full name of the job that began the chain.
   */
  public static final String ROOT_JOB_NAME = "ROOT_JOB_NAME";

  /**
   * The factory must already be stored in the servlet context under this attribute; if it is
   * absent, the call fails with a NullPointerException.
   */
  public static Scheduler getScheduler(ServletContext ctx,
                                       String name) throws Exception {
    SchedulerFactory factory = (SchedulerFactory)ctx.getAttribute(
        "org.quartz.impl.StdSchedulerFactory.KEY");
    return factory.getScheduler(name);
  }

  /**
   * Looks up a scheduler already registered in Quartz's process-wide repository by name, without
   * needing the servlet context.
   */
  public static Scheduler getScheduler(String name) throws Exception {
    return SchedulerRepository.getInstance().lookup(name);
  }

  public static IThreadPool getJobThreadPool(JobExecutionContext context) throws
      SchedulerException {
    // the job thread pool is kept in the scheduler context
    return (IThreadPool) context.getScheduler().getContext().get(
        "JobIniPlugin.JobThreadPool");
  }

  /**
   * Like the other overloads, this reads the same context key, and the cast yields null if nothing
   * was stored under it.
   */
  public static IThreadPool getJobThreadPool(ServletContext ctx, String skdName) throws
      Exception {
    return (IThreadPool) getScheduler(ctx, skdName).getContext().get(
        "JobIniPlugin.JobThreadPool");
  }

  public static IThreadPool getJobThreadPool(Scheduler scheduler) throws Exception {
    return (IThreadPool) scheduler.getContext().get(
        "JobIniPlugin.JobThreadPool");
  }

  /**
   * Returns true when any executing job carries the parent's full name as its root, which lets
   * StatefulChainedJob skip a run while a job started from its chain is still active.
   */
  public static boolean nowChildRunning(JobExecutionContext parent) throws
      SchedulerException {

    JobExecutionContext cur;
    Scheduler scheduler = parent.getScheduler();
    String parentName = parent.getJobDetail().getFullName();
    Map info;
    List list = scheduler.getCurrentlyExecutingJobs();
    for (int i = 0; i < list.size(); i++) {
      cur = (JobExecutionContext) list.get(i);
      info = cur.getMergedJobDataMap();
      LogHelper.printlnDefaultOut(parentName + ":" +
                        info.get(SchedulerUtil.ROOT_JOB_NAME));
      if (parentName.equals(info.get(SchedulerUtil.ROOT_JOB_NAME))) {
        return true;
      }
    }
    return false;
  }

  /**
   * A job started directly has no root entry and so counts as its own root; a job started through
   * runNow inherits it. For example, if A starts B and B starts C, B's root is A, so C's root is
   * also A.
   */
  public static String getRootJobName(JobExecutionContext context) {
    String parentName;

    Map info = context.getMergedJobDataMap();
    parentName = (String)info.get(ROOT_JOB_NAME);
    if (parentName == null) {
      return context.getJobDetail().getFullName();
    }
    else {
      return parentName;
    }
  }

  public static void runNow(String jobGroup, String jobName, JobExecutionContext context) throws
      SchedulerException {
    Scheduler scheduler = context.getScheduler();
    String parentName = getRootJobName(context);
    /** @todo Check this jobName or FullName*/
    JobDetail detail = scheduler.getJobDetail(jobName, jobGroup);
    if (detail == null) {
      throw new SchedulerException("group : " + jobGroup +
                                   ", name :" + jobName + " not found");
    }
    // The root name is placed in the detail before scheduling, so the started job can report the
    // same root.
    detail.getJobDataMap().put(ROOT_JOB_NAME, parentName);
    runNow(detail, scheduler);
  }

  public static void runNow(String jobGroup, String jobName, int minutes, JobExecutionContext context) throws
      SchedulerException {
    Scheduler scheduler = context.getScheduler();

    JobDetail detail = scheduler.getJobDetail(jobName, jobGroup);
    if (detail == null) {
      throw new SchedulerException("group : " + jobGroup +
                                   ", name :" + jobName + " not found");
    }
    // For minutes = 5 the start is now plus 300000 ms; zero or a negative value passes null, which
    // keeps the immediate start. The L suffix keeps the multiplication in long arithmetic.
    runNow(detail, scheduler,
           minutes > 0 ? new Date(System.currentTimeMillis() + minutes * 60000L) : null);
  }

  public static Date getFinalFireTime(String skdName, String tgName,
                                      String tgGroup) throws Exception {
    return getScheduler(skdName).getTrigger(tgName, tgGroup).getFinalFireTime();
  }

  public static void runNow(Class jobClass, Scheduler scheduler) throws
      SchedulerException {
    // The class name serves as the job name, and the group is passed as null.
    JobDetail detail = new JobDetail(jobClass.getName(), null, jobClass);
    runNow(detail, scheduler);
  }

  public static void runNow(String jobName, String jobGroup,Scheduler scheduler) throws
        SchedulerException {
      runNow(scheduler.getJobDetail(jobName, jobGroup),  scheduler);

    }

  public static void runNow(JobDetail detail,  Scheduler scheduler) throws
  SchedulerException {
     runNow(detail,scheduler,null);
  }

  public static void runNow(JobDetail detail,
			    Scheduler scheduler,
			    Date startTime) throws
  SchedulerException {
	// Each job uses one trigger named after its full name. Any pending trigger with that name from
	// an earlier call is removed first, because Quartz rejects scheduling a trigger whose name is
	// already stored.
	scheduler.unscheduleJob(detail.getFullName()+".ims.Trigger",detail.getGroup());

	// A repeat count of zero makes the trigger fire once.
	Trigger trigger =  TriggerUtils.makeImmediateTrigger (detail.getFullName()+".ims.Trigger",0,0);
	if (startTime != null){
	    trigger.setStartTime(startTime);
	}
	trigger.setJobGroup(detail.getGroup());
	trigger.setJobName(detail.getName());
	trigger.setGroup(detail.getGroup());
	// A job already stored only receives the new trigger; otherwise the job and the trigger are
	// stored together.
	if (scheduler.getJobDetail(detail.getName(),detail.getGroup()) != null){
	    scheduler.scheduleJob(trigger);
	}else{
	    scheduler.scheduleJob(detail,trigger);
	}
  }


  /**
   * start, finish date 는 yyyyMMddHHmmss 로 한다
   * @param scheduler Scheduler
   * @param startDate String
   * @param finishDate String
   * @return Map
   * @throws Exception
   */

  public static Map getFirableDates(Scheduler scheduler, String startDate,
                                    String finishDate) throws Exception {
    // Dates may be given either as eight-digit days or as full 14-digit timestamps; a start day is
    // padded to one second past midnight, and a finish day to the last second of the day.
    if (startDate.length() == 8) {
      startDate = startDate + "000001"; // 00:00:01
    }
    if (finishDate.length() == 8) {
      finishDate += "235959"; // 23:59:59
    }
    LogHelper.printlnDefaultOut("startDate = " + startDate + ": finishDate=" + finishDate);
    return getFirableDates(scheduler,
                           DateHelper.toUtilDate(startDate, "yyyyMMddHHmmss"),
                           DateHelper.toUtilDate(finishDate, "yyyyMMddHHmmss"));
  }

  /**
   * The result maps "group.name" for every stored job to its list of fire times in the window.
   */
  public static Map getFirableDates(Scheduler scheduler, Date startDate,
                                    Date finishDate) throws Exception {
    String[] jobGroups = scheduler.getJobGroupNames();
    String[] jobNames;
    Map result = new HashMap();

    for (int k = 0; k < jobGroups.length; k++) {
      jobNames = scheduler.getJobNames(jobGroups[k]);
      for (int i = 0; i < jobNames.length; i++) {
        result.put(jobGroups[k]+"."+jobNames[i],
                   getFirableDates(scheduler, jobNames[i], jobGroups[k],
                                   startDate, finishDate));
      }
    }
    return result;
  }

  /**
   * Only the first trigger of the job is consulted; a job without triggers yields null after a log
   * line.
   */
  public static Date getNextFireTime(Scheduler scheduler, String jobName,
                                     String jobGroup) throws Exception{
    Trigger[] triggers = scheduler.getTriggersOfJob(jobName, jobGroup);
    if (triggers != null && triggers.length > 0){
      return triggers[0].getNextFireTime();
    }else{
      LogHelper.printlnDefaultOut(jobName+"."+jobGroup+" 's trigger is null");
    }
    return null;
  }

  /**
   * For each trigger, fire times are walked with getFireTimeAfter, starting strictly after
   * startDate and stopping at null or at the first time after finishDate, so finishDate itself is
   * included. An hourly trigger over a window running from 00:00:01 to 23:59:59 yields 23 entries.
   * The lists of all triggers are appended in trigger order, without sorting and with duplicates
   * kept.
   */
  public static List getFirableDates(Scheduler scheduler, String jobName,
                                     String jobGroup, Date startDate,
                                     Date finishDate) throws Exception {
    ArrayList list = new ArrayList();
    Trigger[] triggers = scheduler.getTriggersOfJob(jobName, jobGroup);
    for (int i = 0; i < triggers.length; i++) {
      Date afterDate = startDate;
      while (true) {
        Date nextDate = triggers[i].getFireTimeAfter(afterDate);
        if (nextDate == null || nextDate.compareTo(finishDate) > 0) {
          break;
        }
        list.add(nextDate);
        afterDate = nextDate;
      }
    }
    return list;
  }
}
