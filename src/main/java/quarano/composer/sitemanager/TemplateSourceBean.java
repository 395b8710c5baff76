/*
 * Reads and saves the preview files of a site menu template under the composer home's userspreview
 * folder. It also keeps the template's component.xml metadata and its copied component files in
 * step with the editor's component list. Callers set the comma-separated component lists, the
 * header0/footer0/body0 texts and the numbered contents, then call saveTemplateSource. That method
 * walks the lists, reuses or builds a COMPONENT element for each entry, copies the component files
 * from metadata/template/component and rewrites the template files. The helpers share the current
 * component through the tempComponent* fields, which the calling loop must set before each helper
 * runs.
 */
package quarano.composer.sitemanager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

import quarano.base.internal.SyncMgr;
import quarano.composer.util.ComposerUtil;
import quarano.composer.util.IMetaDataManager;
import quarano.composer.util.MetaDataDomManager;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class TemplateSourceBean extends ComposerUtil {

	/**
	 * The component being worked on, shared by saveTemplateSource, copyComponentFiles,
	 * getExistedComponentElement, getDefaultComponentXml and replaceTemplateRegisterItems;
	 * getComponentIdTypeName also overwrites these four fields while it parses file names.
	 */
	private String tempComponentId = null;
	private String tempComponentType = null;
	private String tempComponentName = null;
	private String tempComponentSourceId = null;
	/**
	 * Largest numeric component id that getComponentIdTypeName has parsed; it only grows, and only
	 * the final clean-up loop of saveTemplateSource feeds it.
	 */
	private int maxComponentId = 0;
	/**
	 * Message of the latest failure that set one; it is never cleared, and some failure paths
	 * (exceptions, metadata loading) return false without setting it.
	 */
	private String errorMessage = null;

	/**
	 * Four parallel comma-separated lists, read token by token in step by saveTemplateSource; they
	 * must be set before saving, and a null list or a shorter list makes the save fail through a
	 * caught exception.
	 */
	private String componentIdList = null;
	private String componentTypeList = null;
	private String componentNameList = null;
	private String componentSourceIdList = null;
	/**
	 * Written verbatim to header0.htm, footer0.htm or body0.htm beside the edited template.
	 */
	private String header0 = null;
	private String footer0 = null;
	private String body0 = null;

	/**
	 * Texts written as 1.htm, 2.htm and so on by saveTemplateSource; entries are only ever
	 * appended.
	 */
	private ArrayList alContent = new ArrayList();

	/**
	 * Pools filled by loadMetaComponent with matching type and name at the same index; the getters
	 * hand out these live vectors.
	 */
	private Vector vecPoolComponentName = new Vector();
	private Vector vecPoolComponentType = new Vector();
	private Vector vecComponentTypeName = new Vector();

	public int getMaxComponentId() {
		return maxComponentId;
	}

	public void setComponentIdList(String componentIdList) {
		this.componentIdList = componentIdList;
	}
	public String getComponentIdList() {
		return componentIdList;
	}
	public void setComponentTypeList(String componentTypeList) {
		this.componentTypeList = componentTypeList;
	}
	public String getComponentTypeList() {
		return componentTypeList;
	}
	public void setComponentNameList(String componentNameList) {
		this.componentNameList = componentNameList;
	}
	public String getComponentNameList() {
		return componentNameList;
	}
	public void setComponentSourceIdList(String componentSourceIdList) {
		this.componentSourceIdList = componentSourceIdList;
	}
	public String getComponentSourceIdList() {
		return componentSourceIdList;
	}
	public void setHeader0(String header0) {
		this.header0 = header0;
	}
	public String getHeader0() {
		return header0;
	}
	public void setFooter0(String footer0) {
		this.footer0 = footer0;
	}
	public String getFooter0() {
		return footer0;
	}
	public void setBody0(String body0) {
		this.body0 = body0;
	}
	public String getBody0() {
		return body0;
	}
	public Vector getPoolComponentName() {
		return vecPoolComponentName;
	}
	public Vector getPoolComponentType() {
		return vecPoolComponentType;
	}
	public Vector getComponentTypeName() {
		return vecComponentTypeName;
	}
	public String getErrorMessage() {
		return errorMessage;
	}
	/**
	 * Adds one numbered content page; the first call becomes 1.htm on the next save.
	 */
	public void addContents(String t)
	{
		alContent.add(t);
	}

	/**
	 * Returns the template text with every double quote turned into &quot;, or null when reading
	 * fails with an exception.
	 */
	public String loadTemplateSource(
		String siteId
		, String menuFilePath
		, String menuId
		, String templateType
		, String templateName
	) {

		try {
	
			String source = readTemplateSource(siteId, menuFilePath, menuId, templateType, templateName);
			source = replaceAll(source, "\"", "&quot;");
	
			return source;

		} catch ( Exception e ) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Builds the folder as home/userspreview/ + siteId + menuFilePath + menuId + "/" +
	 * templateName + "/", with no separator added between the first four parts; for example "s1",
	 * "/m/", "7", "t" give home/userspreview/s1/m/7/t/.
	 */
	private String readTemplateSource(
		String siteId
		, String menuFilePath
		, String menuId
		, String templateType
		, String templateName
	) {

		try {
			
			String templateDir = SyncMgr.getInstance().getStartCFG( "quarano.composer.home" );
			StringBuffer tempBuffer = new StringBuffer();
			String temp = null;
			
			String previewDir = templateDir + "/userspreview";
			templateDir += "/userspreview/"+siteId+menuFilePath+menuId+"/"+templateName+"/";
			// A folder that resolves outside userspreview, such as one reached through "..",
			// yields null instead of any file content.
			if(!isInsideDir(previewDir, templateDir)) return null;
			// Type "0" is a frame of header.htm and footer.htm joined by the &ContentArea; marker;
			// any other type is the single body.htm. A missing file adds nothing, so absent files
			// still give the marker or an empty string.
			if(templateType.equals("0")) {
				temp = readFile(templateDir+"header.htm");
				if(temp!=null) tempBuffer.append(temp);

				tempBuffer.append("&ContentArea;");
				
				temp = readFile(templateDir+"footer.htm");
				if(temp!=null) tempBuffer.append(temp);
			} else {
				temp = readFile(templateDir+"body.htm");
				if(temp!=null) tempBuffer.append(temp);
			}
	
			return tempBuffer.toString();

		} catch ( Exception e ) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * For each component type id, lists that type's folder and records every other .jsp file as a
	 * pool entry; for example type "12" with 12.jsp, list.jsp and list.xml adds ("12", "list")
	 * only.
	 */
	public boolean loadMetaComponent(String tempTemplateType, Vector vecComponentId)
	{

		try {

			String componentType = null;
			String temp = null;
			String componentRootDir = SyncMgr.getInstance().getStartCFG( "quarano.composer.home" )+"/metadata/template/component";
			
			for(int i=0;i<vecComponentId.size();i++)
			{
				componentType = (String)vecComponentId.elementAt(i);
				File componentDir = new File(componentRootDir+"/"+componentType);
				// listFiles gives null for a missing folder; the resulting exception returns
				// false, keeping the entries already added.
				File componentFiles[] = componentDir.listFiles();
				for(int j=0;j<componentFiles.length;j++)
				{
					temp = componentFiles[j].getName();
					if(temp.equals(componentType+".jsp")) continue;
					if(temp.indexOf(".jsp")>-1)
					{
						vecPoolComponentType.addElement(componentType);
						vecPoolComponentName.addElement(replaceAll(temp, ".jsp", ""));
					}
				}
			}

			return true;
				
		} catch(Exception e) {
			e.printStackTrace();
			return false;
		}

	}

	/**
	 * Saves the edited template and brings its component metadata and files in line with the
	 * component lists; returns false on the first failed step, so steps before it stay written.
	 */
	public boolean saveTemplateSource(
		String siteId
		, String menuFilePath
		, String menuId
		, String templateType
		, String templateName
		, String source
	) {

		try {

			String cmsHome = SyncMgr.getInstance().getStartCFG("quarano.composer.home")+"/";
			// Same folder layout as readTemplateSource, checked against userspreview before
			// anything is read or written.
			String templateDir = cmsHome+"userspreview/"+siteId+menuFilePath+menuId+"/"+templateName+"/";
			if(!isInsideDir(cmsHome+"userspreview", templateDir))
			{
				errorMessage = templateDir+" is not a valid template folder!";
				return false;
			}
			String temp = null;
			int startIndex = 0;
			// Ids of the submitted components other than "-1"; the final clean-up deletes
			// component files whose id is not in here.
			ArrayList alExistComponentId = new ArrayList();

			StringTokenizer stComponentId = new StringTokenizer(componentIdList, ",");
			StringTokenizer stComponentType = new StringTokenizer(componentTypeList, ",");
			StringTokenizer stComponentName = new StringTokenizer(componentNameList, ",");
			StringTokenizer stComponentSourceId = new StringTokenizer(componentSourceIdList, ",");

			StringBuffer tempBuffer = new StringBuffer();
			String beforeSource = null;
			String afterSource = null;

			File tempFile = null;

			IMetaDataManager metaDataManager = new MetaDataDomManager();
			NodeList componentList = null;
			// The template's current component.xml supplies the COMPONENT elements that can be
			// reused; if it cannot be loaded nothing is changed.
			if((componentList = metaDataManager.loadMetaData(templateDir+"component.xml", "COMPONENT"))==null) return false;

			Document doc = metaDataManager.getDoc();
			Element root = doc.getDocumentElement();
			// New root that collects one COMPONENT element per submitted entry, in list order; it
			// replaces the old root further down.
			Element componentListElement = doc.createElement("COMPONENT_LIST");
			Element tempElement = null;

			tempBuffer.setLength(0);
			// StringTokenizer skips empty tokens, so an empty field between two commas shifts the
			// later values of that list against the others.
			while(stComponentId.hasMoreElements())
			{

				tempComponentId = (String)stComponentId.nextElement();
				tempComponentType = (String)stComponentType.nextElement();
				tempComponentName = (String)stComponentName.nextElement();
				tempComponentSourceId = (String)stComponentSourceId.nextElement();

				// An element taken from the loaded list is moved into the new root with its
				// PREVIOUS_HTML already updated; otherwise a fresh one is built from the
				// component's default metadata.
				if((tempElement = getExistedComponentElement(componentList))!=null)
				{
					componentListElement.appendChild(tempElement);
				}
				else
				{
					tempElement = getDefaultComponentXml(cmsHome, doc);
					if(tempElement==null) return false;
					componentListElement.appendChild(tempElement);
				}

				// Entry "-1" keeps its metadata element but gets no files and is not recorded as
				// existing.
				if(tempComponentId.equals("-1")) continue;
				alExistComponentId.add(tempComponentId);

				if(!copyComponentFiles(cmsHome, templateDir, templateType, templateName)) return false;
				// Only userdefine4 components add to the generated JSP; the \w+ check keeps the
				// three values to letters, digits and underscores before they are placed inside
				// JSP code.
				if(tempComponentName.equals("userdefine4"))
				{
					if(!templateType.matches("\\w+") || !tempComponentId.matches("\\w+") || !tempComponentType.matches("\\w+"))
					{
						errorMessage = templateType+"_"+tempComponentId+"_"+tempComponentType+" is not a valid component!";
						return false;
					}
					tempBuffer.append("\n\t\t\t\t<%\tif(templateType.equals(\""+templateType+"\") && componentId.equals(\""+tempComponentId+"\") && componentType.equals(\""+tempComponentType+"\")){%>");
					// The included file name has the form templateType_id_type_udc4.jsp, for
					// example 0_3_12_udc4.jsp.
					tempBuffer.append("\n\t\t\t\t\t\t<%@ include file=\""+templateType+"_"+tempComponentId+"_"+tempComponentType+"_udc4.jsp\" %>");
					tempBuffer.append("\n\t\t\t\t<%\t}\t%>");
				}

			}

			// With at least one userdefine4 entry, Template.jsp is SiteView.jsp with the built
			// blocks put at its <!--udc:include--> marker; with none, a leftover Template.jsp is
			// removed.
			if(tempBuffer.length()!=0)
			{
				temp = readFile(cmsHome+"sitemanager/SiteView.jsp");
				if(temp==null)
				{
					errorMessage = cmsHome+"sitemanager/SiteView.jsp writing is failed!";
					return false;
				}

				temp = replaceAll(temp, "<!--udc:include-->", tempBuffer.toString());
				if(!writeFile(templateDir+"Template.jsp", temp))
				{
					errorMessage = templateDir+"Template.jsp writing is failed!";
					return false;
				}
			}
			else
			{
				tempFile = new File(templateDir+"Template.jsp");
				if(tempFile.exists()) tempFile.delete();
			}

			// Swapping the root drops every old COMPONENT element that was not moved into the new
			// list.
			doc.removeChild(root);
			doc.appendChild(componentListElement);

			// The document is written back with the EUC-KR encoding name; failure ends the save
			// without an error message.
			if(!metaDataManager.modifyMetaData("EUC-KR")) return false;


			// Type "0" source is split at the marker: text before it becomes header.htm and text
			// after it footer.htm; without the marker the whole source is the header and the
			// footer is empty.
			if(templateType.equals("0")) {

				startIndex = source.indexOf("[$ContentArea]");
				
				// split the source around the 14-character "[$ContentArea]" marker
				if(startIndex>-1)
				{
					beforeSource = source.substring(0, startIndex);
					afterSource = source.substring(startIndex+14);
				}

				else
				{
					beforeSource = source;
					afterSource ="";
				}

				if(!writeFile(templateDir+"header.htm", beforeSource))
				{
					errorMessage = templateDir+"header.htm writing is failed!";
					return false;
				}
				if(!writeFile(templateDir+"footer.htm", afterSource))
				{
					errorMessage = templateDir+"footer.htm writing is failed!";
					return false;
				}
				if(!writeFile(templateDir+"header0.htm", header0))
				{
					errorMessage = templateDir+"header0.htm writing is failed!";
					return false;
				}
				if(!writeFile(templateDir+"footer0.htm", footer0))
				{
					errorMessage = templateDir+"footer0.htm writing is failed!";
					return false;
				}
			} else {
				if(!writeFile(templateDir+"body.htm", source))
				{
					errorMessage = templateDir+"body.htm writing is failed!";
					return false;
				}
				if(!writeFile(templateDir+"body0.htm", body0))
				{
					errorMessage = templateDir+"body0.htm writing is failed!";
					return false;
				}
			}
			
			// Clears 1.htm through 50.htm before writing the current contents, so pages from an
			// earlier, longer save disappear; numbers above 50 are not cleared here.
			for(int i=1;i<51;i++)
			{
				tempFile = new File(templateDir+i+".htm");
				if(tempFile.exists()) tempFile.delete();
			}
			for(int i=0;i<alContent.size();i++)
			{
				if(!writeFile(templateDir+(i+1)+".htm", (String)alContent.get(i)))
				{
					errorMessage = templateDir+(i+1)+".htm writing is failed!";
					return false;
				}
			}

			// Each file name is parsed as a component file of this template type, for example
			// 0_7_12.htm gives id "7"; if that id was not submitted, the file is deleted. The
			// parse also overwrites the tempComponent* fields and can raise maxComponentId.
			tempFile = new File(templateDir);
			File listFile[] = tempFile.listFiles();
			temp = null;
			for(int i=0;i<listFile.length;i++)
			{
				temp = listFile[i].getName();
				if(getComponentIdTypeName("<!--"+temp, templateType))
				{
					if(alExistComponentId.indexOf(tempComponentId)<0)
					{
						listFile[i].delete();
					}
				}
			}

			return true;
				
		} catch(Exception e) {
			e.printStackTrace();
			return false;
		}

	}

	/**
	 * Compares canonical paths, which resolve "." and "..", and adds a trailing separator so
	 * /h/userspreview2 does not pass as inside /h/userspreview; the base folder itself does not
	 * count as inside.
	 */
	private boolean isInsideDir(String baseDir, String path) throws IOException
	{
		String base = new File(baseDir).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
	}

	/**
	 * Copies one component's files into the template folder as templateType_id_type.*, replacing
	 * the register placeholders; for example type "0", id "3", type "12", name "list" gives
	 * 0_3_12.xml and 0_3_12.htm.
	 */
	private boolean copyComponentFiles(String cmsHome, String templateDir, String templateType, String templateName)
	{

		try {

			File componentFile = new File(templateDir+templateType+"_"+tempComponentId+"_"+tempComponentType+".htm");

			File tempFile = null;
			String source = null;
			String temp = null;

			// The .xml copy is made only when missing, so edits to an existing copy survive a
			// save.
			tempFile = new File(templateDir+templateType+"_"+tempComponentId+"_"+tempComponentType+".xml");
			if(!tempFile.exists())
			{
				if((source = readFile(cmsHome+"metadata/template/component/"+tempComponentType+"/"+tempComponentName+".xml"))==null) 
				{
					errorMessage = cmsHome+"metadata/template/component/"+tempComponentType+"/"+tempComponentName+".xml reading is failed!";
					return false;
				}

				if(!writeFile(templateDir+templateType+"_"+tempComponentId+"_"+tempComponentType+".xml", source)) 
				{
					errorMessage = templateDir+templateType+"_"+tempComponentId+"_"+tempComponentType+".xml writing is failed!";
					return false;
				}
			}

			// An existing .htm means the component was copied before, so its JSP, HTML and
			// numbered pages are left alone.
			if(componentFile.exists()) return true;

			// Type "36" gets its JSP copied and an .htm stub whose script writes the parent's
			// form<type>_<id> source value and submits form0; a missing JSP source skips the JSP
			// write but still writes the stub.
			if(tempComponentType.equals("36")) {
				source = readFile(cmsHome+"metadata/template/component/"+tempComponentType+"/"+tempComponentName+".jsp");
				source = this.replaceTemplateRegisterItems(source, templateType, templateName);
				temp = "<script>\n\tdocument.write(parent.document.form"+templateType+"_"+tempComponentId+".source.value);\r\n\tdocument.form0.submit();\r\n</script>";
				if(source != null && !writeFile(templateDir+templateType+"_"+tempComponentId+"_"+tempComponentType+".jsp", source))
				{
					errorMessage = templateDir+templateType+"_"+tempComponentId+"_"+tempComponentType+".jsp writing is failed!";
					return false;
				}
				if(!writeFile(templateDir+templateType+"_"+tempComponentId+"_"+tempComponentType+".htm", temp))
				{
					errorMessage = templateDir+templateType+"_"+tempComponentId+"_"+tempComponentType+".htm writing is failed!";
					return false;
				}
				// userdefine1 also gets an empty _udc.jsp, created only if none exists.
				if(tempComponentName.equals("userdefine1"))
				{
					tempFile = new File(templateDir+templateType+"_"+tempComponentId+"_"+tempComponentType+"_udc.jsp");
					if(!tempFile.exists()) tempFile.createNewFile();
				}
			} else {
				source = readFile(cmsHome+"metadata/template/component/"+tempComponentType+"/"+tempComponentName+".htm");
				source = this.replaceTemplateRegisterItems(source, templateType, templateName);
				if(!writeFile(templateDir+templateType+"_"+tempComponentId+"_"+tempComponentType+".htm", source))
				{
					errorMessage = templateDir+templateType+"_"+tempComponentId+"_"+tempComponentType+".htm writing is failed!";
					return false;
				}
			}

			// Copies optional numbered pages name_0.htm through name_49.htm; for example
			// list_2.htm becomes 0_3_12_2.htm.
			for(int i=0;i<50;i++) {
				temp = cmsHome+"metadata/template/component/"+tempComponentType+"/"+tempComponentName+"_"+i+".htm";
				tempFile = new File(temp);
				if(tempFile.exists())
				{
					source = readFile(temp);
					source = this.replaceTemplateRegisterItems(source, templateType, templateName);
					if(!writeFile(templateDir+templateType+"_"+tempComponentId+"_"+tempComponentType+"_"+i+".htm", source))
					{
						errorMessage = templateDir+templateType+"_"+tempComponentId+"_"+tempComponentType+"_"+i+".htm writing is failed!";
						return false;
					}
				}
			}

			return true;
		
		} catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}

	}

	/**
	 * Finds the COMPONENT element matching the current component and sets its PREVIOUS_HTML text
	 * to the current source id; an id of "-1" matches on id alone, any other id also needs equal
	 * TYPE and NAME.
	 */
	private Element getExistedComponentElement(NodeList componentList)
	{

		try {

			Element componentElement = null;
			Element tempElement = null;
			Text textCdata = null;
			String componentElementId = null;
			String componentElementType = null;
			String componentElementName = null;
			int componentListSize = componentList.getLength();

			for(int i=0;i<componentListSize;i++)
			{
				componentElement = (Element)componentList.item(i);
				componentElementId = componentElement.getAttribute("id");
				if(componentElementId.equals("-1")) 
				{
					if(tempComponentId.equals(componentElementId))
					{
						tempElement = (Element)componentElement.getElementsByTagName("PREVIOUS_HTML").item(0);
						// Expects PREVIOUS_HTML to start with a text or CDATA node; anything else
						// raises an exception, gives null, and leads the caller to build a default
						// element.
						textCdata = (Text)tempElement.getFirstChild();
						textCdata.setData(tempComponentSourceId);
						return  componentElement;
					}
				}
				else {

					tempElement = (Element)componentElement.getElementsByTagName("TYPE").item(0);
					componentElementType = getNodeValue(tempElement.getFirstChild());
					tempElement = (Element)componentElement.getElementsByTagName("NAME").item(0);
					componentElementName = getNodeValue(tempElement.getFirstChild());

					if(tempComponentId.equals(componentElementId) 
						&& tempComponentType.equals(componentElementType)
						&& tempComponentName.equals(componentElementName))
					{
						tempElement = (Element)componentElement.getElementsByTagName("PREVIOUS_HTML").item(0);
						textCdata = (Text)tempElement.getFirstChild();
						textCdata.setData(tempComponentSourceId);
						return  componentElement;
					}

				}
			}

			return null;
		
		} catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Builds a new COMPONENT element in the template document from the component's
	 * name_component.xml, copying its TYPE, NAME, PREVIOUS_HTML, PROPERTY_USE, INPUTDATA_USE and
	 * ITEM entries as CDATA.
	 */
	private Element getDefaultComponentXml(String cmsHome, Document templateDoc)
	{

		try {

			IMetaDataManager metaDataManager = new MetaDataDomManager();
			if((metaDataManager.loadMetaData(cmsHome+"metadata/template/component/"+tempComponentType+"/"+tempComponentName+"_component.xml", "COMPONENT"))==null) 
			{
				errorMessage = cmsHome+"metadata/template/component/"+tempComponentType+"/"+tempComponentName+"_component.xml reading is failed!";
				return null;
			}

			Document doc = metaDataManager.getDoc();
			NodeList itemNodeList = null;
			Element root = doc.getDocumentElement();

			// Nodes are created with templateDoc rather than taken from the loaded document, so
			// they belong to the document they are appended to.
			Element resultElement = templateDoc.createElement("COMPONENT");
			Element newItemListElement = templateDoc.createElement("ITEM_LIST");
			Element newItemElement = null;
			Element tempElement = null;
			Element newElement = null;
			Element itemElement = null;
			Text textCdata = null;
			int size = 0;

			// The loaded PREVIOUS_HTML is set to the current source id first, so the copy made
			// below carries that id rather than the file's default.
			tempElement = (Element)root.getElementsByTagName("PREVIOUS_HTML").item(0);
			textCdata = (Text)tempElement.getFirstChild();
			textCdata.setData(tempComponentSourceId);

			resultElement.setAttribute("id", tempComponentId);

			newElement = templateDoc.createElement("TYPE");
			tempElement = (Element)root.getElementsByTagName("TYPE").item(0);
			textCdata = templateDoc.createCDATASection(getNodeValue(tempElement.getFirstChild()));
			newElement.appendChild(textCdata);
			resultElement.appendChild(newElement);

			newElement = templateDoc.createElement("NAME");
			tempElement = (Element)root.getElementsByTagName("NAME").item(0);
			textCdata = templateDoc.createCDATASection(getNodeValue(tempElement.getFirstChild()));
			newElement.appendChild(textCdata);
			resultElement.appendChild(newElement);

			newElement = templateDoc.createElement("PREVIOUS_HTML");
			tempElement = (Element)root.getElementsByTagName("PREVIOUS_HTML").item(0);
			textCdata = templateDoc.createCDATASection(getNodeValue(tempElement.getFirstChild()));
			newElement.appendChild(textCdata);
			resultElement.appendChild(newElement);

			newElement = templateDoc.createElement("PROPERTY_USE");
			tempElement = (Element)root.getElementsByTagName("PROPERTY_USE").item(0);
			textCdata = templateDoc.createCDATASection(getNodeValue(tempElement.getFirstChild()));
			newElement.appendChild(textCdata);
			resultElement.appendChild(newElement);

			newElement = templateDoc.createElement("INPUTDATA_USE");
			tempElement = (Element)root.getElementsByTagName("INPUTDATA_USE").item(0);
			textCdata = templateDoc.createCDATASection(getNodeValue(tempElement.getFirstChild()));
			newElement.appendChild(textCdata);
			resultElement.appendChild(newElement);

			tempElement = (Element)root.getElementsByTagName("ITEM_LIST").item(0);
			itemNodeList = tempElement.getElementsByTagName("ITEM");
			size = itemNodeList.getLength();
			for(int j=0;j<size;j++)
			{
				itemElement = (Element)itemNodeList.item(j);
				newItemElement = templateDoc.createElement("ITEM");
				newElement = templateDoc.createElement("ITEM_NAME");
				tempElement = (Element)itemElement.getElementsByTagName("ITEM_NAME").item(0);
				textCdata = templateDoc.createCDATASection(getNodeValue(tempElement.getFirstChild()));
				newElement.appendChild(textCdata);
				newItemElement.appendChild(newElement);

				newElement = templateDoc.createElement("ITEM_PREVIOUS_HTML");
				tempElement = (Element)itemElement.getElementsByTagName("ITEM_PREVIOUS_HTML").item(0);
				textCdata = templateDoc.createCDATASection(getNodeValue(tempElement.getFirstChild()));
				newElement.appendChild(textCdata);
				newItemElement.appendChild(newElement);

				newItemListElement.appendChild(newItemElement);
			}
			resultElement.appendChild(newItemListElement);

			return resultElement;

		} catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Parses a name such as "<!--0_3_12_2.htm" into id "3", type "12" and name "2", storing them
	 * in the tempComponent* fields; "<!--0_3_12.htm" gives type "12" and a null name. Returns
	 * false when the prefix or separators are missing or the id is not numeric.
	 */
	private boolean getComponentIdTypeName(String token, String templateType)
	{

		try {

			String searchItem = "<!--"+templateType+"_";
			int startIndex = 1;
			int endIndex = 0;
			int tempInt = 0;

			// Entity-escaped markers are unescaped and anything from <BR> on is dropped before the
			// search.
			token = replaceAll(token,"&lt;","<");
			token = replaceAll(token,"&gt;",">");
			
			startIndex = token.indexOf("<BR>");
			if(startIndex>-1) token = token.substring(0,startIndex);

			startIndex = token.indexOf(searchItem);
			
			if(startIndex<0) return false;

			endIndex = token.indexOf("_", startIndex+searchItem.length());
			if(endIndex<0) return false;
			tempComponentId = token.substring(startIndex+searchItem.length(), endIndex);
			// A non-numeric id throws here and the catch returns false, so such names are never
			// treated as component files.
			tempInt = Integer.parseInt(tempComponentId);
			if(this.maxComponentId<tempInt) this.maxComponentId = tempInt;

			startIndex = token.indexOf("_", endIndex+1);
			// With no further underscore the type ends at the first "-" or, failing that, the
			// first "."; if neither follows, substring throws and the result is false.
			if(startIndex<0) {
				startIndex = token.indexOf("-", endIndex+1);
				if(startIndex<0) startIndex = token.indexOf(".", endIndex+1);
				tempComponentType = token.substring(endIndex+1, startIndex);
				tempComponentName = null;
				return true;
			}
			tempComponentType = token.substring(endIndex+1,startIndex);


			endIndex = token.indexOf("-", startIndex+1);
			if(endIndex<0){
				endIndex = token.indexOf(".", startIndex+1);
				if(endIndex<0) return false;
			}
			tempComponentName = token.substring(startIndex+1, endIndex);

			return true;

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

	/**
	 * Replaces the four JSP expression placeholders with the literal template type, current
	 * component id and type, and template name; on an exception it returns the text with the
	 * replacements done so far.
	 */
	private String replaceTemplateRegisterItems(String source, String templateType, String templateName)
	{

		try {

			source = replaceAll(source, "<%=templateType%>", templateType );
			source = replaceAll(source, "<%=componentId%>", tempComponentId );
			source = replaceAll(source, "<%=componentType%>", tempComponentType );
			source = replaceAll(source, "<%=templateName%>", templateName );

			return source;

		} catch (Exception e) {

			e.printStackTrace();
			return source;

		}

	}

}
