/*
 * Keeps admin access rules, the resource paths tied to each rule, and role-to-rule links as string
 * arrays keyed by number in three named AdminRepository stores. Each public method fills in
 * whichever default store names it needs, reads a store's key vector and map, changes entries with
 * setStringArray or remove, and then calls store with a comma separator. A rule record has fifteen
 * slots in the order getIndex lists; a resource record holds its number, an empty slot, the path
 * and the owning rule number; a role link holds the role id in slot 1 and the rule number in slot
 * 2. Lookups rebuild AdminRuleModel objects from rule records and attach resource paths by
 * matching the rule number. Each public method logs any exception and rethrows it wrapped in
 * AdminRuleException.
 */
package quarano.admin.auth.rule.dao;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import quarano.admin.AdminRepository;
import quarano.base.dao.BaseDaoPK;
import quarano.base.dao.BaseModel;
import quarano.base.util.DateHelper;
import quarano.base.util.LogHelper;
import quarano.base.util.SortedEnumeration;
import quarano.base.util.StringHelper;

/**
 * AdminRepository 저장소에 기반한 RULE DAO
 */

public class AdminRuleProfile extends BaseAdminRuleAbstractDao {

	/**
	 * Default Repository Name
	 */
	public static final String DEFAULT_RULE_REPOSITORY = "jf_acl_rule";
	/**
	 * Default Repository Name
	 */
	public static final String DEFAULT_RULE_RESOURCE_REPOSITORY = "jf_acl_resource";
	/**
	 * Default Repository Name
	 */
	public static final String DEFAULT_ROLE_RULE_REPOSITORY = "jf_role_rule";

	/**
	 * Name of the rule store; set by the constructor and replaced with DEFAULT_RULE_REPOSITORY by
	 * any method that finds it null.
	 */
	String m_repositoryName = null;
	/**
	 * Resource store name; nothing in this class assigns it except the null checks, which set it
	 * to DEFAULT_RULE_RESOURCE_REPOSITORY on first use.
	 */
	String m_resource_repositoryName = null;
	/**
	 * Role link store name; like the resource store name, it is only ever set to
	 * DEFAULT_ROLE_RULE_REPOSITORY by the null checks in delete and findByRoleId.
	 */
	String m_role_rule_repositoryName = null;
	/**
	 * Constructor
	 *  
	 */
	public AdminRuleProfile(String name) {
		// A null name is allowed; each method falls back to DEFAULT_RULE_REPOSITORY when it first
		// needs the store.
		m_repositoryName = name;
	}

	/**
	 *  Record insert
	 */
	@Override
	public int insert(BaseModel value) throws AdminRuleException {
		AdminRuleModel model = (AdminRuleModel) value;
		int ret = 0;
		try {
			if (m_repositoryName == null) {
				m_repositoryName = DEFAULT_RULE_REPOSITORY;
			}
			Vector repositoryIndex = AdminRepository.getInstance().getKeyMap(
					m_repositoryName);
			Hashtable repositoryList = AdminRepository.getInstance().getMap(
					m_repositoryName);
			String[] arrayData;
			String tempKey;
			String[] tempData;
			// The new rule number is one more than the largest number in slot 0 of any stored
			// rule: stored rules 3, 7 and 5 give 8, and an empty or missing store gives 1.
			int maxRuleNo = 0;
			if (repositoryList != null) {
				for (Enumeration repositoryKeys = repositoryList.keys(); repositoryKeys
						.hasMoreElements();) {
					tempKey = (String) repositoryKeys.nextElement();
					tempData = (String[]) repositoryList.get(tempKey);
					// Slot 0 is parsed as an int, so a non-numeric rule number there throws
					// NumberFormatException and the insert fails as AdminRuleException.
					if (maxRuleNo < Integer.parseInt(tempData[0]))
						maxRuleNo = Integer.parseInt(tempData[0]);
				}
			}
			maxRuleNo++;
			// The number is written back into the caller's model, so after the call the model
			// holds the key the rule was stored under.
			model.setRuleNo(maxRuleNo);
			arrayData = new String[] {
					"" + model.getRuleNo(),
					model.getRuleName(),
					StringHelper.evl(model.getAuthSchema(), "1"),
					model.getAuthIpFrom(),
					StringHelper.evl(model.getAuthIpTo(), "255.255.255.255"),
					StringHelper.evl(model.getAuthStart(), DateHelper
							.currentTime("yyyyMMddHHmmss")),
					model.getAuthEnd(),
					"N",
					model.getRuleDesc(),
					model.getCreUser(),
					StringHelper.evl(model.getCreDate(), DateHelper
							.currentTime("yyyyMMddHHmmss")),
					StringHelper.evl(model.getDscUser(), model.getCreUser()),
					StringHelper.evl(model.getDscDate(), DateHelper
							.currentTime("yyyyMMddHHmmss")),
					model.getIpCheckYn(), model.getTimeCheckYn() };
			// The record is keyed by the new number as a string and passed the current key count
			// as its position, 0 when the store has no key vector yet.
			AdminRepository.getInstance().setStringArray(m_repositoryName,
					repositoryIndex == null ? 0 : repositoryIndex.size(), maxRuleNo + "", arrayData);
			StringBuffer tempBuffer = new StringBuffer();
			for (int i = 0; i < arrayData.length; i++) {
				tempBuffer.append(arrayData[i]).append(",");
			}
			// Only the rule store is stored, and only after the new entry is set.
			AdminRepository.getInstance().store(m_repositoryName, ",");
			// Returns 1 for the one inserted rule.
			ret = 1;
		} catch (Exception e) {
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			throw new AdminRuleException(e);
		}
		return ret;
	}

