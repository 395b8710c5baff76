<%@ page contentType="text/html; charset=UTF-8" session="false" %>
<%@ taglib prefix="q" uri="/quarano-tags" %>
<form>
<q:input name="title" value="say \"hi\""/>
<q:hidden name="no" value="7"/>
<q:select name="kind" optionValue="A,B" optionText="Apple,Banana" separator=",," selectedValue="B"/>
<q:selectCode name="fruit" groupCode="TTAG" selectedValue="02"/>
</form>
<q:pageList totalRow="25" viewPage="2" rowCount="10" first="F" prev="P" next="N" last="L"/>
<q:repeat id="item" className="java.lang.String" value="x,y,z">[<%= item.toUpperCase() %>]</q:repeat>
