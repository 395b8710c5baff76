package quarano.base.util.thread;

/**
 * A task that belongs to a named group, so that IThreadPool.interruptGroup can find it.
 */
public interface HavingGroup {

	public String getGroupName();
}