	/**
	 *  RULE 정보와 연결된 리소스 목록을 수정
	 */
	@Override
	public int update(BaseModel value) throws AdminRuleException {

		AdminRuleModel model = (AdminRuleModel) value;
		int ret = 0;
		try {
			if (m_repositoryName == null) {
				m_repositoryName = DEFAULT_RULE_REPOSITORY;
			}
			// The resource store is needed as well because update also replaces the rule's
			// resource list.
			if (m_resource_repositoryName == null) {
				m_resource_repositoryName = DEFAULT_RULE_RESOURCE_REPOSITORY;
			}
			Vector repositoryIndex = AdminRepository.getInstance().getKeyMap(
					m_repositoryName);
			Hashtable repositoryList = AdminRepository.getInstance().getMap(
					m_repositoryName);

			Vector res_repositoryIndex = AdminRepository.getInstance()
					.getKeyMap(m_resource_repositoryName);
			Hashtable res_repositoryList = AdminRepository.getInstance()
					.getMap(m_resource_repositoryName);
			// Without a key vector for the rule store the update returns -1 before anything is
			// changed.
			if (repositoryIndex == null)
				return -1;

			String[] new_ruleData = new String[] {
					model.getRuleNo() + "",
					model.getRuleName(),
					StringHelper.evl(model.getAuthSchema(), "1"),
					StringHelper.evl(model.getAuthIpFrom(), "0.0.0.0"),
					StringHelper.evl(model.getAuthIpTo(), "255.255.255.255"),
					StringHelper.evl(model.getAuthStart(), DateHelper
							.currentTime("yyyyMMddHHmmss")),
					StringHelper.evl(model.getAuthEnd(), DateHelper
							.currentTime("yyyyMMddHHmmss")),
					"N",
					model.getRuleDesc(),
					model.getCreUser(),
					model.getCreDate(),
					model.getDscUser(),
					StringHelper.evl(model.getDscDate(), DateHelper
							.currentTime("yyyyMMddHHmmss")),
					StringHelper.evl(model.getIpCheckYn(), "N"),
					StringHelper.evl(model.getTimeCheckYn(), "N") };

			// Finds the stored key whose numeric value equals the model's rule number, removes
			// that record and sets the new one under the same key, then stops. A key that is not
			// numeric makes the update fail.
			for (Enumeration ruleKeys = repositoryList.keys(); ruleKeys
					.hasMoreElements();) {
				String rule_no = (String) ruleKeys.nextElement();
				if (Integer.parseInt(rule_no) == model.getRuleNo()) {
					AdminRepository.getInstance().remove(m_repositoryName,
							rule_no);
					AdminRepository.getInstance().setStringArray(
							m_repositoryName, repositoryIndex.size(),
							rule_no + "", new_ruleData);
					++ret;
					break;
				}
			}
			// When no stored rule matches, 0 is returned and neither store is touched.
			if (ret == 0)
				return ret;

			// Removes every resource row whose slot 3 equals the rule number, so the rule's
			// resource list is replaced rather than merged.
			for (Enumeration resKeys = res_repositoryList.keys(); resKeys
					.hasMoreElements();) {
				String res_no = (String) resKeys.nextElement();
				String[] old_resData = AdminRepository.getInstance()
						.getStringArray(m_resource_repositoryName, res_no);
				if (("" + model.getRuleNo()).equals(old_resData[3]))
					AdminRepository.getInstance().remove(
							m_resource_repositoryName, res_no);
			}
			// The resource store is stored once the old rows are gone, before the new rows are
			// numbered.
			AdminRepository.getInstance().store(m_resource_repositoryName,
					",");
			// The next resource number is the largest remaining key, at least 1, plus one when the
			// store has a key vector. Remaining keys 2 and 9 give 10; an empty store that has a
			// key vector gives 2.
			int maxResNo = 1;
			for (Enumeration resNoKeys = res_repositoryList.keys(); resNoKeys
					.hasMoreElements();) {
				String tempResNo = (String) resNoKeys.nextElement();
				if (maxResNo < Integer.parseInt(tempResNo))
					maxResNo = Integer.parseInt(tempResNo);
			}

			if (res_repositoryIndex != null) {
				maxResNo++;
			}

			ArrayList new_resPathList = model.getAdminResList();

			// A null resource list leaves the rule with no resources after the removal above.
			if (new_resPathList != null && new_resPathList.size() > -1) {
				for (int i = 0; i < new_resPathList.size();) {
					// Each new row holds the running number, an empty slot 1, the path and the
					// rule number; the index i advances inside the array initializer.
					String[] resData = new String[] { "" + maxResNo,
							"", (String) new_resPathList.get(i++),
							"" + model.getRuleNo() };
					AdminRepository.getInstance().setStringArray(
							m_resource_repositoryName,
							res_repositoryIndex.size(),
							maxResNo + "",
							resData);
					// ret counts the updated rule plus each added resource, so a rule saved with
					// three paths returns 4.
					++ret;
					++maxResNo;
				}
			}
			// Both stores are stored at the end, after every change.
			AdminRepository.getInstance().store(m_repositoryName,
					",");
			AdminRepository.getInstance().store(m_resource_repositoryName,
					",");
		} catch (Exception e) {
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			throw new AdminRuleException(e);
		}
		return ret;
	}

