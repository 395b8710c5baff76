/*
 * Sends a logged-in admin a menu and every menu below it as one pipe-separated line per menu, read
 * from AdminMenuManager's in-memory tree. Requests without an admin session are forwarded to the
 * login page with the session-expired flag.
 */
package quarano.admin.menu;

import java.io.IOException;
import java.io.PrintStream;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import quarano.admin.AdminManager;
import quarano.admin.auth.user.AdminUserInfo;
import quarano.admin.menu.dao.AdminMenuModel;

/**
 * (자식)메뉴 데이터를 출력한다.
 */
public class AdminMenuDataServlet extends HttpServlet {
	/**
	 * 초기화
	 * @param config
	 * @exception ServletException
	 */
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}

	public void destroy () {
	}

	public void service(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		AdminUserInfo userInfo = AdminManager.getInstance().getAdminUserInfo(req);
		if(userInfo == null) {
			ServletContext sc = getServletContext();
			RequestDispatcher rd = sc.getRequestDispatcher("/quarano/common/login.jsp?displaySessionExpireMessage=true");
			rd.forward(req, res);
			return;
		}

		PrintStream ps = new PrintStream(res.getOutputStream(), false);

		String menuNo = req.getParameter("menuNo");
		// A missing or empty menuNo means menu 0, and a number not in the tree falls back to the
		// root; a non-numeric value throws, is only printed, and leaves the response empty.
		if(menuNo == null || menuNo.equals("")) {
			menuNo = "0";
		}

		try {
			AdminMenuModel[] models = AdminMenuManager.getInstance().getModelsFromMemory(Integer.parseInt(menuNo));
			// The requested menu comes first, then its descendants depth-first; e.g. menu 5 under
			// 1 with page /a/b.jsp gives 1|5|title|type|flag|menuBodyFrame|/a/b.jsp|N.
			for(int i = 0;i < models.length;i++) {
				StringBuffer sb = new StringBuffer();
				sb.append(models[i].getParentMenuNo()).append("|");
				sb.append(models[i].getMenuNo()).append("|");
				sb.append(models[i].getMenuTitle()).append("|");
				sb.append(models[i].getMenuType()).append("|");
				sb.append(models[i].getIsTreemenu()).append("|");
				sb.append("menuBodyFrame").append("|");
				// Groups and menus with an empty page name get N in the page field.
				if(models[i].isGroup() || models[i].getPageName().equals("")){
					sb.append("N|");
				}else{
					sb.append(models[i].getPageName()).append("|");
				}
				sb.append("N");

				ps.println(sb.toString());
				ps.flush();
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally{
			try{
			if(ps != null){
				ps.flush();
				ps.close();
			}
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
	}
}
