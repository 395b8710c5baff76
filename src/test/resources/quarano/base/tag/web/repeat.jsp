<%@ page contentType="text/html; charset=UTF-8" session="false" %>
<%@ taglib prefix="q" uri="/quarano-tags" %>
<q:repeat id="n" className="java.lang.Integer" value="<%= new int[] { 4, 5, 6 } %>">(<%= n %>)</q:repeat>