	/**
	 * id에 해당하는 레코드를 삭제함
	 */
	@Override
	public int delete(BaseModel value) throws AdminRuleException {
		String rule_no;
		String[] resData;
		String[] role_rule_array_data;
		String role_rule_no;
		AdminRuleModel model = (AdminRuleModel) value;
		// ret starts at -1 and gains one for each removed resource row, role link and rule record.
		// A rule with two resources and one role link returns 3, and a rule with nothing linked
		// returns 0.
		int ret = -1;
		try {
			if (m_resource_repositoryName == null) {
				m_resource_repositoryName = DEFAULT_RULE_RESOURCE_REPOSITORY;
			}
			if (m_repositoryName == null) {
				m_repositoryName = DEFAULT_RULE_REPOSITORY;
			}
			if (m_role_rule_repositoryName == null) {
				m_role_rule_repositoryName = DEFAULT_ROLE_RULE_REPOSITORY;
			}
			Vector ruleRepositoryIndex = AdminRepository.getInstance().getKeyMap(
					m_repositoryName);
			AdminRepository.getInstance().getKeyMap(
					m_resource_repositoryName);
			
			Hashtable ruleRepositoryList = AdminRepository.getInstance()
					.getMap(m_repositoryName);
			Hashtable resRepositoryList = AdminRepository.getInstance().getMap(
					m_resource_repositoryName);
			Hashtable role_rule_repository_list = AdminRepository.getInstance()
					.getMap(m_role_rule_repositoryName);

			// Without a key vector for the rule store nothing is removed and -1 is returned.
			if (ruleRepositoryIndex == null)
				return ret;

			
			// Resource rows whose slot 3 holds the rule number are removed; rows read as null, or
			// with a null slot 3, are skipped.
			for (Enumeration resKeys = resRepositoryList.keys(); resKeys
					.hasMoreElements();) {
				String res_no = (String) resKeys.nextElement();
				resData = AdminRepository.getInstance().getStringArray(
						m_resource_repositoryName, res_no);
				if (resData!=null && resData[3] != null
						&& resData[3].equals(model.getRuleNo() + "")) {
					AdminRepository.getInstance().remove(
							m_resource_repositoryName, res_no);
					++ret;
				}
			}

			//roleRule 삭제
			for (Enumeration roleRuleKeys = role_rule_repository_list.keys(); roleRuleKeys.hasMoreElements();) {
				role_rule_no = (String) roleRuleKeys.nextElement();
				role_rule_array_data = AdminRepository.getInstance()
						.getStringArray(m_role_rule_repositoryName, role_rule_no);
				// Role links whose slot 2 holds the rule number are removed, so no role is left
				// linked to the removed rule.
				if(role_rule_array_data != null && role_rule_array_data[2] != null && role_rule_array_data[2].equals(model.getRuleNo() + "")) {
					AdminRepository.getInstance().remove(
							m_role_rule_repositoryName, role_rule_no);
					++ret;
				}
			}
			
			//ruleInfo 삭제
			String[] deletedRuleData = null;
			// Keys are compared with the rule number as strings. The record is removed outright
			// rather than flagged with Y in slot 7, and a key whose record reads as null is left
			// in place.
			for (Enumeration ruleKeys = ruleRepositoryList.keys(); ruleKeys
					.hasMoreElements();) {
				rule_no = (String) ruleKeys.nextElement();
				if (rule_no.equals(model.getRuleNo() + "")) {
					deletedRuleData = AdminRepository.getInstance().
					getStringArray(m_repositoryName, rule_no);
					if(deletedRuleData == null){
						continue;
					}
					AdminRepository.getInstance().remove(m_repositoryName,
							rule_no);
					++ret;
				}
			}

			// All three stores are stored only after every removal is done.
			AdminRepository.getInstance().store(m_resource_repositoryName,
					",");
			AdminRepository.getInstance().store(m_repositoryName,
					",");
			AdminRepository.getInstance().store(m_role_rule_repositoryName,
					",");
		} catch (Exception e) {
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			throw new AdminRuleException(e);
		}
		return ret;
	}

