/*
 * Keeps admin notices as 11-field string arrays in a named AdminRepository map, keyed by notice
 * number, and provides list, page, lookup, insert, update and delete operations on that map. Each
 * public method swaps a null repository name for the default. It then calls getMap, reads rows
 * with getStringArray and, when writing, calls remove or setStringArray and then store with a
 * comma separator. Array indices 0 to 10 hold number, title, contents, file path, create user and
 * date, modify user and date, popup flag, and start and end date. Delete and update also remove an
 * attached file from disk. Each public method prints its failures and rethrows them wrapped in
 * AdminNoticeException.
 */
package quarano.admin.notice.dao;

import java.io.File;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import quarano.admin.AdminRepository;
import quarano.base.dao.BaseDaoPK;
import quarano.base.dao.BaseModel;
import quarano.base.log.LogLevel;
import quarano.base.log.LogService;
import quarano.base.util.DateHelper;
import quarano.base.util.SortedEnumeration;
import quarano.base.util.StringHelper;
import quarano.base.util.quaraNoMessageCode;

/**
 * The repository name is fixed at construction; whatever it holds is shared by every method call
 * on the instance.
 */
public class AdminNoticeProfile extends BaseAdminNoticeAbstractDao{
	
	public static final String RCS_ID = "$Id: $";
	public static final String RCS_REV = "$Revision: $";
	
	public static final String DEFAULT_NOTICE_REPOSITORY	= "jf_notice";
	
	/**
	 * A null here is replaced by DEFAULT_NOTICE_REPOSITORY on the first call to any public method,
	 * and the default then sticks for the rest of the instance's life.
	 */
	private String m_notice_repositoryName = null;
	
	public AdminNoticeProfile(String repositoryName){
		m_notice_repositoryName = repositoryName;
	}
	
	/**
	 * Collects notices whose start/end window contains today. They come in Hashtable key order,
	 * which is unordered. A positive maxCount caps the result, and zero or a negative value means
	 * no cap.
	 */
	public Object[] findByCount(int maxCount) throws AdminNoticeException {
		Vector vModels = null;
		try {
			if( m_notice_repositoryName == null ){
				m_notice_repositoryName = DEFAULT_NOTICE_REPOSITORY;
			}
			// Get Notice Hashtable Map.
			Hashtable ht_notice_map = AdminRepository.getInstance().getMap(m_notice_repositoryName);
			String today = DateHelper.currentTime("yyyyMMdd");	// 현재 날자
			// select notices whose start/end period includes today.
			vModels			= new Vector();	// Notice Data List
			Enumeration enum1 = ht_notice_map.keys();	// get each data key in Hastable
			while(enum1.hasMoreElements()){
				String[] notice_data = AdminRepository.getInstance().getStringArray(m_notice_repositoryName, (String)enum1.nextElement());
				// check start/end date range
				if(maxCount > 0 && vModels.size() >= maxCount) {
					break;
				}
				// Both bounds are inclusive. 8-digit yyyyMMdd values fit in an int and compare
				// numerically in calendar order. A non-numeric date throws NumberFormatException,
				// which is wrapped below.
				if(Integer.parseInt(today) >= Integer.parseInt(notice_data[9]) && 
				   Integer.parseInt(today) <= Integer.parseInt(notice_data[10])) {
					AdminNoticeModel model = new AdminNoticeModel( 
							Integer.parseInt(notice_data[0]),	// notice no.
							notice_data[1],	// title
							notice_data[2],	// contents
							notice_data[3],	// file path
							notice_data[4],	// create user
							notice_data[5],	// create date
							notice_data[6],	// modify user
							notice_data[7],	// modify date
							notice_data[8],	// notice popup flag
							notice_data[9],	//	notice start date
							notice_data[10]	// notice end date
						);
					vModels.add(model);
				}
			}
			AdminNoticeModel[] arr = new AdminNoticeModel[vModels.size()];
			return (AdminNoticeModel[])vModels.toArray(arr);
		} catch (Exception e) {
			e.printStackTrace();
			throw new AdminNoticeException(e);
		}
	}

