<%@ page contentType="text/html;charset=UTF-8" %>
<html><body>
<p id="events">events seen: ${events}</p>
</body></html>