	/**
	 *  삭제되지 않은 전체 RULE 목록을 이름순으로 반환
	 */
	@Override
	public Object[] findAll() throws AdminRuleException {
		try {
			String rule_no;

			String[] arrayData;
			String[] resData;
			AdminRuleModel model;
			if (m_repositoryName == null) {
				m_repositoryName = DEFAULT_RULE_REPOSITORY;
			}
			if (m_resource_repositoryName == null) {
				m_resource_repositoryName = DEFAULT_RULE_RESOURCE_REPOSITORY;
			}

			Hashtable repositoryList = AdminRepository.getInstance().getMap(
					m_repositoryName);
			Hashtable res_repositoryList = AdminRepository.getInstance()
					.getMap(m_resource_repositoryName);
			// Maps name:::number to the rule number. The name comes first so that sorting the keys
			// puts rules in name order, and the number keeps rules that share a name as separate
			// entries.
			Hashtable fetchedData = new Hashtable();
			for (Enumeration ruleKeys = repositoryList.keys(); ruleKeys
					.hasMoreElements();) {
				rule_no = (String) ruleKeys.nextElement();
				arrayData = (String[]) repositoryList.get(rule_no);
				fetchedData.put(arrayData[1] + ":::" + arrayData[0],
						arrayData[0]);
			}

			Enumeration sortedKeyList = fetchedData.keys();
			sortedKeyList = SortedEnumeration
					.createSortedEnumeration(sortedKeyList);

			Vector vData = new Vector();

			while (sortedKeyList.hasMoreElements()) {
				String key = (String) sortedKeyList.nextElement();
				String rule_no2 = (String) fetchedData.get(key);

				arrayData = AdminRepository.getInstance().getStringArray(
						m_repositoryName, rule_no2);
				// Rules flagged Y in slot 7 are left out of the result.
				if (arrayData[7].equals("Y"))
					continue;
				model = new AdminRuleModel(Integer.parseInt(arrayData[0]),
						arrayData[1], arrayData[2],
						StringHelper.evl(arrayData[3], "0.0.0.0"),
						StringHelper.evl(arrayData[4], "255.255.255.255"),
						StringHelper.evl(arrayData[5], DateHelper
								.currentTime("yyyyMMddHHmmss")),
						StringHelper.evl(arrayData[6], DateHelper
								.currentTime("yyyyMMddHHmmss")),
						StringHelper.evl(arrayData[8], ""),
						arrayData[9],
						arrayData[10],
						arrayData[11],
						arrayData[12],
						StringHelper.evl(arrayData[13], "N"),
						StringHelper.evl(arrayData[14], "N"));
				// Scans the whole resource store once for each rule. Only rows for this rule pass
				// the check, so the map holds at most one list, keyed by the rule number.
				HashMap resListMap = new HashMap();
				// resource
				for (Enumeration resKeys = res_repositoryList.keys(); resKeys
						.hasMoreElements();) {
					String res_no = (String) resKeys.nextElement();
					resData = AdminRepository.getInstance().getStringArray(
							m_resource_repositoryName, res_no);

					if (resData == null || !resData[3].equals(arrayData[0]))
						continue;

					if (resListMap.containsKey(resData[3])) {
						((ArrayList) resListMap.get(resData[3])).add(resData[2]);
					} else {
						ArrayList resourceIds = new ArrayList();
						resourceIds.add(resData[2]);
						resListMap.put(resData[3], resourceIds);
					}
				}
				// A rule without resources gets a null list, not an empty one.
				model.setAdminResList((ArrayList) resListMap.get(arrayData[0]));
				// The total is the size of fetchedData, which includes rules flagged as deleted,
				// so it can exceed the number of models returned.
				model.setTotalRows(fetchedData.size());
				vData.add(model);
			}
			AdminRuleModel[] arr = new AdminRuleModel[vData.size()];
			return (AdminRuleModel[]) vData.toArray(arr);
		} catch (Exception e) {
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			throw new AdminRuleException(e);
		}
	}

