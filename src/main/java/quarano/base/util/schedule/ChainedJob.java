/*
 * Quartz job base class that runs a subclass's work and, when that work reports success, starts a
 * follow-up job named in the merged job data. execute stores the context in a field before calling
 * jobExecute, and scheduleNextJob later reads the NEXT_JOB_NAME entry from that context. A
 * SchedulerException raised while starting the next job goes to processNextJobScheduleException,
 * which subclasses may override.
 */
package quarano.base.util.schedule;

import java.util.Map;

import quarano.base.log.LogLevel;
import quarano.base.log.LogService;
import quarano.base.util.LogHelper;

import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.SchedulerException;

public abstract class ChainedJob implements  Job{
    public static final String NEXTJOBKEY  = "NEXT_JOB_NAME";

    protected JobExecutionContext context;
    protected abstract boolean jobExecute(Map dataMap);
    public void processNextJobScheduleException(Exception e){
		LogHelper.printlnDefaultOut(e.getMessage(), e);
    }
    
    public void execute(JobExecutionContext context) {
        this.context = context;
        if(jobExecute(context.getMergedJobDataMap())){
            scheduleNextJob();
        }
    }

    protected void scheduleNextJob() {
        JobDataMap dataMap = context.getMergedJobDataMap();
        String nextJob = dataMap.getString(NEXTJOBKEY);
        if(nextJob!=null && nextJob.length()>0){
            try {
                // The value must contain a dot; without one, substring(0, -1) throws
                // StringIndexOutOfBoundsException, which is not caught here. The text before the
                // first dot and the text after it are passed to runNow as the two identifiers.
                int pos = nextJob.indexOf(".");
                LogService.getInstance().getLogger().println(LogLevel.DEBUG, "Next Job = "+
                        nextJob.substring(0, pos)+":"+nextJob.substring(pos+1));
                SchedulerUtil.runNow(nextJob.substring(0, pos), nextJob.substring(pos+1), context);
            }
            catch (SchedulerException e) {
                processNextJobScheduleException(e);
            }
        }
    }

}
