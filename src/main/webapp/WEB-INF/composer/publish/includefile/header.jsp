<%@ page contentType="text/html;charset=EUC-KR" %>
