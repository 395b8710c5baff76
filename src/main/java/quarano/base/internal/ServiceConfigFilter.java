package quarano.base.internal;

/**
 * 임의의 {@link quarano.base.internal.ServiceConfig} 을 filter를 통해 걸러낼 수 있다. 
 */
public interface ServiceConfigFilter {
	/**
	 * filter를 지나갈 {@link quarano.base.internal.ServiceConfig}
	 */
	public boolean accept(ServiceConfig config);
}
