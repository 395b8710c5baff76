<%@ page contentType="text/html; charset=UTF-8" import="quarano.admin.AdminManager, quarano.admin.auth.user.AdminUserInfo" %><%--
	Admin console start page after login.
--%><%
	AdminUserInfo userInfo = AdminManager.getInstance().getAdminUserInfo(request);
	if (userInfo == null) {
		response.sendRedirect(request.getContextPath() + AdminManager.LOGIN_PAGE);
		return;
	}
%><html>
<head><title>quaraNo Admin</title></head>
<body>
<h1>quaraNo Admin</h1>
<p>Logged in as <%= userInfo.getUserId() %> (group <%= userInfo.getGroupId() %>).</p>
<p><a href="<%= request.getContextPath() %>/quarano/common/logout.jsp">Logout</a></p>
</body>
</html>
