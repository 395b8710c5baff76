/*
 * Job-info loader built on Quartz's XML scheduling-data processor. init keeps the properties and
 * parses the file named by the filePath property, or jobs.xml when that property is absent.
 * Afterwards it returns the job bundles and job listeners the processor collected, while trigger
 * listeners come back null and shutdown and afterSchedule do nothing.
 */
package quarano.base.util.schedule;

import java.util.List;
import java.util.Properties;

import org.quartz.xml.JobSchedulingDataProcessor;

public class FileJobInfoLoader extends    JobSchedulingDataProcessor  implements IJobInfoLoader{
	private Properties prop;
	
	public FileJobInfoLoader() throws Exception{
		super(true, false, true);
	}
	public Properties getProperties(){
		return prop;
	}
	/* @see quarano.base.util.schedule.IJobInfoLoader#init(java.util.Properties)
	 */
	public void init(Properties prop) throws Exception{
		String filePath = "jobs.xml";
		if(prop.getProperty("filePath") != null)
			filePath = prop.getProperty("filePath");
		this.prop = prop;
		super.processFile(filePath);
	}

	/* @see quarano.base.util.schedule.IJobInfoLoader#getJobsToSchedule()
	 */
	public List getJobsToSchedule() {
		return super.jobsToSchedule;
	}

	/* @see quarano.base.util.schedule.IJobInfoLoader#getJobListeners()
	 */
	public List getJobListeners() {
		return super.listenersToSchedule;
	}

	/* @see quarano.base.util.schedule.IJobInfoLoader#getTriggerListeners()
	 */
	public List getTriggerListeners() {
		// JobIniPlugin checks this for null, so returning null registers no trigger listeners.
		return null;
	}

	/* @see quarano.base.util.schedule.IJobInfoLoader#shutdown()
	 */
	public void shutdown() {
	}
	public void afterSchedule() throws Exception{
		
	}
}
