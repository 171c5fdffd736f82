/*
 * Maps a finished request to a view path. On success it looks up viewNames by the request
 * identity, first with "_state" appended, and otherwise uses the servlet path reshaped by
 * withSuffix. On error it looks up errorViewNames by exception class and message code, where "$"
 * means the referer, and falls back to defaultErrorView. Results get a leading "/" and, when
 * useLocale is on, a "/locale" prefix, except configured success paths containing ':'.
 */
package com.melvavio.neofp.channel.http.support;

import com.melvavio.neofp.channel.http.ViewNameResolver;

import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import org.springframework.context.MessageSourceResolvable;
import org.springframework.util.StringUtils;
import org.springframework.web.servlet.support.RequestContextUtils;

/**
 * 视图页面解析类
 * 
 * <p>
 * 1.界面视图解析
 * <p>
 * 2.错误页面处理
 * 
 * 
 */
public class DefaultViewNameResolver implements ViewNameResolver {

	static final String SUFFIX_DO = ".do";
	static final String SUFFIX_JSP = ".jsp";

	/* 响应页面名称追加的后缀 */
	private String suffix;

	/* 国际化标志 */
	private boolean useLocale = true;

	private Properties viewNames;

	/* 默认错误页面 */
	private String defaultErrorView = "/error.jsp";

	private Properties errorViewNames;

	public void setResponseSuffix(String suffix) {
		this.suffix = suffix;
	}

	public void setUseLocale(boolean useLocale) {
		this.useLocale = useLocale;
	}

	public void setViewNames(Properties viewNames) {
		this.viewNames = viewNames;
	}

	public void setErrorViewNames(Properties errorViewNames) {
		this.errorViewNames = errorViewNames;
	}

	public void setDefaultErrorView(String defaultErrorView) {
		this.defaultErrorView = defaultErrorView;
	}

	/**
	 * 获取页面名称
	 * 
	 * @param request
	 *            请求参数
	 * @param data
	 *            交易数据
	 * @param state
	 *            返回状态码
	 * @param error
	 *            异常
	 * @return
	 */
	public String getViewName(HttpServletRequest request,
			Map<String, Object> data, String state, Throwable error) {
		/* 表示页面地址(客户端) */
		String path = null;

		if (error == null) {
			// 业务完成时
			boolean statePathFlag = false;
			if (viewNames != null) {
				String id = Utils.getIdentity(request);
				// 判断是否有该页面声明
				if (state != null && !(state.equals(""))) {

					StringBuffer buffer = new StringBuffer(id);
					// Identity "order" with state "ok" looks up "order_ok"; a hit is used as
					// configured and skips withSuffix.
					path = viewNames.getProperty(buffer.append("_")
							.append(state).toString());
					if (path != null) {
						statePathFlag = true;
					}
				}

				if (path == null) {
					path = viewNames.getProperty(id);
				}

				// 判断该路径是否为绝对路径
				if (path != null && (path.indexOf(':') != -1)) {
					// A ':' marks an absolute address such as a URL, which is returned without the
					// leading slash or locale prefix.
					return path;
				}
			}

			// 设置路径
			if (path == null) {
				// With no configured view, a servlet path "/order.do" and state "ok" become
				// "/order_ok.jsp" through withSuffix.
				path = Utils.getPathInServlet(request);
			}

			if (!statePathFlag) {
				// 不论是否有设置页面路径，都需要根据业务完成的不同状态，来分别得到不同的页面路径
				path = withSuffix(path, state);
			}
		} else {
			// 业务失败时
			if (errorViewNames != null) {
				/* 得到错误类 */
				String type = error.getClass().getName();
				String errorCode = null;
				/* 相对应的错误信息 */
				if (error instanceof MessageSourceResolvable) {
					// For resolvable errors the keys tried are "class.code", then "code", then the
					// class name alone, using only the first code.
					errorCode = ((MessageSourceResolvable) error).getCodes()[0];
					path = errorViewNames.getProperty(new StringBuilder(type)
							.append(".").append(errorCode).toString());

					if (path == null) {
						path = errorViewNames.getProperty(errorCode);
					}
					if (path == null) {
						path = errorViewNames.getProperty(type);
					}
				} else {
					path = errorViewNames.getProperty(type);
				}

				// "$" configured as an error view means the user is sent back to the referer page; a
				// referer that could leave the view folder ("..", also %-encoded) is not followed.
				if (path != null && "$".equals(path)) {
					path = Utils.getRefererResolver(request)
							.resolveReferer(request, null);
					if (path != null && (path.contains("..") || path.indexOf('%') != -1)) {
						path = null;
					}
				}
			}

			if (path == null) {
				path = defaultErrorView;
			}
		}

		// 如果没有前缀,加系统前缀
		if (!path.startsWith("/")) {
			// A configured "error.jsp" becomes "/error.jsp" here.
			path = new StringBuilder("/").append(path).toString();
		}

		if (!useLocale) {
			return path;
		}

		Locale locale = RequestContextUtils.getLocale(request);

		// With locale en_US, "/error.jsp" becomes "/en_US/error.jsp".
		String viewName = new StringBuilder("/").append(locale).append(path)
				.toString();
		
		return viewName;
	}

	/**
	 * 页面处理方法
	 * 
	 * @param path
	 * @param state
	 * @return
	 */
	private String withSuffix(String path, String state) {
		// Splits at the last dot, so "/a/b.do" gives "/a/b" and ".do"; a path without a dot gets
		// an empty extension, and both empty and ".do" become ".jsp" while other extensions are
		// kept.
		int dot = path.lastIndexOf('.');
		String prefix = (dot < 0) ? path : path.substring(0, dot);
		String suffix = (dot < 0) ? "" : path.substring(dot);

		// 配置了响应后缀时追加到前缀后
		if (StringUtils.hasText(this.suffix)) {
			// The response suffix goes before the state, so suffix "_m" and state "ok" turn "/a"
			// into "/a_m_ok".
			prefix = new StringBuilder(prefix).append(this.suffix).toString();
		}
		if (StringUtils.hasText(state)) {
			prefix = new StringBuilder(prefix).append("_").append(state)
					.toString();
		}

		/* 判断返回值类型 */
		if ((suffix.length() == 0) || (SUFFIX_DO.equals(suffix))) {
			suffix = SUFFIX_JSP;
		}
		path = new StringBuilder(prefix).append(suffix).toString();

		return path;
	}
}
