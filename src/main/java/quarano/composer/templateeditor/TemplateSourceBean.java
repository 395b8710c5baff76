/*
 * Edits page templates stored as files under the composer home's
 * templateeditorcontainer/<templateName>/ folder: loadTemplateSource returns the header, content
 * marker and footer (or the body) for an editor, and loadMetaComponent collects selectable
 * component pages per component type. saveTemplateSource depends on the parallel comma-separated
 * component lists, the header0/footer0/body0 texts and the contents queued by addContents, all of
 * which must be set before it runs. It rebuilds component.xml, copies each component's files from
 * metadata/template/component, writes the htm and Template.jsp files and deletes component files
 * no longer listed. The tempComponent* fields carry the component being handled from one helper to
 * the next, and each folder path is first checked with isWithinDir.
 */
package quarano.composer.templateeditor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

import quarano.base.internal.SyncMgr;
import quarano.base.jdbc.JDBCService;
import quarano.base.jdbc.JDBCServiceContext;
import quarano.base.jdbc.QueryHelper;
import quarano.composer.util.ComposerUtil;
import quarano.composer.util.IMetaDataManager;
import quarano.composer.util.MetaDataDomManager;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * The pool vectors, alContent and maxComponentId are only ever added to or raised, never cleared,
 * so a reused instance carries the results of earlier calls forward.
 */
public class TemplateSourceBean extends ComposerUtil {

	private JDBCServiceContext jdbcCtx = null;
	public TemplateSourceBean() {
		jdbcCtx = JDBCService.getInstance().getJDBCServiceContext();
	}

	// 현재 처리중인 컴포넌트 정보.
	private String tempComponentId = null;
	private String tempComponentType = null;
	private String tempComponentName = null;
	/**
	 * Text stored as the PREVIOUS_HTML value of the component's entry in component.xml.
	 */
	private String tempComponentSourceId = null;
	/**
	 * Highest numeric component id parsed by getComponentIdTypeName from a file name; it is only
	 * raised, so after a save it covers every component file found in the folder scan, including
	 * ones then deleted.
	 */
	private int maxComponentId = 0;

	/**
	 * Set by several failure paths just before false or null is returned; other failures
	 * (exceptions, a failed component.xml load or rewrite) leave it unchanged, so it can still
	 * hold a message from an earlier call.
	 */
	private String errorMessage = null;

	// 템플릿저장 리퀘스트 파라미터.
	private String componentIdList = null;
	private String componentTypeList = null;
	private String componentNameList = null;
	private String componentSourceIdList = null;
	/**
	 * Written unchanged to header0.htm and footer0.htm on a header/footer save; body0 goes to
	 * body0.htm on a body save.
	 */
	private String header0 = null;
	private String footer0 = null;
	private String body0 = null;
	/**
	 * Content strings queued by addContents; saveTemplateSource writes entry i to (i+1).htm.
	 */
	private ArrayList alContent = new ArrayList();

	/**
	 * Filled in step by loadMetaComponent: index k of the name vector and of the type vector
	 * describe the same component page.
	 */
	private Vector vecPoolComponentName = new Vector();
	private Vector vecPoolComponentType = new Vector();
	private Vector vecComponentTypeName = new Vector();

	public int getMaxComponentId() { return maxComponentId; }

	public void setComponentIdList(String componentIdList) { this.componentIdList = componentIdList; }
	public String getComponentIdList() { return componentIdList; }

	public void setComponentTypeList(String componentTypeList) { this.componentTypeList = componentTypeList; }
	public String getComponentTypeList() { return componentTypeList; }

	public void setComponentNameList(String componentNameList) { this.componentNameList = componentNameList; }
	public String getComponentNameList() { return componentNameList; }

	public void setComponentSourceIdList(String componentSourceIdList) { this.componentSourceIdList = componentSourceIdList; }
	public String getComponentSourceIdList() { return componentSourceIdList; }

	public void setHeader0(String header0) { this.header0 = header0; }
	public String getHeader0() { return header0; }
	public void setFooter0(String footer0) { this.footer0 = footer0; }
	public String getFooter0() { return footer0; }
	public void setBody0(String body0) { this.body0 = body0; }
	public String getBody0() { return body0; }

	public Vector getPoolComponentName() { return vecPoolComponentName; }
	public Vector getPoolComponentType() { return vecPoolComponentType; }
	public Vector getComponentTypeName() { return vecComponentTypeName; }

