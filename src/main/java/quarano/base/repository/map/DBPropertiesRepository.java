package quarano.base.repository.map;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import quarano.base.repository.MapRepositoryItemEvent;
import quarano.base.repository.PropertiesRepository;
import quarano.base.repository.RepositoryServiceConfig;
import quarano.base.repository.RepositoryServiceException;
import quarano.base.util.BaseProperties;
import quarano.base.util.BaseQueue;

public class DBPropertiesRepository extends PropertiesRepository {

	protected BaseQueue itemQueue = null;

	public DBPropertiesRepository() {
		itemQueue = new BaseQueue();
	}

	public Object clone() {
		// The copy gets a fresh, empty event queue, so pending events are not carried over.
		DBPropertiesRepository aRepository = new DBPropertiesRepository();
		aRepository.theMap.putAll(this);

		return aRepository;
	}

	public synchronized void load(RepositoryServiceConfig config)
		throws RepositoryServiceException {

		Connection conn = null;
		Statement stmtLoad = null;
		ResultSet rs = null;

		try {
			if (!config.hasParameter("pool")) {
				throw new RepositoryServiceException("pool parameter is not exist.");
			}
			if (!config.hasParameter("load-statement")) {
				throw new RepositoryServiceException("load-statement parameter is not exist.");
			}

			char cSeparator = super.parseSeparator(config.getParameter("separator"));

			conn = getConnection(config.getParameter("pool"),config.getParameter("driver"));

			stmtLoad = conn.createStatement();
			rs = stmtLoad.executeQuery(config.getParameter("load-statement"));

			while (rs.next()) {
				// Column 1 is the key and column 2 the value. Rows with a null key are skipped,
				// and so are values that the split turns into null.
				if (rs.getString(1) == null)
					continue;

				Properties pt = BaseProperties.split(rs.getString(2), cSeparator);
				if (pt == null)
					continue;

				// Keys already in the map are overwritten, and entries not in the result stay as
				// they are.
				theMap.put(rs.getString(1), pt);
			}
		}
		catch (SQLException e) {
			throw new RepositoryServiceException(e);
		}
		finally {
			// Each close is guarded separately so that one failing close does not skip the rest.
			try {
				if (rs != null)
					rs.close();
			}
			catch (Exception e) { }

			try {
				if (stmtLoad != null)
					stmtLoad.close();
			}
			catch (Exception e) { }

			try {
				if (conn != null && !conn.isClosed())
					conn.close();
			} catch (Exception e) { }

		}

	}

	/**
	 * Handle item creating event. This method is called before item would be
	 * created.
	 * @param <code>key</code> is item name to be added.
	 * @param <code>newValue</code> is item content to be added.
	 */
	public synchronized boolean beforeItemCreated(Object key, Object newValue) {
		// The change is not written here. It is queued as type 1 for store, and it is always
		// allowed. Modify, remove and clear use types 2, 3 and 4.
		MapRepositoryItemEvent itemEvent = new MapRepositoryItemEvent(this, repositoryConfig, key, newValue);
		itemEvent.setEventType(MapRepositoryItemEvent.CREATED_ITEM);
		itemQueue.push(itemEvent);

		return true;
	}

	/**
	 * Handle item modifying event. This method is called before item would be
	 * modified.
	 * @param <code>key</code> is item name to be modified.
	 * @param <code>oldValue</code> is current item content.
	 * @param <code>newValue</code> is new item content.
	 */
	public synchronized boolean beforeItemModified(Object key, Object oldValue, Object newValue) {
		MapRepositoryItemEvent itemEvent = new MapRepositoryItemEvent(this, repositoryConfig, key, oldValue, newValue);
		itemEvent.setEventType(MapRepositoryItemEvent.MODIFIED_ITEM);
		itemQueue.push(itemEvent);

		return true;
	}

	/**
	 * Handle item removing event. This method is called before item would be
	 * removed.
	 * @param <code>key</code> is item name to be removed.
	 * @param <code>oldValue</code> is item content to be removed.
	 */
	public synchronized boolean beforeItemRemoved(Object key, Object oldValue) {
		MapRepositoryItemEvent itemEvent = new MapRepositoryItemEvent(this, repositoryConfig, key, oldValue, null);
		itemEvent.setEventType(MapRepositoryItemEvent.REMOVED_ITEM);
		itemQueue.push(itemEvent);

		return true;
	}

	/**
	 * Handle item clear event. This method is called before all of items is
	 * removed.
	 */
	public synchronized boolean beforeCleared() {
		MapRepositoryItemEvent itemEvent = new MapRepositoryItemEvent(this, repositoryConfig);
		itemEvent.setEventType(MapRepositoryItemEvent.CLEARED_ITEM);
		itemQueue.push(itemEvent);

		return true;
	}

