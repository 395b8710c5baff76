package quarano.base.util.schedule;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import quarano.base.util.LogHelper;
import quarano.base.util.StringHelper;
import quarano.base.util.thread.ThreadPoolHdr;

import org.quartz.JobDetail;
import org.quartz.JobListener;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.TriggerListener;
import org.quartz.spi.SchedulerPlugin;
import org.quartz.xml.JobSchedulingBundle;

/**
 * A Plugin that loads job information through an IJobInfoLoader and schedules Jobs.
 * 
@service schedule
 */
public class JobIniPlugin implements SchedulerPlugin {
	/**
	 * Current Revision	
	 */
	public static final String RCS_ID    = "$Id: JobIniPlugin.java,v 1.2 2017/08/10 07:23:03 devuser Exp $" 	;

	/**
	 * Current Revision	
	 */
	public static final String RCS_REV   = "$Revision: 1.2 $"	;

	Scheduler scheduler;
	String name;

    /**
     * Scheduler-context key under which the dedicated job thread pool is stored.
     */
    public static final String JOB_THREADPOOL_KEY = "JobIniPlugin.JobThreadPool";
    public static final String JOB_THREADPOOL_COUNT_KEY = "JobIniPlugin.JobThreadPool.Count";

    /**
     * Filled by setJobInfoLoaderProperty and handed to the loader in start.
     */
    Properties prop = new Properties();

    IJobInfoLoader jobInfoLoader;
    /**
     * -1 means no dedicated pool unless a positive count is configured.
     */
    int threadCount = -1;

    public void initialize(String name, Scheduler scheduler)
		throws SchedulerException {
		this.name = name;
		this.scheduler = scheduler;
    }

    /**
     * Loaded through the context class loader. The class needs a public no-argument constructor
     * and must implement IJobInfoLoader, or the cast fails.
     */
    public void setJobInfoLoader(String className) throws Exception{
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        jobInfoLoader = (IJobInfoLoader)cl.loadClass(className).newInstance();
    }

    public void setJobThreadCount(String count) throws Exception{
        threadCount = Integer.parseInt(count);
    }

    /**
     * Expects "key=value" pairs separated by ';', with keys and values trimmed. For example,
     * "filePath=a.xml; JobIniPlugin.JobThreadPool.Count=4" sets two properties.
     */
    public void setJobInfoLoaderProperty(String property) {
        StringTokenizer st = new StringTokenizer(property, ";");
        while(st.hasMoreTokens()){
            String temp[] = StringHelper.split(st.nextToken(),'=');
            prop.setProperty(temp[0].trim(), temp[1].trim());
        }
    }

	public void start() {
		try {
            jobInfoLoader.init(prop);
            // A count in the loader properties overrides setJobThreadCount. An unparseable value
            // is ignored and keeps the earlier count.
            if(prop.getProperty(JOB_THREADPOOL_COUNT_KEY) !=null){
                try {
                    threadCount = Integer
                            .parseInt(prop.getProperty(JOB_THREADPOOL_COUNT_KEY));
                }
                catch (Exception ignored) {
                }
                
            }
            // The pool is created only for a positive count.
            if(threadCount>0){
                scheduler.getContext().put(JOB_THREADPOOL_KEY, ThreadPoolHdr.getInstance().createPool(name, threadCount));
            }

			// A null list throws here, and the outer catch then skips all scheduling and
			// listeners.
			List jobs = jobInfoLoader.getJobsToSchedule();
            
			Iterator itr = jobs.iterator();
			while (itr.hasNext()) {
				JobSchedulingBundle bndle = (JobSchedulingBundle) itr.next();

				// Each bundle fails on its own; the error is logged and the remaining bundles are
				// still scheduled.
				try {
					scheduleJob(bndle);
				} catch (Exception ignore) {
					LogHelper.printlnDefaultOut(ignore.getMessage(), ignore);
				}
			}

			if (jobInfoLoader.getJobListeners() != null) {
				itr = jobInfoLoader.getJobListeners().iterator();
				while (itr.hasNext()) {
					JobListener listener = (JobListener) itr.next();
					LogHelper.printlnDefaultOut(
						"adding listener " +
							listener.getName() +
							" of class " +
							listener.getClass().getName());
					scheduler.addJobListener(listener);
				}
			}

			if (jobInfoLoader.getTriggerListeners() != null) {
				itr = jobInfoLoader.getTriggerListeners().iterator();
				while (itr.hasNext()) {
					TriggerListener listener = (TriggerListener) itr.next();
					LogHelper.printlnDefaultOut(
						"adding listener " +
							listener.getName() +
							" of class " +
							listener.getClass().getName());
					scheduler.addTriggerListener(listener);
				}
			}
			// Runs only after jobs and listeners are registered. Any earlier exception skips it
			// and is only logged.
			jobInfoLoader.afterSchedule();
		} 
		catch (Exception e) {
			LogHelper.printlnDefaultOut(e.getMessage(), e);
		}
	}

