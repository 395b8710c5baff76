<%@ page contentType="text/html; charset=UTF-8" %><%--
	Shown by AdminAccessControlFilter when the user may not use the requested page (?message=).
--%><html>
<head><title>quaraNo Admin</title></head>
<body>
<h1>Access denied</h1>
<p><%= String.valueOf(request.getParameter("message")).replaceAll("&", "&amp;").replaceAll("<", "&lt;") %></p>
<p><a href="<%= request.getContextPath() %>/quarano/index.jsp">Home</a> | <a href="<%= request.getContextPath() %>/quarano/common/logout.jsp">Logout</a></p>
</body>
</html>
