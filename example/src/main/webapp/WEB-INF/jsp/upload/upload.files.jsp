<%@ page contentType="text/html;charset=UTF-8" %>
<html><body>
<p id="note">${note}</p>
<p id="ids">stored file ids: ${ATTACHMENTID}</p>
</body></html>
