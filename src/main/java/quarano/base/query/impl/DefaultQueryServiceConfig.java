/*
 * Holds the settings of one query service entry (alias, repository class, backup file, pre-load,
 * listener, memory auto-commit, named parameters and description) and moves them between a DOM
 * element and XML text. load copies the root element's attributes into the inherited base fields,
 * then walks the child elements by tag name and calls this class's setters, so setter rules (the
 * backup-name character check, auto-commit only for MAP_REPOSITORY) also apply while loading.
 * store and toString both write that same element shape through one private writer, at indent
 * depth 2 or 0. validation returns the first problem as a message, or null; clone rebuilds a copy
 * through the getters and setters.
 */
package quarano.base.query.impl;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Enumeration;

import quarano.base.internal.impl.AbstractServiceConfig;
import quarano.base.query.EditableQueryServiceConfig;
import quarano.base.query.QueryService;
import quarano.base.query.QueryServiceException;
import quarano.base.repository.StringRepository;
import quarano.base.util.StringHelper;
import quarano.base.xml.XMLHelper;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 이 클래스는 본 Framework의 분석/집계 시스템을 위하여 만들어진 <code>QueryService</code>를
 * 관리하기 위한 XML환경설정 파일을 로딩한다.
 * <br>
 * <br><b>** XML형식의 환경설정파일 포맷 예보기)</b><br>
 * <br>&lt;query-service-config  name="query_name" deploy="[true|false]" loadOnStartup="100" verbose="[true|false]" lastModified="long number" target="all.all"&gt;&lt;!-- config 별칭 정의 --&gt;
 * <br>   &lt;config-alias&gt;Query_Config_Alias&lt;/config-alias&gt;&lt;!-- QueryRepository 클래스 지정 --&gt;
 * <br>   &lt;repository-class&gt;quarano.base.query.impl.MemoryQueryRepository&lt;/repository-class&gt;&lt;!-- 백업 파일이름 정의 --&gt;
 * <br>   &lt;backup-filename isBackup="[true|false]"&gt;abc&lt;/backup-filename&gt;&lt;!-- QueryRepository Init 여부 정의 --&gt;
 * <br>   &lt;pre-load&gt;[true|false]&lt;/pre-load&gt;&lt;!-- QueryRepositoryListener 클래스 지정 --&gt;
 * <br>   &lt;listener-class&gt;quarano.something.QueryRepositoryListener&lt;/listener-class&gt;&lt;!-- memoryRepository일때 memory auto commit설정 --&gt;
 * <br>   &lt;memory-auto-commit&gt;[true|false]&lt;/memory-auto-commit&gt;
 * <br>   &lt;query-param&gt;&lt;!-- QueryRepository Parameter 정의 --&gt;
 * <br>     &lt;param-name&gt;iDefault&lt;/param-name&gt;
 * <br>     &lt;param-value&gt;초기값&lt;/param-value&gt;
 * <br>   &lt;/query-param&gt;&lt;!-- 서비스 설명정보 정의 --&gt;
 * <br>   &lt;description&gt;&lt;/description&gt;
 * <br>&lt;/query-service-config&gt;
 *
 */
