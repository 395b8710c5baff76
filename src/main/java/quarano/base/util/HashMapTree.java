package quarano.base.util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

import quarano.base.jdbc.CacheResultSet;
import quarano.base.log.LogService;
import quarano.base.log.Logger;

/**
 * The <code>HashMapTree</code> class make a tree to the HashMap object.
 * <p>
 * It can accomplish easily when raw data is prepared in
 * <code>CacheResultSet</code> object.
 * 
 */
public class HashMapTree implements Serializable {

    /** comment for <code>serialVersionUID</code> */
    private static final long serialVersionUID = 797872080743577869L;

    private static final Logger LOG = LogService.getInstance().getLogger();

    /**
     * Rows keyed by the key field's string form. Rows placed through setNode also carry their tree
     * node under "node", so a data column of that name is replaced.
     */
    private HashMap m_realData;

    /**
     * Every node's user object is a key string, and the top node holds m_rootStr. Lookups walk
     * down from here by key path.
     */
    private DefaultMutableTreeNode m_tree;

    private String m_PK = "key";

    private String m_parentPK = "parent";

    /**
     * Set by the first row whose parent is missing or equals the root key. Later such rows reuse
     * that m_tree.
     */
    private boolean hasRoot = false;
    
    private String m_rootStr = "ROOT";

    private String m_orderField = null;

    private void init() {
        m_realData = new HashMap();
    }

    /**
     * Iterates the live key set of the row map.
     */
    public Iterator propertyNames() {
        return (m_realData.keySet()).iterator();
    }

    /**
     * Replaces only the row map. m_tree, hasRoot and the key settings keep their state.
     */
    public void clear() {
        init();
    }

    public HashMapTree() {
        init();
    }

    public HashMapTree(String root) {
        this.m_rootStr = root;
        init();
    }
    
    public HashMapTree(String root, String aPK, String aParentPK) {
        this.m_rootStr = root;
        this.m_PK = aPK;
        this.m_parentPK = aParentPK;
        init();
    }

    public HashMapTree(String root, String aPK, String aParentPK,
            String aOrderField) {
        this.m_rootStr = root;
        this.m_PK = aPK;
        this.m_parentPK = aParentPK;
        this.m_orderField = aOrderField;
        init();
    }

    public HashMap getRealData() {
        return m_realData;
    }

    public DefaultMutableTreeNode getTreeData() {
        return m_tree;
    }

    public int size() {
        return m_realData.size();
    }

    public String getPK() {
        return m_PK;
    }

    public void setPK(String pk) {
        m_PK = pk;
    }

    public String getOrderField() {
        return m_orderField;
    }

    public void setOrderField(String field) {
        m_orderField = field;
    }

    public String getParentPK() {
        return m_parentPK;
    }

    public void setParentPK(String pk) {
        m_parentPK = pk;
    }
    
    public String getRootStr() {
        return m_rootStr;
    }

    public void setRootStr(String str) {
        m_rootStr = str;
    }

    /**
     * Return the siblings of the given node, including itself, as an Enumeration object.
     * @param aPK
     * @return
     */
    public Enumeration getSiblings(String aPK) {
        // getParent returns null for a top-level row, and getChildren(HashMap) then falls back to
        // the root's children.
        HashMap parent = getParent(aPK);
        return getChildren(parent);
    }
    
    /**
     * Return the children of this node as an Enumeration object.
     * @return
     */
    public Enumeration getChildren() {
        return getChildren((String)null);
    }

    /**
     * Return the children of this node as an Enumeration object.
     * @param me
     * @return
     */
    public Enumeration getChildren(HashMap me) {
        if (me == null)
            return getChildren((String)null);
        return getChildren(me.get(m_PK).toString());
    }

    /**
     * Return the children of this node as an Enumeration object.
     * @param aPK
     * @return
     */
    public Enumeration getChildren(String aPK) {
        // A null key means the root.
        if (aPK == null)
            aPK = m_rootStr;
        DefaultMutableTreeNode node = getTreeNode(aPK);
        Vector v = new Vector();
        if (node!= null) {
	        Enumeration e = node.children();
	        while (e.hasMoreElements()) {
	            String cPK = ((DefaultMutableTreeNode) e.nextElement())
	                    .getUserObject().toString();
	            // Children are returned as their row maps, in tree order.
	            v.add(m_realData.get(cPK));
	        }
        }
        return v.elements();
    }
    
