<%@ page contentType="text/html;charset=EUC-KR" %>
<!--udc:include-->
