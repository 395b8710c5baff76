<%@ page contentType="text/html; charset=UTF-8" session="false" %>
<%@ taglib prefix="q" uri="/quarano-tags" %>
before<q:if condition="true"><q:include page="part.jsp?n=1"> </q:include>,<q:include page="part.jsp?n=2"> </q:include></q:if>after
