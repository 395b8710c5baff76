package quarano.base.applet;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.Properties;

/**
 * Shows a monitoring applet in a window, in the place of a browser. The first argument names the
 * applet class, the others are its parameters as name=value, e.g.
 * <pre>
 * java -cp target/classes quarano.base.applet.AppletExample quarano.base.applet.TPSLineMon
 *     ADMIN_ADDRESS=localhost:8080 COMMAND=getData VIEWSTATUS=TPSLine TARGETDOMAIN=all TARGETINSTANCE=all
 * </pre>
 */
public class AppletExample implements AppletStub {

	private final Properties m_params = new Properties();

	public static void main(String[] args) throws Exception {
		AppletExample stub = new AppletExample();
		for (int i = 1; i < args.length; i++) {
			int eq = args[i].indexOf('=');
			stub.m_params.setProperty(args[i].substring(0, eq), args[i].substring(eq + 1));
		}
		Applet applet = (Applet) Class.forName(args[0]).newInstance();
		applet.setStub(stub);
		Frame frame = new Frame(args[0]);
		frame.add(applet);
		frame.setSize(640, 480);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
		// the chart draws into an image of its size, made once the window is shown
		frame.setVisible(true);
		applet.init();
		frame.validate();
		applet.start();
	}

	public boolean isActive() {
		return true;
	}

	public URL getDocumentBase() {
		return null;
	}

	public URL getCodeBase() {
		return null;
	}

	public String getParameter(String name) {
		return m_params.getProperty(name);
	}

	public AppletContext getAppletContext() {
		return null;
	}

	public void appletResize(int width, int height) {
	}
}
