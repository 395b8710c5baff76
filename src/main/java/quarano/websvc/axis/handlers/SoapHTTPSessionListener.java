/*
 * When an HTTP session is destroyed, drops the login information stored under that session's id in
 * the LoginTableHandler singleton.
 */
package quarano.websvc.axis.handlers;

import javax.servlet.http.HttpSessionEvent;

import quarano.websvc.LoginTableHandler;

import org.apache.axis.transport.http.AxisHTTPSessionListener;

public class SoapHTTPSessionListener extends AxisHTTPSessionListener{

  public void sessionDestroyed(HttpSessionEvent event) {

    String id = event.getSession().getId();
    LoginTableHandler.getInstance().removeLoginInfo(id);
  }
}