	/**
	 * Filters by substring match on the named field, or takes every notice when the field name is
	 * unknown. It sorts notice numbers in descending order and returns one page. The incoming
	 * totalRows is overwritten by the match count, which each returned model carries.
	 */
	public Object[] findByCondition(String condField, String condValue, int viewPage, int rowCount, int totalRows) throws AdminNoticeException {
		Vector vt_models = null;
		try {
			if( m_notice_repositoryName == null ){
				m_notice_repositoryName = DEFAULT_NOTICE_REPOSITORY;
			}
			// get Notice Hashtable Map
			Hashtable ht_notice_map = AdminRepository.getInstance().getMap(m_notice_repositoryName);
			
			// get the field Number
			int field_idx = getIndex(condField);
			Vector vt_matched_notice_no = new Vector();	// Notice no Vector
			
			// A null condValue makes indexOf throw, which ends up as AdminNoticeException. An
			// empty condValue matches every non-null field.
			if(field_idx > -1) {
				Enumeration enum1 = ht_notice_map.keys();
				while(enum1.hasMoreElements()) {
					String[] notice_data = AdminRepository.getInstance().getStringArray(m_notice_repositoryName, (String)enum1.nextElement());
					if((notice_data[field_idx] != null && notice_data[field_idx].indexOf(condValue) > - 1) && 
						!vt_matched_notice_no.contains(notice_data[0])) {
							vt_matched_notice_no.add(notice_data[0]);
					}
				}
			}else {
				Enumeration enum1 = ht_notice_map.keys();
				while(enum1.hasMoreElements()) {
					String[] notice_data = AdminRepository.getInstance().getStringArray(m_notice_repositoryName, (String)enum1.nextElement());
					if(!vt_matched_notice_no.contains(notice_data[0])){
						vt_matched_notice_no.add(notice_data[0]);
					}
				}
			}
			// sort notice numbers in descending order.
			Enumeration sorted_notice_no = vt_matched_notice_no.elements();
			
			// Returns -1 when the first number is larger, which puts higher notice numbers first.
			// It never returns 0, which is harmless only because the numbers were deduplicated
			// above.
			sorted_notice_no = SortedEnumeration.createSortedEnumeration(sorted_notice_no, new Comparator() {
				public int compare(Object obj1, Object obj2) { 
					int nObj1 = Integer.parseInt((String)obj1);
					int nObj2 = Integer.parseInt((String)obj2);
					return ((nObj1 > nObj2) ? -1 : 1 );
				}
			});
			
			// get the total number of rows.
			totalRows = vt_matched_notice_no.size(); //total row
			
			// compute the start/end values.
			int startPoint	= (viewPage - 1) * rowCount + 1;	//starting value
			// Example: viewPage 2 and rowCount 10 give startPoint 11 and endPoint 20, the 1-based
			// positions kept.
			int endPoint	= ((viewPage - 1) * rowCount) + rowCount; // end value
			
			// find notice data
			vt_models	= new Vector();
			int rownum	= 1;
			// The loop walks the whole sorted list and skips positions outside the page rather
			// than stopping after endPoint.
			while(sorted_notice_no.hasMoreElements()){
				String notice_no = (String)sorted_notice_no.nextElement();
				
				//check the total NO. counts value
				if( rownum < startPoint || rownum > endPoint ){
					rownum++;
					continue;
				}		
				
				//get the notice string array which contains notice no.
				String[] notice_data = AdminRepository.getInstance().getStringArray(m_notice_repositoryName, notice_no);
				AdminNoticeModel model = makeModel(notice_data);
				if(model == null) {
					// rownum is not advanced here, so a missing row gives up its page position to
					// the next notice.
					continue;	// skip missing notice data
				}
				model.setTotalRows(totalRows);
				vt_models.add(model);
				rownum++;
			}
			
			AdminNoticeModel[] arr = new AdminNoticeModel[vt_models.size()];
			return (AdminNoticeModel[])vt_models.toArray(arr);
		} catch (Exception e) {
			e.printStackTrace();
			throw new AdminNoticeException(e);
		}
	}

