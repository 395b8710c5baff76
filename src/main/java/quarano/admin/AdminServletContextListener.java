/*
 * When the web application starts, looks up AdminManager by reflection, calls its static
 * no-argument getInstance and runs init on the result as a UserDefinedService. Any failure is
 * printed and rethrown as a RuntimeException carrying only its message. Shutdown does nothing.
 */
package quarano.admin;

import java.lang.reflect.Method;
import java.util.Hashtable;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import quarano.base.internal.UserDefinedService;

public class AdminServletContextListener implements ServletContextListener
{
	public void contextInitialized(ServletContextEvent sce)
	{
		try
		{
			ServletContext ctx = sce.getServletContext();
			
			Hashtable properties = new Hashtable();
			String argument = null;
			
			argument = ctx.getInitParameter("quarano.config.home");
			
			Class cls = Class.forName("quarano.admin.AdminManager");
			
			Method m = cls.getDeclaredMethod("getInstance", null);

			UserDefinedService service = (UserDefinedService) m.invoke(null, null);
			service.init();		
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		}
	}	
	
	public void contextDestroyed(ServletContextEvent sce)
	{
		
	}		
}
