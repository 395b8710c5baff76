/*
 * Calls the "Hello" bean of the "default" domain after Domain, Log, JNDI and EJB are loaded once
 * for the class. The tests cover a successful call, the exceptions for unknown names, and refusal
 * at the EJB limit. EJBStatus holds the shared count of running calls, and each test must leave it
 * empty for the others.
 */
package quarano.base.ejb;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import quarano.base.internal.TestServices;
import quarano.base.internal.mon.EJBStatus;

public class EJBServiceTest {

	/**
	 * These are the parameter types of the bean's one-String method, shared by every call in the
	 * class.
	 */
	private static final Class[] TYPES = { String.class };

	@BeforeClass
	public static void start() throws Exception {
		TestServices.load(new String[] { "Domain", "Log", "JNDI", "EJB" });
	}

	/**
	 * The home is looked up through the element's JNDI service, the bean created and its method called.
	 */
	@Test
	public void invokesTheBeanMethod() throws Exception {
		assertEquals("Hello, quaraNo",
				EJBService.getInstance().invokeEJBMethod("default", "Hello", "hello", TYPES, new Object[] { "quaraNo" }));
	}

	@Test
	public void unknownNamesFail() throws Exception {
		// Each row is domain, bean and method: first an unknown bean, then an unknown domain, then
		// an unknown method.
		String[][] cases = { { "default", "NoSuchBean", "hello" }, { "nosuch", "Hello", "hello" }, { "default", "Hello", "bye" } };
		for (int i = 0; i < cases.length; i++) {
			try {
				EJBService.getInstance().invokeEJBMethod(cases[i][0], cases[i][1], cases[i][2], TYPES, new Object[] { "x" });
				fail(cases[i][1]);
			} catch (EJBServiceException e) {
				// Cases 0 and 1 must end in EJBServiceException. Case 2, the unknown method, must
				// instead throw NoSuchMethodException.
				assertTrue(i < 2);
			} catch (NoSuchMethodException e) {
				assertEquals(2, i);
			}
		}
		// Failed calls must leave no entry counted as running.
		assertEquals(0, EJBStatus.getInstance().getCurrentCount());
	}

	/**
	 * At the domain's EJB limit a call is refused with the domain's return code.
	 */
	@Test
	public void callsOverTheLimitAreRefused() throws Exception {
		EJBStatus status = EJBStatus.getInstance();
		// 100 matches the shipped domain's EJB limit, so with the count filled to it the next call
		// is refused.
		for (int i = 0; i < 100; i++) {
			status.addCurrentConnectProgram("default", "Hello", "hello", null);
		}
		try {
			EJBService.getInstance().invokeEJBMethod("default", "Hello", "hello", TYPES, new Object[] { "x" });
			fail();
		} catch (Exception e) {
			assertEquals("EJB_LIMIT_EXCEEDED", e.getMessage());
		} finally {
			// The entries are removed in finally, so the count returns to zero for later tests
			// even when the assertion fails.
			for (int i = 0; i < 100; i++) {
				status.removeCurrentConnectProgram("default", "Hello", "hello", null, 0L, 0L, "");
			}
		}
	}
}
