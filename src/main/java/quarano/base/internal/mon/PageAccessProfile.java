/*
 * Maintains the page-access registry stored in BaseMonRepository under one repository name, where
 * each page name maps to a String array. Index 0 is used as the page name and key, 1 is compared
 * against a domain, 2 against "on", and 3 serves as the creator. The repository name is static, so
 * every instance and MonAgent's lookups share it. Every failure is logged and rethrown wrapped in
 * a plain Exception.
 */
package quarano.base.internal.mon;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import quarano.base.internal.BaseMonRepository;
import quarano.base.util.LogHelper;
import quarano.base.util.SortedEnumeration;

public class PageAccessProfile {
    private static String m_repositoryName = "jf_page_access";

    public PageAccessProfile(){}

    /**
     * Assigns the static field, so the new name applies to every PageAccessProfile and to
     * getRepositoryName for all callers.
     */
    public PageAccessProfile(String repositoryName){
		m_repositoryName = repositoryName;
    }

    public static String getRepositoryName(){
    	return m_repositoryName;
    }

    /**
     * 모니터링을 거치는 페이지인지 확인하고
     * 등록된 도메인이 domain 과 일치하는지 확인하여 ( 등록된 도메인이 all 이면 모두 적용)
     * Boolean 형태로 반환한다.
     * @param   jspName
     * @param   domain
     * @return  boolean
     */
    public boolean  isMonitoringPage(String jspName, String domain) throws Exception{
        boolean isMonPage = false;
        try{
            // A page counts as monitored only when it is registered, element 2 is exactly "on",
            // and element 1 is "all" or equals domain exactly. An array shorter than three
            // elements throws, and the error is wrapped and rethrown.
            if(BaseMonRepository.getInstance().hasKey(m_repositoryName,jspName)){
                String[] arrayData = BaseMonRepository.getInstance().getStringArray(m_repositoryName,jspName);
                if( arrayData[2].equals("on") ){
                    if( arrayData[1].equals("all") || arrayData[1].equals(domain)) {
                        //arrayData[1] == all or == 현재 동작중인 인스턴스  가 비즈 도메인 일 경우 true
                        isMonPage = true;
                    }
                }
            }
        }catch(Exception e){
            LogHelper.printlnDefaultOut( e.getMessage(), e );
            throw new Exception(e);
        }
        return isMonPage;
    }

    /**
     * 검색 조건에 따라 해당 목록에 대한 리스트를 반환
     *
     * key=totalRows - Integer: 검색된 전체 건수
     * key=searchData - Vector: 해당 목록에 대한 PAGE 정보
     */
    public Hashtable findByCondition(String condField, String condValue, int viewPage, int rowCount, int totalRows)
            throws Exception {
        Hashtable searchList = new Hashtable();
        try{
	     	BaseMonRepository.getInstance().getKeyMap(m_repositoryName);
	        Hashtable repositoryList = BaseMonRepository.getInstance().getMap(m_repositoryName);
	        Enumeration keys = null;
	        String[] arrayData = null;
	        String	jspName = null;
	        Vector	searchData = new Vector();

	        for(keys = repositoryList.keys(); keys.hasMoreElements();){
	        	jspName		= (String)keys.nextElement();
	        	arrayData	= (String[])repositoryList.get(jspName);

	        	// An empty condField keeps every entry. JSP_NAME matches a substring of element 0.
	        	// BIZ_DOMAIN matches "all.all" or a substring of element 1. CREATOR matches a
	        	// substring of element 3, which already covers equality. Any other condField
	        	// matches nothing, and a null condValue with a known field throws.
	        	if(condField == null || condField.equals("")){
	        		searchData.addElement(arrayData[0]);
				}else if(condField.equals("JSP_NAME") && arrayData[0].indexOf(condValue) != -1 ){ //JSP_NAME
					searchData.addElement(arrayData[0]);
				}else if(condField.equals("BIZ_DOMAIN") && (arrayData[1].equals("all.all") || arrayData[1].indexOf(condValue) > -1 )){ //BIZ_DOMAIN
					searchData.addElement(arrayData[0]);
				}else if(condField.equals("CREATOR") && (arrayData[3].equals(condValue) || arrayData[3].indexOf(condValue) > -1) ){ //CREATOR
					searchData.addElement(arrayData[0]);
				}
			}

        	// totalRows is the number of matches before paging; the totalRows argument plays no
        	// part in it.
        	searchList.put("totalRows", new Integer(searchData.size()));

	        Enumeration sortedKeyList = searchData.elements();
	        sortedKeyList = SortedEnumeration.createSortedEnumeration(sortedKeyList);

	        Vector vt = new Vector();
	        int rownum = 1;
	        while(sortedKeyList.hasMoreElements()){
	        	jspName = (String)sortedKeyList.nextElement();
	        	// Row n falls on page ceil(n/rowCount). With rowCount 10, rows 1–10 form page 1
	        	// and 11–20 page 2. A rowCount of 0 makes the quotient infinite, so no row is
	        	// returned. The whole sorted list is walked even after the page is filled.
	        	if(StrictMath.ceil((new Integer(rownum)).doubleValue() / rowCount) == viewPage){
	        		// searchData holds element 0 of each array, so this lookup finds the entry
	        		// only when element 0 equals the map key.
	        		arrayData = (String[])repositoryList.get(jspName);
	        		vt.addElement(arrayData);
	        	}
	        	rownum++;
	        }
			searchList.put("searchData", vt);
		} catch(Exception e){
            LogHelper.printlnDefaultOut( e.getMessage(), e );
            throw new Exception(e);
        }
        return searchList;
    }