    /**
     * Return the first child of this node.
     * @param aPK
     * @return
     */
    public HashMap getFirstChild(String aPK) {
    	DefaultMutableTreeNode node = getTreeNode(aPK);
    	// DefaultMutableTreeNode.getFirstChild throws NoSuchElementException when there are no
    	// children, so aPK must name an existing node with at least one child.
    	DefaultMutableTreeNode child = (DefaultMutableTreeNode)node.getFirstChild();
    	if (child != null && child.getUserObject() != null) {
    		return (HashMap)m_realData.get(child.getUserObject().toString());
    	}
    	return null;
    }

    /**
     * Return the number of a children of this node.
     * @return
     */
    public int getChildCount() {
        return getChildCount(m_rootStr);
    }

    /**
     * Return the number of a children of the given node.
     * @param me
     * @return
     */
    public int getChildCount(HashMap me) {
        return getChildCount(me.get(m_PK).toString());
    }

    /**
     * Return the number of a children of the given node.
     * @param aPK
     * @return
     */
    public int getChildCount(String aPK) {
        DefaultMutableTreeNode node = getTreeNode(aPK);
        // -1 tells an unknown key apart from a node with no children. The other count methods here
        // follow the same rule.
        if (node == null)
            return -1;
        return node.getChildCount();
    }

    /**
     * Return the number of levels below this node -- the distance from the node to the farthest leaf.
     * @return
     */
    public int getDepth() {
        return getDepth(m_rootStr);
    }

    /**
     * Return the number of levels below this node -- the distance from the node to the farthest leaf.
     * @param me
     * @return
     */
    public int getDepth(HashMap me) {
        return getDepth(me.get(m_PK).toString());
    }

    /**
     * Return the number of levels below this node -- the distance from the node to the farthest leaf.
     * @param aPK
     * @return
     */
    public int getDepth(String aPK) {
        DefaultMutableTreeNode node = getTreeNode(aPK);
        if (node == null)
            return -1;
        return node.getDepth();
    }

    /**
     * Finds and returns the first leaf that is a descendant of this node -- either itself or its first child's first leaf.
     * @return
     */
    public HashMap getFirstLeaf() {
        return getFirstLeaf(m_rootStr);
    }

    /**
     * Finds and returns the first leaf that is a descendant of this node -- either itself or its first child's first leaf.
     * @param me
     * @return
     */
    public HashMap getFirstLeaf(HashMap me) {
        return getFirstLeaf(me.get(m_PK).toString());
    }

    /**
     * Finds and returns the first leaf that is a descendant of this node -- either itself or its first child's first leaf.
     * @param aPK
     * @return
     */
    public HashMap getFirstLeaf(String aPK) {
        DefaultMutableTreeNode node = getTreeNode(aPK);
        if (node == null)
            return null;
        if (node.getFirstLeaf() == null)
            return null;
        return (HashMap)m_realData.get(node.getFirstLeaf().getUserObject().toString());
    }

    /**
     * Finds and returns the last leaf that is a descendant of this node -- either itself or its last child's last leaf.
     * @return
     */
    public HashMap getLastLeaf() {
        return getLastLeaf(m_rootStr);
    }

    /**
     * Finds and returns the last leaf that is a descendant of this node -- either itself or its last child's last leaf.
     * @param me
     * @return
     */
    public HashMap getLastLeaf(HashMap me) {
        return getLastLeaf(me.get(m_PK).toString());
    }

    /**
     * Finds and returns the last leaf that is a descendant of this node -- either itself or its last child's last leaf.
     * @param aPK
     * @return
     */
    public HashMap getLastLeaf(String aPK) {
        DefaultMutableTreeNode node = getTreeNode(aPK);
        if (node == null)
            return null;
        // getLastLeaf on a leaf returns the leaf itself, so no null check is needed.
        return (HashMap)m_realData.get(node.getLastLeaf().getUserObject().toString());
    }

    /**
     * Return the level of this node. 
     * @param me
     * @return
     */
    public int getLevel(HashMap me) {
        return getLevel(me.get(m_PK).toString());
    }

    /**
     * Return the level of this node. 
     * @param aPK
     * @return
     */
    public int getLevel(String aPK) {
        DefaultMutableTreeNode node = getTreeNode(aPK);
        if (node == null)
            return -1;
        // The root is level 0, and its direct children are level 1.
        return node.getLevel();
    }

