/*
 * Moves state between the HTTP session and the per-request context on both sides of processing.
 * resolveAttributes fills the context with the locale, the session user, contextProcessor's
 * attributes, the session id, one-time attributes and every other session attribute except the
 * user. postAttributes writes back. It invalidates the session when the context user differs from
 * the session user or is logged out. It replaces the session on a first login, keeping the locale.
 * It then stores the configured variables and calls contextProcessor last. The captcha attribute
 * is always the first entry of both configured name arrays.
 */
package com.melvavio.neofp.channel.http.interceptors;

import com.melvavio.neofp.IcsSecurityException;
import com.melvavio.neofp.channel.ChannelContext;
import com.melvavio.neofp.channel.http.support.SmartLocaleResolver;
import com.melvavio.neofp.channel.interceptors.ContextInterceptor;
import com.melvavio.neofp.core.Context;
import com.melvavio.neofp.core.ContextEx;
import com.melvavio.neofp.core.User;
import com.melvavio.neofp.support.TRACER;

import java.util.Enumeration;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.web.servlet.support.RequestContextUtils;

/**
 * Web接入层的上下文拦截器
 *
 * @see ContextInterceptor
 */
public class ServletContextInterceptor extends
        ContextInterceptor<HttpServletRequest, HttpServletResponse> {

    /**
     * Names whose context variables are copied into the session after processing.
     */
    private String[] sessionVariables = new String[]{Context.ATTR_CAPTCHA};

    public void setSessionVariables(String[] args) {
        // The captcha name is prepended, so ["a","b"] becomes [captcha,"a","b"]. args must be
        // non-null because its length is read.
        String[] variables = new String[args.length + 1];
        variables[0] = Context.ATTR_CAPTCHA;
        System.arraycopy(args, 0, variables, 1, args.length);
        this.sessionVariables = variables;
    }

    /**
     * Attributes moved out of the session only when the request data carries a value under the
     * same name.
     */
    private String[] oneTimeSessionAttributes = new String[]{Context.ATTR_CAPTCHA};

    public void setOneTimeSessionAttributes(String[] args) {
        String[] oneTimeSessionAttributes = new String[args.length + 1];
        oneTimeSessionAttributes[0] = Context.ATTR_CAPTCHA;
        System.arraycopy(args, 0, oneTimeSessionAttributes, 1, args.length);
        this.oneTimeSessionAttributes = oneTimeSessionAttributes;
    }

    /**
     * May be set to null; both hooks then skip it.
     */
    private ContextProcessor contextProcessor = new DefaultContextProcessor();

    public void setContextProcessor(ContextProcessor contextProcessor) {
        this.contextProcessor = contextProcessor;
    }

    @Override
    /**
     * 从HttpServletRequest的session或其他对象中解析出上下文信息
     */
    protected void resolveAttributes(
            ChannelContext<HttpServletRequest, HttpServletResponse> chCtx,
            ContextEx ctx) {

        HttpServletRequest req = chCtx.getRequest();
        // The locale comes from the resolver Spring has bound to the request.
        ctx.setLocale(RequestContextUtils.getLocale(req));

        final User user = getUserFromSession(req);
        if (user != null) {
            ctx.setUser(user);
        }
        if (this.contextProcessor != null)
            this.contextProcessor.resolveAttributes(ctx, req);

        // getSession(false) never creates a session, so a request without one gets no session id
        // and no session attributes.
        HttpSession session = req.getSession(false);
        if (session != null) {
            ctx.setSessionId(session.getId());
            // Locking the session object means that, among concurrent requests seeing the same
            // object, only one can read and remove a given one-time attribute such as the captcha.
            synchronized (session) {
                for (String name : this.oneTimeSessionAttributes) {
                    Object param = ctx.getData(name);
                    if (param != null) {
                        Object val = session.getAttribute(name);
                        if (val != null) {
                            ctx.setSessionAttribute(name, val);
                            session.removeAttribute(name);
                        }
                    }
                }
            }
            // Copies every remaining attribute except the user, which was already set above.
            // One-time attributes removed just before are no longer present here.
            Enumeration<String> e = session.getAttributeNames();
            while (e.hasMoreElements()) {
                String name = e.nextElement();
                if (!User.SESSION_ATTR_NAME.equals(name))
                    ctx.setSessionAttribute(name, session.getAttribute(name));
            }
        }
    }

    /**
     * Returns null when there is no session or no user attribute. A non-User value under that name
     * fails the cast.
     */
    private User getUserFromSession(HttpServletRequest req) {
        HttpSession session = req.getSession(false);
        if (session != null) {
            User user = (User) session.getAttribute(User.SESSION_ATTR_NAME);
            return user;
        }
        return null;
    }

    @Override
    /**
     * 从Context中取值并放入到HttpServletRequest的HttpSession
     */
    protected void postAttributes(
            ChannelContext<HttpServletRequest, HttpServletResponse> chCtx,
            ContextEx ctx) {
        HttpServletRequest req = chCtx.getRequest();
        //激活安全并修改了用户在session中的存储
        User user = ctx.getUser();
        User userInSession = getUserFromSession(req);

        // This is a reference comparison. Example: the session holds user A and the context now
        // holds null or another object, so the session is invalidated and a security exception is
        // set. The return also skips the session variables and contextProcessor.
        if (userInSession != null && user != userInSession) {
            HttpSession session = req.getSession(false);
            session.invalidate();

            TRACER.trace("user not equal userInSession", new String[]{user != null ? user.getUniqueId() : null});

            ctx.setException(new IcsSecurityException("user_switch_unexpected"));
            return;
        }

        //每次都需要在session中设置登录用户
        if (user != null) {
            // On logout the session is dropped, and the return skips session variables and
            // contextProcessor.
            if (!user.isLogined()) {
                HttpSession session = req.getSession(false);
                if (session != null) {
                    session.invalidate();
                }
                TRACER.trace("user {} logout", new String[]{user.getUniqueId()});
                return;
            } else {
                // The identity check above guarantees that user is the same object already stored,
                // so this rewrites that object.
                if (userInSession != null) {
                    HttpSession session = req.getSession(false);
                    session.setAttribute(User.SESSION_ATTR_NAME, user);
                } else {
                    // On the first login the old session, if any, is invalidated and a new one is
                    // created, so the session id changes. Only the locale stored by
                    // SmartLocaleResolver is carried across.
                    Locale localeInTempSession = null;
                    HttpSession session = req.getSession(false);
                    if (session != null) {
                        localeInTempSession = (Locale) session.getAttribute(SmartLocaleResolver.LOCALE_ATTRIBUTE_NAME);
                        session.invalidate();
                    }
                    session = req.getSession(true);
                    session.setAttribute(User.SESSION_ATTR_NAME, user);
                    if (localeInTempSession != null) {
                        session.setAttribute(SmartLocaleResolver.LOCALE_ATTRIBUTE_NAME, localeInTempSession);
                    }
                }
            }
        }

        // This creates a session even for anonymous requests whenever sessionVariables is
        // non-empty. Null variables are skipped, so existing session values are kept rather than
        // cleared.
        if (this.sessionVariables != null && this.sessionVariables.length > 0) {
            HttpSession session = req.getSession(false);
            if (session == null) {
                session = req.getSession(true);
            }
            for (String var : this.sessionVariables) {
                Object value = ctx.getVariable(var);
                if (value != null)
                    session.setAttribute(var, value);
            }
        }
        //最后调用contextProcessor
        if (this.contextProcessor != null)
            this.contextProcessor.postAttributes(ctx, req);
    }
}
