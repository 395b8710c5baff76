package quarano.base.jndi;

import quarano.base.internal.EditableServiceContext;
import quarano.base.internal.ServiceConfig;

/**
 * JNDIServiceContext 인터페이스에 대한 편집 가능한 인터페이스를 가진다. 
 * 
 */
public interface EditableJNDIServiceContext extends JNDIServiceContext, EditableServiceContext
{

  public ServiceConfig setDefaultElement(String defaultElement);
  
  /**
   * JNDIService calls this only with a non-empty name, once all children of one parameter element
   * have been read.
   */
  public void setEnvParam(String strParamName, ParamConfig paramConfig) throws JNDIServiceException;
  
  /**
   * During reinitialization this receives the table stored under "available-environment-param" in
   * the sync list.
   */
  public void setEnvParamData(java.util.Hashtable data);
  
  /**
   * init calls this before parameters are read again from XML.
   */
  public void clearEnvParam();
  
  /**
   * dependency relation service 정보를 설정한다. 
   * @param strServiceName String 
   * @param strRelationServiceName String 
   */
  public void setRelationService(String strServiceName, String strRelationServiceName);
  
  /**
   * 설정된 dependency relation service 정보 데이터를 JNDIService 기본 객체에서 설정한다. 
   * @param data java.util.Hashtable 
   */  
  public void setRelationServiceData(java.util.Hashtable data);
  
  /**
   * 해당 환경(jndiServiceName, serviceElement)에 대한 dependency relation service 정보를 삭제한다. 
   * @param strServiceName String 
   * @param strRelationServiceName String 
   */
  public void removeRelationService(String strServiceName, String strRelationServiceName);
  
  public java.util.Hashtable getContextConfig(String target);
  
  /**
   * JNDIService.sync passes its table straight through and returns this result.
   */
  public java.util.Hashtable syncConfig(java.util.Hashtable syncData);
  
  public java.util.Hashtable syncContext(String sessionId);  
  
  public java.util.Hashtable syncVerbose(String sessionId);
  
  public java.util.Hashtable syncDefaultElement(String sessionId);
  
  public java.util.Hashtable syncRelationService(String sessionId);
  
  public java.util.Hashtable syncJNDIServiceConfig(String sessionId, String target, String cmd, String serviceElementName);
  
}
