<%@ page session="false" contentType="text/plain; charset=UTF-8" import="java.util.Locale,com.melvavio.neofp.channel.http.tags.el.ELUtils,com.melvavio.neofp.channel.http.tags.support.Regex" %>
site=${siteName}
link=${'<a href="/home.do">Home</a>'.replaceAll(Regex.LINK, '$3')}
language=<%= ELUtils.get("${displayLanguage}", Locale.ENGLISH, pageContext) %>
