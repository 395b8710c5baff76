/*
 * Runs named job nodes as a tree held in one map from node name to node, where each node keeps the
 * names of its parents and children. The tree's root is the node stored under rootKey. putAll
 * grafts other trees below the leaves of the whole tree or of one subtree, and setLastNode adds a
 * join node after every leaf. setChild is the single place that links two existing nodes, writing
 * the link into both of them, and TreeJob reads the resulting links and the thread limit when it
 * runs the tree.
 */
package quarano.base.util.schedule;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import quarano.base.util.LogHelper;

/*
 * jobTree 의 개요
 * job 간의 부모 자식 관계만 있음.
 * 
 * jobTree의 root 는 rootKey 로 찾는 노드임
 */


public class JobTree {
  public static final String RCS_ID = "$Id: $";
  public static final String RCS_REV = "$Revision: $";

  /**
   * Maps each node's name to its JobNode; every lookup goes through this map, so a node must be
   * stored under its current getName().
   */
  private HashMap allNode = new HashMap();
  /**
   * Any value of zero or less, including this default, means TreeJob places no limit on how many
   * nodes run at once.
   */
  private int maxThreadPoolCount = -1;
  private String rootKey = "root";

  public JobTree(JobNode rootNode) throws Exception {
    addNode(rootNode);
    this.rootKey = rootNode.getName();
  }

  /**
   * 빈 트리를 만드는 것임. dummy job 으로 만든다.
   */
  public JobTree(String rootKey) throws Exception {
    DummyJobNode rootNode = new DummyJobNode(rootKey);
    addNode(rootNode);
    this.rootKey = rootNode.getName();
  }

  /**
   * The old rootKey is still needed by the loop, by getNode and by remove, so the field is updated
   * only after the children's parent references and the map key have been moved to the new name.
   */
  public void changeRootKey(String newKey) {
    JobNode rootNode = getNode(rootKey);
    ArrayList children = rootNode.getChildren();
    for (int i = 0; i < children.size(); i++) {
      JobNode child = getNode((String) children.get(i));
      child.changeParent(rootKey, newKey);
    }
    rootNode.setName(newKey);
    allNode.remove(rootKey);
    allNode.put(newKey, rootNode);

    this.rootKey = newKey;
  }

  /**
   * Returns the live map, so the putAll methods copy references to the same JobNode objects out of
   * another tree rather than copies of them.
   */
  public Map getAllNode() {
    return allNode;
  }

  public void putAll(String parent, JobTree tree) throws Exception {
    putAll(parent, new JobTree[] { tree });
  }

  /**
   * Leaf names are collected once, before any tree is merged, so roots from this call are never
   * treated as leaves for later trees. For example, if parent P has children A->B and C, every
   * tree's root becomes a child of both B and C; if P has no children, the roots hang directly
   * under P.
   */
  public void putAll(String parent, JobTree[] trees)
    throws Exception {
    List leaf = getLeafNames(parent);
    for (int k = 0; k < trees.length; k++) {
      JobTree tree = trees[k];
      // The root is renamed before the merge so that it cannot collide with this tree's root;
      // putAllNode then rejects any other duplicate name.
      renameClashingRoot(tree);

      putAllNode(tree.getAllNode());

      if (leaf.size() != 0) {
        for (int i = 0; i < leaf.size(); i++) {
          LogHelper.printlnDefaultOut("putAll parent=" + leaf.get(i) + ", child=" +
                            tree.getRootKey());
          setChild((String) leaf.get(i), tree.getRootKey());
        }
      }
      else {
        setChild(parent, tree.getRootKey());
      }
    }
  }

  /**
   * All keys are checked before anything is copied, so an ExistNodeException leaves this tree's
   * map unchanged.
   */
  private void putAllNode(Map node) throws Exception {
    Iterator it = node.keySet().iterator();
    String key;

    while (it.hasNext()) {
      key = (String) it.next();
      if (allNode.get(key) != null) {
        throw new ExistNodeException(key);
      }
    }
    allNode.putAll(node);
  }

  /**
   * A root name that clashes with this tree's root gets a millisecond suffix, so "root"
   * becomes "root_<millis>", with a further counter if that name is already taken.
   */
  private void renameClashingRoot(JobTree tree) {
    if (tree.getRootKey().equals(this.getRootKey())) {
      String baseKey = tree.getRootKey() + "_" + System.currentTimeMillis();
      String newKey = baseKey;
      for (int n = 1; allNode.get(newKey) != null; n++) {
        newKey = baseKey + "_" + n;
      }
      tree.changeRootKey(newKey);
    }
  }

