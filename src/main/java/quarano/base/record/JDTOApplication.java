/*
 * Contract for an application step that turns a request record into a result record.
 */
package quarano.base.record;

/**
 * Application 이 구현해야하는 인터페이스
 *
 *
 *
 */
public interface JDTOApplication
{
    
	public abstract JDTORecord perform(JDTORecord i_rq)
		throws ApplicationException, TransactionFailedException;

}
