package quarano.base.ejb;

import javax.ejb.EJBException;
import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;
import javax.jms.Message;
import javax.jms.MessageListener;

/** BaseMessageBean
 *	This class is to be subclassed by domain specific
 *	concrete MessageDrivenBeans.
 *
 */
public class BaseMessageBean
	implements	MessageDrivenBean, MessageListener
{
	//----------------------------------------------------------------------
	// Message driven bean context.
	private MessageDrivenContext msgDrivenCtx = null;
	
	//----------------------------------------------------------------------
	public void setMessageDrivenContext(
		MessageDrivenContext	msgDrivenCtx )
		throws EJBException
	{
		// The context is private and this class offers no getter, so subclasses cannot read it
		// from here.
		this.msgDrivenCtx = msgDrivenCtx;
	}
	
	//----------------------------------------------------------------------
	// Container callback invoked before the bean is removed.
	public void ejbRemove()
		throws EJBException
	{
	}
	
	//----------------------------------------------------------------------
	// Implementation of the MessageListener.onMessage() method....
	public void onMessage(
		Message message )
	{
	}
	
}
//==============================================================================
