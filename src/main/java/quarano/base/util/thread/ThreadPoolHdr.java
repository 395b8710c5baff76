package quarano.base.util.thread;

import java.util.LinkedList;

import quarano.base.util.LogHelper;

/**
 * Creates thread pools.
 */
public class ThreadPoolHdr {

	private static ThreadPoolHdr m_singleton = new ThreadPoolHdr();

	private ThreadPoolHdr() {
	}

	public static ThreadPoolHdr getInstance() {
		return m_singleton;
	}

	/**
	 * Creates a pool of count daemon worker threads named name-0, name-1, ...
	 */
	public IThreadPool createPool(String name, int count) {
		return new ThreadPool(name, count);
	}

	/**
	 * Fixed pool: tasks wait in a queue until a worker takes them.
	 */
	private static class ThreadPool implements IThreadPool {

		/**
		 * Waiting tasks; also the lock guarding the workers' current tasks
		 */
		private final LinkedList m_queue = new LinkedList();

		private final Worker[] m_workers;

		ThreadPool(String name, int count) {
			m_workers = new Worker[count];
			for (int i = 0; i < count; i++) {
				m_workers[i] = new Worker(name + "-" + i);
				m_workers[i].start();
			}
		}

		public void runInThread(Runnable task) {
			synchronized (m_queue) {
				m_queue.addLast(task);
				m_queue.notify();
			}
		}

		public void interruptGroup(String groupName) {
			synchronized (m_queue) {
				for (int i = 0; i < m_workers.length; i++) {
					Runnable task = m_workers[i].m_task;
					if (task instanceof HavingGroup && groupName != null
							&& groupName.equals(((HavingGroup)task).getGroupName()))
						m_workers[i].interrupt();
				}
			}
		}

		private class Worker extends Thread {

			/**
			 * The task being run, null while idle (guarded by m_queue)
			 */
			private Runnable m_task = null;

			Worker(String name) {
				super(name);
				setDaemon(true);
			}

			public void run() {
				while (true) {
					Runnable task;
					synchronized (m_queue) {
						while (m_queue.isEmpty()) {
							try {
								m_queue.wait();
							} catch (InterruptedException e) {
								// only tasks are interrupted; an idle worker keeps waiting
							}
						}
						task = (Runnable)m_queue.removeFirst();
						m_task = task;
					}
					try {
						task.run();
					} catch (RuntimeException e) {
						LogHelper.printlnDefaultOut(e.getMessage(), e);
					}
					synchronized (m_queue) {
						m_task = null;
						// an interrupt meant for the finished task must not reach the next one
						Thread.interrupted();
					}
				}
			}
		}
	}
}