	/**
	 * 조건에 부합하는 레코드 하나만 얻음
	 */
	@Override
	public BaseModel findByPrimaryKey(BaseDaoPK pk_) throws AdminRuleException {
		AdminRuleModel model = null;
		try {
			if (m_repositoryName == null) {
				m_repositoryName = DEFAULT_RULE_REPOSITORY;
			}
			if (m_resource_repositoryName == null) {
				m_resource_repositoryName = DEFAULT_RULE_RESOURCE_REPOSITORY;
			}
			// Reads the rule record directly, using the key's number as a string.
			String[] arrayData = AdminRepository.getInstance().getStringArray(
					m_repositoryName,
					"" + ((AdminRuleDaoPK) pk_).getRuleNo());
			String[] resData;
			model = new AdminRuleModel(Integer.parseInt(arrayData[0]),
					arrayData[1], arrayData[2], StringHelper.evl(arrayData[3],
							"0.0.0.0"), StringHelper.evl(arrayData[4],
							"255.255.255.255"), StringHelper.evl(
							arrayData[5], DateHelper
									.currentTime("yyyyMMddHHmmss")),
					StringHelper.evl(arrayData[6], DateHelper
							.currentTime("yyyyMMddHHmmss")),
					StringHelper.evl(arrayData[8], ""), arrayData[9],
					arrayData[10],
					arrayData[11],
					arrayData[12],
					StringHelper.evl(arrayData[13], "N"),
					StringHelper.evl(arrayData[14], "N"));

			// Paths go straight into this list, so unlike findAll a rule with no resources gets an
			// empty list rather than null.
			ArrayList resourcePaths = new ArrayList();
			Hashtable resList = AdminRepository.getInstance().getMap(
					m_resource_repositoryName);
			for (Enumeration resKeys = resList.keys(); resKeys.hasMoreElements();) {
				String key = (String) resKeys.nextElement();
				resData = AdminRepository.getInstance().getStringArray(
						m_resource_repositoryName, key);
				// Rows for other rules are skipped by comparing slot 3 with the number as a
				// string.
				if (!resData[3].equals("" + ((AdminRuleDaoPK) pk_).getRuleNo()))
					continue;
				resourcePaths.add(resData[2]);

			}
			model.setAdminResList(resourcePaths);

		} catch (Exception e) {
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			throw new AdminRuleException(e);
		}

		return model;
	}