    /**
     * Return the nextSibling of the given HashMap object's node if any, otherwise return null.
     * @param me
     * @return
     */
    public HashMap getNextSibling(HashMap me) {
        return getNextSibling(me.get(m_PK).toString());
    }

    /**
     * Return the nextSibling of the given node if any, otherwise return null.
     * @param aPK
     * @return
     */
    public HashMap getNextSibling(String aPK) {
        DefaultMutableTreeNode node = getTreeNode(aPK);
        if (node == null)
            return null;
        if (node.getNextSibling() == null)
            return null;
        return (HashMap)m_realData.get(node.getNextSibling().getUserObject().toString());
    }

    /**
     * Return the previous sibling of the given HashMap object's node if any, otherwise return null.
     * @param me
     * @return
     */
    public HashMap getPreviousSibling(HashMap me) {
        return getPreviousSibling(me.get(m_PK).toString());
    }

    /**
     * Return the previous sibling of the given node if any, otherwise return null.
     * @param aPK
     * @return
     */
    public HashMap getPreviousSibling(String aPK) {
        DefaultMutableTreeNode node = getTreeNode(aPK);
        if (node == null)
            return null;
        if (node.getPreviousSibling() == null)
            return null;
        return (HashMap)m_realData.get(node.getPreviousSibling().getUserObject().toString());
    }

    /**
     * Returns the total number of leaves that are descendants of this node. 
     * @return
     */
    public int getLeafCount() {
        return getLeafCount(m_rootStr);
    }

    /**
     * Returns the total number of leaves that are descendants of the given node. 
     * @param me
     * @return
     */
    public int getLeafCount(HashMap me) {
        return getLeafCount(me.get(m_PK).toString());
    }

    /**
     * Returns the total number of leaves that are descendants of the given node. 
     * @param aPK
     * @return
     */
    public int getLeafCount(String aPK) {
        DefaultMutableTreeNode node = getTreeNode(aPK);
        if (node == null)
            return -1;
        return node.getLeafCount();
    }

    /**
     * Return the directly parent of this node.
     * @param me
     * @return
     */
    public HashMap getParent(HashMap me) {
        // The parent value is used as the map key as stored, without toString, so it must equal
        // the parent's key string to be found.
        if (m_realData.get(me.get(m_parentPK)) == null)
            return null;
        return (HashMap)m_realData.get(me.get(m_parentPK));
    }

    /**
     * Return the directly parent of this node.
     * @param aPK
     * @return
     */
    public HashMap getParent(String aPK) {
        HashMap me = (HashMap)m_realData.get(aPK);
        if (me != null)
            return getParent(me);
        return null;
    }

    /**
     * Is the given node on the path from this node up to the top node?
     * @param aPK
     * @return
     */
    public boolean isAncestor(String aPK, String ancestorPK) {
        // The path starts with aPK itself, so a node counts as its own ancestor. aPK must name an
        // existing row.
        String[] path = getPKPath(aPK);
        for (int i = 0; i < path.length; i++) {
            if (ancestorPK.equals(path[i]))
                return true;
        }
        return false;
    }

    /**
     * Return a primary key value of the directly parent's node.
     * @param aPK
     * @return
     */
    public String getParentPKValue(String aPK) {
        HashMap res = (HashMap)m_realData.get(aPK);
        if (res != null && res.get(m_parentPK) != null)
            return res.get(m_parentPK).toString();
        return null;
    }
    
    /**
     * Return a primary key path from this node up to the top node.
     */
    public String[] getPKPath(String aPK) {
        //该结点不存在
        if (get(aPK) == null)
            return null;

        String current = aPK;
        // The list grows with the chain of parents, node included.
        ArrayList temp = new ArrayList();

        // The climb ends once a key has no row, its row has no parent value, or a key repeats, so
        // the last key may have no row of its own. For example, "c" under "b" under "ROOT" gives
        // {"c", "b", "ROOT"}.
        while (current != null && !temp.contains(current)) {
            temp.add(current);
            current = getParentPKValue(current);
        }
        int idx = temp.size();
        if (idx == 0)
            return null;
        return (String[]) temp.toArray(new String[idx]);
    }

