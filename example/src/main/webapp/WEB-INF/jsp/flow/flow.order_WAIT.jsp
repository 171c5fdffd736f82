<%@ page contentType="text/html;charset=UTF-8" %>
<html><body>
<p id="order">order of ${customer}, amount ${amount}: waiting at step ${flowStep}</p>
<p id="trail">steps run: ${trail}</p>
<p id="resume">to go on, send approved=yes&amp;flowStep=${flowStep}</p>
</body></html>
