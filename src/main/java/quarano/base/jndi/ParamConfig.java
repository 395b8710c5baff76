package quarano.base.jndi;

/**
 * Holds one available-environment-param entry filled by JNDIService.addEnvParam. All fields are
 * Strings, so the class serializes without custom handling.
 */
public class ParamConfig implements java.io.Serializable
{

  /**
   * The same value is the key under which JNDIService.addEnvParam registers this config.
   */
  private String m_paramName;
  private String m_defaultValue;
  private String m_instanceMapName;
  private String m_helpPage;
  
  /**
   * ParamName를 반환한다. 
   * @return String
   */
  public String getParamName()
  {
    return m_paramName;
  }

  /**
   * ParamName를 설정한다. 
   * @param paramName String
   */
  public void setParamName(String paramName)
  {
    m_paramName = paramName;
  }
  
  /**
   * DefaultValue를 반환한다. 
   * @return String
   */
  public String getDefaultValue()
  {
    return m_defaultValue;
  }

  /**
   * DefaultValue를 설정한다. 
   * @param defaultValue String
   */
  public void setDefaultValue(String defaultValue)
  {
    m_defaultValue = defaultValue;
  }

  /**
   * InstanceMapName를 반환한다. 
   * @return String
   */
  public String getInstanceMapName()
  {
    return m_instanceMapName;
  }

  /**
   * InstanceMapName를 설정한다. 
   * @param instanceMapName String
   */
  public void setInstanceMapName(String instanceMapName)
  {
    m_instanceMapName = instanceMapName;
  }
  
  /**
   * HelpPage를 반환한다. 
   * @return String
   */
  public String getHelpPage()
  {
    return m_helpPage;
  }

  /**
   * HelpPage를 설정한다. 
   * @param helpPage String
   */
  public void setHelpPage(String helpPage)
  {
    m_helpPage = helpPage;
  }
  
}
