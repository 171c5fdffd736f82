<%@ page contentType="text/html;charset=UTF-8" trimDirectiveWhitespaces="true" %>
<html><body>
<p id="balances">${from}: ${fromBalance}, ${to}: ${toBalance}</p>
</body></html>
