package quarano.base.repository.impl;

import quarano.base.internal.ServiceFacade;
import quarano.base.internal.impl.AbstractServiceConfig;
import quarano.base.repository.EditableRepositoryServiceConfig;
import quarano.base.util.StringHelper;

/**
 * Settings for one repository element. Repository type 1 is the only type for which the memory
 * auto-commit flag is kept; every other type reports auto-commit as true.
 */
public abstract class AbstractRepositoryServiceConfig extends AbstractServiceConfig
        implements EditableRepositoryServiceConfig {

    /**
     * Defaults to type 1, so setMemoryAutoCommit takes effect until another type is set.
     */
    private int m_intRepositoryType = MAP_REPOSITORY;

    private String m_strRepositoryClass = null;

    private String m_strListenerClass = null;

    private boolean m_autoCommit = true;

    private boolean m_isPreLoad = false;

    private String m_strBakupFileName = null;
    
    private boolean m_isBackup = false;
    
    private String m_configDir = null;

    private String m_configBackupDir = null;
    
    /**
     * <pre>
     * config 디렉토리와 backup 디렉토리를 인자에서 읽어 instance를 생성한다.
     * </pre>
     */
    protected AbstractRepositoryServiceConfig() {
        // Both directories come from the ServiceFacade arguments read at construction, not from
        // later calls.
        m_configDir = ServiceFacade.getInstance().getArgument("quarano.config.home");
        m_configBackupDir = ServiceFacade.getInstance().getArgument("quarano.config.backup");
    } // end Constructor

    /**
     * <pre>
     * ServiceDefinition에서 설정되는 Element Name으로 instance생성
     * </pre>
     * 
     * @param repositoryName RepositoryName
     */
    protected AbstractRepositoryServiceConfig(String repositoryName) {
        this();
        // The element name is set after this() and becomes the repository name returned by
        // getRepositoryName.
        setServiceElementName(repositoryName);
        m_configDir = ServiceFacade.getInstance().getArgument("quarano.config.home");
        m_configBackupDir = ServiceFacade.getInstance().getArgument("quarano.config.backup");
    } // end Constructor

    /**
     * <pre>
     * backup filename을 리턴한다.
     * </pre>
     * 
     * @return backup filename
     * @see quarano.base.repository.RepositoryServiceConfig#getBackupFileName()
     */
    public String getBackupFileName() {
        return m_strBakupFileName;
    } // end method

    /**
     * <pre>
     * backup 여부를 체크
     * </pre>
     * 
     * @return boolean
     * @see quarano.base.repository.RepositoryServiceConfig#isBackup()
     */
    public boolean isBackup() {
        // Backup needs both the flag and a file name, so setBackup(true) alone still reports
        // false.
        if(m_isBackup && m_strBakupFileName != null)
            return true;
        else
            return false;
    } // end method

    /**
     * <pre>
     * config 설정 디렉토리를 리턴한다.
     * </pre>
     * 
     * @return config 설정 디렉토리
     * @see quarano.base.repository.RepositoryServiceConfig#getConfigDir()
     */
    public String getConfigDir() {
        return m_configDir;
    } // end method
    
    /**
     * <pre>
     * backup 설정 디렉토리를 리턴한다.
     * </pre>
     * 
     * @return backup 설정 디렉토리
     * @see quarano.base.repository.RepositoryServiceConfig#getConfigBackupDir()
     */
    public String getConfigBackupDir() {
        return m_configBackupDir;
    } // end method
    
    /**
     * <pre>
     * backupfile name을 설정한다.
     * </pre>
     * 
     * @param backupFileName backup file name
     * @see quarano.base.repository.EditableRepositoryServiceConfig#setBackupFileName(java.lang.String)
     */
    public void setBackupFileName(String backupFileName) {
        // The name is trimmed before checking; if the result is null, the stored name is cleared
        // and isBackup turns false.
        backupFileName = StringHelper.evl(StringHelper.trim(backupFileName), null);
        if(backupFileName == null){
            m_strBakupFileName = null;
        } else {
            for(int i = 0; i < backupFileName.length(); i++){
                // The name is appended after the dated backup directory, so path separators, drive
                // colons, wildcards, quotes and angle brackets are rejected to keep it a single
                // file name. For example, "a/b.xml" throws and "b.xml" is accepted.
                if("\\/:*?\"<>".indexOf(backupFileName.charAt(i)) != -1)
                    throw new IllegalArgumentException("incorrect backup file name.[" + backupFileName + "]");
            } // end for
            m_strBakupFileName = backupFileName;
        } // end if 
        
    } // end method
    
    /**
     * <pre>
     * backup 여부를 설정
     * </pre>
     * 
     * @param isBackup backup 여부
     * @see quarano.base.repository.EditableRepositoryServiceConfig#setBackup(boolean)
     */
    public void setBackup(boolean isBackup) {
        m_isBackup = isBackup;
    } // end method
    
    /**
     * <pre>
     * repository type
     * </pre>
     * 
     * @return repositoryType RepositoryType
     * @see quarano.base.repository.RepositoryServiceConfig#getRepositoryType()
     */
    public int getRepositoryType() {
        return m_intRepositoryType;
    } // end method

    /**
     * <pre>
     * repositoryType을 설정한다.
     * </pre>
     * 
     * @param type repositoryType
     * @see quarano.base.repository.EditableRepositoryServiceConfig#setRepositoryType(int)
     */
    public void setRepositoryType(int type) {
        m_intRepositoryType = type;
    } // end method

    /**
     * <pre>
     * memory일 경우, repository 저장시, storage 반영 여부
     * </pre>
     * 
     * @return repositoryType memory일 경우, repository 저장시, storage 반영 여부
     * @see quarano.base.repository.RepositoryServiceConfig#getMemoryAutoCommit()
     */
    public boolean getMemoryAutoCommit() {
        // For types other than 1 the stored flag is ignored and true is returned.
        return (getRepositoryType() == MAP_REPOSITORY) ? m_autoCommit
                : true;
    } // end method

    /**
     * <pre>
     * memory일 경우, repository 저장시, storage 반영 여부를 지정한다.
     * </pre>
     * 
     * @param autoCommit repository 저장시, storage 반영 여부
     * @see quarano.base.repository.EditableRepositoryServiceConfig#setMemoryAutoCommit(boolean)
     */
    public void setMemoryAutoCommit(boolean autoCommit) {
        // This is silently dropped unless the type is already 1, so set the repository type before
        // the auto-commit flag.
        if (getRepositoryType() == MAP_REPOSITORY)
            m_autoCommit = autoCommit;
    } // end method

    /**
     * <pre>
     * repository Name을 관리한다.
     * </pre>
     * 
     * @return repositoryName repositoryName을 리턴한다.
     * @see quarano.base.repository.RepositoryServiceConfig#getRepositoryName()
     */
    public String getRepositoryName() {
        return super.getServiceElementName();
    } // end method

    /**
     * <pre>
     * repository class name을 리턴한다.
     * </pre>
     * 
     * @return repositoryClass repository class name을 리턴한다.
     * @see quarano.base.repository.RepositoryServiceConfig#getRepositoryClass()
     */
    public String getRepositoryClass() {
        return m_strRepositoryClass;
    } // end method

    /**
     * <pre>
     * repository class name을 설정한다.
     * </pre>
     * 
     * @param repositoryClass repository class name
     * @see quarano.base.repository.EditableRepositoryServiceConfig#setRepositoryClass(java.lang.String)
     */
    public void setRepositoryClass(String repositoryClass) {
        m_strRepositoryClass = repositoryClass;
    } // end method

    /**
     * <pre>
     * Indicator to Preload configuration at system startup service.
     * </pre>
     * 
     * @param preLoad the preLoad to set
     * @see quarano.base.repository.EditableRepositoryServiceConfig#setPreLoad(boolean)
     */
    public void setPreLoad(boolean preLoad) {
        this.m_isPreLoad = preLoad;
    } // end method

    /**
     * <pre>
     * Indicator to Preload configuration at system startup service.
     * </pre>
     * 
     * @return isPreload
     * @see quarano.base.repository.RepositoryServiceConfig#isPreLoad()
     */
    public boolean isPreLoad() {
        return this.m_isPreLoad;
    } // end method
    
    /**
     * <pre>
     * repository와 연관된 listener class 사용 여부
     * </pre>
     * 
     * @return boolean repository와 연관된 listener class 사용 여부
     * @see quarano.base.repository.RepositoryServiceConfig#hasListenerClass()
     */
    public boolean hasListenerClass() {
        // A listener counts as present only when the stored class name is non-null;
        // setListenerClass normalizes through evl.
        if(m_strListenerClass != null) 
            return true;
        else
            return false;
    } // end method
    
    /**
     * <pre>
     * repository와 연관된 listener class를 리턴한다.
     * </pre>
     * 
     * @return repository와 연관된 listener class
     * @see quarano.base.repository.RepositoryServiceConfig#getListenerClass()
     */
    public String getListenerClass(){
        return m_strListenerClass;
    } // end method
    
    /**
     * <pre>
     * repository와 연관된 listener class를 설정한다.
     * </pre>
     * 
     * @param listenerClass repository와 연관된 listener class
     * @see quarano.base.repository.EditableRepositoryServiceConfig#setListenerClass(java.lang.String)
     */
    public void setListenerClass(String listenerClass){
        m_strListenerClass = StringHelper.evl(listenerClass, null); 
    } // end method

} // end class
