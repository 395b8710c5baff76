package quarano.base.domain.dao;

import quarano.base.dao.BaseDaoException;

/**
 * 
 * 업무 도메인 정보에 대한 예외가 발생하였을 때 발생하는 예외.
 *
 */
public class DomainInfoException extends BaseDaoException { 
    /**
     * 예외 객체를 생성한다.
     */
    public DomainInfoException() {
        super();
    }
    /**
     * 예외 객체를 생성한다.
     * 
     * @param msg 예외 메시지
     */
    public DomainInfoException(String msg) {
        super(msg);
    }
    
    /**
     * 예외 객체를 생성한다.
     * 
     * @param msg 예외 메시지
     * @param rootCause 앞에서 발생한 예외 객체
     */
    public DomainInfoException(String msg, Throwable rootCause) {
        super(msg, rootCause);
    }
    
    /**
     * 예외 객체를 생성한다.
     * 
     * @param rootCause 예외 객체
     */
    public DomainInfoException(Throwable rootCause) {
        // Every DAO method's catch block uses this constructor, so the caught exception, even an
        // earlier DomainInfoException, becomes the cause.
        super(rootCause);
    }
}
