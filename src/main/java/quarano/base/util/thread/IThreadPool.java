package quarano.base.util.thread;

/**
 * A pool of worker threads.
 */
public interface IThreadPool {

	/**
	 * Runs task on a free worker thread, or queues it until one is free.
	 */
	public void runInThread(Runnable task);

	/**
	 * Interrupts the worker threads now running a HavingGroup task of the given group.
	 */
	public void interruptGroup(String groupName);
}
