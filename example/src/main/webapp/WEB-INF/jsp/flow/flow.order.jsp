<%@ page contentType="text/html;charset=UTF-8" %>
<html><body>
<p id="order">order of ${customer}, amount ${amount}: ${parcel}</p>
<p id="trail">steps run: ${trail}</p>
</body></html>
