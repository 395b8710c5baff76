<%@ page contentType="text/html; charset=UTF-8" import="quarano.admin.AdminManager, quarano.admin.SessionManager, quarano.admin.auth.user.AdminUserInfo, quarano.base.util.Cipher" %><%--
	Admin console login. A POST of userId, password and groupId logs in through AdminManager,
	registers the session with SessionManager and keeps the client address in "remote_addr", as
	AdminSessionCheckFilter checks them; then the index page follows.
--%><%
	String message = "true".equals(request.getParameter("displaySessionExpireMessage")) ? "Your session has expired. Please log in again." : null;
	String userId = request.getParameter("userId");
	if (userId != null && "POST".equals(request.getMethod())) {
		try {
			AdminUserInfo userInfo = new AdminUserInfo(userId, Cipher.parseCipher(request.getParameter("password")), request.getParameter("groupId"));
			userInfo.setUserIp(request.getRemoteAddr());
			AdminManager.getInstance().login(request, response, userInfo);
			// login starts a new session: the page's session is the old, ended one
			SessionManager.setSession(userId, request.getSession());
			request.getSession().setAttribute("remote_addr", request.getRemoteAddr());
			response.sendRedirect(request.getContextPath() + AdminManager.INDEX_PAGE);
			return;
		} catch (Exception e) {
			message = String.valueOf(e.getMessage()).replaceAll("&", "&amp;").replaceAll("<", "&lt;");
		}
	}
%><html>
<head><title>quaraNo Admin Login</title></head>
<body>
<h1>quaraNo Admin</h1>
<% if (message != null) { %><p><%= message %></p><% } %>
<form method="post" action="<%= request.getContextPath() %>/quarano/common/login.jsp">
	<p>User ID <input type="text" name="userId"></p>
	<p>Password <input type="password" name="password"></p>
	<p>Group ID <input type="text" name="groupId"></p>
	<p><input type="submit" value="Login"></p>
</form>
</body>
</html>
