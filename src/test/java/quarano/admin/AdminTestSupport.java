package quarano.admin;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Hashtable;

import quarano.base.internal.SyncMgr;
import quarano.base.internal.TestServices;
import quarano.base.util.DateHelper;

/**
 * Starts the services the admin managers use, behind the licence check, and builds managers of a
 * repository kind. A manager reads the kind ("quarano.repository.type", FILE in the shipped
 * web.xml) from the start configuration when it is constructed, so the kind is set there only
 * while the manager is built.
 */
public final class AdminTestSupport {

	/** The JDBC connection the admin managers are initialised with (web.xml quarano.jdbc). */
	public static final String JDBC = "quaraNoDataSource";

	public static final String[] KINDS = { "DB", "FILE" };

	private static final String TYPE = "quarano.repository.type";

	private AdminTestSupport() {
	}

	/**
	 * Loads the services and the FILE repository (adminRepository/ in the config home).
	 */
	public static void start() throws Exception {
		TestServices.load(new String[] { "Domain", "Property", "Log", "JNDI", "JDBC", "Message" });
		// the FILE seed as if made today: a user who never logged in is refused six months after creation
		Path users = new File(TestServices.HOME, "adminRepository/jf_user").toPath();
		String seed = new String(Files.readAllBytes(users), "UTF-8");
		Files.write(users, seed.replace("20261217000000", DateHelper.currentTime("yyyyMMdd") + "000000").getBytes("UTF-8"));
		AdminRepository.getInstance().init();
	}

	/**
	 * A new instance of cls (its no-argument constructor, private or not) of the given kind.
	 */
	public static Object create(Class cls, String kind) throws Exception {
		Field field = SyncMgr.class.getDeclaredField("m_startInfo");
		field.setAccessible(true);
		Hashtable start = (Hashtable) field.get(SyncMgr.getInstance());
		Object old = start.put(TYPE, kind);
		try {
			Constructor constructor = cls.getDeclaredConstructor(new Class[0]);
			constructor.setAccessible(true);
			return constructor.newInstance(new Object[0]);
		} finally {
			if (old == null) {
				start.remove(TYPE);
			} else {
				start.put(TYPE, old);
			}
		}
	}
}