	/**
	 * Persist the queued item events to the database.
	 * @param <code>config</code> holds the pool, driver, separator and
	 * statement parameters.
	 * @exception RepositoryServiceException if a required parameter is
	 * missing or the database can not be accessed.
	 * @see RepositoryServiceException
	 */
	public synchronized void store(RepositoryServiceConfig config)
		throws RepositoryServiceException {

		Connection conn = null;
		PreparedStatement pstmtCreate = null;
		PreparedStatement pstmtModify = null;
		PreparedStatement pstmtRemove = null;

		Statement stmtClear = null;

		try {
			// Nothing to persist when the queue is empty.
			if (itemQueue.isEmpty())
				return;

			// Parameters are checked only when there is something to store.
			if (!config.hasParameter("pool")) {
				throw new RepositoryServiceException("pool parameter is not exist.");
			}
			if (!config.hasParameter("create-statement")) {
				throw new RepositoryServiceException("create-statement (statement) parameter is not exist.");
			}
			if (!config.hasParameter("modify-statement")) {
				throw new RepositoryServiceException("modify-statement parameter is not exist.");
			}
			if (!config.hasParameter("remove-statement")) {
				throw new RepositoryServiceException("remove-statement  parameter is not exist.");
			}

			char cSeparator = super.parseSeparator(config.getParameter("separator"));

			conn = getConnection(config.getParameter("pool"),config.getParameter("driver"));

			pstmtCreate = conn.prepareStatement(config.getParameter("create-statement"));
			pstmtModify = conn.prepareStatement(config.getParameter("modify-statement"));
			pstmtRemove = conn.prepareStatement(config.getParameter("remove-statement"));

			if (config.hasParameter("clear-statement")) {
				stmtClear = conn.createStatement();
			}

			// Autocommit is off so that each event is committed or rolled back on its own.
			conn.setAutoCommit(false);

			// Events stored successfully are removed; failed ones stay queued.
			synchronized (itemQueue) {
				int intIndex = 0;
				int intSize = itemQueue.size();
				// The count is taken once, so only events queued at the start are handled; each
				// removal shifts the next event down to intIndex.
				for (int i = 0; i < intSize; i++) {
					MapRepositoryItemEvent aEventItem = (MapRepositoryItemEvent) itemQueue.get(intIndex);

					// Keys must be Strings, since any other key type fails this cast.
					String name = (String) aEventItem.getName();
					String newValue = BaseProperties.join((Properties) aEventItem.getNewValue(), cSeparator);

					try {
						switch (aEventItem.getEventType()) {
						case MapRepositoryItemEvent.CREATED_ITEM: {
							// The create statement takes the key first and the joined value
							// second.
							pstmtCreate.setString(1, name);
							pstmtCreate.setString(2, newValue);
							pstmtCreate.executeUpdate();
							conn.commit();
							itemQueue.remove(intIndex);

							break;
						}
						case MapRepositoryItemEvent.MODIFIED_ITEM: {
							// Unlike create and remove, the modify statement binds the new value
							// to its first placeholder and the key to its second.
							pstmtModify.setString(2, name);
							pstmtModify.setString(1, newValue);
							pstmtModify.executeUpdate();
							conn.commit();
							itemQueue.remove(intIndex);

							break;
						}
						case MapRepositoryItemEvent.REMOVED_ITEM: {
							pstmtRemove.setString(1, name);
							pstmtRemove.executeUpdate();
							conn.commit();
							itemQueue.remove(intIndex);

							break;
						}
						case MapRepositoryItemEvent.CLEARED_ITEM: {
							if(stmtClear != null) {
								stmtClear.executeUpdate(config.getParameter("clear-statement"));
								conn.commit();
							}
							// A clear event leaves the queue even when no clear-statement is
							// configured.
							itemQueue.remove(intIndex);

							break;
						}
						default: {
							itemQueue.remove(intIndex);
							intIndex++;
						}
						}

					}
					catch (SQLException e) {
						// Only this event's work is undone, because earlier events are already
						// committed. The failed event stays queued, so the index moves past it.
						conn.rollback();
						intIndex++;
					}
				}
			}

		} catch (SQLException e) {
			throw new RepositoryServiceException(e);
		}
		finally {
			try {
				if (pstmtCreate != null)
					pstmtCreate.close();
			}
			catch (Exception e) { }

			try {
				if (pstmtModify != null)
					pstmtModify.close();
			}
			catch (Exception e) { }

			try {
				if (pstmtRemove != null)
					pstmtRemove.close();
			}
			catch (Exception e) { }

			try {
				if (stmtClear != null)
					stmtClear.close();
			}
			catch (Exception e) { }

			try {
				if (conn != null && !conn.isClosed())
					conn.close();
			} catch (Exception e) { }
		}

	}

	// Utilities method.
	private Connection getConnection(String pool, String driver)
		throws RepositoryServiceException {
		try {
			// Without a driver class, the driver registered for the pool URL is used. Otherwise
			// the named class is instantiated directly.
			Driver poolDriver = (driver == null) ?
				DriverManager.getDriver(pool) : (Driver) Class.forName(driver).newInstance();

			return poolDriver.connect(pool, null);
		}
		catch (SQLException e) {
			throw new RepositoryServiceException(e);

		}
		catch (InstantiationException e) {
			throw new RepositoryServiceException(e);
		}
		catch (IllegalAccessException e) {
			throw new RepositoryServiceException(e);
		}
		catch (ClassNotFoundException e) {
			throw new RepositoryServiceException(e);
		}

	}

}
