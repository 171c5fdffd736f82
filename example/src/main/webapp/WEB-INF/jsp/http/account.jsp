<%@ page contentType="text/html;charset=UTF-8" trimDirectiveWhitespaces="true" %>
<html><body>
<p id="balance">${account}: ${balance}</p>
</body></html>
