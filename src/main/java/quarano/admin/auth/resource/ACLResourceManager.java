/*
 * Keeps an in-memory tree of ACL resource records loaded from the database and keeps it in step
 * with database writes. One shared instance, built lazily by getInstance, loads every row through
 * ACLResourceDao, adds a Node per record and then links each node to its parent. Two hashtables
 * index the nodes, one by page class number as text and one by class path, and add, removeIndex
 * and transACLResourceModel keep both consistent. Each insert, update and delete writes to the
 * database first and changes the tree and indexes only afterwards, so a failing DAO call leaves
 * the cache unchanged. bulkloadingACLResource turns scanned resource paths into chains of
 * directory records under a context path.
 */
package quarano.admin.auth.resource;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import quarano.admin.auth.resource.dao.ACLResourceDao;
import quarano.admin.auth.resource.dao.ACLResourceException;
import quarano.admin.auth.resource.dao.ACLResourceModel;
import quarano.base.log.LogServiceException;
import quarano.base.util.tree.Node;
import quarano.base.util.tree.Tree;
import quarano.base.util.tree.TreeNodeEnumeration;

public class ACLResourceManager extends Tree {

	/**
	 * Volatile so that the double-checked locking in getInstance hands other threads a fully built
	 * instance.
	 */
	private static volatile ACLResourceManager m_singleton = null;

	/**
	 * Maps String.valueOf(pageClassNo) to its Node; lookups by int convert first, so 12 is looked
	 * up as "12".
	 */
	private transient Hashtable m_resourceIndex = new Hashtable();
	/**
	 * Maps a class path such as "/" or a context path to its Node; bulk loading uses it to find
	 * parent nodes and to skip paths already present.
	 */
	private transient Hashtable m_resourcePathIndex = new Hashtable();
	
	/** construct */
	public ACLResourceManager() throws ACLResourceException {
		// Field initializers have already created both index tables before this runs, so init can
		// call add and get.
		this.init();
	}

	/** singleton */
	public static ACLResourceManager getInstance() throws ACLResourceException {
		// The second null check inside the lock stops two threads that both saw null from building
		// two instances, each of which would reload every row.
		if (m_singleton == null) {
			synchronized (ACLResourceManager.class) {
				if (m_singleton == null)
					m_singleton = new ACLResourceManager();
			}
		}
		return m_singleton;
	}

	/** init */
	private void init() throws ACLResourceException {
		ACLResourceDao dao = new ACLResourceDao();
		ACLResourceModel[] modelArray = (ACLResourceModel[]) dao.findAll();
		// An empty table comes back as null, leaving the tree empty.
		if(modelArray == null) return;

		// All nodes are added before any link is made, because rows are ordered by parent number
		// and a parent can come after its child in the result.
		for (int i = 0; i < modelArray.length; i++)
			this.add(new Node(modelArray[i]));

		int parent, child;
		for (int i = 0; i < modelArray.length; i++) {
			parent = modelArray[i].getParentClassNo();
			child = modelArray[i].getPageClassNo();
			// A root row stores no parent, which reads back as 0; get(0) then finds no node, so
			// the root is linked with a null parent, as insertRootModel does.
			super.addRelation(this.get(parent), this.get(child));
		}
	}

	/** override To get all ACLResourceModel from ACLResourceManager */
	public Enumeration getAllItems() {
		// Walks the number index in hashtable order, not tree order; toString reads each element
		// as an ACLResourceModel.
		return new TreeNodeEnumeration(m_resourceIndex.values().iterator());
	}

	/** override To get root of ACLResourceManager */
	public Node getRootNode() {
		return super.getRoot();
	}

	public Node get(int pkNo) {
		return (Node) m_resourceIndex.get(String.valueOf(pkNo));
	}

	public Node get(Object obj) {
		// The argument must be an ACLResourceModel; any other type fails the cast.
		ACLResourceModel model = (ACLResourceModel) obj;
		return (Node) m_resourceIndex.get(String.valueOf(model.getPageClassNo()));
	}

	public Node add(Node node) {
		ACLResourceModel model = (ACLResourceModel) node.getValue();

		// On a duplicate number the existing node is returned and the new one dropped, so neither
		// index changes and the path index keeps the first record's path.
		Node retNode = (Node) m_resourceIndex.get(String.valueOf(model.getPageClassNo()));
		if (retNode != null)
			node = retNode;
		else {
			m_resourceIndex.put(String.valueOf(model.getPageClassNo()), node);
			m_resourcePathIndex.put(model.getClassPath(), node);
		}
		return node;
	}

