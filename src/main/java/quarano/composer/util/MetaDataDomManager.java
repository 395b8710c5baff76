/*
 * Parses an XML file into a DOM, collects element text or attribute values into named vectors,
 * finds elements matching a "NAME?attr=value" or "NAME=value" condition, and writes the document
 * back. A load or search stores the parsed document and the file path in the instance. The create,
 * remove and modify calls that take an encoding then serialize that same document to that same
 * path, so one of them must follow a load or search. hashSelect, vecNodeName and vecAttName are
 * added to on every select-based load and never cleared, so a second load on one instance keeps
 * the first load's entries.
 */
package quarano.composer.util;

import java.io.File;
import java.io.FileWriter;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * DOM Parser를 이용하여 XML 문서를 관리하는 클래스
 */
public class MetaDataDomManager implements IMetaDataManager {

    /**
     * Set by every load and search; getDoc exposes it so callers can create nodes that belong to
     * it.
     */
    private Document doc = null;
    private String xmlFilePath = null;
    /**
     * Maps each select item exactly as written, for example "ITEM?id" or "NAME", to the vector of
     * values collected for it.
     */
    private Hashtable hashSelect = new Hashtable();
    /**
     * Parallel to vecAttName: for select item i, these hold the element name and the attribute
     * name, with null when the element's text is wanted instead.
     */
    private Vector vecNodeName = new Vector();
    private Vector vecAttName = new Vector();

    /**
     * Holds the value of the most recently collected entry. It starts at "0" and is overwritten on
     * each match during navigation.
     */
    private String lastMetaData = "0";

    /**
     * The parsed where condition is kept in fields, so a where string that yields no tokens, such
     * as "", leaves the previous call's condition in force.
     */
    private String whereElement = null;
    private String whereAttribute = null;
    private String whereValue = null;

    public String getLastMetaData() {
        return lastMetaData;
    }

    public void setLastMetaData(String lastMetaData) {
        this.lastMetaData = lastMetaData;
    }

    public MetaDataDomManager() {
    }

    public Document getDoc() {
        return doc;
    }

