<%@ page contentType="text/html;charset=UTF-8" %>
<html><body>
<p id="user">user ${userId}: ${userName}</p>
</body></html>
