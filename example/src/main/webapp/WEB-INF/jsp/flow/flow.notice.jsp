<%@ page contentType="text/html;charset=UTF-8" %>
<html><body>
<p id="offered">notice queued: ${offered}</p>
</body></html>
