<%@ page contentType="text/html;charset=UTF-8" %>
<html><body>
<p id="waited">waited ${waited} ms</p>
</body></html>
