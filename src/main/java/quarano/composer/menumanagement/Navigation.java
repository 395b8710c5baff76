/*
 * Reads a site's menu rows in display order and edits the stored menu tree: swapping a menu with a
 * neighbour, or moving it one level up or down together with all its descendants. getMenuList
 * fills the returned list and the shared vecMenuPosition vector in step, one entry each per row.
 * menuOrderUpdate maps a one-letter code to one of the four edit methods. Each edit method reads
 * rows first, then runs its updates between qHelper.begin() and commit(). On failure it rolls back
 * and prints the stack trace without rethrowing, so callers get no signal that the edit failed.
 */
package quarano.composer.menumanagement;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import quarano.base.jdbc.JDBCService;
import quarano.base.jdbc.JDBCServiceContext;
import quarano.base.jdbc.QueryHelper;
import quarano.composer.util.ComposerUtil;

public class Navigation extends ComposerUtil{
	private JDBCServiceContext jdbcCtx = null;
    
    public Navigation() {
        jdbcCtx = JDBCService.getInstance().getJDBCServiceContext();
    }

	/**
	 * One marker per row of the last getMenuList call, at the same index as that row in the
	 * returned list: "T" opens a run of rows with the same parent, "M" is a middle row, "E" ends a
	 * run and "S" is a run of one. getMenuList appends and never clears it, so the indexes only
	 * line up when the vector is empty before the call.
	 */
	private Vector vecMenuPosition = new Vector();


	public Vector getVecMenuPosition() {
		return vecMenuPosition;
	}

	/**
	 * Callers can pass in a fresh vector here before calling getMenuList again, because
	 * getMenuList only appends and the markers from a second call would otherwise be placed after
	 * the first call's markers.
	 */
	public void setVecMenuPosition(Vector vecMenuPosition) {
		this.vecMenuPosition = vecMenuPosition;
	}
	
	/**
	 * Retrieve information to show the Site Navigation.
	 * 
	 * @param siteId
	 * @return List
	 */
	
	public List getMenuList(String siteId) throws SQLException {
		ResultSet rset = null;
		QueryHelper qHelper = null;

		List menuList = null;
		try {
			menuList = new ArrayList();

			qHelper = new QueryHelper();

			String sql = null;
			MenuVO menuVO = null;
			// intParentSectionId holds the parent of the current run. intCount counts the rows
			// seen so far, which equals the size of both collections. intSameParentCount counts
			// rows after the first one in the current run.
			int tempParentSectionId = 0;
			// Starts at -2, so any first row whose parent is not -2 takes the else branch and
			// opens a run with "T".
			int intParentSectionId = -2;
			int intCount = 0;
			int intSameParentCount = 0;
			
			sql = getSqlValue("quarano.composer.Menu.order.retrieve.all");

			// Runs are found only by comparing each row with the row before it, so rows must
			// arrive grouped by parent for the markers to mean anything.
			rset = qHelper.executeQuery(sql, new Object[] { siteId });
			while (rset.next()) {
				menuVO = new MenuVO();

				menuVO.setMenuId(trimString(rset.getString("menu_id")));
				menuVO.setMenuName(trimString(rset.getString("menu_name")));
				menuVO.setParentMenuId(trimString(rset.getString("parent_menu_id")));
				menuVO.setParentMenuName(trimString(rset.getString("parent_menu_name")));
				menuVO.setMenuOrder(trimString(rset.getString("menu_order")));
				menuVO.setMenuLevel(trimString(rset.getString("menu_level")));
				menuList.add(menuVO);

				// A null or non-numeric parent_menu_id makes parseInt throw here; the catch below
				// turns that into an SQLException.
				tempParentSectionId = Integer.parseInt(menuVO.getParentMenuId());

				if (intParentSectionId == tempParentSectionId) {
					// add M to vecMenuPosition
					vecMenuPosition.addElement("M");
					intSameParentCount++;
				} else {
					//add E or S to vecMenuPosition
					if (intCount > 0) {
						if (intSameParentCount == 0) {
							// Index intCount - 1 is the last marker written, which is the previous
							// row's marker, so the previous run's closing marker replaces it
							// before the new run's "T" is appended.
							vecMenuPosition.remove(intCount - 1);//only one entry under the parent: replace it with S
							vecMenuPosition.addElement("S");
						} else {
							vecMenuPosition.remove(intCount - 1);//the last entry under the parent: replace it with E
							vecMenuPosition.addElement("E");
						}						
					}
					vecMenuPosition.addElement("T");
					intParentSectionId = tempParentSectionId;
					intSameParentCount = 0;
				}
				++intCount;
			}
			rset.close();
			
			// The loop only closes a run when a new one starts, so the final run is closed here.
			// Example with parents 0,0,0,5: the markers are T, M, M; then the switch to parent 5
			// turns the last M into E and appends T; here the count is 0, so that T becomes S,
			// giving T M E S. With no rows, intCount is 0 and nothing changes.
			if (intCount > 0) {
				if (intSameParentCount == 0) {
					vecMenuPosition.remove(intCount - 1);//only one entry under the parent: replace it with S
					vecMenuPosition.addElement("S");
				} else {
					vecMenuPosition.remove(intCount - 1);//the last entry under the parent: replace it with E
					vecMenuPosition.addElement("E");
				}
			}
			return menuList;
		} catch (Exception ex) {
			ex.printStackTrace();
			// Every failure, including parse errors, reaches the caller as an SQLException that
			// holds only the original exception's text.
			throw new SQLException(ex.toString());
		} finally {
			// Close errors are swallowed so that they cannot hide the result or the exception from
			// the try block.
			try { if ( qHelper != null && !qHelper.isClosed() ) qHelper.close(); } catch ( Exception ee ) { }			
		}
	}