    /**
     * JSP URL 에 대한 정보를 반환한다.
     * key=arrayData - JSP URL 에 대한 정보
     */
    public String[] getData(String jspName) throws Exception{
        // Returns null when the page name is not registered.
        String[] data = null;

        try{
            if(BaseMonRepository.getInstance().hasKey(m_repositoryName,jspName))
                data = BaseMonRepository.getInstance().getStringArray(m_repositoryName,jspName);

        } catch(Exception e){
            LogHelper.printlnDefaultOut( e.getMessage(), e );
            throw new Exception(e);
        }
        return data;
    }
    
    /**
     * Insert Action
     *
     */
    public int insert(String[] insertData) throws Exception{
        // ret is never changed, so each write method returns 0 on success and reports failure only
        // by throwing.
        int ret = 0;
        try{
            Vector repositoryIndex	= BaseMonRepository.getInstance().getKeyMap(m_repositoryName);
            BaseMonRepository.getInstance().getMap(m_repositoryName);

            // Appends at the position after the current keys (0 when the key map is null), keyed
            // by element 0, then persists the whole repository with a comma separator.
            BaseMonRepository.getInstance().setStringArray(m_repositoryName,repositoryIndex == null ? 0 : repositoryIndex.size(),insertData[0],insertData);
            StringBuffer tempBuffer = new StringBuffer();
            for(int i=0;i<insertData.length;i++){
            	tempBuffer.append(insertData[i]).append(",");
            }

            BaseMonRepository.getInstance().store(m_repositoryName,",");
        } catch(Exception e){
            LogHelper.printlnDefaultOut( e.getMessage(), e );
            throw new Exception(e);
        }
        return ret;
    }
    /**
     * Update ACction
     *
     */
    public int update(String[] updateData) throws Exception{
        int ret = 0;
        try{
            Vector repositoryIndex	= BaseMonRepository.getInstance().getKeyMap(m_repositoryName);
            BaseMonRepository.getInstance().getMap(m_repositoryName);

            // The position comes from the name's index in the key map; a name not in the map gives
            // -1.
            BaseMonRepository.getInstance().setStringArray(m_repositoryName,(repositoryIndex.indexOf(updateData[0])),updateData[0],updateData);
            StringBuffer tempBuffer = new StringBuffer();
            for(int i=0;i<updateData.length;i++){
            	tempBuffer.append(updateData[i]).append(",");
            }
            BaseMonRepository.getInstance().store(m_repositoryName,",");
        } catch(Exception e){
            LogHelper.printlnDefaultOut( e.getMessage(), e );
            throw new Exception(e);
        }
        return ret;
    }

    /**
     * Delete Action
     *
     */
    public int delete(String jspName) throws Exception
    {
        int	ret = 0;
        try
        {
            // Removes the entry and then stores, so the deletion reaches the persisted repository.
            BaseMonRepository.getInstance().remove(m_repositoryName, jspName);
            BaseMonRepository.getInstance().store(m_repositoryName,",");
        } catch(Exception e){
            LogHelper.printlnDefaultOut( e.getMessage(), e );
            throw new Exception(e);
        }
        return ret;
    }
}