	/**
	 * Two nodes count as equal when their records share a page class number, the same key the
	 * number index uses.
	 */
	public boolean isEqual(Node node1, Node node2) {
		ACLResourceModel model1 = (ACLResourceModel) node1.getValue();
		ACLResourceModel model2 = (ACLResourceModel) node2.getValue();
		if (model1.getPageClassNo() == model2.getPageClassNo())
			return true;
		return false;
	}

	// tree index를 delete
	public void removeIndex(Object obj) {
		ACLResourceModel model = (ACLResourceModel) obj;
		Node node = (Node) this.m_resourceIndex.remove(String.valueOf(model.getPageClassNo()));
		// The path entry is removed only if it still points at this node, so another node
		// registered under the same path stays indexed.
		if (this.m_resourcePathIndex.get(model.getClassPath()) == node)
			this.m_resourcePathIndex.remove(model.getClassPath());
	}

	public ACLResourceModel getModel(String classPath) {
		Node node = (Node) m_resourcePathIndex.get(classPath);
		return (node != null)?((ACLResourceModel) node.getValue()):null;
	}

	public ACLResourceModel getModel(int seqNo) {
		Node node = (Node) m_resourceIndex.get(String.valueOf(seqNo));
		return (node != null)?((ACLResourceModel) node.getValue()):null;
	}

	// insert Root
	public void insertRootModel(ACLResourceModel m) throws ACLResourceException {
		ACLResourceDao dao = new ACLResourceDao();
		// insertRoot writes the database-assigned number into m, so the node is indexed under that
		// number rather than the 0 the caller may pass.
		dao.insertRoot(m);

		this.add(new Node(m));

		int child;
		// Read after the insert, so this is the number assigned by the database.
		child = m.getPageClassNo();

		/** index */
		super.addRelation(null, this.get(child));
	}

	// insert 한다 (Dao,Index)
	public void insertModel(ACLResourceModel m) throws ACLResourceException {
		ACLResourceDao dao = new ACLResourceDao();
		// After insert, m carries its sequence number, and the node is linked under the node for
		// m's parent number.
		dao.insert(m);

		this.add(new Node(m));

		int parent, child;
		parent = m.getParentClassNo();
		child = m.getPageClassNo();

		/** index */
		super.addRelation(this.get(parent), this.get(child));
	}

	public void updateModel(ACLResourceModel newResource) throws ACLResourceException {
		ACLResourceDao dao = new ACLResourceDao();
		dao.update(newResource);

		/** index update */
		Node n = this.get(newResource.getPageClassNo());
		// The cached model is overwritten in place rather than replaced, so the node already in
		// the tree shows the new values.
		ACLResourceModel oldResource = (ACLResourceModel) n.getValue();
		this.transACLResourceModel(newResource, oldResource);
	}

	public void updateModel(Enumeration elements) throws ACLResourceException {
		// copy the elements first, since the enumeration is consumed by the DAO
		Vector items = new Vector();
		while (elements.hasMoreElements())
			items.add(elements.nextElement());

		ACLResourceDao dao = new ACLResourceDao();
		dao.update(items.elements());

		ACLResourceModel newResource;
		// A second pass over the copied items updates each cached node, and it runs only after the
		// whole database batch has succeeded.
		Enumeration updated = items.elements();
		while (updated.hasMoreElements()) {
			newResource = (ACLResourceModel) updated.nextElement();
			/** index update */
			Node n = this.get(newResource.getPageClassNo());
			ACLResourceModel oldResource = (ACLResourceModel) n.getValue();
			this.transACLResourceModel(newResource, oldResource);
		}
	}

	// DB delete & Tree Index를 delete
	public void deleteModel(int seqNo) throws ACLResourceException {
		// Read from the cache before the delete, because the parent number and path used below
		// come from this model.
		ACLResourceModel m = this.getModel(seqNo);

		ACLResourceDao dao = new ACLResourceDao();
		// In the database the DAO moves this record's children up to its parent; in the tree only
		// this node is detached from its parent and dropped from both indexes.
		dao.delete(m);

		/** index prop delete */
		/**** super */
		Node n = this.get(m.getParentClassNo());
		// A record with no parent node in the cache skips the detach step.
		if (n != null)
			n.remove(this.get(m.getPageClassNo()));

		/**** self */
		this.removeIndex(m);
	}

