package quarano.base.util.schedule;

import quarano.base.util.LogHelper;

import org.quartz.JobExecutionContext;
import org.quartz.StatefulJob;

/**
 *  하나의 root job 이 수행중인 경우 , 다시 수행되지 않도록 한다
 */
public abstract class StatefulChainedJob extends ChainedJob implements StatefulJob {

  @Override
  public void execute(JobExecutionContext context){
    try {
      // Skips this run while a job started from this chain is still executing. Exceptions are only
      // logged, so Quartz sees a normal finish.
      if (SchedulerUtil.nowChildRunning(context)) return;
      super.execute(context);
    }
    catch (Exception ex) {
      LogHelper.printlnDefaultOut(ex.getMessage(),ex);
    }
  }

}
