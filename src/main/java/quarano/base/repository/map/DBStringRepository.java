/*
 * Keeps a map of string keys to string values in step with a database table over JDBC. load copies
 * rows of a configured query into the map. The before-change hooks only queue each create, modify,
 * remove or clear as an event in itemQueue. store replays those events in order through configured
 * statements and commits them one by one. Values pass through unchanged, with no splitting or
 * joining.
 */
package quarano.base.repository.map;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import quarano.base.repository.MapRepositoryItemEvent;
import quarano.base.repository.RepositoryServiceConfig;
import quarano.base.repository.RepositoryServiceException;
import quarano.base.repository.StringRepository;
import quarano.base.util.BaseQueue;

public class DBStringRepository extends StringRepository {

	/**
	 * Change events waiting for store, oldest first; an event that fails to write stays queued for
	 * the next store.
	 */
	protected BaseQueue itemQueue = null; 

	//======================================
	// constructor
	//======================================

	public DBStringRepository() {
		itemQueue = new BaseQueue();
	}

	//======================================
	// interface method implementation
	//======================================

	public Object clone() {
		// The clone copies the entries but starts with its own empty queue, so pending changes
		// stay with this instance.
		DBStringRepository aRepository = new DBStringRepository();
		aRepository.theMap.putAll(this);
		return aRepository;
	}

	public synchronized void load(RepositoryServiceConfig config) throws RepositoryServiceException {
		Connection conn = null;
		Statement stmtLoad = null;
		ResultSet rs = null;

		try {
			if (config.hasParameter("pool") == false) 
				throw new RepositoryServiceException("pool parameter is not exist.");
			if (config.hasParameter("load-statement") == false) 
				throw new RepositoryServiceException("load-statement parameter is not exist.");

			conn = getConnection(config.getParameter("pool"), 
				config.getParameter("driver"));
			stmtLoad = conn.createStatement();

			rs = stmtLoad.executeQuery(config.getParameter("load-statement"));

			// Column 1 is the key and column 2 the value. A row is kept only if both are non-null;
			// for example, ("k", null) is skipped.
			while (rs.next()) {
				if (rs.getString(1) != null && rs.getString(2) != null)
					theMap.put(rs.getString(1), rs.getString(2));
			}

		} catch (SQLException e) {
			throw new RepositoryServiceException(e);
		} finally {
			try {
				if (rs != null) rs.close();
			} catch (Exception e) {}
			try {
				if (stmtLoad != null) stmtLoad.close();
			} catch (Exception e) {}
			try {
				if (conn != null && conn.isClosed() == false) conn.close();
			} catch (Exception e) {}
		}
	}

	/**
	 * Each hook records the change as a typed event at the end of itemQueue and always returns
	 * true. The database sees the change only when store runs.
	 */
	public synchronized boolean beforeItemCreated(Object key, Object newValue) {
		MapRepositoryItemEvent itemEvent = new MapRepositoryItemEvent(
			this, repositoryConfig, key, newValue);
		itemEvent.setEventType(MapRepositoryItemEvent.CREATED_ITEM);
		itemQueue.push(itemEvent);
		return true;
	}

	public synchronized boolean beforeItemModified(Object key, Object oldValue, Object newValue) {
		MapRepositoryItemEvent itemEvent = new MapRepositoryItemEvent(
			this, repositoryConfig, key, oldValue, newValue);
		itemEvent.setEventType(MapRepositoryItemEvent.MODIFIED_ITEM);
		itemQueue.push(itemEvent);
		return true;
	}

	public synchronized boolean beforeItemRemoved(Object key, Object oldValue) {
		MapRepositoryItemEvent itemEvent = new MapRepositoryItemEvent(
			this, repositoryConfig, key, oldValue, null);
		itemEvent.setEventType(MapRepositoryItemEvent.REMOVED_ITEM);
		itemQueue.push(itemEvent);
		return true;
	}

	public synchronized boolean beforeCleared() {
		MapRepositoryItemEvent itemEvent = new MapRepositoryItemEvent(this, repositoryConfig);
		itemEvent.setEventType(MapRepositoryItemEvent.CLEARED_ITEM);
		itemQueue.push(itemEvent);
		return true;
	}