	/**
	 * 해당 role에 아직 할당되지 않은, 삭제되지 않은 RULE 목록을 반환
	 */
	@Override
	public Object[] findByRoleId(String roleId) throws AdminRuleException {
		AdminRuleModel model = null;
		try {
			if (m_role_rule_repositoryName == null) {
				m_role_rule_repositoryName = DEFAULT_ROLE_RULE_REPOSITORY;
			}
			if (m_repositoryName == null) {
				m_repositoryName = DEFAULT_RULE_REPOSITORY;
			}
			String role_rule_no;
			String[] role_rule_array_data;
			Hashtable role_rule_repository_list = AdminRepository.getInstance()
					.getMap(m_role_rule_repositoryName);
			
			Hashtable rule_repository_list = AdminRepository.getInstance().getMap(m_repositoryName);

			// Gathers the distinct rule numbers whose role link has roleId in slot 1.
			ArrayList ruleNos = new ArrayList();
			Enumeration roleRuleKeys;
			for (roleRuleKeys = role_rule_repository_list.keys(); roleRuleKeys
					.hasMoreElements();) {
				role_rule_no = (String) roleRuleKeys.nextElement();
				role_rule_array_data = AdminRepository.getInstance()
						.getStringArray(m_role_rule_repositoryName, role_rule_no);
				if (role_rule_array_data[1].equals(roleId)) {
					if(!ruleNos.contains(role_rule_array_data[2])) ruleNos.add(role_rule_array_data[2]);
				}	
			}
			String rule_no;
			String[] rule_data;
			Vector vModels = new Vector();
			// Returns each rule that is not flagged Y and not in that set, in the store's key
			// order without sorting; records that are null or empty are skipped.
			for (Enumeration ruleKeys=rule_repository_list.keys() ; ruleKeys.hasMoreElements(); ) {
				rule_no = (String)ruleKeys.nextElement();
				rule_data = AdminRepository.getInstance().getStringArray(m_repositoryName, rule_no);
				if( rule_data == null || rule_data.length < 1) {
					continue;
				}
				// if rule is deleted
				if(!rule_data[7].equals("Y")){		
					if(!ruleNos.contains(rule_data[0])) {
						model = new AdminRuleModel(
								Integer.parseInt(
										rule_data[0]
										),
								rule_data[1]
								,rule_data[2]
								,StringHelper.evl(rule_data[3],"0.0.0.0")
								,StringHelper.evl(rule_data[4],"255.255.255.255")
								,StringHelper.evl(rule_data[5],DateHelper.currentTime("yyyyMMddHHmmss"))
								,StringHelper.evl(rule_data[6],DateHelper.currentTime("yyyyMMddHHmmss"))
								,StringHelper.evl(rule_data[8],"")
								,rule_data[9]
								,rule_data[10]
								,rule_data[11]
								,rule_data[12]
								,StringHelper.evl(rule_data[13],"N")
								,StringHelper.evl(rule_data[14],"N")
						);
						//저장
						vModels.add(model);
					}
				}
			}
			AdminRuleModel[] arr =  new AdminRuleModel[vModels.size()];
			return vModels.toArray(arr); 
		} catch (Exception e) {
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			throw new AdminRuleException(e);
		}
	}