    /**
     * Return a path from this node up to the top node.
     */
    public HashMap[] getPath(HashMap me) {
        return getPath(me.get(m_PK).toString());
    }

    /**
     * Return a path from the given node up to the top node.
     */
    public HashMap[] getPath(String aPK) {
        String[] pathPK = getPKPath(aPK);
        if (pathPK == null)
            return null;
        HashMap[] result = new HashMap[pathPK.length];
        for (int i = 0; i < pathPK.length; i++)
            result[i] = (HashMap)m_realData.get(pathPK[i]);
        return result;
    }

    /**
     * Returns the number of siblings of this node. 
     * @param me
     * @return
     */
    public int getSiblingCount(HashMap me) {
        return getSiblingCount(me.get(m_PK).toString());
    }

    /**
     * Returns the number of siblings of this node. 
     * @param aPK
     * @return
     */
    public int getSiblingCount(String aPK) {
        DefaultMutableTreeNode node = getTreeNode(aPK);
        if (node == null)
            return -1;
        return node.getSiblingCount();
    }
    
    /**
     * Retuns true if this node is a leaf, else false. 
     * @param me
     * @return
     */
    public boolean isLeaf(HashMap me) {
        return isLeaf(me.get(m_PK).toString());
    }
    
    /**
     * Retuns true if this node is a leaf, else false. 
     * @param aPK
     * @return
     */
    public boolean isLeaf(String aPK) {
        DefaultMutableTreeNode node = getTreeNode(aPK);
        return node != null && node.isLeaf();
    }

    /**
     * Return a HashMap for a primary key value.
     * @param aPK
     * @return
     */
    public HashMap get(String aPK) {
        if (m_realData.get(aPK) == null)
            return null;
        return (HashMap)m_realData.get(aPK);
    }

    /****************************************************************************
     * modify
     ***************************************************************************/
    /**
     * Remove the node for a given HashMap object from the tree.
     * @param me
     */
    public Object remove(HashMap me) {
        return remove(me.get(m_PK).toString());
    }

    /**
     * Remove the node for a given primary key value from the tree.
     * @param aPK
     */
    public Object remove(String aPK) {
        DefaultMutableTreeNode node = getTreeNode(aPK);
        if (node != null)
            node.removeFromParent();
        // Detaching takes the whole subtree out of m_tree, but only this row leaves the map.
        // Descendants stay as rows but can no longer be found as tree nodes. removeAll drops them
        // as well.
        return m_realData.remove(aPK);
    }

    /**
     * Collect the descendants in a given node.
     * @param aPK
     * @return the descendants, or null if the node has no children.
     */
    public ArrayList getDescendant(String aPK) {
        // Depth-first: each child is followed by all its descendants before the next child.
        Enumeration children = getChildren(aPK);
        if (children.hasMoreElements()) {
            ArrayList list = new ArrayList();
            while (children.hasMoreElements()) {
                HashMap page = (HashMap) children.nextElement();
                list.add(page);
                ArrayList listsub = getDescendant(page.get(getPK()).toString());
                if (listsub != null) {
                    list.addAll(listsub);
                }
            }
            return list;
        }
        return null;
    }

    /**
     * Remove all a node for a given primary key value from the tree.
     * @param aPK
     * @return the number of removed nodes.
     */
    public int removeAll(String aPK) {
        DefaultMutableTreeNode node = getTreeNode(aPK);
        int i = 0;
        if (node != null) {
            // 获取其下全部的子孙结点
            ArrayList list = getDescendant(aPK);
            // Descendants are gathered before detaching, because getChildren finds nodes by
            // walking from m_tree and would no longer reach this subtree.
            node.removeFromParent();
            // The node counts only if it had a row, while each descendant always counts because
            // its row came from the map.
            if (m_realData.remove(aPK) != null)
                i++;

            for (int j = 0; list != null && j < list.size(); j++) {
                m_realData.remove(((HashMap) list.get(j)).get(getPK()).toString());
                i++;
            }
        }
        return i;
    }

    /**
     * list tree to PrintWriter.
     * @param out
     */
    public void list(PrintWriter out) {
        out.println("# size: " + m_realData.size());
        String key = null;
        for (Iterator e = m_realData.keySet().iterator(); e.hasNext();) {
            key = e.next().toString();
            out.println(key + "=" + m_realData.get(key));
        }
        out.flush();
    }

