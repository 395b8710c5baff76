/*
 * Declares what JNDIService reads from and forwards to its context: environment parameter
 * descriptions, relation services, the default element, per-element configs, and lookup, EJB home
 * and InitialContext access that throw JNDIServiceException.
 */
package quarano.base.jndi;

import javax.naming.Context;

import quarano.base.internal.log.ServiceLogger;

/**
 * JNDIService가 관리하는 객체를 상주시킨다. 
 * 설정 파일에서 설정된 객체를 할당하여 보관하고 관리한다. 
 * 
 * @see quarano.base.jndi.JNDIService
 */
public interface JNDIServiceContext extends quarano.base.internal.ServiceContext
{
  public final static String DEFAULT_ENVIRONMENT_NAME = "default.environment";
  
  public java.util.Enumeration getEnvParamNames();

  public java.util.Hashtable getEnvParamData();
  
  public String getEnvParamDefaultValue(String strParamName);

  public String getEnvParamMapName(String strParamName);

  public String getEnvParamHelpPage(String strParamName);
  
  public java.util.Hashtable getRelationService();
  
  /**
   * JNDIService.store enumerates these service names and asks getRelationServiceElements for each
   * one's related names.
   */
  public java.util.Enumeration getRelationServiceName();
  
  public java.util.Vector getRelationServiceElements(String serviceName);
  
  /**
   * store checks that this is above zero before it enumerates getEnvParamNames.
   */
  public int getEnvParamCount();
  
  public String getDefaultElement();

  public boolean isDefaultElement(String envName);

  public quarano.base.internal.ServiceConfig getDefaultServiceConfig();

  public JNDIServiceConfig getJNDIServiceConfig(String serviceElementName);
  
  public Context getInitialContext(String serviceElementName) throws JNDIServiceException;
  
  public void removeInitialContext(String serviceElementName);

  public Object lookup(String serviceElementName, String jndiName) throws JNDIServiceException;

  /**
   * JNDIService.lookup(String) forwards here, leaving the choice of service element to the
   * implementation.
   */
  public Object lookup(String jndiName) throws JNDIServiceException;

  public javax.ejb.EJBHome getEJBHome(String serviceElementName, String jndiName) throws JNDIServiceException;

  public javax.ejb.EJBHome getEJBHome(String jndiName) throws JNDIServiceException;

  public ServiceLogger getLogger(String loggerName);
  
  public ServiceLogger getLogger();
  
}
