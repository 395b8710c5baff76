package quarano.base.util.schedule;

import static org.junit.Assert.*;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.JobListener;
import org.quartz.Scheduler;
import org.quartz.impl.StdSchedulerFactory;

import quarano.base.internal.TestServices;

/**
 * The scheduler of the shipped quartz.properties, its jobIni plugin reading the test's jobs file
 * (quarano/base/util/schedule/jobs.xml).
 */
public class JobIniPluginTest {

	private static Scheduler s_scheduler;

	private static final Map<String, BlockingQueue<String>> s_queues = new HashMap<String, BlockingQueue<String>>();

	/** Closed while a test holds the jobs that carry a "gate" entry. */
	private static volatile CountDownLatch s_gate = new CountDownLatch(0);

	@BeforeClass
	public static void start() throws Exception {
		TestServices.load(new String[] { "Domain", "Property", "Log" });
		Properties props = new Properties();
		props.load(JobIniPluginTest.class.getResourceAsStream("/quartz.properties"));
		props.setProperty("org.quartz.plugin.jobIni.jobInfoLoaderProperty", "filePath=quarano/base/util/schedule/jobs.xml");
		s_scheduler = new StdSchedulerFactory(props).getScheduler();
		s_scheduler.start();
	}

	@AfterClass
	public static void stop() throws Exception {
		s_gate.countDown();
		if (s_scheduler != null) {
			s_scheduler.shutdown(true);
		}
	}

	static synchronized BlockingQueue<String> queue(String name) {
		BlockingQueue<String> q = s_queues.get(name);
		if (q == null) {
			s_queues.put(name, q = new LinkedBlockingQueue<String>());
		}
		return q;
	}

	private static String next(String name) throws InterruptedException {
		return queue(name).poll(10, TimeUnit.SECONDS);
	}

	/** Records its run in the queue of its group as name<ROOT_JOB_NAME, waits at the gate if asked, chains on. */
	static boolean step(JobExecutionContext context, Map dataMap) {
		JobDetail detail = context.getJobDetail();
		queue(detail.getGroup()).add(detail.getName() + "<" + dataMap.get(SchedulerUtil.ROOT_JOB_NAME));
		try {
			if (dataMap.containsKey("gate")) {
				s_gate.await(10, TimeUnit.SECONDS);
			}
		} catch (InterruptedException e) {
		}
		return true;
	}

	public static class Step extends ChainedJob {
		protected boolean jobExecute(Map dataMap) {
			return step(context, dataMap);
		}
	}

	public static class StatefulStep extends StatefulChainedJob {
		protected boolean jobExecute(Map dataMap) {
			return step(context, dataMap);
		}
	}

	/** The jobs file's listener: each finished run goes to the queue "done.group" as its name. */
	public static class Done implements JobListener {
		private String m_name;

		public void setName(String name) {
			m_name = name;
		}

		public String getName() {
			return m_name;
		}

		public void jobToBeExecuted(JobExecutionContext context) {
		}

		public void jobExecutionVetoed(JobExecutionContext context) {
		}

		public void jobWasExecuted(JobExecutionContext context, JobExecutionException e) {
			queue("done." + context.getJobDetail().getGroup()).add(context.getJobDetail().getName());
		}
	}

	/** A tree node that records the thread it ran on. */
	public static class Node extends JobNode {
		public Node(String name) {
			super(name);
		}

		public void runJob() {
			queue("tree").add(getName() + "@" + Thread.currentThread().getName());
		}

		public void interrupt() {
		}
	}

	/** A tree node that runs once the named node of its tree job has finished. */
	public static class After extends Node {
		private final String m_after;

		public After(String name, String after) {
			super(name);
			m_after = after;
		}

		public void runJob() {
			try {
				for (int i = 0; i < 500 && !"T".equals(getParentJob().jobList.get(m_after)); i++) {
					Thread.sleep(20);
				}
			} catch (InterruptedException e) {
			}
			super.runJob();
		}
	}

	/** chain.first, fired at start, runs chain.second as the next job, which names it as its root. */
	@Test
	public void chainedJobRunsNextJob() throws Exception {
		assertEquals("first<null", next("chain"));
		assertEquals("second<chain.first", next("chain"));
	}

	/** While the child it started runs, a stateful chained job skips its runs; then it runs again. */
	@Test
	public void statefulJobWaitsForChild() throws Exception {
		s_gate = new CountDownLatch(1);
		SchedulerUtil.runNow("parent", "stateful", s_scheduler);
		assertEquals("parent<null", next("stateful"));
		assertEquals("child<stateful.parent", next("stateful"));
		assertEquals("parent", next("done.stateful"));
		SchedulerUtil.runNow("parent", "stateful", s_scheduler);
		assertEquals("parent", next("done.stateful"));
		assertTrue(queue("stateful").isEmpty());
		s_gate.countDown();
		assertEquals("child", next("done.stateful"));
		SchedulerUtil.runNow("parent", "stateful", s_scheduler);
		assertEquals("parent<null", next("stateful"));
		assertEquals("child<stateful.parent", next("stateful"));
	}

	/** A tree job runs its nodes on the plugin's job pool, a node only after all its parents. */
	@Test
	public void treeJobRunsNodesOnPool() throws Exception {
		JobTree tree = new JobTree("root");
		tree.addNode(new Node("a"));
		tree.addNode(new Node("b"));
		tree.setChild("root", new String[] { "a", "b" });
		tree.setLastNode(new Node("c"));
		JobDetail detail = new JobDetail("tree", "tree", TreeJob.class);
		detail.getJobDataMap().put(TreeJob.JOB_TREE_KEY, tree);
		SchedulerUtil.runNow(detail, s_scheduler);
		String ab = next("tree") + next("tree");
		assertTrue(ab, ab.matches("[ab]@jobIni-\\d[ab]@jobIni-\\d") && ab.contains("a@") && ab.contains("b@"));
		String last = next("tree");
		assertTrue(last, last.matches("c@jobIni-\\d"));
	}

	/** A tree job runs the rest of a branch after a leaf of another branch has finished. */
	@Test
	public void treeJobRunsBranchAfterLeaf() throws Exception {
		JobTree tree = new JobTree("root");
		tree.addNode(new Node("a"));
		tree.addNode(new After("b", "a"));
		tree.addNode(new Node("c"));
		tree.setChild("root", new String[] { "a", "b" });
		tree.setChild("b", "c");
		JobDetail detail = new JobDetail("branches", "tree", TreeJob.class);
		detail.getJobDataMap().put(TreeJob.JOB_TREE_KEY, tree);
		SchedulerUtil.runNow(detail, s_scheduler);
		String abc = next("tree") + next("tree") + next("tree");
		assertTrue(abc, abc.matches("a@jobIni-\\d+b@jobIni-\\d+c@jobIni-\\d+"));
	}

	/** Trees whose roots clash with the tree's root are grafted side by side under renamed roots. */
	@Test
	public void jobTreeGraftsClashingRoots() throws Exception {
		JobTree tree = new JobTree("root");
		tree.putAll("root", new JobTree[] { new JobTree("root"), new JobTree("root") });
		assertEquals(3, tree.getAllNode().size());
		assertEquals(2, tree.getNode("root").getChildren().size());
	}
}
