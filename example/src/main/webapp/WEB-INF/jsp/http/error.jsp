<%@ page contentType="text/html;charset=UTF-8" trimDirectiveWhitespaces="true" %>
<html><body>
<p id="error">${errorCode}: ${errorMsg}</p>
</body></html>
