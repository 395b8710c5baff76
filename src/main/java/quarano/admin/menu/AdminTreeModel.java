package quarano.admin.menu;

import java.util.Enumeration;
import java.util.Hashtable;

import quarano.admin.menu.dao.AdminMenuModel;
import quarano.base.util.tree.Node;
import quarano.base.util.tree.Tree;
import quarano.base.util.tree.TreeNodeEnumeration;

/**
 * A Tree with two indexes: one from the menu number as a string to its node, and one from the page
 * directory to its node.
 */
public class AdminTreeModel extends Tree {

	/**
	 * 트리에 추가된 모든 노드들을 메뉴번호별로 관리한다.
	 * (key) 메뉴번호 문자열, (value) 트리노드(Node)
	 */
	private transient Hashtable m_menuIndex;
	/**
	 * The key is the page name up to its last "/". When two menus share a directory, the one added
	 * later replaces the earlier entry.
	 */
	private transient Hashtable m_menuPathIndex;


	/**
	 * 생성자 - 초기화처리
	 */
	public AdminTreeModel() {
		this.m_menuIndex 	  	= new Hashtable();
		this.m_menuPathIndex 	= new Hashtable();
	}



	/**
	 * Clears both indexes, so nodes from the previous load are no longer found by number or by
	 * path.
	 */
	public void initialize() {
		m_menuIndex.clear();
		m_menuPathIndex.clear();
	}



	public Enumeration getAllItems() {
		return new TreeNodeEnumeration(m_menuIndex.values().iterator());
	}



	public Node get(int pkNo) {
		return (Node)m_menuIndex.get(String.valueOf(pkNo));
	}



	/**
	 * 조건에 해당되는 트리 노드를 돌려준다.
	 *
	 * @param        pkNo           조회 조건값(메뉴번호)
	 * @return       Node
	 */
	public Node get(Object pkNo) {
		return (Node)m_menuIndex.get(pkNo);
	}



	public Node getByMenuPath(Object path) {
		return (Node)m_menuPathIndex.get(path);
	}




	/**
	 * 트리 모델에 노드정보를 추가하고, 추가된 데이터를 인덱스에 적용한다.
	 *
	 * @param 	node  	트리에 추가할 노드
	 */
	public Node add(Node node) {

		AdminMenuModel model = (AdminMenuModel)node.getValue();

		// 메뉴 인덱스에 추가된 node가 있는지 확인한다.
		// 이미 존재하는 경우에는 인덱스에 node를 추가하지 않는다.
		// 존재하는 노드를 이용해서 relation을 추가하기 위함.
		Node retNode = (Node)m_menuIndex.get(String.valueOf(model.getMenuNo()));
		// For a duplicate menu number, the first node is kept and returned, and the node passed in
		// is not indexed.
		if (retNode != null) {
			node = retNode;
		}
		else {
			// 인덱스 key는 menuNo
			m_menuIndex.put(String.valueOf(model.getMenuNo()), node);

			// 그룹이 아닌 메뉴는 페이지 경로로도 인덱싱한다.
			if(!model.isGroup()){
				String menuPage = model.getPageName();
				int id = menuPage.lastIndexOf("/");

				// 마지막 URL 경로명이 파일명 경로를 포함하고 있는 경우
				if (id > 0) {
					m_menuPathIndex.put(menuPage.substring(0, id), node);
				}
			}
		}

		return node;
	}



	/**
	 * 두 트리노드의 메뉴번호가 같은지 여부를 돌려준다.
	 */
	public boolean isEqual(Node node1, Node node2) {
		AdminMenuModel model1 = (AdminMenuModel)node1.getValue();
		AdminMenuModel model2 = (AdminMenuModel)node2.getValue();

		if (model1.getMenuNo() == model2.getMenuNo()) {
			return true;
		}

		return false;
	}



	/**
	 * 트리 모델에서 제거될 노드의 정보를 m_menuIndex, m_menuPathIndex의 Hashtable에서도 삭제한다.
	 */
	public void removeIndex(Object obj) {
		AdminMenuModel model = (AdminMenuModel)obj;
		m_menuIndex.remove(String.valueOf(model.getMenuNo()));

		int id = model.getPageName().lastIndexOf("/");
		if (id != -1) {
			String menuPath = model.getPageName().substring(0, id);
			Node pathNode = (Node)m_menuPathIndex.get(menuPath);
			if (pathNode != null && ((AdminMenuModel)pathNode.getValue()).getMenuNo() == model.getMenuNo()) {
				m_menuPathIndex.remove(menuPath);
			}
		}
	}

	public void removeIndex(int seqNo){
		// The number must be in the index, because its node's page name is needed.
		Node node = get( seqNo );
		AdminMenuModel model = (AdminMenuModel)node.getValue();
		m_menuIndex.remove(String.valueOf(seqNo));

		int id = model.getPageName().lastIndexOf("/");
		if (id != -1) {
			String menuPath = model.getPageName().substring(0, id);
			if (m_menuPathIndex.get(menuPath) == node) {
				m_menuPathIndex.remove( menuPath );
			}
		}
	}

	/**
	 * 메뉴 트리에서 부모 메뉴와 자식 메뉴 사이를 이어주는 연결관계를 정의한다.
	 */
	public void add(int parentMenuNo, int childMenuNo) {
		// Both ends are resolved through the number index, so both nodes must have been added
		// first.
		super.addRelation(get(parentMenuNo), get(childMenuNo));
	}
}