    /**
     * list tree to PrintStream.
     * @param out
     */
    public void list(PrintStream out) {
        list(new PrintWriter(out));
    }

    /**
     * list tree to StringBuilder.
     * @param sb
     * @param header
     * @return StringBuilder
     */
    public StringBuilder list(StringBuilder sb, String header) {
        sb.append("#" + header + "\n");
        sb.append("#" + new Date().toString() + "\n");
        sb.append("# size: " + m_realData.size() + "\n");
        String key = null;
        for (Iterator e = m_realData.keySet().iterator(); e.hasNext();) {
            key = e.next().toString();
            sb.append(key + "=" + m_realData.get(key) + "\n");
        }
        return sb;
    }

    /**
     * Write the HashMapTree content to the stream.
     * 
     * @param fout
     */
    public void store(OutputStream fout) throws IOException {
        ObjectOutputStream oout = null;
        try {
            oout = new ObjectOutputStream(fout);
            // Writes the tree, then the "##END##" marker. load reads only the tree object and
            // leaves the marker unread.
            oout.writeObject(this);
            oout.writeObject("##END##");
            oout.flush();
        } catch (IOException e) {
            throw e;
        } finally {
            try {
                // Closing the object stream also closes fout.
                if (oout != null)
                    oout.close();
            } catch (IOException ignore) {
            }
            ;
        }
    }

    /**
     * Load and read content to HashMapTree in initialize.
     * @param fin
     * @throws FileNotFoundException
     * @throws IOException
     * @throws ClassNotFoundException
     */
    public void load(InputStream fin) throws java.io.FileNotFoundException,
            java.io.IOException, ClassNotFoundException {
        ObjectInputStream oin = new ObjectInputStream(fin);
        HashMapTree tree = (HashMapTree) oin.readObject();
        // The loaded tree's map and nodes are taken over by reference.
        addAll(tree);
    }

    /****************************************************************************
     * add
     ***************************************************************************/
    /**
     * Add the new data to the tree.
     * @param realDataRs
     */
    public void addAll(CacheResultSet realDataRs) throws Exception {
        while (realDataRs.next()) {
            // A row whose parent value equals its own key loses the parent field. Otherwise the
            // climb in getPKPath would keep returning the same key.
            Map temp = realDataRs.getMap();
            //若该记录的parent同PK的值相等，将其parent至空
            if (realDataRs.getString(m_PK).equals(realDataRs.getString(m_parentPK)))
                temp.remove(m_parentPK);
            // A later row with the same key replaces an earlier one.
            m_realData.put(realDataRs.getString(m_PK), temp);
        }

        // The tree is rebuilt from all rows. Only rows linked by parent values down from m_rootStr
        // get nodes, and the others stay in the map only.
        HashMap root = (HashMap)m_realData.get(getRootStr());
        //定义一个根结点和一个树
        m_tree = new DefaultMutableTreeNode(m_rootStr);
        hasRoot = true;
        //迭代添加子节点，构造树参数
        addNextChild(m_realData, root, m_tree);
    }

    /**
     * 递归地把该结点的全部子结点添加到树中
     * @param realData
     * @param parentMap
     * @param parent
     */
    private void addNextChild(HashMap realData, HashMap parentMap,
            DefaultMutableTreeNode parent) {
        //获得当前节点的子节点和子节点集合的迭代器
        HashMap temp;
        // Every row is scanned for each node added, so n rows take about n*n checks.
        Iterator it = realData.values().iterator();
        // Children are matched by comparing the parent value's string form with this node's key.
        String parentName = (String) parent.getUserObject();

        //寻找当前节点是否还有子节点
        while (it.hasNext()) {
            temp = (HashMap) it.next();
            //当前节点的child的parent没有值
            if (temp.get(m_parentPK) == null)
                continue;
            //当前节点的child的parent与当前节点值相同
            else if (parentName.equals(temp.get(m_parentPK).toString())) {
                // Recursion goes top-down, so setNode can already reach the parent node through
                // m_tree.
                DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(temp.get(m_PK).toString());
                setNode(newNode, temp);
                //深深迭代
                addNextChild(realData, temp, newNode);
            }
        }
    }
    
