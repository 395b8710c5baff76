/*
 * Holds the settings of one EJB service (inherited service settings, a JNDI service name, a cache
 * flag, a description and a set of named parameters), reads them from an ejb-service-config XML
 * element and writes them back in the same element form. load fills the object from the element's
 * attributes and child elements. The private store(OutputStream, int) renders it, and both the
 * public store and toString go through it. clone copies the settings field by field through
 * setters, and validation reports the first missing required setting as a message, or null when
 * none is missing.
 */
package quarano.base.ejb.impl;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Properties;

import javax.naming.Context;

import quarano.base.ejb.EJBServiceException;
import quarano.base.ejb.EditableEJBServiceConfig;
import quarano.base.internal.impl.AbstractServiceConfig;
import quarano.base.util.StringHelper;
import quarano.base.xml.XMLHelper;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DefaultEJBServiceConfig
extends AbstractServiceConfig 
implements EditableEJBServiceConfig 
{
	/**
	 * Indentation depth used by the public store, so the element is written nested two tab levels
	 * deep.
	 */
	private static final int DEFAULT_TAB_COUNT = 2;

    private static final boolean DEFAULT_EJB_IS_CACHE = false;
	private static final String DEFAULT_ENVIRONMENT = "default";
    
    private String m_JNDIServiceName = null; 
    private String m_JNDIName = null;
    /**
     * Stays false unless an ejb-is-cache child element or setIsCache changes it.
     */
    private boolean m_ejbIsCache = DEFAULT_EJB_IS_CACHE;
    
    private String m_strDesc = null;

	protected DefaultEJBServiceConfig(){
		super();
	}
    
    public boolean isCache()
    {
        return m_ejbIsCache;
    }

    public void setIsCache(boolean ejbIsCache)
    {
        m_ejbIsCache = ejbIsCache;
    }
    
    public String getJNDIServiceName()
    {
        return m_JNDIServiceName;
    }

    public void setJNDIServiceName(String JNDIServiceName)
    {
        m_JNDIServiceName = JNDIServiceName;
    }

    public String getDescription(){
		return m_strDesc;
	}

	/**
	 * Null or blank input is ignored, so an earlier description is kept; otherwise the text is
	 * stored trimmed, e.g. "  main bean " becomes "main bean".
	 */
	public void setDescription( String desc){
		if( desc != null && !desc.trim().equals("")){
			m_strDesc = desc.trim();			
		}
	}

	/**
	 * The environment name and the service element name are the same value.
	 */
	public DefaultEJBServiceConfig( String envName ){
		this();
		setEnvironmentName( envName );
	}

    /**
     * Parameters are copied by iterating the names and calling setParameter for each name and
     * value pair.
     */
    public Object clone(){
		DefaultEJBServiceConfig aConfig = new DefaultEJBServiceConfig();
		aConfig.setVerbose( getVerbose());
		aConfig.setServiceElementName( getServiceElementName() );				
		aConfig.setDeploy( isDeploy() );
		aConfig.setTarget( getTarget() );
		aConfig.setLoadOnStartup( getLoadOnStartup() );
		aConfig.setLastModified( getLastModified() );

		aConfig.setLoggingType( getLoggingType() );
		aConfig.setLogLevel( getLogLevel() );
		aConfig.setLogLocation( getLogLocation() );

        aConfig.setIsCache( isCache() );
        aConfig.setJNDIServiceName( getJNDIServiceName() );

		aConfig.setDescription( getDescription());
		
		Enumeration en = super.parameterNames();
		String strName = null;
		while( en.hasMoreElements() ) {
			strName = (String) en.nextElement();
			aConfig.setParameter( strName, getParameter(strName) );
		}
		return aConfig;
	}

	public void load( Element ejbServiceConfigElement )
	throws EJBServiceException{
        
		// Missing attributes get fallbacks: deploy and verbose false, loadOnStartup
		// DEFAULT_LOAD_ON_STARTUP, lastModified 0 and target "*.*".
		super.setServiceElementName( ejbServiceConfigElement.getAttribute("name") );
		super.setDeploy( StringHelper.parseBoolean( ejbServiceConfigElement.getAttribute("deploy") , false));
		super.setLoadOnStartup( StringHelper.parseInt( ejbServiceConfigElement.getAttribute("loadOnStartup") , DEFAULT_LOAD_ON_STARTUP));
		super.setVerbose( StringHelper.parseBoolean( ejbServiceConfigElement.getAttribute("verbose"), false ));
		super.setLastModified( StringHelper.parseLong( ejbServiceConfigElement.getAttribute("lastModified"), 0L));
		super.setTarget( StringHelper.evl( ejbServiceConfigElement.getAttribute("target"), "*.*"));			
		
		NodeList aChildList = ejbServiceConfigElement.getChildNodes();
			
		Element aElement = null;
		String strNodeName = null;
		int intLen = aChildList.getLength();
		for( int i = 0; i < intLen; i++ ){
			// Text and comment nodes between the elements are skipped, and an element with any
			// other name is ignored.
			if( aChildList.item(i).getNodeType() == Node.ELEMENT_NODE ){
				aElement = (Element) aChildList.item(i);
				strNodeName = aElement.getNodeName();

				if( strNodeName.equals("log-type") ){
					setLoggingType( XMLHelper.getChildText( aElement ) );
				}else if( strNodeName.equals("log-level") ){
					setLogLevel( XMLHelper.getChildText( aElement ) );
				}else if( strNodeName.equals("log-location") ){
					setLogLocation( XMLHelper.getChildText( aElement ) );
				}
                
                else if( strNodeName.equals("jndi-service-name") ) {
                    setJNDIServiceName( XMLHelper.getChildText( aElement ));
                }
                else if( strNodeName.equals("ejb-is-cache")){
                    // The text is trimmed before parsing, with DEFAULT_EJB_IS_CACHE passed as the
                    // fallback value.
                    setIsCache( StringHelper.parseBoolean(
                        XMLHelper.getChildText(aElement).trim(), DEFAULT_EJB_IS_CACHE));
                }
				
				else if( strNodeName.equals("description") && aElement.hasChildNodes() ) {
					setDescription( XMLHelper.getChildText( aElement ) );
				}								
			}
		}
	}

	public void store( OutputStream out )
	throws EJBServiceException {		
		// Delegates to the private store at the default depth.
		store(out, DEFAULT_TAB_COUNT);		
	}

	/**
	 * 얼마만큼 잘 지정되었는지 확인한다.
	 * @return null : 성공, 아니면 실패
	 */
	public String validation(){
		// The checks run in order and the first failure's message is returned, so a missing name
		// hides a missing parameter.
		if( getServiceElementName() == null ){
			return "environment name (jndi-service-config name) must be not null.";
		}

		// Context.INITIAL_CONTEXT_FACTORY is the standard JNDI key java.naming.factory.initial,
		// which must be present among the parameters.
		String strRequireParam = Context.INITIAL_CONTEXT_FACTORY;
		if( !hasParameter(strRequireParam) ){
			return new StringBuffer( strRequireParam ).append(" parameter is not exist. [")
				.append(getServiceElementName()).append("]").toString();
		}

		return null;
	}

	public String getEnvironmentName(){
		return super.getServiceElementName();
	}

	private void setEnvironmentName( String envName ){
		super.setServiceElementName( envName );
	}	
		
	public Properties getEnvironment() {
        // A copy is returned so that callers changing it leave the stored parameters untouched,
        // unlike getParameter, which returns the live object.
        return (Properties) m_ptParam.clone();
	}

	public Properties getParameter(){
		return m_ptParam;
	}

	public String toString(){
		ByteArrayOutputStream out = null;
		try{			
			out = new ByteArrayOutputStream();
			// Depth 0 renders the element without leading tabs into memory, and the bytes are
			// turned into text with the platform default charset.
			store(out, 0);
			return out.toString();
		}finally{
			try{ if( out != null) out.close(); } catch(Exception e){}
		}
	}
		
	private void store( OutputStream out, int depth ){
		// A caller's PrintStream is used directly; any other stream is wrapped but never closed,
		// so the caller's stream stays open.
		PrintStream ps = ( out instanceof PrintStream ?
			(PrintStream) out : new PrintStream(out , true));
			
		super.printTab( ps, depth );
		ps.print( "<ejb-service-config" );				
		ps.print( " name=\""); ps.print( super.getServiceElementName());	ps.print("\"");
		// deploy and verbose are written only when true, which matches their false defaults in
		// load.
		if( super.isDeploy() ){
			ps.print( " deploy=\""); ps.print( "true" ); ps.print("\"");
		}
		ps.print( " loadOnStartup=\""); ps.print( super.getLoadOnStartup() ); ps.print("\"");
		if( super.getVerbose() ){
			ps.print( " verbose=\""); ps.print("true"); ps.print("\"");
		}
		ps.print( " lastModified=\""); ps.print( super.getLastModified() ); ps.print("\"");
		ps.print( " target=\""); ps.print( super.getTarget() );	ps.print("\"");
		ps.println( ">" );						
		
		// Log settings come right after the opening tag, before the child elements written here.
		super.printLogSettings(ps, depth);

        super.printTab( ps, depth + 1);
        ps.print( "<jndi-service-name>");
        ps.print( getJNDIServiceName()); 
        ps.println( "</jndi-service-name>");

        super.printTab( ps, depth + 1);
        ps.print( "<ejb-is-cache>");
        ps.print( isCache()); 
        ps.println( "</ejb-is-cache>");

		if( getDescription() != null ){
			super.printTab( ps, depth + 1);
			ps.print("<description>");
			// Only the description is passed through XMLHelper.normalize; the other values are
			// printed as they are, and a null jndi-service-name prints as "null".
			ps.print( XMLHelper.normalize(getDescription()));
			ps.println("</description>");
		}

		super.printTab( ps, depth );
		// The closing tag ends without a line break.
		ps.print("</ejb-service-config>");

		// Flushing is needed because the wrapper is never closed and a caller's PrintStream may
		// still hold buffered output.
		ps.flush();
	}

}
