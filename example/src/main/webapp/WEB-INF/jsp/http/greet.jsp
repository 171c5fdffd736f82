<%@ page contentType="text/html;charset=UTF-8" trimDirectiveWhitespaces="true" import="com.melvavio.neofp.channel.http.tags.support.Regex" %>
<html><body>
<p id="greeting">${greeting}</p>
<p id="letters">letters: ${letters}</p>
<%-- H6: siteName comes from the resolver ELResolverRegistry added; Regex.LINK's group 3 is a link's text --%>
<p id="site">${siteName}: ${'<a href="/http/core.greet.do">greet</a>'.replaceAll(Regex.LINK, '$3')}</p>
</body></html>
