package quarano.base.internal;

import java.util.Comparator;

/**
 * ServiceConfig 비교연산을 수행한다.
 */
public class ServiceConfigComparator implements Comparator {
	/**
	 * Object들간의 비교를 수행한다.
	 * 
	 * @param config1 Compare object1
	 * @param config2 Compare object2
	 * @return int result, nulls ordered before non-null configs
	 */
	public int compare(Object config1, Object config2) {
		// Casts both arguments to ServiceConfig, so other types throw ClassCastException. Two
		// nulls compare equal, and a null sorts before any config.
		return (config1==null || config2==null) ? 
					(config1==null ? (config2==null ? 0 : -1) : 1) :
					((ServiceConfig)config1).compareTo((ServiceConfig)config2);
	}
}