	public String getErrorMessage() { return errorMessage; }

	/**
	 * Call order sets the file numbers: adding A and then B gives 1.htm holding A and 2.htm
	 * holding B on the next save.
	 */
	public void addContents(String t) { alContent.add(t); }

	/**
	 *	템플릿소스(header.htm or body.htm or footer.htm)를 로딩한다.
	 *	@param : siteId(String) 사이트아이디.
	 *			templateType(String) 템플릿타입 (0:Header|Footer, 1:Body)
	 *			templateName(String) 템플릿이름
	 */
	public String loadTemplateSource(String siteId, String templateType, String templateName) {
		try {
			String source = readTemplateSource(siteId, templateType, templateName);
			// Each double quote becomes &quot; so the returned text can sit in a double-quoted
			// HTML attribute value without closing it; any exception yields null.
			source = replaceAll(source, "\"", "&quot;");
			return source;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 *	템플릿소스(header.htm or body.htm or footer.htm)를 파일에서 읽는다.
	 *	@param : siteId(String) 사이트아이디.
	 *			templateType(String) 템플릿타입 (0:Header|Footer 1:Body)
	 *			templateName(String) 템플릿이름
	 */
	private String readTemplateSource(String siteId, String templateType, String templateName) {
		try {
			String templateDir = SyncMgr.getInstance().getStartCFG("quarano.composer.home");
			StringBuffer tempBuffer = new StringBuffer();
			String temp = null;
			String containerDir = templateDir+"/"+"templateeditorcontainer/";
			// The folder is built from templateName, so a name such as ../x would lead out of the
			// container; isWithinDir rejects that and null is returned.
			templateDir = containerDir+templateName+"/";
			if (!isWithinDir(containerDir, templateDir)) {
				return null;
			}
			// Type 0 yields header text, then the &ContentArea; marker, then footer text; any
			// other type value reads body.htm. A file for which readFile gives null is skipped, so
			// with header and footer both missing the result is the marker alone.
			if (templateType.equals("0")) {		// Header 또는 Footer.
				// header
				temp = readFile(templateDir+"header.htm");
				if (temp != null) {
					tempBuffer.append(temp);
				}
				// 본문 영역 표시자.
				tempBuffer.append("&ContentArea;");
				// footer
				temp = readFile(templateDir+"footer.htm");
				if (temp != null) {
					tempBuffer.append(temp);
				}
			} else {
				// body
				temp = readFile(templateDir+"body.htm");
				if (temp != null) {
					tempBuffer.append(temp);
				}
			}
			return tempBuffer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 *	사용 컴포넌트들의 정보중 모든 컴포넌트이름을 구한다.
	 *	@param : vecComponentId(Vector) 컴포넌트아이디
	 */
	public boolean loadMetaComponent(String tempTemplateType, Vector vecComponentId) {
		try {
			String componentType = null;
			String temp = null;
			String componentRootDir = SyncMgr.getInstance().getStartCFG("quarano.composer.home");
			componentRootDir += "/metadata/template/component";
			File  componentDir = null;
			File[] componentFiles = null;
			// Each entry names a folder under metadata/template/component; an entry such as ../x
			// fails the isWithinDir check and ends the call with false, leaving the vectors with
			// whatever earlier entries added.
			for (int i=0; i<vecComponentId.size(); i++) {
				componentType = (String)vecComponentId.elementAt(i);
				if (!isWithinDir(componentRootDir, componentRootDir+"/"+componentType)) {
					return false;
				}
				componentDir = new File(componentRootDir+"/"+componentType);
				// listFiles gives null for a folder that doesn't exist; the length access below
				// then throws and the call returns false.
				componentFiles = componentDir.listFiles();
				for (int j=0; j<componentFiles.length; j++) {
					temp = componentFiles[j].getName();
					// Example: a folder 12 holding 12.jsp, menu.jsp and menu.htm yields only the
					// pair (12, menu), since the folder's own jsp is left out and files without
					// .jsp are skipped.
					if (!(temp.equals(componentType+".jsp")) && temp.indexOf(".jsp") > -1) {
						vecPoolComponentType.addElement(componentType);
						vecPoolComponentName.addElement(replaceAll(temp, ".jsp", ""));
					}
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 *	에디팅된 템플릿을 저장한다.
	 *	@param : siteId(String) 사이트아이디.
	 *			templateType(String) 템플릿타입
	 *			templateName(String) 템플릿이름
	 *			source(String) 소스.
	 */
	public boolean saveTemplateSource(String siteId, String templateType, String templateName, String source) {
		QueryHelper qHelper = null;
		String sql = "";
		try {
			String cmsHome = SyncMgr.getInstance().getStartCFG("quarano.composer.home")+"/";
			String templateDir = null;
			ArrayList alExistComponentId = new ArrayList();

			// The four lists are read in step, one token each per component; StringTokenizer drops
			// empty tokens between commas, so every list must hold the same count of non-empty
			// entries, and a list that runs short throws inside the loop, which ends the call with
			// false.
			StringTokenizer stComponentId = new StringTokenizer(componentIdList, ",");
			StringTokenizer stComponentType = new StringTokenizer(componentTypeList, ",");
			StringTokenizer stComponentName = new StringTokenizer(componentNameList, ",");
			StringTokenizer stComponentSourceId = new StringTokenizer(componentSourceIdList, ",");

			StringBuffer tempBuffer = new StringBuffer();
			int startIndex = 0;
			String beforeSource = null;
			String afterSource = null;

			File tempFile = null;
			// 템플릿폴더.
			templateDir = cmsHome+"templateeditorcontainer/"+templateName+"/";
			if (!isWithinDir(cmsHome+"templateeditorcontainer/", templateDir)) {
				errorMessage = templateDir+" is not a template folder!";
				return false;
			}

			qHelper = new QueryHelper();
			sql = getSqlValue("quarano.composer.template.Template.modifyStatusM");
			// The update keyed modifyStatusM runs with templateName before any file is changed, so
			// it has already been executed if a later step fails; the helper is closed in the
			// finally block.
			qHelper.executeUpdate(sql, new Object[] {templateName});

			// component.xml을 읽는다.
			IMetaDataManager metaDataManager = new MetaDataDomManager();
			NodeList componentList = null;
			// loadMetaData yields the COMPONENT elements of the existing component.xml; a null
			// result returns false without setting errorMessage.
			if ((componentList = metaDataManager.loadMetaData(templateDir+"component.xml", "COMPONENT")) == null) return false;

			Document doc = metaDataManager.getDoc();
			Element root = doc.getDocumentElement();
			// A new root is assembled here and later swapped in for the old one, so components
			// that no request entry matches are dropped from component.xml, and kept ones follow
			// request order.
			Element componentListElement = doc.createElement("COMPONENT_LIST");
			Element tempElement = null;

			tempBuffer.setLength(0);
			// component.xml, component의 htm, xml을 update한다.
			// 기존 component.xml의 컴포넌트 정보를 유지하면서,
			// 새로 추가된 component의 정보만 넣는다.
			while (stComponentId.hasMoreElements()) {
				// These fields are read by getExistedComponentElement, getDefaultComponentXml,
				// copyComponentFiles and replaceTemplateRegisterItems, so they must be set before
				// those run.
				tempComponentId = (String)stComponentId.nextElement();
				tempComponentType = (String)stComponentType.nextElement();
				tempComponentName = (String)stComponentName.nextElement();
				tempComponentSourceId = (String)stComponentSourceId.nextElement();

				// 내용에서 id, type, name과 같은 컴포넌트 정보가 있을 경우.
				if ((tempElement = getExistedComponentElement(componentList)) != null) {
					// 취득하여 component.xml에 반영.
					componentListElement.appendChild(tempElement);
				}
				// 내용엔 있지만 component.xml이 없을 경우.
				else {
					// No entry in component.xml matched, so one is built from the component's own
					// <name>_component.xml; a null result ends the save.
					tempElement = getDefaultComponentXml(cmsHome, doc);
					if (tempElement == null) {
						return false;
					}
					componentListElement.appendChild(tempElement);
				}

				// Entries with id -1 keep their component.xml entry but get no files and are not
				// added to the kept ids used by the cleanup at the end. For the others,
				// copyComponentFiles reads the tempComponent* fields, and a false result ends the
				// save.
				if (tempComponentId.equals("-1")) continue;

				// 지워지지 않을 컴포넌트 파일.
				alExistComponentId.add(tempComponentId);

				// 컴포넌트 파일들을 복사한다.
				if (!copyComponentFiles(cmsHome, templateDir, templateType, templateName)) {
					return false;
				}
				// A userdefine4 component adds a JSP block that includes
				// <type>_<id>_<componentType>_udc4.jsp when the three values match; example: type
				// 0, id 3, component type 12 includes 0_3_12_udc4.jsp. The \w+ checks limit these
				// values to letters, digits and underscores, since they are placed inside JSP
				// source and a file name.
				if (tempComponentName.equals("userdefine4")) {
					if (!templateType.matches("\\w+") || !tempComponentId.matches("\\w+") || !tempComponentType.matches("\\w+")) {
						errorMessage = templateType+"_"+tempComponentId+"_"+tempComponentType+" is not a valid component!";
						return false;
					}
					tempBuffer.append("\n\t\t\t\t<%\tif(templateType.equals(\""+templateType+"\") && componentId.equals(\""+tempComponentId+"\") && componentType.equals(\""+tempComponentType+"\")){%>");
					tempBuffer.append("\n\t\t\t\t\t\t<%@ include file=\""+templateType+"_"+tempComponentId+"_"+tempComponentType+"_udc4.jsp\" %>");
					tempBuffer.append("\n\t\t\t\t<%\t}\t%>");
				}
			}
			// Template.jsp exists only while at least one userdefine4 block was built: the blocks
			// replace the <!--udc:include--> placeholder of TemplateView.jsp, and otherwise an old
			// Template.jsp is removed.
			if (tempBuffer.length() != 0) {
				String templateJspSource = readFile(cmsHome+"templateeditorcontainer/TemplateView.jsp");
				if (templateJspSource == null) {
					errorMessage = cmsHome+"templateeditorcontainer/TemplateView.jsp writing is failed!";
					return false;
				}
				templateJspSource = replaceAll(templateJspSource, "<!--udc:include-->", tempBuffer.toString());
				if (!writeFile(templateDir+"Template.jsp", templateJspSource)) {
					errorMessage = templateDir+"Template.jsp writing is failed!";
					return false;
				}
			} else {
				File templateJspFile = new File(templateDir+"Template.jsp");
				if (templateJspFile.exists()) {
					templateJspFile.delete();
				}
			}

			// component.xml Update.
			doc.removeChild(root);
			// Removing the old root before appending keeps the document to one root element; the
			// matched old COMPONENT nodes were already moved under the new root, since appendChild
			// takes a node out of its former parent. A false result from modifyMetaData ends the
			// save.
			doc.appendChild(componentListElement);
			if (!metaDataManager.modifyMetaData("EUC-KR")) {
				return false;
			}

			// header, footer or body를 갱신한다.
			if (templateType.equals("0")) {
				// The editor text is split at [$ContentArea], whose 14 characters are skipped:
				// "A[$ContentArea]B" gives header A and footer B, and with no marker the whole
				// text becomes the header and the footer is empty.
				int contentIndex = source.indexOf("[$ContentArea]");
				String headerSource = null;
				String footerSource = null;
				if (contentIndex > -1) {
					headerSource = source.substring(0, contentIndex);
					footerSource = source.substring(contentIndex+14);
				} else {
					headerSource = source;
					footerSource = "";
				}
				if (!writeFile(templateDir+"header.htm", headerSource)) {
					errorMessage = templateDir+"header.htm writing is failed!";
					return false;
				}
				if (!writeFile(templateDir+"footer.htm", footerSource)) {
					errorMessage = templateDir+"footer.htm writing is failed!";
					return false;
				}
				if (!writeFile(templateDir+"header0.htm", header0)) {
					errorMessage = templateDir+"header0.htm writing is failed!";
					return false;
				}
				if (!writeFile(templateDir+"footer0.htm", footer0)) {
					errorMessage = templateDir+"footer0.htm writing is failed!";
					return false;
				}
			} else {
				if (!writeFile(templateDir+"body.htm", source)) {
					errorMessage = templateDir+"body.htm writing is failed!";
					return false;
				}
				if (!writeFile(templateDir+"body0.htm", body0)) {
					errorMessage = templateDir+"body0.htm writing is failed!";
					return false;
				}
			}

			// 기존에 존재하는 1.htm ~ 50.htm이 있으면 지운다.
			int i = 0;
			// Numbered files 1.htm to 50.htm are removed first so that fewer contents than before
			// leave no old pages; example: 5 old pages and 3 new contents leave only 1.htm to
			// 3.htm.
			for (i=1; i<=50; i++) {
				File oldHtmFile = new File(templateDir+i+".htm");
				if (oldHtmFile.exists()) {
					oldHtmFile.delete();
				}
			}

			// 새로운 1.htm ~ n.htm을 쓴다.
			for (i=0; i<alContent.size(); i++) {
				// A failed write stops here, with earlier pages written and the old ones already
				// deleted.
				if (!writeFile(templateDir+(i+1)+".htm", (String)alContent.get(i))) {
					errorMessage = templateDir+(i+1)+".htm writing is failed!";	
					return false;
				}
			}

			// Dir아래에 있는 컴포넌트 목록을 읽어 목록에 속하지 않는 것은 지운다.
			File templateDirFile = new File(templateDir);
			File[] listFile = templateDirFile.listFiles();
			String temp = null;
			for (i=0; i<listFile.length; i++) {
				temp = listFile[i].getName();
				// Each file name is prefixed with <!-- so it parses like a component marker; with
				// template type 0, 0_3_12.htm and 0_3_12_1.htm both give id 3 and are deleted when
				// 3 is not among the kept ids. Names without the <!--<type>_ start, such as
				// header.htm or component.xml, are left alone.
				if (getComponentIdTypeName("<!--"+temp, templateType)) {
					if (alExistComponentId.indexOf(tempComponentId) < 0) {
						// 삭제.
						listFile[i].delete();
					}
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (qHelper != null && !qHelper.isClosed()) qHelper.close();
			} catch (Exception ex) {}
		}
		return false;
	}

	/**
	 *	컴포넌트의 기본 파일들(htm and xml)을 복사한다.
	 */
	private boolean copyComponentFiles(String cmsHome, String templateDir, String templateType, String templateName) {
		try {
			String componentBaseDir = cmsHome+"metadata/template/component/";
			// Both the source path under the component folder and the target prefix in the
			// template folder are checked, and values that resolve outside either folder end the
			// call with false.
			if (!isWithinDir(componentBaseDir, componentBaseDir+tempComponentType+"/"+tempComponentName)
					|| !isWithinDir(templateDir, templateDir+templateType+"_"+tempComponentId+"_"+tempComponentType)) {
				errorMessage = componentBaseDir+tempComponentType+"/"+tempComponentName+" is not a component!";
				return false;
			}
			// 컴포넌트.
			File componentFile = new File(templateDir+templateType+"_"+tempComponentId+"_"+tempComponentType+".htm");
			// Target files share the prefix <templateType>_<id>_<componentType>; example: type 0,
			// id 3, component type 12 gives 0_3_12.xml, 0_3_12.htm and 0_3_12_<i>.htm.
			File tempFile = null;
			String source = null;
			String temp = null;
			tempFile = new File(templateDir+templateType+"_"+tempComponentId+"_"+tempComponentType+".xml");
			// The xml is copied only when absent, so an existing copy in the template folder is
			// kept as it is.
			if (!tempFile.exists()) {
				// xml.
				source = readFile(cmsHome+"metadata/template/component/"+tempComponentType+"/"+tempComponentName+".xml");
				if (source == null) {
					errorMessage = cmsHome+"metadata/template/component/"+tempComponentType+"/"+tempComponentName+".xml reading is failed!";
					return false;
				}
				if (!writeFile(templateDir+templateType+"_"+tempComponentId+"_"+tempComponentType+".xml", source)) {
					errorMessage = templateDir+templateType+"_"+tempComponentId+"_"+tempComponentType+".xml writing is failed!";
					return false;
				}
			}
			// An existing htm ends the call here, so the sub-component pages below are copied only
			// when the main htm is first created.
			if (componentFile.exists()) {
				return true;
			} else {
				// htm.
				if (tempComponentType.equals("36")) {
					// Type 36 is taken from a .jsp source and written as a .jsp, while its .htm
					// gets a script that writes parent.document.form<type>_<id>.source.value and
					// submits form0; a null jsp source skips the jsp write but still writes the
					// htm.
					source = readFile(cmsHome+"metadata/template/component/"+tempComponentType+"/"+tempComponentName+".jsp");
					source = replaceTemplateRegisterItems(source, templateType, templateName);
					temp = "<script>\r\n\tdocument.write(parent.document.form"+templateType+"_"+tempComponentId+".source.value);\r\n\tdocument.form0.submit();\r\n</script>";
					if (source != null && !writeFile(templateDir+templateType+"_"+tempComponentId+"_"+tempComponentType+".jsp", source)) {
						errorMessage = templateDir+templateType+"_"+tempComponentId+"_"+tempComponentType+".jsp writing is failed!";
						return false;
					}
					if (!writeFile(templateDir+templateType+"_"+tempComponentId+"_"+tempComponentType+".htm", temp)) {
						errorMessage = templateDir+templateType+"_"+tempComponentId+"_"+tempComponentType+".htm writing is failed!";
						return false;
					}
					// A userdefine1 component also gets an empty <prefix>_udc.jsp, created only
					// when missing so existing content is kept.
					if (tempComponentName.equals("userdefine1")) {		// UDC.
						tempFile = new File(templateDir+templateType+"_"+tempComponentId+"_"+tempComponentType+"_udc"+".jsp");
						if (!tempFile.exists()) {
							tempFile.createNewFile();		//빈화일 생성.
						}
					}
				} else {
					source = readFile(cmsHome+"metadata/template/component/"+tempComponentType+"/"+tempComponentName+".htm");
					source = replaceTemplateRegisterItems(source, templateType, templateName);
					if (!writeFile(templateDir+templateType+"_"+tempComponentId+"_"+tempComponentType+".htm", source)) {
						errorMessage = templateDir+templateType+"_"+tempComponentId+"_"+tempComponentType+".htm writing is failed!";
						return false;
					}
				}
			}
			// 하위 컴포넌트(복합 컴포넌트)의 htm.
			for (int i=0; i<50; i++) {
				// Sub-component pages <name>_0.htm to <name>_49.htm are copied when present; gaps
				// are allowed since each index is checked on its own.
				temp = cmsHome+"metadata/template/component/"+tempComponentType+"/"+tempComponentName+"_"+i+".htm";
				tempFile = new File(temp);
				if (tempFile.exists()) {
					source = readFile(temp);
					source = replaceTemplateRegisterItems(source, templateType, templateName);
					if (!writeFile(templateDir+templateType+"_"+tempComponentId+"_"+tempComponentType+"_"+i+".htm", source)) {
						errorMessage = templateDir+templateType+"_"+tempComponentId+"_"+tempComponentType+"_"+i+".htm writing is failed!";
						return false;
					}
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 *	존재하는 component.xml중 현재 에디팅시 사용하는 것과 같은 ID, Type, Name의 컴포넌트를
	 *	찾아서 return한다.
	 */
	private Element getExistedComponentElement(NodeList componentList) {
		try {
			Element componentElement = null;
			Element tempElement = null;
			Text textCdata = null;
			String componentElementId = null;
			String componentElementType = null;
			String componentElementName = null;
			int componentListSize = componentList.getLength();
			// Entries with id -1 match on id alone; others need id, TYPE and NAME to equal the
			// current component. The first match gets its PREVIOUS_HTML text set to the current
			// source id and is returned; no match gives null, as does any exception such as a
			// missing child, so a malformed entry counts as no match.
			for (int i=0; i<componentListSize; i++) {
				componentElement = (Element)componentList.item(i);
				componentElementId = componentElement.getAttribute("id");
				if (componentElementId.equals("-1")) {
					if (tempComponentId.equals(componentElementId)) {
						tempElement = (Element)componentElement.getElementsByTagName("PREVIOUS_HTML").item(0);
						textCdata = (Text)tempElement.getFirstChild();
						textCdata.setData(tempComponentSourceId);
						return componentElement;
					}
				} else {
					tempElement = (Element)componentElement.getElementsByTagName("TYPE").item(0);
					componentElementType = getNodeValue(tempElement.getFirstChild());
					tempElement = (Element)componentElement.getElementsByTagName("NAME").item(0);
					componentElementName = getNodeValue(tempElement.getFirstChild());
					
					if (tempComponentId.equals(componentElementId)
							&& tempComponentType.equals(componentElementType)
							&& tempComponentName.equals(componentElementName)) {
						// previous-html을 갱신한다.
						tempElement = (Element)componentElement.getElementsByTagName("PREVIOUS_HTML").item(0);
						textCdata = (Text)tempElement.getFirstChild();
						textCdata.setData(tempComponentSourceId);
						return componentElement;
					}
				}
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 *	현재 사용하는 component의 기본 정보(_component.xml)로
	 *	엘리먼트를 만든다.
	 */
	private Element getDefaultComponentXml(String cmsHome, Document templateDoc) {
		try {
			// Path check on the component's own default file; example: type 12, name menu reads
			// metadata/template/component/12/menu_component.xml.
			if (!isWithinDir(cmsHome+"metadata/template/component/", cmsHome+"metadata/template/component/"+tempComponentType+"/"+tempComponentName+"_component.xml")) {
				errorMessage = cmsHome+"metadata/template/component/"+tempComponentType+"/"+tempComponentName+"_component.xml reading is failed!";
				return null;
			}
			IMetaDataManager metaDataManager = new MetaDataDomManager();
			if (metaDataManager.loadMetaData(cmsHome+"metadata/template/component/"+tempComponentType+"/"+tempComponentName+"_component.xml", "COMPONENT") == null) {
				errorMessage = cmsHome+"metadata/template/component/"+tempComponentType+"/"+tempComponentName+"_component.xml reading is failed!";
				return null;
			}
			Document doc = metaDataManager.getDoc();

			NodeList itemNodeList = null;
			Element root = doc.getDocumentElement();
			// Nodes are created by templateDoc because they are appended into that document; the
			// loaded file is only read, and each value is wrapped in a CDATA section.
			Element resultElement = templateDoc.createElement("COMPONENT");
			Element newItemListElement = templateDoc.createElement("ITEM_LIST");
			Element newItemElement = null;
			Element tempElement = null;
			Element newElement = null;
			Element itemElement = null;
			Text textCdata = null;
			int size = 0;

			// PREVIOUS_HTML.
			tempElement = (Element)root.getElementsByTagName("PREVIOUS_HTML").item(0);
			textCdata = (Text)tempElement.getFirstChild();
			// The loaded PREVIOUS_HTML text is overwritten first, so the PREVIOUS_HTML copied
			// further down carries the current source id rather than the file's own value.
			textCdata.setData(tempComponentSourceId);

			resultElement.setAttribute("id", tempComponentId);
			// TYPE.
			newElement = templateDoc.createElement("TYPE");
			tempElement = (Element)root.getElementsByTagName("TYPE").item(0);
			textCdata = templateDoc.createCDATASection(getNodeValue(tempElement.getFirstChild()));
			newElement.appendChild(textCdata);
			resultElement.appendChild(newElement);
			// NAME.
			newElement = templateDoc.createElement("NAME");
			tempElement = (Element)root.getElementsByTagName("NAME").item(0);
			textCdata = templateDoc.createCDATASection(getNodeValue(tempElement.getFirstChild()));
			newElement.appendChild(textCdata);
			resultElement.appendChild(newElement);
			// PREVIOUS_HTML.
			newElement = templateDoc.createElement("PREVIOUS_HTML");
			tempElement = (Element)root.getElementsByTagName("PREVIOUS_HTML").item(0);
			textCdata = templateDoc.createCDATASection(getNodeValue(tempElement.getFirstChild()));
			newElement.appendChild(textCdata);
			resultElement.appendChild(newElement);
			// PROPERTY_USE.
			newElement = templateDoc.createElement("PROPERTY_USE");
			tempElement = (Element)root.getElementsByTagName("PROPERTY_USE").item(0);
			textCdata = templateDoc.createCDATASection(getNodeValue(tempElement.getFirstChild()));
			newElement.appendChild(textCdata);
			resultElement.appendChild(newElement);
			// INPUTDATA_USE.
			newElement = templateDoc.createElement("INPUTDATA_USE");
			tempElement = (Element)root.getElementsByTagName("INPUTDATA_USE").item(0);
			textCdata = templateDoc.createCDATASection(getNodeValue(tempElement.getFirstChild()));
			newElement.appendChild(textCdata);
			resultElement.appendChild(newElement);
			// ITEM.
			tempElement = (Element)root.getElementsByTagName("ITEM_LIST").item(0);
			itemNodeList = tempElement.getElementsByTagName("ITEM");
			size = itemNodeList.getLength();
			// Each ITEM keeps only ITEM_NAME and ITEM_PREVIOUS_HTML; a missing one throws, which
			// makes the method return null and the save fail.
			for (int j=0; j<size; j++) {
				itemElement = (Element)itemNodeList.item(j);
				newItemElement = templateDoc.createElement("ITEM");
				// ITEM_NAME
				newElement = templateDoc.createElement("ITEM_NAME");
				tempElement = (Element)itemElement.getElementsByTagName("ITEM_NAME").item(0);
				textCdata = templateDoc.createCDATASection(getNodeValue(tempElement.getFirstChild()));
				newElement.appendChild(textCdata);
				newItemElement.appendChild(newElement);
				// ITEM_PREVIOUS_HTML
				newElement = templateDoc.createElement("ITEM_PREVIOUS_HTML");
				tempElement = (Element)itemElement.getElementsByTagName("ITEM_PREVIOUS_HTML").item(0);
				textCdata = templateDoc.createCDATASection(getNodeValue(tempElement.getFirstChild()));
				newElement.appendChild(textCdata);
				newItemElement.appendChild(newElement);
				// ITEM_LIST에 추가.
				newItemListElement.appendChild(newItemElement);
			}
			resultElement.appendChild(newItemListElement);
			return resultElement;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// componentId, componentType, componentName을 파싱.
	private boolean getComponentIdTypeName(String token, String templateType) {
		try {
			// Parses a marker of the form <!--<templateType>_<id>_<type>[_<name>] ending at - or
			// .; example: token <!--0_3_12_menu.htm with type 0 gives id 3, type 12, name menu.
			// Results go into the tempComponent* fields.
			String searchItem = new StringBuilder("<!--").append(templateType).append("_").toString();
			int startIndex = 1;
			int endIndex = 0;
			int tempInt = 0;

			// Entities are decoded first so that escaped markers such as "&lt;!--0_" are matched
			// too.
			token = replaceAll(token, "&lt;", "<");
			token = replaceAll(token, "&gt;", ">");

			// <BR> 이후의 것은 처리하지 않아야 함.
			startIndex = token.indexOf("<BR>");
			// Only text before the first <BR> is parsed, so a marker after it is ignored.
			if (startIndex > -1) {
				token = token.substring(0, startIndex);
			}
			// 컴포넌트 표시 시작 위치.
			startIndex = token.indexOf(searchItem);
			if (startIndex < 0) {
				return false;
			}

			// componentId.
			endIndex = token.indexOf("_", startIndex + searchItem.length());
			if (endIndex < 0) {
				return false;
			}
			tempComponentId = token.substring(startIndex + searchItem.length(), endIndex);
			// A non-numeric id throws NumberFormatException, caught below, giving false; a numeric
			// one can raise maxComponentId.
			tempInt = Integer.parseInt(tempComponentId);
			if (maxComponentId < tempInt) maxComponentId = tempInt;

			// componentType.
			startIndex = token.indexOf("_", endIndex+1);
			// With no further underscore the type ends at the next - or else the next . and the
			// name is null; example: 0_3_12.htm gives type 12. With neither mark substring gets -1
			// and throws, giving false.
			if (startIndex < 0) {
				startIndex = token.indexOf("-", endIndex+1);
				if (startIndex < 0) {
					startIndex = token.indexOf(".", endIndex+1);
				}
				tempComponentType = token.substring(endIndex+1, startIndex);
				tempComponentName = null;
				return true;
			} else {
				tempComponentType = token.substring(endIndex+1, startIndex);
			}

			// componentName.
			endIndex = token.indexOf("-", startIndex+1);
			// The name ends at the next - or else the next .; example: 0_3_12_1.htm gives name 1.
			// With no end mark false is returned while the id and type fields stay set.
			if (endIndex < 0) {
				endIndex = token.indexOf(".", startIndex+1);
				if (endIndex < 0) {
					return false;
				}
			}
			tempComponentName = token.substring(startIndex+1, endIndex);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	// path가 baseDir 아래에 있는지 확인한다.
	private boolean isWithinDir(String baseDir, String path) throws IOException {
		// Canonical paths resolve .. and links before comparing; the separator is added to the
		// prefix so that /a/bc is not taken as inside /a/b, while the base itself counts as
		// inside.
		String base = new File(baseDir).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.equals(base) || target.startsWith(prefix);
	}

	private String replaceTemplateRegisterItems(String source, String templateType, String templateName) {
		try {
			// Fills the templateType, componentId, componentType and templateName expression
			// tokens of a component source with the current values, so the copied page names its
			// own template and id; on an exception the text as replaced so far is returned.
			source = replaceAll(source, "<%=templateType%>", templateType);
			source = replaceAll(source, "<%=componentId%>", tempComponentId);
			source = replaceAll(source, "<%=componentType%>", tempComponentType);
			source = replaceAll(source, "<%=templateName%>", templateName);
			return source;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return source;
	}
}
