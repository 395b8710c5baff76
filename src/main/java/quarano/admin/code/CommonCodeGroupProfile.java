/*
 * Loads group-code rows and common-code rows from two AdminRepository maps and builds
 * CommonCodeGroupModel objects from them. findAll returns every non-deleted group keyed by group
 * code, with its non-deleted codes attached to both its list and its map. findByCondition filters
 * group rows by one column, sorts them by group name and then group code, and returns them as an
 * array. Both methods turn each row into a model with makeModel, and findByCondition uses getIndex
 * to turn a column name into an array position.
 */
package quarano.admin.code;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import quarano.admin.AdminRepository;
import quarano.base.util.SortedEnumeration;

/**
 * <pre>
 * quarano.admin.code
 * │  
 * └─CommonCodeGroupProfile.java
 *         대분류 코드 객체를 생성하고 조작한다.
 * </pre>
 */
public class CommonCodeGroupProfile extends BaseCommonCodeGroupAbstractDao {

	/** 기본 Repository 이름 */
	public static final String DEFAULT_COMMON_CODE_GROUP_REPOSITORY = "jf_common_code_group";

	/** 기본 Repository 이름 */
	public static final String DEFAULT_COMMON_CODE_REPOSITORY = "jf_common_code";

	/** Repository Name */
	private String m_common_code_group_repositoryName = null;

	/** Repository Name */
	private String m_common_code_repositoryName = null;

	/**
	 * Constructor
	 * 
	 * @param repositoryName
	 */
	public CommonCodeGroupProfile(String repositoryName) {
		// Only the group repository name is set here; the code repository name stays null until
		// findAll replaces it with the default.
		this.m_common_code_group_repositoryName = repositoryName;
	}

