package quarano.admin.menu;

import java.util.ArrayList;

import quarano.admin.menu.dao.AdminMenuDao;
import quarano.admin.menu.dao.AdminMenuDaoException;
import quarano.admin.menu.dao.AdminMenuModel;
import quarano.admin.menu.dao.AdminMenuProfile;
import quarano.base.dao.BaseAbstractDao;
import quarano.base.internal.SyncMgr;
import quarano.base.log.LogServiceException;
import quarano.base.util.tree.Node;
import quarano.base.util.tree.TreeNodeEnumeration;

/**
 * 관리자 메뉴정보(jf_admin_menu)를 트리형태로 관리한다.
 * 하위트리의 메뉴탐색, 위치정보파악,네비게이션바 출력 등의 기능을 제공한다.
 */
public class AdminMenuManager {

	/**
	 * AdminMenuManager 싱글톤이다.
	 */
	private static volatile AdminMenuManager m_singleton = null;

	/**
	 * AdminMenu관련 데이터소스명.
	 */
	private String m_jdbcServiceElementName = null;

	/**
	 * 전체 AdminMenu 정보를 메모리에서 관리한다.
	 */
	private volatile AdminTreeModel m_adminMenuTreeModel;

	//AdminMenu 정보를 파일저장소에서 사용할지(true), 데이터베이스에서 사용할지(false) 결정하는 것
	private boolean m_isProfile;

	public static final String[] AREA_CODE = {"Common", "Real", "Staging", "Test"};

	/**
	 * AdminMenuManager의 생성자이다.
	 *
	 * @exception AdminMenuDaoException
	 * @exception LogServiceException
	 */
	public AdminMenuManager() throws AdminMenuDaoException, LogServiceException {
		m_jdbcServiceElementName	= null;							// Data Source 명
		m_adminMenuTreeModel 			= new AdminTreeModel(); // 전체 AdminMenu 정보를 메모리에서 관리한다.

		//get Admin Data Storage
		if( SyncMgr.getInstance().getStartCFG("quarano.repository.type") == null
			|| SyncMgr.getInstance().getStartCFG("quarano.repository.type").equals("")
			|| (SyncMgr.getInstance().getStartCFG("quarano.repository.type").toUpperCase().trim().equals("FILE") )
			)
		{
			// File storage is chosen when quarano.repository.type is unset, empty or "FILE"
			// (case-insensitive, trimmed). Any other value selects the database, using
			// m_jdbcServiceElementName.
			m_isProfile = true;
		}
	}

	/**
	 * AdminMenuManager의 유일한 인스턴스를 돌려준다.
	 *
	 * @return      AdminMenuManager
	 * @exception   AdminMenuDaoException
	 * @exception   LogServiceException
	 */
	public static AdminMenuManager getInstance() throws AdminMenuDaoException, LogServiceException {
		// The constructor loads no menus, so the tree stays empty until init() runs.
		if (m_singleton == null) {
			synchronized (AdminMenuManager.class) {
				if (m_singleton == null)
					m_singleton = new AdminMenuManager();
			}
		}

		return m_singleton;
	}

