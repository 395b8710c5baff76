package quarano.base.message.impl;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Enumeration;

import quarano.base.internal.impl.AbstractServiceConfig;
import quarano.base.message.EditableMessageServiceConfig;
import quarano.base.message.MessageService;
import quarano.base.message.MessageServiceException;
import quarano.base.repository.StringRepository;
import quarano.base.util.StringHelper;
import quarano.base.xml.XMLHelper;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 메시지서비스 등록정보 클래스.
 */
public class DefaultMessageServiceConfig extends AbstractServiceConfig implements
        EditableMessageServiceConfig {
    /** 기본 tab 단위수 */
    private static final int DEFAULT_TAB_COUNT = 2;

    /** 메모리 repository */
    public final static int MAP_REPOSITORY = 1;

    /** 메시지명의 별칭. */
    private String m_configAlias = null;

    /** MessageRepository 종류 */
    private int m_intRepositoryType = MAP_REPOSITORY;

    /** MessageRepository class name */
    private String m_strRepositoryClass = null;

    /** 메시지리파지토리 이벤트가 발생했을 때 처리하는 리스너 클래스명. */
    private String m_strListenerClass = null;

    /** 저장소 위치 */
    private String m_configDir = null;

    /** 메모리 repository auto commit여부. <strong>memory repository에만 유효함.</strong> */
    private boolean m_autoCommit = true;

    /** backup file name.<strong>memory에만 유효함.</strong>. */
    private String m_strBakupFileName = null;

    /** backup여부. <strong>true이고 backup file name이 있는 경우에만 유효함.</strong>. */
    private boolean m_isBackup = false;

    /** 메모리 로딩여부. */
    private boolean m_isPreLoad = false;

    private final static long serialVersionUID = 4789721087043615081L;

    /**
     * 기본생성자.
     */
    protected DefaultMessageServiceConfig() {
        super();
        setRepositoryType(MAP_REPOSITORY);
    }

    /**
     * 주어진 정보로 초기화한다.
     * 
     * @param messageName 메시지서비스명. (<strong>필수</strong>)
     */
    public DefaultMessageServiceConfig(String messageName) {
        super(messageName);
        setRepositoryType(MAP_REPOSITORY);
    }

    /**
     * 메시지리파지토리 종류를 설정한다.
     * @param type the type of message repository (MAP_REPOSITORY 등).
     */
    public void setRepositoryType(int type) {
        m_intRepositoryType = type;
    }

    /**
     * 메시지리파지토리 클래스 설정.
     * @param repositoryClass 메시지리파지토리 class name
     */
    public void setRepositoryClass(String repositoryClass) {
        m_strRepositoryClass = repositoryClass;
    }

    /**
     * Set backup file name. 이름이 주어지지 않은 경우, backup file name을 null로 함.
     * 
     * @param backupFileName Backup file name 
     * @throws IllegalArgumentException invalidate backupFileName.
     */
    public void setBackupFileName(String backupFileName) {
        // Blank or missing input clears the backup file name instead of storing an empty one.
        backupFileName = StringHelper.evl(StringHelper.trim(backupFileName), null);
        if (backupFileName == null) {
            m_strBakupFileName = null;
            return;
        } //end if

        for (int i = 0; i < backupFileName.length(); i++) {
            // Names containing \ / : * ? " < or > are rejected, so a name like "logs/msg.bak"
            // throws while "msg.bak" is kept.
            if ("\\/:*?\"<>".indexOf(backupFileName.charAt(i)) != -1) {
                throw new IllegalArgumentException("incorrect backup file name.[" + backupFileName
                        + "]");
            } //end if
        } //end for

        m_strBakupFileName = backupFileName;
    }

    /**
     * 메시지데이타 백업 여부. backup file name을 설정해야 한다.
     * setBackupFileName()를 이용하여 file name을 설정해야 한다.
     * 
     * @param isBackup 백업여부 true/false
     * @see DefaultMessageServiceConfig#setBackupFileName(String backupFileName) 
     */
    public void setBackup(boolean isBackup) {
        // This flag alone does not turn backup on. isBackup() also needs a non-null backup file
        // name.
        m_isBackup = isBackup;
    }

    public int getRepositoryType() {
        return m_intRepositoryType;
    }

    /**
     * 메시지를 memory에 load해 둔다.
     * 
     * @param preLoad load message to memory.(false: no load).
     */
    public void setPreLoad(boolean preLoad) {
        m_isPreLoad = preLoad;
    }

    /**
     * 메시지리파지토리 리스너 클래스를 설정한다.
     * @param listenerClass 메시지리파지토리 리스너 class name
     */
    public void setListenerClass(String listenerClass) {
        m_strListenerClass = StringHelper.evl(listenerClass, null);
    }

    /** 
     * 메시지리파지토리를 auto commit할 것인지 설정한다. <strong>memory repository에만 유효함</strong>.
     * 
     * @param autoCommit auto commit여부 true/false
     */
    public void setMemoryAutoCommit(boolean autoCommit) {
        // The value is kept only while the type is MAP_REPOSITORY. For any other type the call is
        // silently dropped, so set the repository type first.
        if (this.getRepositoryType() == MAP_REPOSITORY) {
            m_autoCommit = autoCommit;
        } //end if
    }

    public String getRepositoryClass() {
        return m_strRepositoryClass;
    }

    /**
     * 메시지리파지토리 리스너 클래스가 있는지 여부.
     * @return true/false
     */
    public boolean hasListenerClass() {
        if (m_strListenerClass != null)
            return true;
        return false;
    }

    /**
     * 메시지리파지토리 리스너 클래스.
     * @return 메시지리파지토리 리스너 class name
     */
    public String getListenerClass() {
        return m_strListenerClass;
    }

    /** 
     * Return backup file name.
     * @return backupFileName backup file name
     */
    public String getBackupFileName() {
        return m_strBakupFileName;
    }

    /** 
     * 백업 하도록 설정되었고, backup file name을 설정한 경우 true
     * 아니면 false.
     * true: backup to file, false: not backup to file.
     */
    public boolean isBackup() {
        // Both the flag and a file name are required. Setting the flag without a name still
        // reports false.
        if (m_isBackup && m_strBakupFileName != null) {
            return true;
        } //end if
        return false;
    }

    /**
     * 메시지 preload여부.
     * 
     * @return  true:pre-load message, false:not pre-load message.
     */
    public boolean isPreLoad() {
        return m_isPreLoad;
    }

    /** 
     * 메시지리파지토리를 auto commit할 것인지 여부. memory repository가 아니면 항상 true.
     * <strong>memory repository에만 유효함</strong>.
     * 
     * @return auto commit여부 true/false
     */
    public boolean getMemoryAutoCommit() {
        // Any repository type other than MAP_REPOSITORY always reports auto commit as on, whatever
        // was stored.
        return (this.getRepositoryType() == MAP_REPOSITORY ? m_autoCommit : true);
    }

    /**
     * 저장소 위치를 돌려준다.
     */
    @Override
    public String getConfigDir() {
        return m_configDir;
    }

    public void load(Element messageServiceConfigElement) throws MessageServiceException {
        // A missing attribute comes back from DOM getAttribute as an empty string, so each value
        // falls back to its default: deploy false, loadOnStartup 100, verbose false, lastModified
        // 0, target "all.all".
        super.setServiceElementName(messageServiceConfigElement.getAttribute("name"));
        super.setDeploy(StringHelper.parseBoolean(messageServiceConfigElement.getAttribute("deploy"),
                false));
        super.setLoadOnStartup(StringHelper.parseInt(messageServiceConfigElement.getAttribute("loadOnStartup"),
                DEFAULT_LOAD_ON_STARTUP));
        super.setVerbose(StringHelper.parseBoolean(messageServiceConfigElement.getAttribute("verbose"),
                false));
        super.setLastModified(StringHelper.parseLong(messageServiceConfigElement.getAttribute("lastModified"),
                0l));
        super.setTarget(StringHelper.evl(messageServiceConfigElement.getAttribute("target"),
                "all.all"));

        NodeList aChildList = messageServiceConfigElement.getChildNodes();
        int intLen = aChildList.getLength();

        for (int i = 0; i < intLen; i++) {
            // Only element children are read. Text, whitespace and comments between elements are
            // skipped, and unknown element names fall through every branch and are ignored.
            if (aChildList.item(i).getNodeType() != Node.ELEMENT_NODE)
                continue;
            Element aElement = (Element) aChildList.item(i);
            String strNodeName = aElement.getNodeName();
            if (strNodeName.equals("config-alias")) {
                setConfigAlias(XMLHelper.getChildText(aElement));
            } else if (strNodeName.equals("repository-class")) {
                setRepositoryClass(XMLHelper.getChildText(aElement));
            } else if (strNodeName.equals("backup-filename")) {
                // An invalid file name throws IllegalArgumentException here, which leaves load
                // unwrapped rather than as a MessageServiceException.
                setBackupFileName(XMLHelper.getChildText(aElement));
                // A missing or unreadable isBackup attribute means no backup, even when a file
                // name is given.
                setBackup(StringHelper.parseBoolean(aElement.getAttribute("isBackup"), false));
            } else if (strNodeName.equals("pre-load")) {
                setPreLoad(StringHelper.parseBoolean(XMLHelper.getChildText(aElement), false));
            } else if (strNodeName.equals("listener-class")) {
                setListenerClass(XMLHelper.getChildText(aElement));
            } else if (strNodeName.equals("memory-auto-commit")) {
                // Passes through setMemoryAutoCommit, so the value only takes effect if the
                // repository type is MAP_REPOSITORY at this point.
                setMemoryAutoCommit(StringHelper.parseBoolean(XMLHelper.getChildText(aElement),
                        true));
            } else if (strNodeName.equals("message-param")) {
                // Name and value are reset for each message-param. If one block holds a tag twice,
                // the later one wins.
                String strParamName = null;
                String strParamValue = null;
                NodeList aParamList = aElement.getChildNodes();
                int len = aParamList.getLength();
                for (int k = 0; k < len; k++) {
                    if (aParamList.item(k).getNodeType() != Node.ELEMENT_NODE)
                        continue;
                    Element aParamElement = (Element) aParamList.item(k);
                    // The outer branch has already been chosen, so reusing strNodeName for the
                    // inner tags does not affect the outer chain.
                    strNodeName = aParamElement.getNodeName();
                    if (strNodeName.equals("param-name")) {
                        strParamName = XMLHelper.getChildText(aParamElement).trim();
                    } else if (strNodeName.equals("param-value")) {
                        strParamValue = XMLHelper.getChildText(aParamElement).trim();
                    } //end if
                } //end for
                // Both parts must be present and non-empty. Otherwise the whole load fails instead
                // of skipping the parameter.
                if ((StringHelper.evl(strParamName, null) != null)
                        && (StringHelper.evl(strParamValue, null) != null)) {
                    super.setParameter(strParamName, strParamValue);
                } else {
                    throw new MessageServiceException("param-name, param-value must be not null.");
                } //end if
            } else if (strNodeName.equals("description")) {
                // An empty description element leaves the current description unchanged.
                if (aElement.hasChildNodes())
                    super.setDescription(XMLHelper.getChildText(aElement));
            } //end if
        } //end for
    } //end load(Element)

    /**
     * xml 포맷으로 저장한다.
     * 
     * @param out 출력 stream
     * @exception MessageServiceException 전송/변환 예외
     */
    public void store(OutputStream out) throws MessageServiceException {
        // The public form indents the root by two tab units. toString uses zero.
        store(out, DEFAULT_TAB_COUNT);
    }

    /**
     * 설정된 정보가 적당한지 검증한다.
     * @return null:검증성공, not null:검증에러 메시지
     */
    public String validation() {
        // Checks run in order and only the first failure is returned. null means every check
        // passed.
        if (this.getServiceElementName() == null) {
            return "message name (message-service-config name attribute value) must be not null.";
        } //end if
        if (this.getRepositoryClass() == null) {
            return "repository-class must be not null. [" + this.getServiceElementName() + "]";
        } //end if
        try {
            // The repository class is loaded by name here, so a missing or inaccessible class
            // reports as a validation message rather than an exception.
            if (!MessageService.isBaseRepositoryClass(this.getRepositoryClass())) {
                return this.getRepositoryClass() + " is not a "
                        + StringRepository.class.getName() + " sub class. ["
                        + this.getServiceElementName() + "]";
            } //end if
        } catch (ClassNotFoundException e) {
            return this.getRepositoryClass() + " class is not found. ["
                    + this.getServiceElementName() + "]";
        } catch (InstantiationException e) {
            return "Could not instanciate the " + this.getRepositoryClass() + ". ["
                    + this.getServiceElementName() + "]";
        } catch (IllegalAccessException e) {
            return "Could not access to the " + this.getRepositoryClass() + " class. ["
                    + this.getServiceElementName() + "]";
        }
        return null;
    }

    /**
     * 메시지서비스명. 메시지서비스 등록 key.
     * @return 메시지서비스명. 
     */
    public String getMessageName() {
        // The message name and the service element name are the same value, read from the name
        // attribute.
        return super.getServiceElementName();
    }

    /**
     * 메시지명의 별칭명. 메시지명과 메시지별칭 key.
     * @return 메시지별칭명. 
     */
    public String getConfigAlias() {
        return m_configAlias;
    }

    /**
     * 메시지별칭명을 설정한다.
     * @param name 메시지별칭명.  메시지명과 메시지별칭 key.
     */
    public void setConfigAlias(String name) {
        m_configAlias = name;
    }

    @Override
    public Object clone() {
        // Built through the no-argument constructor, so the copy starts as MAP_REPOSITORY and the
        // memory auto-commit value below is stored.
        DefaultMessageServiceConfig aConfig = new DefaultMessageServiceConfig();
        aConfig.setVerbose(this.getVerbose());
        aConfig.setServiceElementName(this.getServiceElementName());
        aConfig.setDeploy(this.isDeploy());
        aConfig.setLoadOnStartup(this.getLoadOnStartup());
        aConfig.setLastModified(this.getLastModified());
        aConfig.setTarget(this.getTarget());

        aConfig.setConfigAlias(this.getConfigAlias());
        aConfig.setRepositoryClass(this.getRepositoryClass());
        // The name was already checked when first set, so re-running the same check here does not
        // throw.
        aConfig.setBackupFileName(this.getBackupFileName());
        // The combined isBackup() result is copied. A set flag with no file name arrives in the
        // copy as false.
        aConfig.setBackup(this.isBackup());
        aConfig.setPreLoad(this.isPreLoad());
        aConfig.setListenerClass(this.getListenerClass());
        aConfig.setDescription(this.getDescription());
        aConfig.setMemoryAutoCommit(this.getMemoryAutoCommit());
        aConfig.setRepositoryType(this.getRepositoryType());

        // Parameters are copied one entry at a time into the new instance's own parameter set.
        Enumeration en = super.parameterNames();
        while (en.hasMoreElements()) {
            String strName = (String) en.nextElement();
            aConfig.setParameter(strName, this.getParameter(strName));
        }
        return aConfig;
    }

    /**
     * xml 문서 형태의 문자열로 propertyes 값을 변환하여 리턴한다.
     * @return xml 형태의 문자열
     */
    @Override
    public String toString() {
        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            // Depth 0 writes the root without indentation. out.toString() decodes with the
            // platform default charset.
            store(out, 0);
            return out.toString();
        } finally {
            try {
                if (out != null) {
                    out.close();
                } //end if
            } catch (Exception e) {
            } //end try
        } //end try
    }

    /**
     * xml 포맷로 저장한다.
     * 
     * @param out 출력 stream
     * @param depth 들여쓰기 단위수
     */
    private void store(OutputStream out, int depth) {
        // A caller's PrintStream is used as it is. Otherwise a wrapper with auto flush is created
        // and never closed, so the caller keeps ownership of out.
        PrintStream ps = ((out instanceof PrintStream) ? (PrintStream) out : new PrintStream(out,
                true));
        super.printTab(ps, depth);
        ps.print("<message-service-config");
        ps.print(" name=\"");
        // Attribute and most element values are printed as they are. Only the description and the
        // parameters go through XMLHelper.normalize.
        ps.print(super.getServiceElementName());
        ps.print("\"");
        ps.print(" deploy=\"");
        ps.print(super.isDeploy());
        ps.print("\"");
        ps.print(" loadOnStartup=\"");
        ps.print(super.getLoadOnStartup());
        ps.print("\"");

        // verbose is written only when true, which matches the false default used by load.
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

        if (this.getConfigAlias() != null) {
            super.printTab(ps, depth + 1);
            ps.print("<config-alias>");
            ps.print(this.getConfigAlias());
            ps.println("</config-alias>");
        } //end if

        if (this.getRepositoryClass() != null) {
            super.printTab(ps, depth + 1);
            ps.print("<repository-class>");
            ps.print(this.getRepositoryClass());
            ps.println("</repository-class>");
        } //end if

        // backup-filename is written only when a name exists. Its isBackup attribute carries the
        // combined result of flag and name.
        if (this.getBackupFileName() != null) {
            super.printTab(ps, depth + 1);
            ps.print("<backup-filename");
            ps.print(" isBackup=\"");
            ps.print(this.isBackup());
            ps.print("\"");
            ps.print(">");
            ps.print(this.getBackupFileName());
            ps.println("</backup-filename>");
        } //end if 

        // pre-load is omitted when false, because load defaults it to false.
        if (isPreLoad()) {
            super.printTab(ps, depth + 1);
            ps.print("<pre-load>");
            ps.print(isPreLoad());
            ps.println("</pre-load>");
        } //end if

        if (this.hasListenerClass()) {
            super.printTab(ps, depth + 1);
            ps.print("<listener-class>");
            ps.print(this.getListenerClass());
            ps.println("</listener-class>");
        } //end if

        // memory-auto-commit is written only when off, because load defaults it to true.
        if (!this.getMemoryAutoCommit()) {
            super.printTab(ps, depth + 1);
            ps.print("<memory-auto-commit>");
            ps.print(this.getMemoryAutoCommit());
            ps.println("</memory-auto-commit>");
        } //end if

        // Each parameter is written as a name/value pair that load reads back into the same
        // parameter.
        Enumeration en = super.parameterNames();
        while (en.hasMoreElements()) {
            String strParamName = (String) en.nextElement();
            super.printTab(ps, depth + 1);
            ps.println("<message-param>");
            super.printTab(ps, depth + 2);
            ps.print("<param-name>");
            ps.print(XMLHelper.normalize(strParamName));
            ps.println("</param-name>");
            super.printTab(ps, depth + 2);
            ps.print("<param-value>");
            ps.print(XMLHelper.normalize(super.getParameter(strParamName)));
            ps.println("</param-value>");
            super.printTab(ps, depth + 1);
            ps.println("</message-param>");
        }
        if (super.getDescription() != null) {
            super.printTab(ps, depth + 1);
            ps.print("<description>");
            ps.print(XMLHelper.normalize(super.getDescription()));
            ps.println("</description>");
        }

        super.printTab(ps, depth);
        ps.print("</message-service-config>");
        // Needed because the wrapper is not closed and a caller-supplied PrintStream may not auto
        // flush.
        ps.flush();
    } //end store(out, depth)
}
