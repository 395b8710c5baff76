package quarano.base.jndi;

import quarano.base.internal.EditableServiceConfig;

/**
 * JNDIServiceConfig 인터페이스에 대한 편집 가능한 인터페이스를 가진다. 
 * 
 */
public interface EditableJNDIServiceConfig extends JNDIServiceConfig, EditableServiceConfig
{

  /**
   * EDITABLE 속성을 반환한다. 
   * @return java.util.Properties
   */
  public java.util.Properties getProperties();  
  
}