	/**
	 * Looks a notice up directly by its number as a key. It returns null when no row exists, and
	 * pk must be an AdminNoticeDaoPK or the cast fails and is wrapped.
	 */
	public BaseModel findByPrimaryKey(BaseDaoPK pk) throws AdminNoticeException {
		try {
			if( m_notice_repositoryName == null ){
				m_notice_repositoryName = DEFAULT_NOTICE_REPOSITORY;
			}
			
			// Return value unused; the call keeps the same getMap-before-read order as the other
			// methods.
			AdminRepository.getInstance().getMap(m_notice_repositoryName);
			String notice_no		= String.valueOf(((AdminNoticeDaoPK)pk).getNoticeNo());
			String[] notice_data	= AdminRepository.getInstance().getStringArray(m_notice_repositoryName, notice_no);
			if(  notice_data == null ){
				return null;
			}
			return makeModel(notice_data);
		}catch(Exception e){
			e.printStackTrace();
			throw new AdminNoticeException(e);
		}
	}

	/**
	 * Scans every row for one whose field 0 equals the key, removes the first match, and returns
	 * 1, or 0 when nothing matched. store runs in both cases.
	 */
	public int delete(BaseDaoPK pk) throws AdminNoticeException {
		int ret = 0;
		try {
			if( m_notice_repositoryName == null ){
				m_notice_repositoryName = DEFAULT_NOTICE_REPOSITORY;
			}
			
			Hashtable ht_notice_map			= AdminRepository.getInstance().getMap(m_notice_repositoryName);
			String notice_no				= String.valueOf(((AdminNoticeDaoPK)pk).getNoticeNo());
			String attach_file_path			= null;
			Enumeration enum1 = ht_notice_map.keys();
			
			//check the key.
			while(enum1.hasMoreElements()){
				String[] notice_data = AdminRepository.getInstance().getStringArray(m_notice_repositoryName, (String)enum1.nextElement());
				if(notice_no.equals(notice_data[0])) {
					attach_file_path = notice_data[3];
					AdminRepository.getInstance().remove(m_notice_repositoryName, notice_data[0]);
					ret++;
					break;
				}
			}
			// store the repository.
			AdminRepository.getInstance().store(m_notice_repositoryName, ",");
			
			// no matching notice, so no attached file to delete.
			if(attach_file_path == null) {
				return ret;
			}
			
			// delete attached file.
			File fFile = new File(attach_file_path);
			// isFile is false for a missing path, so a directory or a vanished file is left alone
			// and nothing is logged.
			if(fFile.isFile() && fFile.exists()) {
				if(fFile.delete()) {
					LogService.getInstance().getLogger().println(LogLevel.INFO, quaraNoMessageCode.getString("QUARANO.ADMIN.delete.001"));
				}else {
					LogService.getInstance().getLogger().println(LogLevel.INFO, quaraNoMessageCode.getString("QUARANO.ADMIN.delete.002"));								
				}
			}
			return ret;
		}catch(Exception e) {
			e.printStackTrace();
			throw new AdminNoticeException(e);
		}
	}

