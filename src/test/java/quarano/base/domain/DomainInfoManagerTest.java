/*
 * Checks that a site record and its maximum user count survive insert, read, listing, update and
 * delete through a DomainInfoManager built in two ways. One way uses the no-argument constructor
 * and then init with a data source name; the other uses the String constructor after the admin
 * repository is initialised. Both tests load services through TestServices first, then hand the
 * manager to checkSite. checkSite runs one fixed sequence and expects each write to report one
 * affected row.
 */
package quarano.base.domain;

import static org.junit.Assert.*;

import java.lang.reflect.Constructor;

import org.junit.Test;

import quarano.admin.AdminRepository;
import quarano.base.domain.dao.DomainInfoModel;
import quarano.base.internal.TestServices;

public class DomainInfoManagerTest {

	/**
	 * A site's maximum user count is stored, changed and removed through the JDBC kind
	 * (quaraNoDataSource, as web.xml quarano.jdbc names it).
	 */
	@Test
	public void siteMaxUserIsKeptInTheDatabase() throws Exception {
		TestServices.load(new String[] { "Domain", "Property", "Log", "JNDI", "JDBC" });
		// The constructor is reached by reflection with setAccessible, so it need not be public.
		// init must run before checkSite uses the manager.
		Constructor constructor = DomainInfoManager.class.getDeclaredConstructor(new Class[0]);
		constructor.setAccessible(true);
		DomainInfoManager manager = (DomainInfoManager) constructor.newInstance(new Object[0]);
		manager.init("quaraNoDataSource");
		checkSite(manager);
	}

	/** The same through the FILE kind (adminRepository/jf_admin_domain), as the shipped web.xml chooses it. */
	@Test
	public void siteMaxUserIsKeptInTheFile() throws Exception {
		TestServices.load(new String[] { "Domain", "Property", "Log", "JNDI", "JDBC" });
		// The admin repository is initialised before the manager is built, because this path keeps
		// sites in the file store.
		AdminRepository.getInstance().init();
		Constructor constructor = DomainInfoManager.class.getDeclaredConstructor(new Class[] { String.class });
		constructor.setAccessible(true);
		checkSite((DomainInfoManager) constructor.newInstance(new Object[] { "quaraNoDataSource" }));
	}

	private static void checkSite(DomainInfoManager manager) throws Exception {
		assertEquals(1, manager.insertModel(new DomainInfoModel("shop", "Shop", "http://localhost:8080/shop", 50, "admin", "admin", "")));
		DomainInfoModel model = manager.getNoticeModel("shop");
		assertEquals(50, model.getMaxUser());
		boolean listed = false;
		DomainInfoModel[] sites = manager.getNoticeModels();
		for (int i = 0; i < sites.length; i++) {
			// The |= keeps listed true once any entry matches, so the order of the returned sites
			// does not matter.
			listed |= sites[i].getSiteID().equals("shop");
		}
		assertTrue(listed);
		// The field is changed on the model that was read back, and the whole model is then
		// written with updateModel.
		model.iMaxUser = 70;
		assertEquals(1, manager.updateModel(model));
		assertEquals(70, manager.getNoticeModel("shop").getMaxUser());
		assertEquals(1, manager.deleteModel("shop"));
		// After the delete, the lookup must give null rather than an empty model.
		assertNull(manager.getNoticeModel("shop"));
	}
}