	/**
	 * 조건(field, value)에 부합하는 레코드 object 배열을 반환
	 * 
	 * @return java.lang.Object[]
	 */
	@Override
	public Object[] findByCondition(String condField, String condValue,
			int viewPageNo, int rowCntPerPage, int totalRows)
			throws AdminRuleException {

		try {
			if (m_repositoryName == null) {
				m_repositoryName = DEFAULT_RULE_REPOSITORY;
			}
			Vector repositoryIndex = AdminRepository.getInstance().getKeyMap(
					m_repositoryName);
			Hashtable repositoryList = AdminRepository.getInstance().getMap(
					m_repositoryName);

			// An empty array is returned when the rule store has no key vector.
			if (repositoryIndex == null)
				return new Object[] {};

			// Pages and rows both count from 1; page 2 with 10 rows per page gives startIndex 11
			// and endIndex 20.
			int startIndex = (viewPageNo - 1) * rowCntPerPage + 1;
			int endIndex = (viewPageNo - 1) * rowCntPerPage + rowCntPerPage;

			Hashtable searchData = new Hashtable();
			// getIndex gives -1 for an unknown field. The sign of idx decides which of the next
			// two loops runs, and only one of them does.
			int idx = getIndex(condField);
			String key;
			String[] arrayData;
			for (Enumeration ruleKeys = repositoryList.keys(); ruleKeys
					.hasMoreElements() && idx >= 0;) {
				key = (String) ruleKeys.nextElement();
				arrayData = (String[]) repositoryList.get(key);
				// For any field but the rule number, the value only has to occur inside the slot,
				// so RULE_NAME with ad matches both admin and read. Slot 0 must equal the value
				// exactly, so 1 does not match 12.
				if (idx > 0 && arrayData[idx] != null && arrayData[idx].indexOf(condValue) > -1) {
					searchData
							.put(arrayData[1] + ":::" + arrayData[0],
									arrayData[0]);
				} else if (idx == 0 && arrayData[idx].equals(condValue)) {
					searchData
							.put(arrayData[1] + ":::" + arrayData[0],
									arrayData[0]);
				}
			}

			// With an unknown field every rule is included, so the search works as a plain
			// listing.
			for (Enumeration ruleKeys = repositoryList.keys(); ruleKeys
					.hasMoreElements() && idx < 0;) {
				key = (String) ruleKeys.nextElement();
				arrayData = (String[]) repositoryList.get(key);
				searchData.put(arrayData[1] + ":::" + arrayData[0],
						arrayData[0]);
			}

			// totalRows always becomes the number of matches.
			if (searchData.size() >= 0 || totalRows <= 0) {
				totalRows = searchData.size();
			}

			Enumeration sortedKeyList = searchData.keys();
			sortedKeyList = SortedEnumeration
					.createSortedEnumeration(sortedKeyList);

			Vector vData = new Vector();
			int rownum = 1;
			AdminRuleModel model;
			// Walks every sorted match and counts each row, but builds models only for rows inside
			// the page window.
			while (sortedKeyList.hasMoreElements()) {
				key = (String) sortedKeyList.nextElement();
				String rule_no = (String) searchData.get(key);
				arrayData = (String[]) repositoryList.get(rule_no);
				if (rownum>= startIndex && rownum <= endIndex) {
					// Slot 7 is not checked here, so rules flagged as deleted can appear; the
					// schema falls back to 1.
					model = new AdminRuleModel(Integer.parseInt(arrayData[0]),
							arrayData[1], StringHelper.evl(arrayData[2], "1"),
							StringHelper.evl(arrayData[3], "0.0.0.0"),
							StringHelper.evl(arrayData[4], "255.255.255.255"),
							StringHelper.evl(arrayData[5], DateHelper
									.currentTime("yyyyMMddHHmmss")),
							StringHelper.evl(arrayData[6], DateHelper
									.currentTime("yyyyMMddHHmmss")),
							StringHelper.evl(arrayData[8], ""), arrayData[9],
							arrayData[10], arrayData[11], arrayData[12],
							StringHelper.evl(arrayData[13], "N"), StringHelper
									.evl(arrayData[14], "N"));
					// Each model carries the full match count, not the page size.
					model.setTotalRows(searchData.size());
					vData.add(model);

				}
				rownum++;
			}
			AdminRuleModel[] arr = new AdminRuleModel[vData.size()];
			return (AdminRuleModel[]) vData.toArray(arr);
		} catch (Exception e) {
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			throw new AdminRuleException(e);
		}
	}

	/**
	 *  Field의 index를 반환
	 */
	private int getIndex(String fieldName) {
		// Matching ignores case through toUpperCase, and each number returned is the slot position
		// the records use. A null fieldName throws NullPointerException, which findByCondition
		// wraps as AdminRuleException.
		if (fieldName.toUpperCase().equals("RULE_NO"))
			return 0;
		if (fieldName.toUpperCase().equals("RULE_NAME"))
			return 1;
		if (fieldName.toUpperCase().equals("AUTH_SCHEMA"))
			return 2;
		if (fieldName.toUpperCase().equals("AUTH_IP_FROM"))
			return 3;
		if (fieldName.toUpperCase().equals("AUTH_IP_TO"))
			return 4;
		if (fieldName.toUpperCase().equals("AUTH_START"))
			return 5;
		if (fieldName.toUpperCase().equals("AUTH_END"))
			return 6;
		if (fieldName.toUpperCase().equals("DELETE_YN"))
			return 7;
		if (fieldName.toUpperCase().equals("RULE_DSC"))
			return 8;
		if (fieldName.toUpperCase().equals("CRE_USER"))
			return 9;
		if (fieldName.toUpperCase().equals("CRE_DATE"))
			return 10;
		if (fieldName.toUpperCase().equals("DSC_USER"))
			return 11;
		if (fieldName.toUpperCase().equals("DSC_DATE"))
			return 12;
		if (fieldName.toUpperCase().equals("IP_CHECK_YN"))
			return 13;
		if (fieldName.toUpperCase().equals("TIME_CHECK_YN"))
			return 14;
		// Any other name gives -1, which findByCondition treats as matching every rule.
		return -1;
	}
}