	/**
	 * Rewrites an existing notice, keeping its creator fields and stamping the modify date with
	 * the current time. The popup flag falls back to N, and the start and end dates fall back to
	 * the stored ones. When no row exists for model.getSeq(), notice_data is null, the index read
	 * throws, and the caller gets an AdminNoticeException.
	 */
	public int update(BaseModel m) throws AdminNoticeException {
		int ret = 0;
		try {
			AdminNoticeModel model = (AdminNoticeModel)m;
			
			if( m_notice_repositoryName == null ){
				m_notice_repositoryName = DEFAULT_NOTICE_REPOSITORY;
			}
			
			// load notice data from repository.
			AdminRepository.getInstance().getMap(m_notice_repositoryName);
			Vector vt_notice_key_map	  = AdminRepository.getInstance().getKeyMap(m_notice_repositoryName);
			String old_attached_file_path = null;
			String[] notice_data		  = AdminRepository.getInstance().getStringArray(m_notice_repositoryName, String.valueOf(model.getSeq()));
			old_attached_file_path = notice_data[3];
			String[] new_notice_data = {
				String.valueOf(model.getSeq()),	//notice no
				model.getTitle(),	//notice title
				model.getContents(),// notice contents	
				model.getFilePath(),// notice file path.
				notice_data[4],	// create user
				notice_data[5], // create date
				model.getModifyUser(), // modify user
				DateHelper.currentTime("yyyyMMddHHmmss"),//modify date.	
				StringHelper.evl(model.getIsPopup(), "N"),//notice popup flag
				StringHelper.evl(model.getStartDate(), notice_data[9]),//start date
				StringHelper.evl(model.getEndDate(), notice_data[10])// end date.
			};
			
			// remove data.
			AdminRepository.getInstance().remove(m_notice_repositoryName, new_notice_data[0]);
			
			// file delete process
			if( 
				model.getFilePath()			!= null &&
				old_attached_file_path		!= null && 
				!model.getFilePath().equals("") && 
				!old_attached_file_path.equals("") &&
				! model.getFilePath().equals(old_attached_file_path)
			){
				// The old file is deleted only when both paths are non-empty and differ. Clearing
				// the path to empty or null keeps the old file on disk.
				File fFile = new File(old_attached_file_path);
				if(fFile.isFile() && fFile.exists()) {
					if(fFile.delete()) {
						LogService.getInstance().getLogger().println(LogLevel.INFO, quaraNoMessageCode.getString("QUARANO.ADMIN.delete.001"));
					}else {
						LogService.getInstance().getLogger().println(LogLevel.INFO, quaraNoMessageCode.getString("QUARANO.ADMIN.delete.002"));								
					}
				}
			}
			
			// The row is re-added under the same notice number after the remove above, with the
			// key-map size as the position argument, as insert does.
			AdminRepository.getInstance().setStringArray(m_notice_repositoryName, vt_notice_key_map.size(), new_notice_data[0], new_notice_data);
			ret++;
			
			// Store repository.
			AdminRepository.getInstance().store(m_notice_repositoryName, ",");
			return ret;
		} catch (Exception e) {
			e.printStackTrace();
			throw new AdminNoticeException(e);
		}
	}