public class DefaultQueryServiceConfig extends AbstractServiceConfig 
    implements EditableQueryServiceConfig {
    
    /**
     * Indent depth passed to printTab by store(OutputStream); toString uses depth 0 instead.
     */
    private final static int DEFAULT_TAB_COUNT = 2;
    
    /** Memory Repository*/
    public final static int MAP_REPOSITORY = 1;
        
    /** 별칭 */
    private String m_configAlias = null;
    
    /** Repository 형태 */
    private int m_intRepositoryType = MAP_REPOSITORY;
    
    /** Repository Class */
    private String m_strRepositoryClass = null;
    
    /** ListenerClass */
    private String m_strListenerClass = null;
    
    /** XML 파일이 있는 Config Directory */
    private String m_configDir = null;
    
    /** MemoryAutoCommit 여부 - Repository */
    private boolean m_autoCommit = true;
    
    /** 백업 파일이름 */
    private String m_strBakupFileName = null;
    
    /** IsBackup */
    private boolean m_isBackup = false;
    
    /** PreLoad 여부 */
    private boolean m_isPreLoad = false;
    
    private static final long serialVersionUID = 8308704070658310506L;
    
        
    /**
     * Constructor
     */
    protected DefaultQueryServiceConfig() {
        // Used by clone; the type stays MAP_REPOSITORY, which setMemoryAutoCommit and
        // getMemoryAutoCommit need before they honour the auto-commit flag.
        setRepositoryType(MAP_REPOSITORY);
    } 
    
    /**
     * 생성자
     *
     * @param queryName
     */
    public DefaultQueryServiceConfig(String queryName) {
        super(queryName);
        setRepositoryType(MAP_REPOSITORY);

    }
        
    /**
     * Repository Type을 지정한다.
     *
     * @param type Repository Type
     */
    public void setRepositoryType(int type) { 
        // Any type other than MAP_REPOSITORY makes setMemoryAutoCommit ignore its argument and
        // getMemoryAutoCommit report true.
        m_intRepositoryType = type;        
    }
    
    /**
     * Repository Class를 지정한다.
     *
     * @param repositoryClass Repository Class
     */
    public void setRepositoryClass(String repositoryClass) {
        m_strRepositoryClass = repositoryClass;
    }
    
    /**
     * Backup File Name을 지정한다.
     * 
     * @param backupFileName
     * @throws IllegalArgumentException 파일명규칙을 따르지 않는 경우에 발생된다.
     */
    public void setBackupFileName(String backupFileName) {
        // The trimmed value goes through StringHelper.evl with a null fallback; when the result is
        // null the stored name is cleared and the character check is skipped.
        backupFileName = StringHelper.evl(StringHelper.trim(backupFileName), null);
        if (backupFileName == null) {
            m_strBakupFileName = null;
            return;
        }
        
        // Each character is checked against backslash, slash, colon, asterisk, question mark,
        // double quote and the angle brackets; for example "bak/01" throws
        // IllegalArgumentException, while "bak_01" is stored.
        for (int i = 0; i < backupFileName.length(); i++) {
            if ("\\/:*?\"<>".indexOf(backupFileName.charAt(i)) != -1)
                throw new IllegalArgumentException("incorrect backup file name.["+backupFileName+"]");
        }
        
        // Reached only when every character passed, so a rejected name leaves the previous value
        // in place.
        m_strBakupFileName = backupFileName;
    }
    
    /**
     * Backup 여부를 지정한다.
     * @param isBackup
     */
    public void setBackup(boolean isBackup) {
        // The raw flag alone; isBackup also needs a non-null file name before it reports true.
        m_isBackup = isBackup;
    }
    
    /**
     * Repository Type을 리턴한다.
     *
     * @return Repository Type
     */
    public int getRepositoryType() {
        return m_intRepositoryType;
    }
    
    /**
     * PreLoad 여부를 지정한다.
     * 
     * @param preLoad
     */
    public void setPreLoad(boolean preLoad) {
        m_isPreLoad = preLoad;
    }
    
    /**
     * ListenerClass 지정한다.
     *
     * @param listenerClass ListenerClass
     */
    public void setListenerClass(String listenerClass) {
        // Passed through StringHelper.evl with a null fallback, so hasListenerClass turns true
        // only for a stored non-null value.
        m_strListenerClass = StringHelper.evl(listenerClass, null);
    }
        
    /**
     * MemoryAutoCommit 설정
     *
     * @param autoCommit 
     */
    public void setMemoryAutoCommit(boolean autoCommit) {
        // For any type other than MAP_REPOSITORY the call is silently ignored.
        if (getRepositoryType() == MAP_REPOSITORY) {
            m_autoCommit = autoCommit;
        }
    }
    
    /**
     * Repository Class를 리턴한다.
     *
     * @return Repository Class
     */
    public String getRepositoryClass() {
        return m_strRepositoryClass;
    }
    
    /**
     * ListenerClass 여부를 리턴한다.
     *
     * @return ListenerClass 있을경우 true, 없을 경우 false
     */
    public boolean hasListenerClass() {
        // True exactly when a listener class value is stored (not null).
        if (m_strListenerClass != null)
            return true;
        else
            return false;
    }
    
    /**
     * ListenerClass 리턴한다.
     *
     * @return ListenerClass
     */
    public String getListenerClass() {
        return m_strListenerClass;
    }
    
    /**
     * 파일 백업 이름을 리턴한다.
     * 
     * @return 백업 파일이름
     */
    public String getBackupFileName() {
        return m_strBakupFileName;
    }
    
    /**
     * IsBackup을 리턴한다.
     * 
     * @return Backup 여부가 설정되고 백업 파일이름이 있을 경우 true
     */
    public boolean isBackup() {
        // Both conditions are needed: after setBackup(true) with a null backup file name, this
        // still returns false.
        if (m_isBackup == true && m_strBakupFileName != null)
            return true;
        else
            return false;
    }
    
    /**
     * PreLoad여부를 리턴한다.
     * 
     * @return PreLoad 여부 (True, PreLoad / False, Not PreLoad)
     */
    public boolean isPreLoad() {
        return m_isPreLoad;
    }
    
    /**
     * MemoryAutoCommit 여부를 리턴한다.
     *
     * @return MemoryAutoCommit 여부
     */
    public boolean getMemoryAutoCommit() {
        // Non-map types always report true, so store never writes a memory-auto-commit element for
        // them.
        return (getRepositoryType() == MAP_REPOSITORY) ? m_autoCommit : true;
    }
    
    /**
     * ConfigFile이 있는 Directory를 리턴한다. 
     *
     * @return ConfigFile이 있는 Directory
     */
    public String getConfigDir() {
        return m_configDir;
    }    
        
    /**
     * Query Repository Service 환경 정보를 로딩한다.
     *
     * @param queryServiceConfigElement
     *
     * @see AbstractServiceConfig
     */
    public void load(Element queryServiceConfigElement) throws QueryServiceException {
        
        // DOM getAttribute returns an empty string for a missing attribute, so each parse helper
        // gets that together with its fallback: deploy false, loadOnStartup
        // DEFAULT_LOAD_ON_STARTUP, verbose false, lastModified 0, target "all.all".
        super.setServiceElementName(queryServiceConfigElement.getAttribute("name")); /* service config name */
        super.setDeploy(StringHelper.parseBoolean(queryServiceConfigElement.getAttribute("deploy"), false)); /* deploy 여부 */
        super.setLoadOnStartup(StringHelper.parseInt(queryServiceConfigElement.getAttribute("loadOnStartup"), DEFAULT_LOAD_ON_STARTUP)); /* loadOnStartup 순서 */
        super.setVerbose(StringHelper.parseBoolean(queryServiceConfigElement.getAttribute("verbose"), false)); /* verbose */
        super.setLastModified(StringHelper.parseLong(queryServiceConfigElement.getAttribute("lastModified"), 0)); /* lastModified */
        super.setTarget(StringHelper.evl(queryServiceConfigElement.getAttribute("target"), "all.all")); /* target */                
                
        // Only direct children are read; text and comment nodes are skipped, unknown tags fall
        // through every branch, and a repeated simple tag overwrites the earlier value.
        NodeList aChildList = queryServiceConfigElement.getChildNodes();
        Element aElement = null;
        String strNodeName = null;
        int intLen = aChildList.getLength();

        for (int i = 0; i < intLen; i++) {
            if (aChildList.item(i).getNodeType() != Node.ELEMENT_NODE)
                continue;
            aElement = (Element)aChildList.item(i);
            strNodeName = aElement.getNodeName();
            
            if (strNodeName.equals("config-alias")) { /* config-alias */
                setConfigAlias(XMLHelper.getChildText(aElement));
            }
            else if (strNodeName.equals("repository-class")) { /* repository-class */
                setRepositoryClass(XMLHelper.getChildText(aElement));                
            }
            else if (strNodeName.equals("backup-filename")) { /* backup-filename */
                // An invalid name throws IllegalArgumentException, not QueryServiceException, and
                // it leaves load; settings read before this child stay applied.
                setBackupFileName(XMLHelper.getChildText(aElement));
                setBackup(StringHelper.parseBoolean(aElement.getAttribute("isBackup"), false)); /* backup 여부 */
            }            
            else if (strNodeName.equals("pre-load")) { /* pre-load - Repository Init */
                String strTemp = XMLHelper.getChildText(aElement);
                // A missing or empty pre-load value takes the false fallback.
                setPreLoad(StringHelper.parseBoolean(strTemp, false)); 
            }
            else if (strNodeName.equals("listener-class")) { /* listener-class */
                setListenerClass(XMLHelper.getChildText(aElement));
            }            
            else if (strNodeName.equals("memory-auto-commit")) { /* memory-auto-commit */
                String strTemp = XMLHelper.getChildText(aElement);
                // The fallback is true, and the value is kept only because the constructors left
                // the type at MAP_REPOSITORY.
                setMemoryAutoCommit(StringHelper.parseBoolean(strTemp, true));        
            }            
            else if (strNodeName.equals("query-param")) { /* query param */
                // Reset for each query-param element; if it holds two param-name or two
                // param-value children, the later one wins.
                String strParamName = null;
                String strParamValue = null;
                
                NodeList aParamList = aElement.getChildNodes();
                Element aParamElement = null;
                int len = aParamList.getLength();

                for (int k = 0; k < len; k++) {
                    if (aParamList.item(k).getNodeType() != Node.ELEMENT_NODE)
                        continue;
                    aParamElement = (Element)aParamList.item(k);
                    strNodeName = aParamElement.getNodeName();
                    
                    if (strNodeName.equals("param-name")) {
                        strParamName = XMLHelper.getChildText(aParamElement).trim();
                    }
                    else if (strNodeName.equals("param-value")) {
                        strParamValue = XMLHelper.getChildText(aParamElement).trim();

                        // Only the first "&lt;" is turned back into "<". For example, "a&lt;b&lt;c" becomes
                        // "a<b&lt;c".
                        if (strParamValue.indexOf("&lt;") != -1) {
                            // The offset 4 is the length of "&lt;", so temp2 starts just past the
                            // entity.
                            String temp = strParamValue.substring(0, strParamValue.indexOf("&lt;"));
                            String temp2 = strParamValue.substring(strParamValue.indexOf("&lt;")+4, strParamValue.length());
                            strParamValue = temp + "<" + temp2;
                        }

                        // Same rule for the first "&gt;". For example, "x&gt;y" becomes "x>y".
                        if (strParamValue.indexOf("&gt;") != -1) {
                            String temp = strParamValue.substring(0, strParamValue.indexOf("&gt;"));
                            String temp2 = strParamValue.substring(strParamValue.indexOf("&gt;")+4, strParamValue.length());
                            strParamValue = temp + ">" + temp2;
                        }  

                    }
                }

                // A query-param missing either part aborts the whole load with this exception,
                // while fields and parameters set by earlier children remain.
                if (StringHelper.evl(strParamName, null) == null || StringHelper.evl(strParamValue, null) == null) {
                    throw new QueryServiceException("param-name, param-value must be not null.");                            
                }
                
                // Stored in the inherited parameter table, keyed by the trimmed name.
                super.setParameter(strParamName, strParamValue);
            }            
            else if (strNodeName.equals("description") && aElement.hasChildNodes()) { /* description */
                super.setDescription(XMLHelper.getChildText(aElement));
            }
        }
    }
    
    /**
     * 환경설정 정보를 XML 형태로 OutputStream에 출력한다. 
     *
     * @param out
     * @throws QueryServiceException
     *
     * @see AbstractServiceConfig
     */
    public void store(OutputStream out) throws QueryServiceException {
        // store writes the nested form at depth 2.
        store(out, DEFAULT_TAB_COUNT);
    }
    
    /**
     * Checks run in order (name, then repository class present, then
     * QueryService.isBaseRepositoryClass), and the first failure's message is returned; null means
     * valid.
     */
    public String validation() {
        if (getServiceElementName() == null)
            return "query name (query-service-config name attribute value) must be not null.";
        
        String strTemp = getRepositoryClass();
        
        if (strTemp == null)
            return "repository-class must be not null. ["+getServiceElementName()+"]";        
                
        try {
            String strRepositoryClass = getRepositoryClass();
            
            // Any reflection exception raised by this check is turned into one of the messages
            // below instead of being thrown.
            if (QueryService.isBaseRepositoryClass(strRepositoryClass)) {
                return null;
            }
                
            return strRepositoryClass+" is not a "+StringRepository.class.getName()+" sub class. [" + getServiceElementName()+"]";    
        }
        catch (ClassNotFoundException e) {
            return strTemp+" class is not found. ["+getServiceElementName()+"]";    
        }
        catch (InstantiationException e) {
            return "Could not instanciate the "+strTemp+". ["+getServiceElementName()+"]";
        }
        catch (IllegalAccessException e) {
            return "Could not access to the "+strTemp+" class. ["+getServiceElementName()+"]";
        }
    }
    
    public String getQueryName() {
        // The query name is the inherited service element name, the same value load reads from the
        // name attribute.
        return super.getServiceElementName();
    }

    public String getConfigAlias() {
        return m_configAlias;
    }
    
    public void setConfigAlias(String name) {
        m_configAlias = name;
    }
                
    /**
     * Object를 clonning한다.
     *
     * @return Clonned Object
     */
    public Object clone() {
        // Every value passes through a setter, so setter rules run again; for example setBackup
        // receives isBackup(), the flag already combined with the file name, and the backup name
        // is checked again.
        DefaultQueryServiceConfig aConfig = new DefaultQueryServiceConfig();

        aConfig.setVerbose(getVerbose());
        aConfig.setServiceElementName(getServiceElementName());
        aConfig.setDeploy(isDeploy());
        aConfig.setLoadOnStartup(getLoadOnStartup());
        aConfig.setLastModified(getLastModified());
        aConfig.setTarget(getTarget());
        aConfig.setConfigAlias(getConfigAlias());
        aConfig.setRepositoryClass(getRepositoryClass());
        aConfig.setBackupFileName(getBackupFileName());
        aConfig.setBackup(isBackup());
        aConfig.setPreLoad(isPreLoad());
        aConfig.setListenerClass(getListenerClass());
        aConfig.setDescription(getDescription());
        aConfig.setMemoryAutoCommit(getMemoryAutoCommit());

        // Parameters are copied one by one by name, each with the value getParameter returns.
        Enumeration en = super.parameterNames();
        String strName = null;
        while (en.hasMoreElements()) {
            strName = (String)en.nextElement();
            aConfig.setParameter(strName, getParameter(strName));
        }
        
        return aConfig;
    }
    
    /**
     * 환경설정 정보를 XML형태의 String으로 리턴한다.
     *
     * @return 환경설정 정보를 XML형태의 String
     *
     * @see AbstractServiceConfig
     */
    public String toString() {                
        // Renders at depth 0 into memory; both the PrintStream wrapper and out.toString() use the
        // platform default charset, so the bytes decode consistently.
        ByteArrayOutputStream out = null;
        
        try {
            out = new ByteArrayOutputStream();
            store(out, 0);
            return out.toString();
        }
        finally {
            try { if (out != null) out.close(); } catch (Exception e) {}
        }        
    }        

    private void store(OutputStream out, int depth) {
        // An existing PrintStream is reused; otherwise an auto-flushing wrapper is created and
        // never closed, so the caller keeps ownership of out.
        PrintStream ps = (out instanceof PrintStream)?(PrintStream)out:new PrintStream(out, true);
        
        super.printTab(ps, depth);        
        ps.print("<query-service-config");
        ps.print(" name=\"");
        ps.print(super.getServiceElementName());
        ps.print("\"");
        ps.print(" deploy=\"");
        ps.print(super.isDeploy());
        ps.print("\"");
        ps.print(" loadOnStartup=\"");
        ps.print(super.getLoadOnStartup());
        ps.print("\"");
        
        // Written only when true; load's false fallback for a missing verbose attribute makes this
        // round-trip.
        if (super.getVerbose()) {
            ps.print(" verbose=\"true\"");    
        } 
        
        ps.print(" lastModified=\"");
        ps.print(super.getLastModified());
        ps.print("\"");
        ps.print(" target=\"");
        ps.print(super.getTarget());
        ps.print("\"");
        ps.println(">");
        
        if (getConfigAlias() != null) {
            super.printTab(ps, depth+1);    
            ps.print("<config-alias>");
            ps.print(getConfigAlias());
            ps.println("</config-alias>");
        }
        
        if (getRepositoryClass() != null) {
            super.printTab(ps, depth+1);    
            ps.print("<repository-class>");
            ps.print(getRepositoryClass());
            ps.println("</repository-class>");
        }
        
        // isBackup is written as the combined value, so a true flag with no file name is never
        // written, because the whole element is skipped.
        if (getBackupFileName() != null) {
            
            super.printTab(ps, depth+1);    
            ps.print("<backup-filename");
            ps.print(" isBackup=\"");
            ps.print(isBackup());
            ps.print("\"");
            ps.print(">");
            ps.print(getBackupFileName());
            ps.println("</backup-filename>");            
        }
        
        // Only a true value is written, matching load's false fallback for a missing pre-load
        // element.
        if (isPreLoad()) {
            super.printTab(ps, depth+1);    
            ps.print("<pre-load>");
            ps.print(isPreLoad());
            ps.println("</pre-load>");
        }
        
        if (hasListenerClass()) {
            super.printTab(ps, depth+1);    
            ps.print("<listener-class>");
            ps.print(getListenerClass());
            ps.println("</listener-class>");
        }
        
        // Only false is written; load's fallback for this element is true, so omitting it keeps
        // the value on reload.
        if (getMemoryAutoCommit() != true) {
            super.printTab(ps, depth+1);    
            ps.print("<memory-auto-commit>");
            ps.print(getMemoryAutoCommit());
            ps.println("</memory-auto-commit>");
        }
        
        String strParamName = null;
        Enumeration en = super.parameterNames();
        
        while (en.hasMoreElements()) {
            strParamName = (String)en.nextElement();
            
            super.printTab(ps, depth+1);
            ps.println("<query-param>");
            
            super.printTab(ps, depth+2);
            ps.print("<param-name>");
            // Parameter names go through XMLHelper.normalize, as the description does; the other
            // attribute and element values above are printed as they are.
            ps.print(XMLHelper.normalize(strParamName));
            ps.println("</param-name>");
            
            super.printTab(ps, depth+2);
            // The ampersand must be replaced before the angle brackets; in the other order, the
            // "&lt;" and "&gt;" inserted below would become "&amp;lt;" and "&amp;gt;".
            String strParamValue = super.getParameter(strParamName);
            
            // Every "&" is escaped. For example, "a&b" becomes "a&amp;b".
            strParamValue = strParamValue.replaceAll("&", "&amp;");

            // Every "<" is escaped. For example, "a<b"
            // becomes "a&lt;b".
            while (strParamValue.indexOf("<") != -1) {
                // The loop ends because each pass removes one "<" and the inserted "&lt;" contains
                // none.
                String temp = strParamValue.substring(0, strParamValue.indexOf("<"));
                String temp2 = strParamValue.substring(strParamValue.indexOf("<")+1, strParamValue.length());
                strParamValue = temp + "&lt;" + temp2;
            }

            // Every ">" is escaped. For example, "a>b" becomes "a&gt;b".
            while (strParamValue.indexOf(">") != -1) {
                // Same reasoning: "&gt;" contains no ">", so each pass leaves one fewer.
                String temp = strParamValue.substring(0, strParamValue.indexOf(">"));
                String temp2 = strParamValue.substring(strParamValue.indexOf(">")+1, strParamValue.length());
                strParamValue = temp + "&gt;" + temp2;
            }            
            
            ps.print("<param-value>");
            ps.print(strParamValue);
            ps.println("</param-value>");
            
            super.printTab(ps, depth+1);    
            ps.println("</query-param>");            
        }
        
        if (super.getDescription() != null) {
            super.printTab(ps, depth+1);    
            ps.print("<description>");
            // Written only when a description is stored.
            ps.print(XMLHelper.normalize(super.getDescription()));
            ps.println("</description>");
        }
        
        super.printTab(ps, depth);    
        // The closing tag uses print, not println, so the auto-flush wrapper does not push it out;
        // the flush below does.
        ps.print("</query-service-config>");
        // Needed because the wrapper is not closed; without it, toString could read the bytes
        // before the closing tag reaches them.
        ps.flush();
    }
}
