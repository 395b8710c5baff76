/*
 * Loads every shipped service through TestServices, then walks ServiceEnvironment's groups and the
 * service classes in each. For each class it checks that lookups by class, group and service name
 * agree, and that ServiceFactory can build the definition, context and config classes. It also
 * checks that every service reports itself initialised. A second test checks the message
 * ServiceFactory throws for a class it cannot make.
 */
package quarano.base.internal;

import static org.junit.Assert.*;

import java.util.Enumeration;

import org.junit.Test;

public class ServiceEnvironmentTest {

	/**
	 * service.xml hands out each group and definition; the factory makes each definition's
	 * context and config; every service starts from its shipped config file, as ServiceFacade.load() does.
	 */
	@Test
	public void shippedServicesLoad() throws Exception {
		String[] names = { "Domain", "Property", "Log", "JNDI", "JDBC", "EJB", "Message", "Query", "Code", "Repository", "Session" };
		TestServices.load(names);
		ServiceEnvironment env = ServiceEnvironment.getInstance();
		// The control properties must mark the admin as in use.
		assertTrue(env.getBaseProperties("quarano.control").getBoolean("quarano.admin.isUse"));
		int count = 0;
		String groups = "";
		for (Enumeration en = env.serviceGroupNames(); en.hasMoreElements();) {
			ServiceGroup group = env.getServiceGroupByServiceGroupName((String) en.nextElement());
			groups += group.getServiceGroupName() + ";";
			// count rises once per service class across all groups. It must end equal to the
			// eleven names loaded, so no service may be missing or appear twice.
			for (Enumeration enClass = group.serviceClassNames(); enClass.hasMoreElements(); count++) {
				String cls = (String) enClass.nextElement();
				ServiceDefinition def = env.getServiceDefinition(cls);
				assertSame(def, group.getServiceDefinitionByServiceName(def.getServiceName()));
				assertEquals(group.getServiceGroupName(), env.getServiceGroupName(cls));
				assertTrue(ServiceFactory.createServiceDefinition(def.getServiceDefinitionClass()) instanceof ServiceDefinition);
				assertTrue(ServiceFactory.createServiceContext(def.getServiceContextClass()) instanceof ServiceContext);
				assertTrue(ServiceFactory.createServiceConfig(def.getServiceConfigClass()) instanceof ServiceConfig);
				assertTrue(cls, ServiceFactory.getService(cls).isInitialized());
			}
		}
		// The joined string fixes both the group names and the order in which the enumeration
		// returns them.
		assertEquals("Base Service;Front Controller;", groups);
		assertEquals(names.length, count);
	}

	@Test
	public void factoryNamesTheClassItCannotMake() {
		String[] names = { "quarano.base.NoSuchConfig", "java.lang.String" };
		for (int i = 0; i < names.length; i++) {
			try {
				// Case 0 names a config class that does not exist, and case 1 names an existing
				// class that is not a service. Both must throw a RuntimeException whose message
				// starts with the class name.
				if (i == 0) ServiceFactory.createServiceConfig(names[i]);
				else ServiceFactory.getService(names[i]);
				fail(names[i]);
			} catch (RuntimeException e) {
				assertTrue(e.getMessage(), e.getMessage().startsWith(names[i] + " can not be created"));
			}
		}
	}
}