	/**
	 * Adds a notice under a new number one above the largest existing key. Fields the model leaves
	 * out become empty strings, both timestamps default to now, and start and end dates default to
	 * today, so by default the notice is current only for today.
	 */
	public int insert(BaseModel m) throws AdminNoticeException {
		int ret = 0;
		try {
			AdminNoticeModel model = (AdminNoticeModel)m;
			
			if( m_notice_repositoryName == null ){
				m_notice_repositoryName = DEFAULT_NOTICE_REPOSITORY;
			}
			
			Hashtable ht_notice_map		 = AdminRepository.getInstance().getMap(m_notice_repositoryName);
			Vector vt_notice_key_map	 = AdminRepository.getInstance().getKeyMap(m_notice_repositoryName);
			
			//compute new notice no. + 1
			int max_notice_no		= 1;
			int defaultNoticeNo		= 1;
			Enumeration enum1		= ht_notice_map.keys();
			while(enum1.hasMoreElements()){
				String notice_no = (String)enum1.nextElement();
				if( max_notice_no < Integer.parseInt( notice_no ) ) {
					max_notice_no = Integer.parseInt( notice_no );
				}
			}//inspect notice no max.
			// max_notice_no starts at 1, so an empty repository gives number 2; existing keys 3
			// and 7 give 8. A non-numeric key throws and aborts the insert.
			max_notice_no = max_notice_no + defaultNoticeNo;
			
			// store the repository
			String[] new_notice_data = {
				String.valueOf(max_notice_no),	//notice no	
				StringHelper.evl(model.getTitle(), ""),	// notice title.
				StringHelper.evl(model.getContents(), ""),// notice contents	
				StringHelper.evl(model.getFilePath(), ""),// notice file path
				StringHelper.evl(model.getCreateUser(), ""),	// create user
				StringHelper.evl(model.getCreateDate(), DateHelper.currentTime("yyyyMMddHHmmss")), // create date
				StringHelper.evl(model.getModifyUser(), ""), // modify user
				StringHelper.evl(model.getModifyDate(), DateHelper.currentTime("yyyyMMddHHmmss")),//modify date
				StringHelper.evl(model.getIsPopup(), "N"), //notice popup
				StringHelper.evl(model.getStartDate(),	DateHelper.currentTime("yyyyMMdd")),//notice start date	
				StringHelper.evl(model.getEndDate(), DateHelper.currentTime("yyyyMMdd"))// notice end date
			};
			
			AdminRepository.getInstance().setStringArray(m_notice_repositoryName, vt_notice_key_map.size(), new_notice_data[0], new_notice_data);
			ret++;
			AdminRepository.getInstance().store(m_notice_repositoryName, ",");
			return ret;
		}catch(Exception e){
			e.printStackTrace();
			throw new AdminNoticeException(e);
		}
	}
	
	/**
	 * Maps a column name, case-insensitively, to its array index, or returns -1 for an unknown
	 * name, which findByCondition treats as no filter. The indices must match the layout written
	 * by insert and update. DSC_USER and DSC_DATE map to the modify fields, and a null name
	 * throws.
	 */
	private int getIndex(String field_name){
		if		(field_name.toUpperCase().equals("NOTICE_NO"))			return 0 ;
		else if (field_name.toUpperCase().equals("NOTICE_TITLE"))		return 1 ;
		else if (field_name.toUpperCase().equals("NOTICE_CONTENTS"))	return 2 ;
		else if (field_name.toUpperCase().equals("NOTICE_FILE"))		return 3 ;
		else if (field_name.toUpperCase().equals("CRE_USER"))			return 4 ;
		else if (field_name.toUpperCase().equals("CRE_DATE"))			return 5 ;
		else if (field_name.toUpperCase().equals("DSC_USER"))			return 6 ;
		else if (field_name.toUpperCase().equals("DSC_DATE"))			return 7 ;
		else if (field_name.toUpperCase().equals("ISPOPUP"))			return 8 ;
		else if (field_name.toUpperCase().equals("START_DATE"))			return 9 ;
		else if (field_name.toUpperCase().equals("END_DATE"))			return 10;
		return -1;
	}
	
	/**
	 * Passes null through for a missing row. A non-numeric notice number or an array shorter than
	 * 11 fields throws, and the error is rethrown as AdminNoticeException.
	 */
	private AdminNoticeModel makeModel(String[] notice_data) throws AdminNoticeException{
			if(notice_data == null) {
				return null;
			}
			
			try {
				AdminNoticeModel model = new AdminNoticeModel(
					Integer.parseInt(notice_data[0]),
					notice_data[1],	//Notice Title
					notice_data[2],	//Notice Contents
					notice_data[3],	//Notice file Path
					notice_data[4],	//Create user
					notice_data[5],	//Create date
					notice_data[6],	//modify user
					notice_data[7],	//modify date
					notice_data[8], //notice popup flag	
					notice_data[9], // notice start date
					notice_data[10] // notice end date
				);
				return model;
			}catch(Exception e){
				e.printStackTrace();
				throw new AdminNoticeException(e);
			}
	}// make notice model
}
