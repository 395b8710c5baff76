/*
 * Keeps a map from string keys to string arrays in step with a database table reached over JDBC.
 * load runs a configured query and splits each row's second column into an array on a configured
 * separator. The before-change hooks do not write anything; they only record each create, modify,
 * remove or clear as an event in itemQueue. store later replays the queued events in order through
 * configured statements, joining each array back into one string and committing each event on its
 * own. getConnection serves both load and store, and each call opens and closes its own
 * connection.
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
import quarano.base.repository.StringArrayRepository;
import quarano.base.util.BaseQueue;
import quarano.base.util.StringHelper;

public class DBStringListRepository extends StringArrayRepository {

	/**
	 * Pending change events, oldest first. The hooks fill this queue and store drains it; an event
	 * whose statement fails stays here for the next store call.
	 */
	protected BaseQueue itemQueue = null; 

	//======================================
	// constructor
	//======================================

	public DBStringListRepository() {
		itemQueue = new BaseQueue();
	}

	//======================================
	// interface method implementation
	//======================================

	public Object clone() {
		// The copy gets this repository's entries but a fresh, empty itemQueue from the
		// constructor, so changes pending here are not replayed by the clone.
		DBStringListRepository aRepository = new DBStringListRepository();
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

			// store reads the same separator and skip-null settings, so a joined string splits
			// back into the same array.
			char cSeparator = super.parseSeparator(config.getParameter("separator"));
			boolean isSkipNull = config.getParameter("skip-null", true);

			conn = getConnection(config.getParameter("pool"), 
				config.getParameter("driver"));
			stmtLoad = conn.createStatement();

			rs = stmtLoad.executeQuery(config.getParameter("load-statement"));

			// Column 1 is the key and column 2 the delimited value. For example, with separator
			// ',' the row ("k", "a,b") becomes k -> {"a","b"}. Rows with a null key, or whose
			// value splits to null, are skipped.
			while (rs.next()) {
				if (rs.getString(1) == null) continue;
				String[] arr = StringHelper.split(rs.getString(2), cSeparator, isSkipNull);
				if (arr == null) continue;
				theMap.put(rs.getString(1), arr);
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
	 * Each hook wraps the change in a MapRepositoryItemEvent tagged with its type and appends it
	 * to itemQueue. It always returns true, and no hook writes to the database.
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
			// With nothing queued, store returns before it checks the configuration, so a missing
			// parameter is only reported when there is work to write.
			if (itemQueue.isEmpty()) return;
			if (config.hasParameter("pool") == false) 
				throw new RepositoryServiceException("pool parameter is not exist.");
			if (config.hasParameter("create-statement") == false) 
				throw new RepositoryServiceException("create-statement parameter is not exist.");
			if (config.hasParameter("modify-statement") == false) 
				throw new RepositoryServiceException("modify-statement parameter is not exist.");
			if (config.hasParameter("remove-statement") == false) 
				throw new RepositoryServiceException("remove-statement parameter is not exist.");

			char cSeparator = super.parseSeparator(config.getParameter("separator"));
			boolean isSkipNull = config.getParameter("skip-null", true);

			conn = getConnection(config.getParameter("pool"), config.getParameter("driver"));
			pstmtCreate = conn.prepareStatement(config.getParameter("create-statement"));
			pstmtModify = conn.prepareStatement(config.getParameter("modify-statement"));
			pstmtRemove = conn.prepareStatement(config.getParameter("remove-statement"));
			// clear-statement is optional. Without it, a queued clear event is taken off the queue
			// and the table is left as it is.
			if (config.hasParameter("clear-statement")) stmtClear = conn.createStatement();

			conn.setAutoCommit(false);

			// The loop runs intSize times, and intIndex only moves past events that stay queued.
			// For example, take [create a, modify b, remove c] where modify b fails. create a
			// commits and is removed; modify b is rolled back and intIndex becomes 1; remove c
			// commits and is removed. That leaves [modify b] for the next store.
			synchronized (itemQueue) {
				int intIndex = 0;
				int intSize = itemQueue.size();

				for ( int i = 0; i < intSize; i++) {
					MapRepositoryItemEvent aEventItem = 
						(MapRepositoryItemEvent)itemQueue.get(intIndex);
					String name = (String)aEventItem.getName();
					String newValue = StringHelper.join((String[])aEventItem.getNewValue(), 
						cSeparator, isSkipNull);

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
							// The modify statement takes the new value as its first parameter and
							// the key as its second, the reverse of create. Its SQL must put the
							// value placeholder first.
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
						// With auto-commit off, the rollback undoes only this event's work. The
						// event stays queued and is stepped over, so later events are still
						// written.
						conn.rollback();
						intIndex++;
					}
				}
			}

		} catch (SQLException e) {
			// A failure before the loop, such as in opening the connection or preparing a
			// statement, ends the call with the queue unchanged.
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
			// With no driver class name, DriverManager supplies the registered driver for the pool
			// URL. Otherwise the named class is loaded and instantiated. Either way it connects to
			// the pool URL with no extra properties.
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