	/**
	 * AdminMenu 저장소로부터 정보를 로딩하여 메모리에서 관리될 수 있도록 초기화한다.
	 *
	 * @exception AdminMenuDaoException
	 */
	public synchronized void init() throws AdminMenuDaoException {
		// Reloads the whole tree from the store. Any exception is printed and swallowed. If
		// findAll fails, the old tree survives, because it is replaced only after the new one is built.
		try{
			synchronized(m_adminMenuTreeModel) {
				BaseAbstractDao dao = null;
				if( m_isProfile ){
					dao = new AdminMenuProfile("jf_admin_menu");
				}else{
					dao = new AdminMenuDao(m_jdbcServiceElementName);
				}

				AdminMenuModel[] modelArray = (AdminMenuModel[])dao.findAll();

				// 초기화
				AdminTreeModel tree = new AdminTreeModel();
				tree.initialize();

				// Only a null result creates a root. An empty array leaves the tree empty.
				if (modelArray != null) {
					// All nodes are indexed before any relation is added. That way get(parent)
					// finds a parent even when it appears after its child in findAll order.
					for (int i = 0; i < modelArray.length; i++) {
						tree.add(new Node(modelArray[i]));
					}

					for (int i = 0; i < modelArray.length; i++) {
						int parent	= modelArray[i].getParentMenuNo();
						int child		= modelArray[i].getMenuNo();
						tree.add(parent, child);
					}
				}
				// AdminMenu 정보가 아무것도 없으면 맨 윗 Node()를 하나 만들어 놓는다.
				else {
					// The generated root has menu number 0, which is the servlet's default menuNo.
					AdminMenuModel model = new AdminMenuModel(0,
						"\ufffd\u07b4\ufffd",
						"quaraNo Root",
						0, "/quarano/index.jsp", "", 0,(new Integer(0)).toString(),
						"", "", "Admin Menu Root", "system", 0,"", "", "", "");
					// The cast matches the DAO type chosen from m_isProfile above.
					if(m_isProfile){
						((AdminMenuProfile)dao).insertRoot(model);
					}else{
						((AdminMenuDao)dao).insertRoot(model);
					}
					tree.add(new Node(model));
					tree.add(-1, model.getMenuNo());
				}
				m_adminMenuTreeModel = tree;
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}



	/**
	 * 데이터소스명을 지정하고 AdminMenu 정보를 로딩하여 메모리에서 관리될 수 있도록 초기화한다.
	 *
	 * @exception AdminMenuDaoException
	 */
	public void init(String jdbcName) throws AdminMenuDaoException, LogServiceException {
		// The data source name is only used when storage is not file-based. It must be set before
		// init() builds the DAO.
		m_jdbcServiceElementName = jdbcName;
		init();
	}



	/**
	 * 최상위 AdminMenu 트리노드(Root노드)를 돌려준다.
	 */
	public Node getRootNode() {
		return m_adminMenuTreeModel.getRoot();
	}



	/**
	 * 전체 AdminMenu 정보를 저장소로부터 직접 검색하여 AdminMenuModel 배열로 돌려준다.
	 *
	 * @return       AdminMenuModel 배열
	 * @exception    AdminMenuDaoException
	 */
	public AdminMenuModel[] getModelsFromDB() throws AdminMenuDaoException {
		// Reads the store directly, ignoring the in-memory tree.
		if( m_isProfile ){
			return (AdminMenuModel[])new AdminMenuProfile("jf_admin_menu").findAll();
		}
		else
			return (AdminMenuModel[])new AdminMenuDao(m_jdbcServiceElementName).findAll();
	}



	/**
	 * 전체 AdminMenu 정보를 메모리를 탐색하여 AdminMenuModel 배열로 돌려준다.
	 *
	 * @return	AdminMenuModel 배열
	 */
	public AdminMenuModel[] getModelsFromMemory() {
		return getModelsFromMemory(getRootNode());
	}

	/**
	 * 지정된 메뉴와 그 하위 메뉴 정보를 메모리를 탐색하여 AdminMenuModel 배열로 돌려준다.
	 * 해당 메뉴가 없으면 Root노드부터 탐색한다.
	 *
	 * @return	AdminMenuModel 배열
	 */
	public AdminMenuModel[] getModelsFromMemory(int menuNo) {
		// A number that is not in the index returns the whole tree, starting from the root.
		Node	requestNode = null;
		if ((requestNode = m_adminMenuTreeModel.get(menuNo)) == null)
			requestNode	= getRootNode();

		return getModelsFromMemory(requestNode);
	}

	/**
	 * 지정된 노드와 그 하위 노드의 AdminMenu 정보를 메모리를 탐색하여 AdminMenuModel 배열로 돌려준다.
	 *
	 * @return	AdminMenuModel 배열
	 */
	private AdminMenuModel[] getModelsFromMemory(Node requestNode) {
		// Order is pre-order. For root 0 with children 1 (which has child 3) and 2, the result is
		// [0, 1, 3, 2].
		ArrayList modelList = new ArrayList();

		// 나 자신 추가
		modelList.add((AdminMenuModel)requestNode.getValue());

		// 하위 노드 추가
		TreeNodeEnumeration childList = requestNode.getChilds();
		while (childList.hasMoreElements()) {
			Node child = (Node)childList.nextElement();
			getChildTreeData(child, modelList);
		}

		AdminMenuModel[] models = new AdminMenuModel[modelList.size()];
		return (AdminMenuModel[])modelList.toArray(models);
	}

	/**
	 * Recursion depth equals the depth of the subtree.
	 */
	private void getChildTreeData(Node parent, ArrayList modelList) {
		modelList.add((AdminMenuModel)parent.getValue());

		if (parent.getChildCount() >= 1) {

			TreeNodeEnumeration childList = parent.getChilds();
			while (childList.hasMoreElements()) {
				Node child = (Node)childList.nextElement();
				getChildTreeData(child, modelList);
			}
		}

		else { return ; }
	}

	/**
	 * Both overloads look up the decimal string of the menu number. A String argument must match
	 * String.valueOf exactly, so "07" does not find 7.
	 */
	public Node getNode(int seqNo){
		return m_adminMenuTreeModel.get( seqNo );
	}
	/**
	 * 조건에 해당되는 트리 노드를 돌려준다.
	 *
	 * @param        seqNo          조회 조건값(메뉴번호)
	 * @return       Node
	 */
	public Node getNode(String seqNo) {
		return m_adminMenuTreeModel.get(seqNo);
	}



	/**
	 * 조건에 해당되는 단일 AdminMenuModel 객체를 돌려준다.
	 *
	 * @param        seqNo          조회 조건값(메뉴번호)
	 * @return       AdminMenuModel
	 */
	public AdminMenuModel getModel(int seqNo) {
		Node node = m_adminMenuTreeModel.get(seqNo);
		return (node != null) ? (AdminMenuModel)node.getValue() : null;
	}



	/**
	 * 조건에 해당되는 단일 AdminMenuModel 객체를 돌려준다.
	 *
	 * @param        seqNo          조회 조건값(메뉴번호)
	 * @return       AdminMenuModel
	 */
	public AdminMenuModel getModel(String seqNo) {
		Node node = m_adminMenuTreeModel.get(seqNo);
		return (node != null) ? (AdminMenuModel)node.getValue() : null;
	}



	/**
	 * 자식 메뉴의 개수를 돌려준다.
	 *
	 * @param        parentMenuNo   조회 조건값(parent menu number)
	 * @return       자식 메뉴의 개수
	 */
	public int getChildMenuCount(int parentMenuNo) {
		// An unknown parent gives 0, the same as a leaf.
		Node node = m_adminMenuTreeModel.get(parentMenuNo);
		return (node != null) ? node.getChildCount() : 0;
	}



	/**
	 * 메뉴경로값에 해당하는 메뉴번호를 돌려준다. 해당 메뉴가 없으면 0을 돌려준다.
	 *
	 * @param        path           메뉴경로값
	 * @return       메뉴 번호값
	 */
	public int getMenuSequenceNo(String path) {
		// The path is the page name up to its last "/", so "/admin/menu/list.jsp" is found under
		// "/admin/menu". A miss returns 0, which is also the generated root's number.
		Node node = m_adminMenuTreeModel.getByMenuPath(path);
		if (node == null)
			return 0;

		AdminMenuModel model = (AdminMenuModel)node.getValue();
		return model.getMenuNo();
	}



	/**
	 * 네비게이션바 형태로 메뉴트리를 표시하는데 필요한 AdminMenuModel 리스트를 돌려준다.
	 *
	 * @param        menuSeqNo      메뉴번호
	 * @return       AdminMenuModel 객체 리스트
	 */
	public ArrayList getNavigationModelList(int menuSeqNo) {
		// The list runs from the node upward and never includes the root. For the chain 0 → 5 → 9,
		// get(9) gives [9, 5]. An unknown number gives null.
		Node node = m_adminMenuTreeModel.get(menuSeqNo);
		if (node == null)
			return null;

		ArrayList models = new ArrayList();
		models.add((AdminMenuModel)node.getValue());

		searchParentNode(node, models);
		return models;
	}



	/**
	 * 네비게이션바 형태로 메뉴트리를 표시하는데 필요한 AdminMenuModel 리스트를 돌려준다.
	 *
	 * @param        path           메뉴경로값
	 * @return       AdminMenuModel 객체 리스트
	 */
	public ArrayList getNavigationModelList(String path) {
		Node node = m_adminMenuTreeModel.getByMenuPath(path);
		if (node == null)
			return null;

		ArrayList models = new ArrayList();
		models.add((AdminMenuModel)node.getValue());

		searchParentNode(node, models);
		return models;
	}



	/**
	 * 지정된 자식 노드의 부모 노드정보를 탐색한다.
	 * 하위에서 상위 노드로 거슬러 올라가면서 구성된 AdminMenuModel의 리스트를 채운다.
	 * <파라미터>
	 * child : 기준 자식노드
	 * models: child의 부모노드들이 구성하는 AdminMenuModel 객체의 리스트
	 */
	public void searchParentNode(Node child, ArrayList models) {
		Node parent = child.getParent();
		Node root   = getRootNode();

		// The root is recognised by identity with getRootNode(), so the walk stops just below it.
		if (parent == null || parent == root) {
			return ;
		}

		AdminMenuModel model = (AdminMenuModel)parent.getValue();
		models.add(model);
		searchParentNode(parent, models);
	}



	/**
	 * 조건에 해당되는 단일 페이지 분량의 AdminMenuModel 배열을 돌려준다.
	 *
	 * @param        condField      조회 조건 컬럼명
	 * @param        condValue      조회 조건값
	 * @param        condField2     두번째 조회 조건 컬럼명
	 * @param        condValue2     두번째 조회 조건값
	 * @param        startPage      페이지 정보 조회시 검색 시작 위치
	 * @param        rowLength      표시할 데이터행수
	 * @param        totalRows      전체검색결과 행 수
	 * @return       AdminMenuModel 배열
	 * @exception    AdminMenuDaoException
	 */
	public AdminMenuModel[] getModels(String condField, String condValue,String condField2, String condValue2,
		int startPage, int rowLength, int totalRows) throws AdminMenuDaoException
	{
		if( m_isProfile ){
			return (AdminMenuModel[])new AdminMenuProfile("jf_admin_menu").findByCondition(condField, condValue,condField2, condValue2, startPage, rowLength, totalRows);
		}
		else
			return (AdminMenuModel[])new AdminMenuDao(m_jdbcServiceElementName).findByCondition(condField, condValue,condField2, condValue2, startPage, rowLength, totalRows);
	}



	/**
	 * 단일 AdminMenuModel 객체를 저장소에 추가한다. 추가된 정보를 반영하기 위해 init()을 실행한다.
	 *
	 * @param        m              추가할 AdminMenuModel 객체
	 * @exception    AdminMenuDaoException
	 */
	public void insertModel(AdminMenuModel m) throws AdminMenuDaoException {
		// Every write reloads the entire tree through init(). Because init() swallows its errors,
		// the store change stands even if the reload fails.
		if( m_isProfile ){
			new AdminMenuProfile("jf_admin_menu").insert(m);
		}
		else
			new AdminMenuDao(m_jdbcServiceElementName).insert(m);

		init();
	}



	/**
	 * 단일 AdminMenuModel 객체를 저장소에서 수정한다. 수정된 정보를 반영하기 위해 init()을 실행한다.
	 *
	 * @param        newModel       수정할 AdminMenuModel 객체
	 * @exception    AdminMenuDaoException
	 */
	public void updateModel(AdminMenuModel newModel) throws AdminMenuDaoException {
		if( m_isProfile ){
			new AdminMenuProfile("jf_admin_menu").update(newModel);
		}
		else
			new AdminMenuDao(m_jdbcServiceElementName).update(newModel);
		init();
	}



	/**
	 * 단일 AdminMenuModel 객체를 저장소에서 삭제한다. 삭제된 정보를 반영하기 위해 init()을 실행한다.
	 *
	 * @param        m              삭제할 AdminMenuModel 객체
	 * @exception    AdminMenuDaoException
	 */
	public void deleteModel(AdminMenuModel m) throws AdminMenuDaoException {
		if( m_isProfile ){
			new AdminMenuProfile("jf_admin_menu").delete(m);
		}
		else
			new AdminMenuDao(m_jdbcServiceElementName).delete(m);
		init();
	}


	/**
	 * 단일 AdminMenuModel 객체의 이동을 저장소에 적용한다. 적용된 정보를 반영하기 위해 init()을 실행한다.
	 *
	 * @exception    AdminMenuDaoException
	 */
	public void moveModel(int srcSeqNo, int destSeqNo) throws AdminMenuDaoException {
		if( m_isProfile ){
			new AdminMenuProfile("jf_admin_menu").move(srcSeqNo, destSeqNo);
		}
		else
			new AdminMenuDao(m_jdbcServiceElementName).move(srcSeqNo, destSeqNo);

		init();
	}
}