	public synchronized void store(RepositoryServiceConfig config) throws RepositoryServiceException {
		Connection conn = null;
		PreparedStatement pstmtCreate = null;
		PreparedStatement pstmtModify = null;
		PreparedStatement pstmtRemove = null;
		Statement stmtClear = null;

		try {
			// An empty queue ends the call at once, before any parameter check or connection.
			if (itemQueue.isEmpty()) return;
			if (config.hasParameter("pool") == false) 
				throw new RepositoryServiceException("pool parameter is not exist.");
			if (config.hasParameter("create-statement") == false) 
				throw new RepositoryServiceException("create-statement parameter is not exist.");
			if (config.hasParameter("modify-statement") == false) 
				throw new RepositoryServiceException("modify-statement parameter is not exist.");
			if (config.hasParameter("remove-statement") == false) 
				throw new RepositoryServiceException("remove-statement parameter is not exist.");

			conn = getConnection(config.getParameter("pool"), config.getParameter("driver"));
			pstmtCreate = conn.prepareStatement(config.getParameter("create-statement"));
			pstmtModify = conn.prepareStatement(config.getParameter("modify-statement"));
			pstmtRemove = conn.prepareStatement(config.getParameter("remove-statement"));
			// Without clear-statement, a clear event is dropped from the queue and the table is
			// untouched.
			if (config.hasParameter("clear-statement")) stmtClear = conn.createStatement();

			conn.setAutoCommit(false);

			// intSize fixes how many events this pass visits. Events that commit are removed at
			// intIndex, so the next one slides into the same slot; a failed one is kept and
			// intIndex steps past it. For example, with [remove x, create y] where remove x fails,
			// the result is [remove x].
			synchronized (itemQueue) {
				int intIndex = 0;
				int intSize = itemQueue.size();

				for ( int i = 0; i < intSize; i++) {
					MapRepositoryItemEvent aEventItem = 
						(MapRepositoryItemEvent)itemQueue.get(intIndex);
					String name = (String)aEventItem.getName();
					// The hooks store values as given, and here a value is cast to String; remove
					// and clear events carry a null new value.
					String newValue = (String)aEventItem.getNewValue();

					try {
						switch (aEventItem.getEventType()) {
						case MapRepositoryItemEvent.CREATED_ITEM:
							pstmtCreate.setString(1, name);
							pstmtCreate.setString(2, newValue);
							pstmtCreate.executeUpdate();
							conn.commit();
							itemQueue.remove(intIndex);
							break;

						case MapRepositoryItemEvent.MODIFIED_ITEM:
							// modify-statement binds the value first and the key second, so its
							// SQL must put the value placeholder before the key placeholder.
							pstmtModify.setString(2, name);
							pstmtModify.setString(1, newValue);
							pstmtModify.executeUpdate();
							conn.commit();
							itemQueue.remove(intIndex);
							break;

						case MapRepositoryItemEvent.REMOVED_ITEM:
							pstmtRemove.setString(1, name);
							pstmtRemove.executeUpdate();
							conn.commit();
							itemQueue.remove(intIndex);
							break;

						case MapRepositoryItemEvent.CLEARED_ITEM:
							if (stmtClear != null) {
								stmtClear.executeUpdate(
									config.getParameter("clear-statement"));
								conn.commit();
							}
							itemQueue.remove(intIndex);
							break;

						default:
							itemQueue.remove(intIndex);
							intIndex++;
						}
					} catch (SQLException e) {
						// The rollback discards only this event's uncommitted work, because
						// auto-commit is off and every earlier event has already been committed.
						conn.rollback();
						intIndex++;
					}
				}
			}

		} catch (SQLException e) {
			throw new RepositoryServiceException(e);
		} finally {
			try {
				if (pstmtCreate != null) pstmtCreate.close();
			} catch (Exception e) {}
			try {
				if (pstmtModify != null) pstmtModify.close();
			} catch (Exception e) {}
			try {
				if (pstmtRemove != null) pstmtRemove.close();
			} catch (Exception e) {}
			try {
				if (stmtClear != null) stmtClear.close();
			} catch (Exception e) {}
			try {
				if (conn != null && conn.isClosed() == false) conn.close();
			} catch (Exception e) {}
		}
	}

	//======================================
	// private method
	//======================================

	private Connection getConnection(String pool, String driver) throws RepositoryServiceException {
		try {
			// A given driver class is instantiated directly; otherwise DriverManager picks the
			// driver registered for the pool URL.
			Driver poolDriver = (driver == null  
				? DriverManager.getDriver(pool) 
				: (Driver)Class.forName(driver).newInstance());

			return poolDriver.connect(pool, null);

		} catch (SQLException e) {
			throw new RepositoryServiceException(e);
		} catch (InstantiationException e) {
			throw new RepositoryServiceException(e);
		} catch (IllegalAccessException e) {
			throw new RepositoryServiceException(e);
		} catch (ClassNotFoundException e) {
			throw new RepositoryServiceException(e);
		}
	}
}
