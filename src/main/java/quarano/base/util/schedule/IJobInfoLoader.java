package quarano.base.util.schedule;

import java.util.List;
import java.util.Properties;

/**
 * Job Information Loader Interface
 * 
 * @servide schedule 
 */
public interface IJobInfoLoader {
	/**
	 * return jobs to schedule
	 * 
	 * @return jobs to schedule
	 */
	public List getJobsToSchedule();

	/**
	 * return listeners to schedule
	 * 
	 * @return listners to schedule
	 */
	public List getJobListeners();

	
	/**
	 * return trigger listeners to schedule
	 * @return trigger listeners to schedule
	 */
	public List getTriggerListeners();

	/**
	 * Initialize Job Information Loader 
	 * 
	 * @param prop property 
	 * @exception	Exception
	 */
	public void init(Properties prop) throws Exception;


	/**
	 * Called after the jobs and listeners have been scheduled
	 * 
	 * @exception	Exception
	 */
	public void afterSchedule() throws Exception;
	/**
	 * shutdown scheduling plugin
	 */
	public void shutdown();


	
}