	/**
	 * Schedule the given <code>{@link org.quartz.xml.JobSchedulingBundle}</code>
	 * with the <code>Scheduler</code>.
	 *
	 * @param job
	 *            the job and trigger(s) to schedule.
	 */
	public void scheduleJob(JobSchedulingBundle job) throws SchedulerException {
		// Defaults to overwriting existing job definitions.
		scheduleJob(job, true);
	}

	/**
	 * Schedule the given <code>{@link org.quartz.xml.JobSchedulingBundle}</code>
	 * with the <code>Scheduler</code>.
	 *
	 * @param job
	 *            The job and trigger(s) to schedule.
	 * @param localOverWriteExistingJobs
	 *            If true, the job definition will
	 *            over-write an existing JobDetail with the same name/group (if
	 *            it exists). Note that regardless of this setting, Trigger
	 *            objects within the <code>JobSchedulingBundle</code> with the
	 *            same name/group will always over-write those that already
	 *            exist in the Scheduler.
	 */
	public void scheduleJob(JobSchedulingBundle job, boolean localOverWriteExistingJobs)
		throws SchedulerException {
		scheduleJob(scheduler, job, localOverWriteExistingJobs);
	}


	
	

	/**
	 * Schedule the given <code>{@link org.quartz.xml.JobSchedulingBundle}</code>
	 * with the given <code>{@link org.quartz.Scheduler}</code>.
	 * 
	 * @param scheduler
	 *            the scheduler to schedule the bundle with
	 * @param job
	 *            The job and trigger(s) to schedule.
	 * @param localOverWriteExistingJobs
	 *            If true, the job definition will
	 *            over-write an existing JobDetail with the same name/group (if
	 *            it exists). Note that regardless of this setting, Trigger
	 *            objects within the <code>JobSchedulingBundle</code> with the
	 *            same name/group will always over-write those that already
	 *            exist in the Scheduler.
	 * @throws SchedulerException 
	 */
	public static void scheduleJob(
		Scheduler scheduler,
		JobSchedulingBundle job,
		boolean localOverWriteExistingJobs) throws SchedulerException {

		// Null or invalid bundles are skipped silently.
		if (job == null || !job.isValid()) {
			return;
		}

		JobDetail detail = job.getJobDetail();
		LogHelper.printlnDefaultOut(" JOB SCHEDULED.." + detail.getFullName());

		JobDetail dupeJ =
			scheduler.getJobDetail(detail.getName(), detail.getGroup());
		// When not overwriting, an existing job is left as is and none of the bundle's triggers
		// are scheduled.
		if (dupeJ != null) {
			if (!localOverWriteExistingJobs) {
				return;
			}
		}

		// A job with no triggers is rejected up front unless it is durable.
		if (job.getTriggers().size() == 0 && !job.getJobDetail().isDurable()) {
			throw new SchedulerException(
				"A Job defined without any triggers must be durable");
		}

		// Replaces any stored job with the same name and group.
		scheduler.addJob(detail, true);
		Iterator iter = job.getTriggers().iterator();
		while (iter.hasNext()) {
			Trigger trigger = (Trigger) iter.next();
			Trigger dupeT = scheduler.getTrigger(trigger.getName(), trigger.getGroup());
			// Triggers are always bound to this bundle's job, whatever job they named before.
			trigger.setJobName(detail.getName());
			trigger.setJobGroup(detail.getGroup());
			// A trigger with no start time starts now.
			if (trigger.getStartTime() == null) {
				trigger.setStartTime(new Date());
			}
			if (dupeT != null) {
				if (dupeT.getJobGroup().equals(trigger.getJobGroup())
					&& dupeT.getJobName().equals(trigger.getJobName())) {
				}
				// A trigger whose name and group already exist is replaced rather than added
				// again.
				scheduler.rescheduleJob(trigger.getName(), trigger.getGroup(), trigger);
			} else {
				scheduler.scheduleJob(trigger);
			}
		}
	}


	public void shutdown() {
		// Throws NullPointerException if no loader class was ever set.
		jobInfoLoader.shutdown();

	}

}
