<%@ page contentType="text/html; charset=UTF-8" import="quarano.admin.AdminManager, quarano.admin.SessionManager, quarano.admin.auth.user.AdminUserInfo" %><%--
	Admin console logout: drops the session from SessionManager, ends it and returns to the login page.
--%><%
	AdminUserInfo userInfo = AdminManager.getInstance().getAdminUserInfo(request);
	if (userInfo != null) {
		SessionManager.removeSession(userInfo.getUserId());
		AdminManager.getInstance().logout(request, response);
	}
	response.sendRedirect(request.getContextPath() + AdminManager.LOGIN_PAGE);
%>