	public void moveModel(int srcSeqNo, int destSeqNo) throws ACLResourceException {
	}

	//Scan된 Resource를 Loading한다.
	public void bulkloadingACLResource(String contextPath, String user, ArrayList pathSortedList) throws ACLResourceException, LogServiceException {
		ACLResourceDao dao = new ACLResourceDao();

		/* root isExist? */
		Node root = (Node)m_resourcePathIndex.get("/");
		
		// With no "/" node, a root record is built with number 0 and parent 0; insertRootModel
		// replaces the 0 with the assigned number.
		ACLResourceModel model = (root != null)?((ACLResourceModel)root.getValue()):null;
		if(model == null) {model = new ACLResourceModel(0, "ACL Resource Root", "/", "770", "ACL Root Directory", user, 0);this.insertRootModel(model);} else model.toString();
		// The context path is added once as a child of the root; for example "/app" with no node
		// becomes a child of "/".
		if(!m_resourcePathIndex.containsKey(contextPath)){model = new ACLResourceModel(0, contextPath, contextPath, "770", "ACL Context Path Directory", user, model.getPageClassNo());this.insertModel(model);} 

		Iterator pathList = pathSortedList.iterator();
		
		String item, parentPath, childPath, token;
		StringBuffer levelTrace = new StringBuffer();
		while (pathList.hasNext()) {
			//Resource Item을 level단위로 분석하여 저장
			item = (String)pathList.next();
			// Each item is walked from the context path, and every token except the last becomes a
			// directory level, so the last token gets no node. For example, "admin/user/list.jsp"
			// under "/app" inserts "/app/admin" and then "/app/admin/user".
			parentPath = contextPath;
			StringTokenizer st = new StringTokenizer(item, "/");
			int countTokens = st.countTokens();
			for(int i = 0; i < countTokens - 1; i++) {
				token = st.nextToken();
				childPath = parentPath + "/" + token;
				// Each level is inserted before the next one is built from it, so the parent
				// lookup in the private insertModel finds the level just created.
				this.insertModel(parentPath, childPath, user);
				parentPath = childPath;
			}
		}
	} 

	private void insertModel(String parentPath, String childPath, String user) throws ACLResourceException, LogServiceException {
		// Paths already indexed are left alone, so prefixes shared by several items are created
		// once and a repeated bulk load adds only new directories.
		if(!m_resourcePathIndex.containsKey(childPath)) {
			Node n = (Node)m_resourcePathIndex.get(parentPath);
			ACLResourceModel parentModel = (n != null)?((ACLResourceModel)n.getValue()):null;
			// parentModel is non-null only because callers insert parents first and
			// bulkloadingACLResource ensures the context path exists.
			ACLResourceModel model = new ACLResourceModel(0, childPath, childPath, "770", "", user, parentModel.getPageClassNo());
			this.insertModel(model);
		} 
	}

	/** Convert Tree to String for object debugging */
	public String toString() {
		String name = this.getClass().getName();
		Enumeration e = this.getAllItems();
		ACLResourceModel model;
		while (e.hasMoreElements()) {
			model = (ACLResourceModel) e.nextElement();
			model.toString();
		}
		return name;
	}
	
	private void transACLResourceModel(ACLResourceModel src, ACLResourceModel dest) {
		// The node is looked up under dest's current number before any field is copied, since the
		// copy can change the number.
		Object pathNode = m_resourceIndex.get(String.valueOf(dest.getPageClassNo()));
		// The path entry is removed only if it belongs to this node, then put back under the
		// copied path, so a renamed record is found by its new path; "/app/a" renamed to "/app/b"
		// moves the entry to "/app/b".
		if (m_resourcePathIndex.get(dest.getClassPath()) == pathNode)
			m_resourcePathIndex.remove(dest.getClassPath());
		dest.pageClassNo = src.pageClassNo;
		dest.classTitle = src.classTitle;
		dest.classPath = src.classPath;
		dest.perm = src.perm;
		dest.classDesc = src.classDesc;
		dest.createUser = src.createUser;
		dest.createDate = src.createDate;
		dest.modifyUser = src.modifyUser;
		dest.modifyDate = src.modifyDate;
		dest.parentClassNo = src.parentClassNo;
		// If no node was found under the old number, the path index is left unchanged.
		if (pathNode != null)
			m_resourcePathIndex.put(dest.getClassPath(), pathNode);
	} 
}
