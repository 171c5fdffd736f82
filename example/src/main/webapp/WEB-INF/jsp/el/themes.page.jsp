<%@ page contentType="text/html;charset=UTF-8" import="com.melvavio.neofp.channel.http.tags.el.ELUtils,com.melvavio.neofp.channel.http.tags.support.Regex,org.springframework.web.servlet.support.RequestContextUtils" %>
<html><head><link rel="stylesheet" href="/themes/any/css/site.css"/></head><body>
<%-- siteName comes from the resolver ELResolverRegistry added; Regex.LINK's group 3 is a link's text --%>
<p id="site">${siteName}</p>
<p id="link">${'<a href="/el/themes.page.do">Theme page</a>'.replaceAll(Regex.LINK, '$3')}</p>
<p id="language"><%= ELUtils.get("${displayLanguage}", RequestContextUtils.getLocale(request), pageContext) %></p>
<p id="name">${name}</p>
</body></html>