    /**
     * Add all data to the tree.
     * @param aTree
     */
    public void addAll(HashMapTree aTree) {
        // Takes the other tree's map and nodes by reference. This tree's order field stays as it
        // was, and hasRoot follows whether a tree was taken over.
        m_realData = aTree.getRealData();
        m_tree = aTree.getTreeData();
        hasRoot = m_tree != null;
        m_rootStr = aTree.getRootStr();
        m_parentPK = aTree.getParentPK();
        m_PK = aTree.getPK();
    }

    /**
     * get a tree node from the tree for a given primary key.
     * @param aPK
     * @return
     */
    public DefaultMutableTreeNode getPKTreeNode(String aPK) {
        return getTreeNode(aPK);
    }

    /**
     * Return a tree node object in the tree for a given primary key.
     * @param aPK the primary key
     * @return the tree node, or null if it is not found.
     */
    private DefaultMutableTreeNode getTreeNode(String aPK) {
        if (aPK == null)
            return null;
        String[] pathPK = getPKPath(aPK);
        DefaultMutableTreeNode current = m_tree, node;
        Enumeration c;
        boolean find = false;

        if (pathPK != null && pathPK.length > 0) {
            // pathPK ends with the top key, which m_tree itself stands for, so the walk starts one
            // below it. For {"c", "b", "ROOT"} it finds "b" among the top node's children, then
            // "c" among b's children.
            for (int i = pathPK.length - 2; i >= 0; i--) {
                for (c = current.children(), find = false; c.hasMoreElements();) {
                    node = (DefaultMutableTreeNode) c.nextElement();
                    if (node.getUserObject().toString().equals(pathPK[i])) {
                        current = node;
                        find = true;
                        break;
                    }
                }
                if (!find)
                    break;
            }
        }
        // find stays false for a one-key path, so only the root key itself maps to m_tree. Any
        // other key the walk does not reach gives null.
        if (!find && !aPK.equals(m_rootStr))
            return null;

        return current;
    }

    /**
     * Condition: new HashMap object is not null. It will return HashMap object.
     * Now problem is old HashMap object and new HashMap object is same <code>compareTo</code>
     * value and id value. So it should to reset all values.
     * @param newMap means new HashMap object.
     */
    public Object set(HashMap newMap) throws Exception {
        boolean result = false;
        DefaultMutableTreeNode node, oldNode;
        HashMap old;
        Object obj = null;
        try {
            // The key field must be present, and its string form selects the existing row.
            old = get(newMap.get(m_PK).toString());

            if (old == null) {
                result = this.add(newMap);
            } else {
                node = this.getPKTreeNode(newMap.get(m_PK).toString());
                if (node == null) {
                    // A row that is in the map but cannot be reached in the tree is placed again
                    // using the node it last stored under "node".
                    oldNode = (DefaultMutableTreeNode) old.get("node");
                    if (oldNode == null) {
                        result = this.add(newMap);
                    } else {
                        result = this.setNode(oldNode, newMap);
                    }
                } else if (old.get(m_parentPK).equals(newMap.get(m_parentPK))
                        && (m_orderField == null
                                || old.get(m_orderField).equals(newMap.get(m_orderField)))) {
                    // With the same parent and order value, the row map is swapped and the node
                    // keeps its place.
                    newMap.put("node", node);
                    m_realData.put(newMap.get(m_PK).toString(), newMap);
                    result = true;
                } else {
                    // If the parent or order value changed, the node is detached and inserted
                    // again at its new position.
                    node.removeFromParent();
                    result = this.setNode(node, newMap);
                }
            }
            // Returns newMap on success, or null when the parent node could not be found.
            obj = result ? newMap : null;
        } catch (Exception e) {
            throw e;
        }
        return obj;
    }

    /**
     * Add a new HashMap object to the tree. If new HashMap object has new tree
     * node, it will be inserted this new HashMap object to the tree. The way
     * insert to tree is same as <code>set(HashMap newMap)</code>.
     * @param me a new HashMap object.
     */
    public boolean add(HashMap me) {
        return this.insertNode(me);
    }

