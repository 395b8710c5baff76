/*
 * Creates one shared DAOServiceLocateImpl lazily; the synchronized create() checks again, so
 * concurrent first calls build it once.
 */
package quarano.base.dao;

public class DAOServiceLocateManager {
		static DAOServiceLocate daoService = null;

		public synchronized static void create() {
			if (daoService == null
					) {
				daoService = new DAOServiceLocateImpl();
			}
		}

		public static DAOServiceLocate getInstance() {
			if (daoService == null)
				create();
			return daoService;
		}
}
