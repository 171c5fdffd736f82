<%@ page contentType="text/html;charset=UTF-8" trimDirectiveWhitespaces="true" %>
<html><body>
<p id="greeting">${greeting}</p>
<p id="letters">letters: ${letters}</p>
</body></html>