    /**
     * Condition: HashMap object is not null.
     * Normally, we want to add a HashMap object. At this time, you should know
     * tree node key PK, parent PK to use this method. If there is no root yet
     * and the parent is missing or is root, a root node is created first.
     * @param me a new HashMap object.
     * @return true if the object was added, else false.
     */
    private boolean insertNode(HashMap me) {

        Object parent = me.get(m_parentPK);
        // The first row whose parent is missing or equals the root key builds m_tree.
        if (!hasRoot && (parent == null || m_rootStr.equals(parent.toString()))) {
            m_tree = new DefaultMutableTreeNode(m_rootStr);
            hasRoot = true;
            // With no parent, the row itself becomes the root's data. It is stored under m_rootStr
            // rather than its own key and gets no tree node of its own.
            if (parent == null) {
                m_realData.put(m_rootStr, me);
                return true;
            }
            // Otherwise a root row holding only the key field is made, so the root key has a row
            // for path lookups.
            HashMap root = new HashMap();
            root.put(m_PK, m_rootStr);
            m_realData.put(m_rootStr, root);
        }
        DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(
                me.get(m_PK).toString());
        return this.setNode(newNode, me);
    }

    /**
     * Insert the new treenode under the node of its parent PK. The new node is
     * placed by the order field if one is set, otherwise appended at the end.
     * The tree node is stored in the HashMap object under "node".
     * @param newNode is a new node.
     * @param me is a HashMap object for new node data.
     * @return boolean true or false.
     */
    private synchronized boolean setNode(DefaultMutableTreeNode newNode,
            HashMap me) {
        Object obj = me.get(m_parentPK);
        String parent = null;
        if (obj != null)
            parent = obj.toString();

        // A null parent gives a null node, so rows with no parent value are refused here.
        DefaultMutableTreeNode node = getTreeNode(parent);

        if (node == null || me == null || newNode == null)
            return false;
        else {
            int insertIdx = -1; // pk默认为递增的，如果有其他顺序字段，配置m_orderField

            if (getOrderField() != null) {
                Enumeration e = node.children();
                int i = 0;
                while (e.hasMoreElements()) {
                    DefaultMutableTreeNode c = (DefaultMutableTreeNode) e.nextElement();
                    String pk = c.getUserObject().toString();
                    // Every sibling's row must hold a Comparable order value, and me's value must
                    // be of a type that compareTo accepts.
                    Comparable order = (Comparable) ((HashMap) m_realData.get(pk)).get(getOrderField());
                    // Inserts before the first sibling with a strictly greater order, so equal
                    // values keep arrival order. With orders 1, 3, 5, a new 3 gets index 2.
                    if (order.compareTo(me.get(getOrderField())) > 0) {
                        insertIdx = i;
                        break;
                    }
                    i++;
                }
            }
            // -1 means there is no order field or no greater sibling, so the node is appended at
            // the end.
            if (insertIdx >= 0)
                node.insert(newNode, insertIdx);
            else
                node.add(newNode);
        }

        // The node is kept in the row so set() can still find it when the tree walk fails.
        me.put("node", newNode);
        m_realData.put(me.get(m_PK).toString(), me);
        return true;
    }

    /**
     * Move a node to other node.
     * @param aPK it is a moved HashMap object.
     * @param newParentPK it is a target HashMap object.
     * @throws ArrayIndexOutOfBoundsException an exception to wrong HashMap object (inner).
     * @throws IllegalArgumentException an exception to wrong HashMap or treeNode object (inner).
     * @throws IllegalStateException an exception to wrong a tree or treeNode object (inner).
     */
    public void move(String aPK, String newParentPK)
            throws ArrayIndexOutOfBoundsException,
            IllegalArgumentException, IllegalStateException {
        HashMap me = get(aPK);

        if (me == null) {
            throw new IllegalArgumentException("Move:" + aPK + " not found");
        }

        // The node is looked up before the parent field changes, because getTreeNode follows the
        // stored parent values.
        DefaultMutableTreeNode node = getTreeNode(aPK);
        DefaultMutableTreeNode pnode = getTreeNode(newParentPK);
        if (pnode != null) {
            // insert detaches the node from its old parent and appends it as the last child,
            // ignoring the order field. DefaultMutableTreeNode.insert throws
            // IllegalArgumentException when node is an ancestor of pnode.
            pnode.insert(node, pnode.getChildCount());
            // The parent value is stored as the new key string, so later path lookups agree with
            // the tree.
            me.put(m_parentPK, newParentPK);
            m_realData.put(me.get(m_PK).toString(), me);
        } else {
            throw new IllegalArgumentException("Move:" + newParentPK
                    + " not found");
        }
    }
}