	/**
	 * 저장되어 있는 모든 분류 코드 정보를 불러옴
	 * 
	 * @return Hashtable 그룹코드별 CommonCodeGroupModel
	 */
	@Override
	public Hashtable findAll() throws CodeServiceException {
		Hashtable ht_result = new Hashtable();

		try {
			// A null name falls back to the default repository, so the no-name case still reads
			// the standard tables.
			if (this.m_common_code_group_repositoryName == null)
				this.m_common_code_group_repositoryName = DEFAULT_COMMON_CODE_GROUP_REPOSITORY;
			if (this.m_common_code_repositoryName == null)
				this.m_common_code_repositoryName = DEFAULT_COMMON_CODE_REPOSITORY;

			Hashtable ht_code_group_map = AdminRepository.getInstance().getMap(this.m_common_code_group_repositoryName);
			Hashtable ht_code_map = AdminRepository.getInstance().getMap(this.m_common_code_repositoryName);

			/* 그룹 관련 정보 구함 */
			for (Enumeration enum1 = ht_code_group_map.keys(); enum1.hasMoreElements();) {
				String[] code_group_data = AdminRepository.getInstance().getStringArray(this.m_common_code_group_repositoryName, (String) enum1.nextElement());

				// Position 7 of a group row holds the delete flag, and rows flagged "Y" are left
				// out of the result.
				if (code_group_data[7].equals("Y"))
					continue;

				CommonCodeGroupModel model = makeModel(code_group_data);
				// Entries are keyed by group code, so a later row with the same code replaces an
				// earlier one.
				ht_result.put(model.getGroupCode(), model);
			}

			/* 세부 코드 정보 구함 */
			for (Enumeration enum1 = ht_code_map.keys(); enum1.hasMoreElements();) {
				String[] code_data = AdminRepository.getInstance().getStringArray(this.m_common_code_repositoryName, (String) enum1.nextElement());

				// Position 8 of a code row is treated as the delete flag, and the same value is
				// copied into deleteYn.
				if (code_data[8].equals("Y"))
					continue;

				CommonCodeModel codeModel = new CommonCodeModel(code_data[0], code_data[1], code_data[2], code_data[3], code_data[4], code_data[5], code_data[6], code_data[7], code_data[8]);
				codeModel.setDeleteYn(code_data[8]);

				// A code is attached only if its group was loaded, so codes whose group is deleted
				// or absent are dropped.
				if (ht_result.containsKey(codeModel.getGroupCode())) {
					CommonCodeGroupModel groupModel = (CommonCodeGroupModel) ht_result.get(codeModel.getGroupCode());
					ArrayList commonCodeList = groupModel.getCommonCodeList();
					commonCodeList.add(codeModel);
					HashMap commonCodeMap = groupModel.getCommonCodeMap();
					commonCodeMap.put(codeModel.getCommonCode(), codeModel);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a row shorter than the indexes used above, is rethrown as
			// CodeServiceException.
			throw new CodeServiceException(e);
		}

		return ht_result;
	}

	/**
	 * 조건에 맞는 대분류 코드 목록을 그룹명 순으로 조회한다.
	 */
	@Override
	public Object[] findByCondition(String condField, String condValue, int viewPage, int rowCount, int totalRows) throws CodeServiceException {
		try {
			Vector vt_models = null;
			if (m_common_code_group_repositoryName == null)
				m_common_code_group_repositoryName = DEFAULT_COMMON_CODE_GROUP_REPOSITORY;
			Hashtable ht_code_group_map = AdminRepository.getInstance().getMap(m_common_code_group_repositoryName);
			// A null or unrecognised field name gives -1, which selects the branch that lists
			// every non-deleted group.
			int idx = getIndex(condField);

			Hashtable ht_matched_key = new Hashtable();
			if (idx > -1) {
				for (Enumeration enum1 = ht_code_group_map.keys(); enum1.hasMoreElements();) {
					String[] code_group_data = AdminRepository.getInstance().getStringArray(m_common_code_group_repositoryName, (String) enum1.nextElement());

					if (code_group_data == null)
						continue;
					// This matches when the stored column value occurs inside condValue, not the
					// reverse. For example, condValue "ABC" matches a stored "AB", but condValue
					// "A" does not match a stored "AB".
					if (condValue.indexOf(code_group_data[idx]) > -1 && !code_group_data[7].equals("Y")) {
						// The key joins name and code, for example "Sales:::G01". Sorting the keys
						// then orders groups by name first, and two groups with the same name
						// still get separate keys.
						ht_matched_key.put(code_group_data[1] + ":::" + code_group_data[0], code_group_data[0]);
					}
				}
			} else if (idx == -1) { // 전체 조회 일 경우
				for (Enumeration enum1 = ht_code_group_map.keys(); enum1.hasMoreElements();) {
					String[] code_group_data = AdminRepository.getInstance().getStringArray(m_common_code_group_repositoryName, (String) enum1.nextElement());

					if (code_group_data == null)
						continue;
					if (!code_group_data[7].equals("Y")) { // 삭제되지 않았다면 추가
						ht_matched_key.put(code_group_data[1] + ":::" + code_group_data[0], code_group_data[0]);
					}
				}
			}

			Enumeration enum1 = ht_matched_key.keys();

			/* sorting */
			enum1 = SortedEnumeration.createSortedEnumeration(enum1);

			CommonCodeGroupModel model = null;
			String group_code = null;
			// The totalRows argument is replaced by the number of matches, and that count is
			// stored on every returned model.
			totalRows = ht_matched_key.size();
			vt_models = new Vector();
			String[] code_group_data = null;

			while (enum1.hasMoreElements()) {
				// The map value is the bare group code, which is used to read the full row again.
				group_code = (String) ht_matched_key.get((String) enum1.nextElement());

				code_group_data = AdminRepository.getInstance().getStringArray(this.m_common_code_group_repositoryName, group_code);

				model = makeModel(code_group_data);
				if (model == null)
					continue;
				model.setTotalRows(totalRows);
				vt_models.add(model);
			}

			CommonCodeGroupModel[] arr = new CommonCodeGroupModel[vt_models.size()];
			return (CommonCodeGroupModel[]) vt_models.toArray(arr);
		} catch (Exception e) {
			e.printStackTrace();
			throw new CodeServiceException(e);
		}
	}

	/**
	 * Repository에서 읽어 들인 String[] data로 부터 CommonCodeGroupModel을 생성한다.
	 * 
	 * @param code_group_data
	 * @return CommonCodeGroupModel
	 */
	private CommonCodeGroupModel makeModel(String[] code_group_data) throws CodeServiceException {
		try {
			// Positions 0 to 6 fill the constructor fields in order, and position 7 becomes
			// deleteYn.
			CommonCodeGroupModel model = new CommonCodeGroupModel(code_group_data[0], code_group_data[1], code_group_data[2], code_group_data[3], code_group_data[4], code_group_data[5],
					code_group_data[6]);

			model.setDeleteYn(code_group_data[7]);

			return model;
		} catch (Exception e) {
			e.printStackTrace();
			throw new CodeServiceException(e);
		}
	}

	/**
	 * Search column 배열의 index를 구한다.
	 * 
	 * @param fieldName
	 * @return int
	 */
	private int getIndex(String fieldName) throws CodeServiceException {
		try {
			if (fieldName == null)
				return -1;

			// The comparison ignores case, so "group_name" and "GROUP_NAME" both give 1.
			if (fieldName.toUpperCase().equals("GROUP_CODE")) {
				return 0;
			} else if (fieldName.toUpperCase().equals("GROUP_NAME")) {
				return 1;
			} else if (fieldName.toUpperCase().equals("GROUP_DESC")) {
				return 2;
			} else if (fieldName.toUpperCase().equals("CRE_USER")) {
				return 3;
			} else if (fieldName.toUpperCase().equals("CRE_DATE")) {
				return 4;
			} else if (fieldName.toUpperCase().equals("DSC_USER")) {
				return 5;
			} else if (fieldName.toUpperCase().equals("DSC_DATE")) {
				return 6;
			} else if (fieldName.toUpperCase().equals("DELETE_YN")) {
				return 7;
			} else {
				return -1;
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw new CodeServiceException(e);
		}
	}
}