	/**
	 * Determine the type of update on the menu
	 * 
	 * @param menuVO, updateType
	 */
	
	public void menuOrderUpdate(MenuVO menuVO, String updateType) {
		try {
			// "U" and "D" swap the menu with a neighbour, while "R" lowers its level and "L"
			// raises it. Any other code does nothing. A null code throws here and is only printed.
			if (updateType.equals("U")) {
				this.menuOrderUp(menuVO); // Menu order up
			} else if (updateType.equals("D")) {
				this.menuOrderDown(menuVO); // Menu order down
			} else if (updateType.equals("R")) {
				this.menuLevelDown(menuVO); // Menu Level down
			} else if (updateType.equals("L")) {
				this.menuLevelUp(menuVO); // Menu Level up
			}
				
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Update the menu order
	 * 
	 * @param MenuVO
	 */
	
	public void menuOrderUp(MenuVO menuVO) {
		ResultSet rset = null;
		QueryHelper qHelper = null;
		
		try {
			String query = "";
			int parentMenuId = 0;
			int menuOrder = 0;
			int menuLevel = 0;
			
			query = getSqlValue("quarano.composer.Menu.retrieve.menuall");
			
			qHelper = new QueryHelper();
			
			// Loads the menu's parent, order and level. If no row matches, all three stay 0 and
			// the next query runs with those zeros.
			rset = qHelper.executeQuery(query, new Object[] { menuVO.getSiteId(), new Integer(menuVO.getMenuId()) });
			if (rset.next()) {   
				parentMenuId = rset.getInt("parent_menu_id");
				menuOrder = rset.getInt("menu_order");
				menuLevel = rset.getInt("menu_level");
			}
			rset.close();
			
			int tmpMenuId = 0;
			int tmpMenuOrder = 0;
			
			query = getSqlValue("quarano.composer.Menu.retrieve.navigation.check1");
			
			// check1 picks the neighbour to swap with, using the same site, order, level and
			// parent. If it returns no row, tmpMenuId and tmpMenuOrder stay 0.
			rset = qHelper.executeQuery(query, new Object[] { menuVO.getSiteId(), new Integer(menuOrder), new Integer(menuLevel), new Integer(parentMenuId) });         
			if (rset.next()) {
				tmpMenuId = rset.getInt("menu_id");
				tmpMenuOrder = rset.getInt("menu_order");
			}
			rset.close();
			
			// Update Menu Order
			qHelper.begin();
			query = getSqlValue("quarano.composer.Menu.update.navigation.order1");
			
			// Three-step swap. First the neighbour is parked on -999 so that the two rows never
			// hold the same order between statements. Example: if the menu has order 5 and the
			// neighbour has 4, the neighbour goes to -999, the menu to 4, then the neighbour to 5.
			qHelper.executeUpdate(query, new Object[] { new Integer(-999), menuVO.getSiteId(), new Integer(tmpMenuId) });
			qHelper.executeUpdate(query, new Object[] { new Integer(tmpMenuOrder), menuVO.getSiteId(), new Integer(menuVO.getMenuId()) });
			qHelper.executeUpdate(query, new Object[] { new Integer(menuOrder), menuVO.getSiteId(), new Integer(tmpMenuId) });
			qHelper.commit();
		} catch (Exception e) {
			try{
				// Undoes any of the three updates that already ran. The exception is then printed
				// and not rethrown.
				if ( qHelper != null ) qHelper.rollback();
			}catch(SQLException ss) {}
			e.printStackTrace();
		} finally {
			try { if ( qHelper != null && !qHelper.isClosed() ) qHelper.close(); } catch ( Exception ee ) { }
		}
	}
	
	/**
	 * Update the menu order
	 * 
	 * @param MenuVO
	 */
	
	public void menuOrderDown(MenuVO menuVO) {
		ResultSet rset = null;
		QueryHelper qHelper = null;
		
		try {
			String query = "";
			int parentMenuId = 0;
			int menuOrder = 0;
			int menuLevel = 0;
			
			query = getSqlValue("quarano.composer.Menu.retrieve.menuall");
			
			qHelper = new QueryHelper();
			
			rset = qHelper.executeQuery(query, new Object[] { menuVO.getSiteId(), new Integer(menuVO.getMenuId()) });
			if (rset.next()) {
				parentMenuId = rset.getInt("parent_menu_id");
				menuOrder = rset.getInt("menu_order");
				menuLevel = rset.getInt("menu_level");                
			}
			rset.close();
			
			int tmpMenuId = 0;
			int tmpMenuOrder = 0;
			
			query = getSqlValue("quarano.composer.Menu.retrieve.navigation.check2");
			
			// Same steps as menuOrderUp, but check2 picks the neighbour from the same four
			// arguments, so the swap goes the other way.
			rset = qHelper.executeQuery(query, new Object[] { menuVO.getSiteId(), new Integer(menuOrder), new Integer(menuLevel), new Integer(parentMenuId) });         
			if (rset.next()) {
				tmpMenuId = rset.getInt("menu_id");
				tmpMenuOrder = rset.getInt("menu_order");
			}
			rset.close();
			
			// Menu Order Update
			qHelper.begin();
			query = getSqlValue("quarano.composer.Menu.update.navigation.order1");
			
			// Same -999 parking swap as in menuOrderUp, using the neighbour found by check2.
			qHelper.executeUpdate(query, new Object[] { new Integer(-999), menuVO.getSiteId(), new Integer(tmpMenuId) });
			qHelper.executeUpdate(query, new Object[] { new Integer(tmpMenuOrder), menuVO.getSiteId(), new Integer(menuVO.getMenuId()) });
			qHelper.executeUpdate(query, new Object[] { new Integer(menuOrder), menuVO.getSiteId(), new Integer(tmpMenuId) });
			qHelper.commit();
		} catch (Exception e) {
			try{
				if ( qHelper != null ) qHelper.rollback();
			}catch(SQLException ss) {}
			e.printStackTrace();
		} finally {
			try { if ( qHelper != null && !qHelper.isClosed() ) qHelper.close(); } catch ( Exception ee ) { }
		}
	}

	/**
	 * Update the menu level
	 * 
	 * @param MenuVO
	 */
	
	public void menuLevelUp(MenuVO menuVO) {
		// Moves the menu one level up so that it sits right after its former parent under that
		// parent's parent, then lowers every descendant's level by one. The updates run inside
		// begin/commit.
		ResultSet rset = null;
		QueryHelper qHelper = null;
		
		try {
			int menuId          = 0; // current menu id
			int parentMenuId    = 0; // current menu parent id
			int menuLevel       = 0; // current menu level
			int updateMenuOrder = 0; // order of the current parent
			int orgUpdateMenuOrder = 0;
			int updateParentMenuId = 0;
			String updateParentMenuName = "";

			String query = "";
			
			query = getSqlValue("quarano.composer.Menu.retrieve.menuall");
			
			qHelper = new QueryHelper();
			
			rset = qHelper.executeQuery(query, new Object[] { menuVO.getSiteId(), new Integer(menuVO.getMenuId()) });
			if (rset.next()) {
				menuId = rset.getInt("menu_id");
				parentMenuId = rset.getInt("parent_menu_id");
				menuLevel = rset.getInt("menu_level");
			}
			rset.close();
			
			// Reuses the menuall query on the parent's id. Its parent_menu_id and parent_menu_name
			// are the grandparent, which becomes the new parent, and its menu_order is the slot
			// the moved menu will follow.
			rset = qHelper.executeQuery(query, new Object[] { menuVO.getSiteId(), new Integer(parentMenuId) });
			if (rset.next()) {
				updateParentMenuId = rset.getInt("parent_menu_id"); // New Parent ID
				updateParentMenuName = trimString(rset.getString("parent_menu_name")); // New Parent Name
				updateMenuOrder = rset.getInt("menu_order");
			}
			rset.close();
			
			// The moved menu takes the slot right after its former parent. Example: if the parent
			// has order 3, the menu gets order 4.
			orgUpdateMenuOrder = updateMenuOrder + 1;
			
			//menu level up one level
			menuLevel--;			
			
			Vector tempMenuId = new Vector();  				//Sibling Menu Id
			Vector tempMenuOrder = new Vector(); 				//Sibling Menu Order
			
			// New Parent, Brother Child Node
			query = getSqlValue("quarano.composer.Menu.retrieve.navigation.check3");
						
			// check3 gets the grandparent, the parent's order and the new level, and lists the
			// rows whose order must move to make room.
			rset = qHelper.executeQuery(query, new Object[] { menuVO.getSiteId(), new Integer(updateParentMenuId), new Integer(updateMenuOrder), new Integer(menuLevel) });
			while (rset.next()) {
				tempMenuId.addElement(rset.getString("menu_id"));
				tempMenuOrder.addElement(rset.getString("menu_order"));
			}
			rset.close();
			
			query = getSqlValue("quarano.composer.Menu.update.navigation.order2");
						
			qHelper.begin();
			for (int i = 0; i < tempMenuOrder.size(); i++) {                
				// Each of those rows moves one place down. In the example, siblings at orders 4
				// and 5 become 5 and 6, which frees order 4.
				updateMenuOrder = Integer.parseInt((String) tempMenuOrder.elementAt(i)) + 1;
				
				qHelper.executeUpdate(query, new Object[] { new Integer(updateMenuOrder), menuVO.getSiteId(), new Integer((String) tempMenuId.elementAt(i)) });
			}
			
			query = getSqlValue("quarano.composer.Menu.update.navigation.order3");
			
			// order3 takes, in this order: the new order, level, parent id and parent name, then
			// the site and the id of the row to change.
			qHelper.executeUpdate(query, new Object[] { new Integer(orgUpdateMenuOrder), new Integer(menuLevel), new Integer(updateParentMenuId), updateParentMenuName, menuVO.getSiteId(), new Integer(menuId) });
			
			Vector vecTempParentMenuId = new Vector();
			Vector vecTempMenuId = new Vector();
			Vector vecTempMenuLevel = new Vector();
			
			int tempCount = 0;
			
			String temp = null;
			String sql = getSqlValue("quarano.composer.Menu.retrieve.navigation.count");
			
			// Seeds the queue with the moved menu. Its own level was already set above, so only
			// rows added to the queue later get level updates.
			vecTempParentMenuId.addElement(String.valueOf(menuId));
			query = getSqlValue("quarano.composer.Menu.retrieve.navigation.check4");
			
			// collect all descendants breadth-first and compute their new levels
			for (int i = 0; i < vecTempParentMenuId.size(); i++) {
				// The count query decides whether the child query is needed for this node.
				rset = qHelper.executeQuery(sql, new Object[] { menuVO.getSiteId(), new Integer(((String) vecTempParentMenuId.elementAt(i))) });
				if (rset.next()) {
					tempCount = rset.getInt(1);
				}
				rset.close();
				
				if (tempCount > 0) {
					rset = qHelper.executeQuery(query, new Object[] { menuVO.getSiteId(), new Integer(((String) vecTempParentMenuId.elementAt(i))) });
					
					while (rset.next()) {
						temp = rset.getString("menu_id");
						vecTempParentMenuId.addElement(temp);
						vecTempMenuId.addElement(temp);
						// The new level is computed from the stored level. That level is still
						// unchanged here because no level1 update runs until the walk ends.
						vecTempMenuLevel.addElement(String.valueOf(rset.getInt("menu_level") - 1));
					}
					rset.close();
				}
			}
			
			query = getSqlValue("quarano.composer.Menu.update.navigation.level1");
			
			for (int i = 0; i < vecTempMenuId.size(); i++) {
				// level1 takes the level, the site and the menu id. vecTempMenuLevel and
				// vecTempMenuId are parallel, so index i of one belongs to index i of the other.
				qHelper.executeUpdate(query, new Object[] { new Integer(((String) vecTempMenuLevel.elementAt(i))), menuVO.getSiteId(),new Integer(((String) vecTempMenuId.elementAt(i))) });
			}
			qHelper.commit();
		} catch (Exception e) {
			try{
				if ( qHelper != null ) qHelper.rollback();
			}catch(SQLException ss) {}
			e.printStackTrace();
		} finally {
			try { if ( qHelper != null && !qHelper.isClosed() ) qHelper.close(); } catch ( Exception ee ) { }
		}
	}
	
	/**
	 * Update the menu level
	 * 
	 * @param MenuVO
	 */
	
	public void menuLevelDown(MenuVO menuVO) {
		ResultSet rset = null;
		QueryHelper qHelper = null;
		
		try {
			int menuId = 0; // current menu id
			int parentMenuId = 0; // current parent id
			int menuOrder = 0; // current order
			int menuLevel = 0; // current level
			
			int prevMenuId = 0; // Level Down Parent(variable)
			int maxMenuOrder = 0; // prev parent max Menu Order
			int prevMenuLevel = 0; //prev parent menuLevel

			String prevMenuName = "";  // Level Down Parent Name(variable)
			String query = "";
			
			query = getSqlValue("quarano.composer.Menu.retrieve.menuall");
			
			qHelper = new QueryHelper();
			
			// Loads the menu's id, parent, order and level.
			rset = qHelper.executeQuery(query, new Object[] { menuVO.getSiteId(), new Integer(menuVO.getMenuId()) });
			if (rset.next()) {
				menuId = rset.getInt("menu_id");
				parentMenuId = rset.getInt("parent_menu_id");
				menuOrder = rset.getInt("menu_order");
				menuLevel = rset.getInt("menu_level");                
			}
			rset.close();
			
			query = getSqlValue("quarano.composer.Menu.retrieve.navigation.check5");
			
			// check5 gets the same parent, order and level and picks the row that becomes the new
			// parent. Its name and level are stored on the moved menu below.
			rset = qHelper.executeQuery(query, new Object[] { menuVO.getSiteId(), new Integer(parentMenuId), new Integer(menuOrder), new Integer(menuLevel) });
			if (rset.next()) {
				prevMenuId = rset.getInt("menu_id"); 							// Level Down Parent ID
				prevMenuName = trimString(rset.getString("menu_name"));          // Level Down Parent Name
				prevMenuLevel = rset.getInt("menu_level");
			}
			rset.close();
			
			query = getSqlValue("quarano.composer.Menu.retrieve.navigation.maxorder");
			
			rset = qHelper.executeQuery(query, new Object[] { menuVO.getSiteId(), new Integer(prevMenuId) });
			if (rset.next()) {
				// The menu goes after the new parent's last child. If the maximum is SQL NULL
				// because there are no children, getInt gives 0, so the order is 1. If no row is
				// returned at all, the order is also 1.
				maxMenuOrder = rset.getInt(1) + 1; // Level Down
			} else {
				maxMenuOrder = 1;
			}
			rset.close();
			
			qHelper.begin();
			//menu level down one level
			prevMenuLevel++;			
			
			query = getSqlValue("quarano.composer.Menu.update.navigation.order3");
			
			// The order is written before the gap under the old parent is closed. The remainder
			// query below uses the old parent, order and level, which are saved in local
			// variables.
			qHelper.executeUpdate(query, new Object[] { new Integer(maxMenuOrder), new Integer(prevMenuLevel), new Integer(prevMenuId), prevMenuName, menuVO.getSiteId(), new Integer(menuId) });
			
			Vector remainMenuId = new Vector(); // Menu Id of Remainder
			Vector remainMenuOrder = new Vector(); // Menu Order of Remainder
			int tempOrder = 0;
			
			query = getSqlValue("quarano.composer.Menu.retrieve.navigation.check3");
			
			// Remainder
			
			rset = qHelper.executeQuery(query, new Object[] { menuVO.getSiteId(), new Integer(parentMenuId), new Integer(menuOrder), new Integer(menuLevel) });
			while (rset.next()) {
				remainMenuId.addElement(rset.getString("menu_id"));
				remainMenuOrder.addElement(rset.getString("menu_order"));
			}
			rset.close();
			
			query = getSqlValue("quarano.composer.Menu.update.navigation.order2");
			
			//Remainder Change
			for (int i = 0; i < remainMenuId.size(); i++) {
				// Each of those rows moves up one place to close the gap. Example: if the menu
				// left order 4, siblings at 5 and 6 become 4 and 5.
				tempOrder = Integer.parseInt((String) remainMenuOrder.elementAt(i)) - 1;                
				
				qHelper.executeUpdate(query, new Object[] { new Integer(tempOrder), menuVO.getSiteId(), new Integer((String) remainMenuId.elementAt(i)) });
			}
			
			Vector vecTempParentMenuId = new Vector();
			Vector vecTempMenuId = new Vector();
			Vector vecTempMenuLevel = new Vector();
			
			int tempCount = 0;
			
			String temp = null;
			String sql = getSqlValue("quarano.composer.Menu.retrieve.navigation.count");
			
			// Same breadth-first walk as in menuLevelUp, starting from the moved menu.
			vecTempParentMenuId.addElement(String.valueOf(menuId));
			query = getSqlValue("quarano.composer.Menu.retrieve.navigation.check4");
			
			// collect all descendants breadth-first and compute their new levels
			for (int i = 0; i < vecTempParentMenuId.size(); i++) {
				rset = qHelper.executeQuery(sql, new Object[] { menuVO.getSiteId(), new Integer(((String) vecTempParentMenuId.elementAt(i))) });
				if (rset.next()) {
					tempCount = rset.getInt(1);
				}
				rset.close();
				
				if (tempCount > 0) {
					rset = qHelper.executeQuery(query, new Object[] { menuVO.getSiteId(), new Integer(((String) vecTempParentMenuId.elementAt(i))) });
					
					while (rset.next()) {
						temp = rset.getString("menu_id");
						vecTempParentMenuId.addElement(temp);
						vecTempMenuId.addElement(temp);
						// Descendants go one level deeper, computed from their stored levels,
						// which stay unchanged until the updates after the loop.
						vecTempMenuLevel.addElement(String.valueOf(rset.getInt("menu_level") + 1));
					}
					rset.close();
				}
			}
			
			query = getSqlValue("quarano.composer.Menu.update.navigation.level1");
			
			for (int i = 0; i < vecTempMenuId.size(); i++) {
				qHelper.executeUpdate(query, new Object[] { new Integer(((String) vecTempMenuLevel.elementAt(i))), menuVO.getSiteId(),new Integer(((String) vecTempMenuId.elementAt(i))) });
			}
			// The order, remainder and level updates are all committed together. Any exception
			// before this point rolls back every one of them.
			qHelper.commit();
		} catch (Exception e) {
			try{
				if ( qHelper != null ) qHelper.rollback();
			}catch(SQLException ss) {}
			e.printStackTrace();
		} finally {
			try { if ( qHelper != null && !qHelper.isClosed() ) qHelper.close(); } catch ( Exception ee ) { }
		}
	}
		
}
