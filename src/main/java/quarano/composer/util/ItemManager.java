/*
 * Loads item definitions from an XML metadata file under the configured composer home into
 * parallel vectors, and edits one item in place. Each load builds a fresh MetaDataDomManager, asks
 * it to collect named element values in document order, and replaces the public vectors with the
 * results, so index i in a vector is the i-th occurrence of that element. The edit path finds the
 * item by its id attribute, rewrites its field texts and its VALUELIST, then serializes the whole
 * document back to the same file. Failures are printed and reported as false rather than thrown.
 */
package quarano.composer.util;

import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;

import quarano.base.internal.SyncMgr;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class ItemManager extends ComposerUtil {

    /**
     * Read only by the single-argument loadItemInformation, to pick the default template
     * "<componentType>_item.xml" when the item file is missing; null disables that fallback.
     */
    public String componentType = null;
    /**
     * Result vectors are replaced wholesale by each load. The id-filtered load fills FIELDTYPE,
     * NAME, ISUSE, TYPE, LENGTH, LABEL and LABELVALUE, and the whole-file load fills FIELDNAME,
     * FIELDTYPE, DBFIELD, NAME, ISUSE, TYPE, LENGTH and SUBITEM, so vectors not named by the last
     * load keep their earlier contents.
     */
    public Vector vecFieldName = new Vector();
    public Vector vecFieldType = new Vector();
    public Vector vecDbField = new Vector();
    public Vector vecName = new Vector();
    public Vector vecIsUse = new Vector();
    public Vector vecType = new Vector();
    public Vector vecLength = new Vector();
    public Vector vecSubItem = new Vector();
    public Vector vecLabel = new Vector();
    public Vector vecLabelValue = new Vector();

    public void setVecFieldType(Vector vecFieldType) {
        this.vecFieldType = vecFieldType;
    }

    public Vector getVecFieldType() {
        return vecFieldType;
    }

    public void setVecName(Vector vecName) {
        this.vecName = vecName;
    }

    public Vector getVecName() {
        return vecName;
    }

    public void setVecIsUse(Vector vecIsUse) {
        this.vecIsUse = vecIsUse;
    }

    public Vector getVecIsUse() {
        return vecIsUse;
    }

    public void setVecType(Vector vecType) {
        this.vecType = vecType;
    }

    public Vector getVecType() {
        return vecType;
    }

    public void setVecLength(Vector vecLength) {
        this.vecLength = vecLength;
    }

    public Vector getVecLength() {
        return vecLength;
    }

    public void setVecLabel(Vector vecLabel) {
        this.vecLabel = vecLabel;
    }

    public Vector getVecLabel() {
        return vecLabel;
    }

    public void setVecLabelValue(Vector vecLabelValue) {
        this.vecLabelValue = vecLabelValue;
    }

    public Vector getVecLabelValue() {
        return vecLabelValue;
    }

    public ItemManager() {
    }

    /**
     * 아이템 정보 받아오기
     */
    public boolean loadItemInformation(String xmlPath, String attributeId) {
        try {
            // The where clause "ITEM?id=<attributeId>" starts navigation below the first ITEM
            // whose id attribute equals attributeId, so only that item's descendants are
            // collected. LABEL and LABELVALUE are gathered at any depth, one entry per occurrence.
            // If no ITEM matches, loadMetaData returns false and the vectors stay unchanged.
            IMetaDataManager metaDataManager = new MetaDataDomManager();

            String filePath = SyncMgr.getInstance().getStartCFG("quarano.composer.home") + "/" + xmlPath;

            if (!metaDataManager.loadMetaData(filePath,
                "ITEM?id,FIELDTYPE,NAME,ISUSE,TYPE,LENGTH,LABEL,LABELVALUE",
                "ITEM?id=" + attributeId))
                    return false;

            // A field that never occurs under the item yields an empty vector, not null, because
            // loadMetaData registers a vector for every select item before navigating.
            vecFieldType = metaDataManager.getMetaData("FIELDTYPE");
            vecName = metaDataManager.getMetaData("NAME");
            vecIsUse = metaDataManager.getMetaData("ISUSE");
            vecType = metaDataManager.getMetaData("TYPE");
            vecLength = metaDataManager.getMetaData("LENGTH");
            vecLabel = metaDataManager.getMetaData("LABEL");
            vecLabelValue = metaDataManager.getMetaData("LABELVALUE");

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Loads every item in the file, because the empty where string leaves a fresh manager starting
     * at the document root. When the file is missing, the default template for componentType is
     * copied to xmlPath first and the copy is then read. With no componentType or no template, it
     * returns false without creating anything.
     */
    public boolean loadItemInformation(String xmlPath) {
        try {
            IMetaDataManager metaDataManager = new MetaDataDomManager();

            String cmsHome = SyncMgr.getInstance().getStartCFG("quarano.composer.home") + "/";
            String filePath = cmsHome + xmlPath;

            File tempFile = new File(filePath);

            if (!tempFile.exists()) {
                if (componentType == null) {
                    return false;
                } else {
                    // Example: componentType "board" resolves to
                    // <home>/metadata/template/defaultdata/board_item.xml.
                    tempFile = new File(cmsHome + "metadata/template/defaultdata/" + componentType + "_item.xml");
                    if (!tempFile.exists()) {
                        return false;
                    }
                    // copyFiles is inherited from ComposerUtil; a false result aborts before any
                    // parsing.
                    if (!copyFiles(cmsHome + "metadata/template/defaultdata/" + componentType + "_item.xml", filePath)) {
                        return false;
                    }
                }
            }

            // Each vector follows the document order of its own element, so entries line up by
            // index across vectors only when every ITEM carries every field.
            if (!metaDataManager.loadMetaData(filePath,
                "ITEM?id,FIELDNAME,FIELDTYPE,DBFIELD,NAME,ISUSE,TYPE,LENGTH,SUBITEM", ""))
                    return false;

            vecFieldName = metaDataManager.getMetaData("FIELDNAME");
            vecFieldType = metaDataManager.getMetaData("FIELDTYPE");
            vecDbField = metaDataManager.getMetaData("DBFIELD");
            vecName = metaDataManager.getMetaData("NAME");
            vecIsUse = metaDataManager.getMetaData("ISUSE");
            vecType = metaDataManager.getMetaData("TYPE");
            vecLength = metaDataManager.getMetaData("LENGTH");
            vecSubItem = metaDataManager.getMetaData("SUBITEM");

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 아이템 정보 수정하기
     */
    public boolean modifyItemInformation(String xmlPath, String xmlEncode, String attributeId
        , String isUse, String itemName, String itemLength, String inputType, String labelList, String labelValueList, String fieldType) {
        try {
            // Only the first ITEM whose id attribute equals attributeId is changed.
            IMetaDataManager metaDataManager = new MetaDataDomManager();

            String filePath = SyncMgr.getInstance().getStartCFG("quarano.composer.home") + "/" + xmlPath;

            // StringTokenizer skips empty tokens, so "A,,B" yields two labels, and an empty entry
            // in one list shifts its pairing with the other list.
            StringTokenizer tokLabel = new StringTokenizer(labelList, ",");
            StringTokenizer tokLabelValue = new StringTokenizer(labelValueList, ",");

            Document doc = null;

            //searchMetaData를 이용하면 고유한 아이디를 입력받아서 처리하는 로직이므로 반드시 1개 이상의 데이터가 있어야한다.
            //즉 빈 xml 파일에서는 적용되지 않는다.
            Element itemElement = null;
            Text tempCdata = null;
            NodeList tempNodeList = null;
            Element tempElement = null;
            Vector vecResult = null;

            // searchMetaData returns null only when parsing fails. It also stores filePath and the
            // parsed document in the manager, which modifyMetaData later writes back.
            if ((vecResult = metaDataManager.searchMetaData(filePath, "ITEM?id=" + attributeId)) == null)
                return false;

            // With no matching item, itemElement stays null and the first getElementsByTagName
            // below throws; the catch turns that into false without touching the file.
            if (vecResult.size() > 0)
                itemElement = (Element) vecResult.get(0);

            //FIELDTYPE
            tempNodeList = itemElement.getElementsByTagName("FIELDTYPE");
            // Each field uses the first element of that name anywhere under the item, and that
            // element's first child must already be a text or CDATA node. An element with no child
            // leaves tempCdata null, so setData throws and the method returns false before saving.
            tempElement = (Element) tempNodeList.item(0);
            tempCdata = (Text) tempElement.getFirstChild();
            tempCdata.setData(fieldType);

            //ISUSE
            tempNodeList = itemElement.getElementsByTagName("ISUSE");
            tempElement = (Element) tempNodeList.item(0);
            tempCdata = (Text) tempElement.getFirstChild();
            tempCdata.setData(isUse);

            //NAME
            tempNodeList = itemElement.getElementsByTagName("NAME");
            tempElement = (Element) tempNodeList.item(0);
            tempCdata = (Text) tempElement.getFirstChild();
            tempCdata.setData(itemName);

            //LENGTH
            tempNodeList = itemElement.getElementsByTagName("LENGTH");
            tempElement = (Element) tempNodeList.item(0);
            tempCdata = (Text) tempElement.getFirstChild();
            tempCdata.setData(itemLength);

            //TYPE
            tempNodeList = itemElement.getElementsByTagName("TYPE");
            tempElement = (Element) tempNodeList.item(0);
            tempCdata = (Text) tempElement.getFirstChild();
            tempCdata.setData(inputType);

            //VALUELIST
            doc = metaDataManager.getDoc();

            tempNodeList = itemElement.getElementsByTagName("VALUELIST");
            tempElement = (Element) tempNodeList.item(0);
            // removeChild needs VALUELIST to be a direct child of the item; otherwise the DOM
            // throws and nothing is saved. The rebuilt list is appended last, so it ends up after
            // the item's other children.
            itemElement.removeChild(tempElement);

            Element newValueListElement = doc.createElement("VALUELIST");

            Element valueElement = null;
            Element labelElement = null;
            Element labelValueElement = null;

            String label = null;
            String labelValue = null;

            // Pairs are taken until either list runs out. Labels "A,B,C" with values "1,2" give
            // two VALUE entries, and C is dropped. Both texts are stored as CDATA sections.
            while ((tokLabel.hasMoreTokens()) && (tokLabelValue.hasMoreTokens())) {
                label = tokLabel.nextToken();
                labelValue = tokLabelValue.nextToken();

                valueElement = doc.createElement("VALUE");

                labelElement = doc.createElement("LABEL");
                tempCdata = doc.createCDATASection(label);
                labelElement.appendChild(tempCdata);

                labelValueElement = doc.createElement("LABELVALUE");
                tempCdata = doc.createCDATASection(labelValue);
                labelValueElement.appendChild(tempCdata);

                valueElement.appendChild(labelElement);
                valueElement.appendChild(labelValueElement);

                newValueListElement.appendChild(valueElement);
            }

            itemElement.appendChild(newValueListElement);

            //적용하기
            if (metaDataManager.modifyMetaData(xmlEncode))
                return true;
            else
                return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