  /**
   * 각각의 leaf 밑으로 tree를 붙인다.
   * tree의 nodeName 되는 것이 동일한 것이 없도록 주의한다.
   * @param tree JobTree
   * @throws Exception
   */
  public void putAll(JobTree tree) throws Exception {
    // nodes is the other tree's live map, so the root rename on the following line is already
    // reflected when it is copied.
    Map nodes = tree.getAllNode();
    List leaf = getLeafNames();

    renameClashingRoot(tree);
    allNode.putAll(nodes);

    for (int i = 0; i < leaf.size(); i++) {
      LogHelper.printlnDefaultOut("putAll parent=" + leaf.get(i) + ", child=" +
                        tree.getRootKey());
      setChild( (String) leaf.get(i), tree.getRootKey());
    }

  }

  public String getRootKey() {
    return rootKey;
  }

  public void addNode(JobNode node) throws Exception {
    if (allNode.get(node.getName()) != null) {
      throw new Exception(node.getName() + " exist");
    }
    allNode.put(node.getName(), node);
  }

  /**
   * tree 의 leaf 들 name 들을 알아냄
   */
  public List getLeafNames() {
    ArrayList list = new ArrayList();
    JobNode jobNode;
    Iterator values = allNode.values().iterator();
    while (values.hasNext()) {
      jobNode = (JobNode) values.next();
      if (jobNode.getChildren().size() == 0) {
        list.add(jobNode.getName());
      }
    }
    return list;
  }

  /**
   * Descends recursively from parent and does not list parent itself, so a parent without children
   * yields an empty list. A node reachable by more than one path is listed once per path, and an
   * unknown parent name causes a NullPointerException.
   */
  public List getLeafNames(String parent) {
    ArrayList list = new ArrayList();
    ArrayList chdArr = getNode(parent).getChildren();
    JobNode jobNode;
    for (int i = 0; i < chdArr.size(); i++) {
      jobNode = getNode( (String) chdArr.get(i));
      if (jobNode.getChildren().size() == 0) {
        list.add(jobNode.getName());
      }
      else {
        list.addAll(getLeafNames( (String) chdArr.get(i)));
      }
    }
    return list;
  }

  public JobNode getNode(String key) {
    return (JobNode) allNode.get(key);
  }

  /**
   * 트리 leaf 에 마지막 노드 설정
   */
  public void setLastNode(JobNode finish) throws Exception {
    List list = getLeafNames();
    addNode(finish);
    String[] allLeafs = new String[list.size()];
    list.toArray(allLeafs);
    LogHelper.printlnDefaultOut("setLastNode : " + list + ":"+finish.getName());
    setChild(allLeafs, finish.getName());
  }

  public void setChild(String parent, String[] child) throws Exception {
    for (int i = 0; i < child.length; i++) {
      setChild(parent, child[i]);
    }
  }

  public void setChild(String[] parent, String child) throws Exception {
    for (int i = 0; i < parent.length; i++) {
      setChild(parent[i], child);
    }
  }

  /**
   * Each link is stored on both sides by name, the child in the parent and the parent in the
   * child, and both nodes must already be in the map.
   */
  public void setChild(String parent, String child) throws Exception {
    JobNode parentNode = getNode(parent);

    if (parentNode == null) {
      throw new Exception("Parent[ " + parent + "] node not found");
    }
    parentNode.addChild(child);

    JobNode childNode = getNode(child);
    if (childNode == null) {
      throw new Exception("child[" + child + "]" + "node  not found");
    }
    childNode.addParent(parent);
  }

  public int getMaxThreadPoolCount() {
    return maxThreadPoolCount;
  }

  /**
   * @param maxThreadPoolCount Sets the maxThreadPoolCount.
   */
  public void setMaxThreadPoolCount(int maxThreadPoolCount) {
    this.maxThreadPoolCount = maxThreadPoolCount;
  }

  public void toString(PrintWriter out) {
    out.write("maxThreadPoolCount=" + maxThreadPoolCount + "\n");
    Iterator it = allNode.values().iterator();
    JobNode node;
    while (it.hasNext()) {
      node = (JobNode) it.next();
      out.write("node = " + node.getName() + ":" +
                node.getClass().getName() +
                node.getParents() + "\n");
    }

  }
}