    /**
     * 템플릿 문서 생성
     */
    public boolean createMetaData(String filePath, String startElement) {
        try
        {
            // Replaces any existing file with a minimal document holding an empty root element. It
            // does not change doc or xmlFilePath.
            File tempFile = new File(filePath);

            //있으면 지우기
            if(tempFile.exists())
            {
                tempFile.delete();
            }

            //생성
            tempFile.createNewFile();

            //템플릿 내용 작성
            FileWriter writer = new FileWriter(tempFile);
            writer.write("<?xml version='1.0'?>\n\n<" + startElement + ">\n</" + startElement + ">");
            writer.close();

            return true;
        } catch(Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 메타 데이터 불러오기
     * @param filePath
     * @param select
     * 예시) 사용할 Element 목록 : TABLE (TABLE,RW,PK)
     * 여기서 origin_id는 데이터의 토큰(값)으로 사용되는 부분이다.
     * origin_id가 나중에 getMetaData 함수를 쓸때 리턴 아이디로 사용된다.
     * TABLE?origin_id,RW,PK
     * @param where 시작지점을 위치시키는 함수
     * 예시) GROUP?id=g03 : GROUP에 id가 g03인 엘리먼트의 밑에 부터 시작하라
     * @return
     */
    public boolean loadMetaData(String filePath, String select, String where) {
        try {
            // Select "ITEM?id,NAME" registers ITEM with attribute id, and NAME with no attribute.
            // Each key gets an empty vector up front.
            StringTokenizer tokTemp = new StringTokenizer(select, ",");

            String selectItem = null;

            Element root = null;
            Node startNode = null;

            int pos = 0;

            xmlFilePath = filePath;

            //파일 경로 적용
            doc = DomParser.parse(filePath, false);

            //루트 붙이기
            root = doc.getDocumentElement();

            //구분자 나누기
            while (tokTemp.hasMoreTokens()) {
                selectItem = tokTemp.nextToken();

                // Because the test is pos > 0, an item starting with "?" is treated as a plain
                // element name.
                pos = selectItem.indexOf("?");
                if (pos > 0) {
                    vecNodeName.addElement(selectItem.substring(0, pos));
                    vecAttName.addElement(selectItem.substring(pos + 1));
                } else {
                    vecNodeName.addElement(selectItem);
                    vecAttName.addElement(null);
                }

                hashSelect.put(selectItem, new Vector());
            }

            // Example: "ITEM?id=7" splits at "=" into "ITEM?id" and "7", then at "?" into element
            // ITEM and attribute id. A condition without "=" makes the second nextToken throw, so
            // the load returns false.
            if(where!=null)
            {
                StringTokenizer tokWhere = new StringTokenizer(where, "=");

                if (tokWhere.hasMoreTokens()) {
                    whereElement = tokWhere.nextToken();
                    whereValue = tokWhere.nextToken();

                    pos = whereElement.indexOf("?");

                    if (pos > -1) {
                        //속성값
                        whereAttribute = whereElement.substring(pos + 1);

                        whereElement = whereElement.substring(0, pos);
                    } else {
                        //속성값 아니여서 값으로 구분
                        whereAttribute = null;
                    }
                }
            }
            else
            {
                //최상위 문서의 모든 값을 읽어오기
                whereElement = null;
                whereAttribute = null;
            }

            //where절 적용해서 시작 Node 찾기
            if (whereElement != null) {
                // Only the first match in document order becomes the start node. Without an
                // attribute, the element's whole text content must equal the value.
                NodeList whereElementList = root.getElementsByTagName(whereElement);

                Element e = null;

                for (int i = 0; i < whereElementList.getLength(); i++) {
                    e = (Element) whereElementList.item(i);

                    if (whereAttribute == null) {
                        if (whereValue.equals(e.getTextContent())) {
                            startNode = e;
                            break;
                        }
                    } else {
                        if (e.getAttribute(whereAttribute).equals(whereValue)) {
                            startNode = e;
                            break;
                        }
                    }
                }
            } else {
                //없으면 최상위 노드
                startNode = root;
            }

            // If nothing matched, startNode is null and navigateMetaData fails on it, so an
            // unmatched where makes the load return false.
            if(!navigateMetaData(startNode))
                return false;

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 해당 엘리먼트 이름을 가진 Element 수집하여 List 스타일로 리턴
     * @param filePath
     * @param elementName
     * @return
     */
    public NodeList loadMetaData(String filePath, String elementName)
    {
        try {
            Element root = null;

            xmlFilePath = filePath;

            //파일 경로 적용
            doc = DomParser.parse(filePath, false);

            //루트 붙이기
            root = doc.getDocumentElement();

            // Returns matches at any depth below the root, not the root itself. The list is live,
            // so later edits to doc show in it. Null means the parse failed.
            return root.getElementsByTagName(elementName);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * 해당 XML 문서의 특정 엘리먼트 조건에 맞는 Element 리스트를 리턴한다.
     * @param filePath
     * @param where 검색 조건
     * 예시) GROUP?id=g03 : GROUP에 id가 g03인 엘리먼트
     * @return
     */
    public Vector searchMetaData(String filePath, String where) {
        try {
            // Unlike loadMetaData, this keeps every match rather than only the first, and leaves
            // the select bookkeeping untouched.
            Vector vecResult = new Vector();

            Element root = null;

            int pos = 0;

            xmlFilePath = filePath;

            //파일 경로 적용
            doc = DomParser.parse(filePath, false);

            //루트 붙이기
            root = doc.getDocumentElement();

            if(where!=null)
            {
                StringTokenizer tokWhere = new StringTokenizer(where, "=");

                if (tokWhere.hasMoreTokens()) {
                    whereElement = tokWhere.nextToken();
                    whereValue = tokWhere.nextToken();

                    pos = whereElement.indexOf("?");

                    if (pos > -1) {
                        //속성값
                        whereAttribute = whereElement.substring(pos + 1);

                        whereElement = whereElement.substring(0, pos);
                    } else {
                        //속성값 아니여서 값으로 구분
                        whereAttribute = null;
                    }
                }
            }
            else
            {
                //최상위 문서의 모든 값을 읽어오기
                whereElement = null;
                whereAttribute = null;
            }

            //where절 적용해서 조건에 맞는 Element 찾기
            if (whereElement != null) {
                NodeList whereElementList = root.getElementsByTagName(whereElement);

                Element e = null;

                for (int i = 0; i < whereElementList.getLength(); i++) {
                    e = (Element) whereElementList.item(i);

                    if (whereAttribute == null) {
                        if (whereValue.equals(e.getTextContent())) {
                            vecResult.add(e);
                        }
                    } else {
                        if (e.getAttribute(whereAttribute).equals(whereValue)) {
                            vecResult.add(e);
                        }
                    }
                }
            }

            // An empty vector means no match or no usable condition; null is reserved for a parse
            // failure.
            return vecResult;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 읽어온 값 출력하기
     * @param name loadMetaData의 select에서 정의한 항목 이름
     * @return
     */
    public Vector getMetaData(String name) {
        try {
            // An unknown name gives null. A null name makes Hashtable throw, which the catch also
            // turns into null.
            return (Vector) hashSelect.get(name);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 메타 데이터 테이블 네비게이션
     * @param node
     */
    private boolean navigateMetaData(Node node) {
        try {
            Element tempElement = null;
            Node tempNode = null;
            String tempNodeName = null;
            String tempAttName = null;

            int nodeIndex = 0;

            Vector vecTemp = null;

            // Navigation starts from the children, so the start node's own value is never
            // collected. Every child element is then visited depth-first, whether or not it was
            // selected.
            node = node.getFirstChild();

            //1. 엘리먼트, 속성값 >> 엘리먼트를 먼저 검사해서 아래로 내려간다.
            while (node != null) {
                if (node instanceof Element) {
                    tempNodeName = node.getNodeName();
                    // indexOf returns the first select entry with this element name, so if one
                    // element is listed twice, only the first form is collected.
                    nodeIndex = vecNodeName.indexOf(tempNodeName);

                    //선택된 엘리먼트인지 판단한다.
                    if (nodeIndex > -1) {
                        //속성 채크를 한다.
                        tempAttName = (String) vecAttName.elementAt(nodeIndex);

                        if (tempAttName != null) {
                            // Rebuilds the select key, for example "ITEM" and "id" back to
                            // "ITEM?id". A missing attribute gives an empty string from
                            // getAttribute.
                            vecTemp = (Vector) hashSelect.get(tempNodeName + "?" + tempAttName);

                            tempElement = (Element) node;

                            //결과 벡터에 담기
                            vecTemp.addElement(tempElement.getAttribute(tempAttName));

                            //마지막으로 읽은 값 저장
                            lastMetaData = tempElement.getAttribute(tempAttName);
                        } else {
                            vecTemp = (Vector) hashSelect.get(tempNodeName);

                            //속성값 아닌 경우 속성이 아닌 자식의 값을 읽어 온다.
                            tempNode = node.getFirstChild();

                            if (tempNode instanceof Text || tempNode instanceof CDATASection) {
                                vecTemp.addElement(tempNode.getNodeValue());
                                lastMetaData = tempNode.getNodeValue();
                            } else {
                                vecTemp.addElement("");
                                lastMetaData = "";
                            }
                        }
                    }

                    // Recursion also enters selected elements, so a selected element nested inside
                    // another selected one is collected too.
                    if(!navigateMetaData(node))
                        return false;
                }

                node = node.getNextSibling();
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 신규 메타 데이터 생성
     * @param newElement
     * @param xmlEncode
     * @return
     */
    public boolean createMetaData(Element newElement, String xmlEncode) {
        try {
            // Appends the element as the last child of the root. newElement must belong to doc,
            // for example created through getDoc, or the DOM refuses it.
            Node node = doc.getDocumentElement();
            File file = new File(xmlFilePath);

            //메타 데이터 등록
            node.appendChild(newElement);

            //저장하기
            DomSerializer domSerializer = new DomSerializer();

            //변경한것 저장하기
            if (domSerializer.serialize(doc, file, xmlEncode))
                return true;

            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * 메타 데이터 삭제
     * @param removeElement
     * @param xmlEncode
     * @return
     */
    public boolean removeMetaData(Element removeElement, String xmlEncode) {
        try {
            Node node = doc.getDocumentElement();
            File file = new File(xmlFilePath);

            //메타 데이터 삭제
            node.removeChild(removeElement);

            //저장하기
            DomSerializer domSerializer = new DomSerializer();

            //변경한것 저장하기
            if (domSerializer.serialize(doc, file, xmlEncode))
                return true;

            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    public boolean modifyMetaData(String xmlEncode)
    {
        try
        {
            // Writes the in-memory document, including edits made to nodes obtained from it, over
            // the file last loaded or searched.
            File file = new File(xmlFilePath);

            //저장하기
            DomSerializer domSerializer = new DomSerializer();

            //변경한것 저장하기
            if(domSerializer.serialize(doc, file, xmlEncode)==true)
                return true;

            return false;
        }catch(Exception e)
        {
            e.printStackTrace();
            return false;
        }

    }
}
