/*
 * Static helpers for a Spring-based action engine: deciding whether an exception still needs
 * logging, building an application context (through an OSGi bundle context when reflection finds
 * one, otherwise plain XML), looking up a bean by qualifier, and running reflected handler methods
 * or action lists inside a transaction. Both transactional paths wrap failures in WrapException so
 * they can leave a TransactionCallback. The catch then unwraps them, rethrows Errors,
 * CoreRuntimeException and CoreException unchanged, and turns anything else into a CoreException
 * marked as wrapped. The package-private execute resolves EmptyAction holders against the
 * context's process and runs actions in list order.
 */
package com.melvavio.neofp.support;

import com.melvavio.neofp.IcsException;
import com.melvavio.neofp.IcsRuntimeException;
import com.melvavio.neofp.core.ActionHolder;
import com.melvavio.neofp.core.Context;
import com.melvavio.neofp.core.CoreException;
import com.melvavio.neofp.core.CoreRuntimeException;
import com.melvavio.neofp.core.EmptyAction;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryUtils;
import org.springframework.beans.factory.ListableBeanFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.AbstractBeanDefinition;
import org.springframework.beans.factory.support.AutowireCandidateQualifier;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.support.GenericXmlApplicationContext;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionOperations;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

public class Utils {

	private Utils() {

	}

	/**
	 * Returns false only for Ics exceptions already flagged as logged; any other throwable,
	 * including null, yields true.
	 */
	public static boolean shouldLogging(Throwable t) {
		if (t instanceof IcsException) {
			return !((IcsException) t).isAlreadyLogged();
		} else if (t instanceof IcsRuntimeException) {
			return !((IcsRuntimeException) t).isAlreadyLogged();
		}
		return true;
	}

	public static ConfigurableApplicationContext loadContext(String[] resources,
			ConfigurableApplicationContext parent, ConfigurableApplicationContext bundleCtx) throws Exception {
		ConfigurableApplicationContext applicationContext = null;

		if (bundleCtx != null) {

			// The OSGi path is reached only through reflection: getBundleContext on bundleCtx's
			// class, then the OSGi context class loaded with this class's loader. Any exception
			// along the way (missing method, class not found, failed invoke) falls back to a plain
			// GenericXmlApplicationContext with the same parent and resources.
			try {
				Method getBundleContextMethod = bundleCtx.getClass().getMethod("getBundleContext");
				Object bundleContext = getBundleContextMethod.invoke(bundleCtx);
				Class<?> osgiClass = Utils.class
						.getClassLoader()
						.loadClass(
								"org.springframework.osgi.context.support.OsgiBundleXmlApplicationContext");
				applicationContext = (ConfigurableApplicationContext) osgiClass.newInstance();
				// getMethod matches on name alone, so an overloaded setter is taken in whatever
				// order getMethods returns it.
				Method setBundleContext = getMethod(osgiClass, "setBundleContext");
				setBundleContext.invoke(applicationContext, bundleContext);
				Method setConfigLocations = getMethod(osgiClass, "setConfigLocations");

				// The cast to Object passes the String[] as one argument instead of spreading it
				// as varargs.
				setConfigLocations.invoke(applicationContext, (Object) resources);
				applicationContext.setParent(parent);
			} catch (Exception ex) {
				GenericXmlApplicationContext normal = new GenericXmlApplicationContext();
				normal.setParent(parent);
				normal.load(resources);
				applicationContext = normal;
			}
		} else {
			// no bundle context available: use a plain XML context
			GenericXmlApplicationContext normal = new GenericXmlApplicationContext();
			normal.setParent(parent);
			normal.load(resources);
			applicationContext = normal;
		}

		// Every branch sets the parent and locations before this refresh, so callers receive an
		// already refreshed context.
		applicationContext.refresh();

		return applicationContext;
	}

	/**
	 * Searches public methods, inherited ones included, ignoring parameter types; returns null
	 * when no name matches.
	 */
	public static Method getMethod(Class<?> type, String name) {
		for (Method method : type.getMethods()) {
			if (method.getName().equals(name)) {
				return method;
			}
		}
		return null;
	}

	public static <T> T getBeanByQualifier(String qualifier, Class<T> type, BeanFactory beanFactory) {

		if (StringUtils.hasLength(qualifier)) {
			if (!(beanFactory instanceof ConfigurableListableBeanFactory)) {
				throw new IllegalStateException(
						"BeanFactory required to be a ConfigurableListableBeanFactory for resolution of qualifier '"
								+ qualifier + "': " + beanFactory.getClass());
			}

			ConfigurableListableBeanFactory configurableFactory = (ConfigurableListableBeanFactory) beanFactory;

			Map<String, T> beansByType = BeanFactoryUtils.beansOfTypeIncludingAncestors(configurableFactory, type);

			T chosen = null;
			for (String beanName : beansByType.keySet()) {

				// containsBeanDefinition checks only this factory, so beans found in ancestor
				// factories are collected but can never be chosen.
				if (configurableFactory.containsBeanDefinition(beanName)) {
					BeanDefinition bd = configurableFactory.getBeanDefinition(beanName);
					if (bd instanceof AbstractBeanDefinition) {
						AbstractBeanDefinition abd = (AbstractBeanDefinition) bd;
						AutowireCandidateQualifier candidate = abd.getQualifier(Qualifier.class.getName());
						// && binds tighter than ||, so a bean matches on its @Qualifier value, its
						// name, or any alias; e.g. bean "orderSvc" with alias "orders" matches
						// qualifier "orders".
						if (candidate != null
								&& qualifier.equals(candidate.getAttribute(AutowireCandidateQualifier.VALUE_KEY))
								|| qualifier.equals(beanName)
								|| ObjectUtils.containsElement(configurableFactory.getAliases(beanName), qualifier)) {
							// A second match throws instead of picking one, so the outcome does
							// not depend on map iteration order.
							if (chosen != null) {
								throw new IllegalStateException("No unique bean found for qualifier '" + qualifier + "'");
							}
							chosen = beansByType.get(beanName);
						}
					}
				}
			}
			if (chosen != null) {
				return chosen;
			}
			else {
				throw new IllegalStateException("No matching bean found for qualifier '" + qualifier + "'");
			}
		}

		else {
			if (beanFactory instanceof ListableBeanFactory) {
				// With a null or empty qualifier, Spring's single-bean-of-type lookup is used,
				// which throws when zero or several beans match.
				return BeanFactoryUtils.beanOfTypeIncludingAncestors((ListableBeanFactory) beanFactory, type);
			}
			else {
				throw new IllegalStateException(
						"Cannot retrieve beans from non-listable BeanFactory: " + beanFactory);
			}
		}
	}

	public static void runInTx(TransactionOperations tx, final Object handle, String mtd, final Context ctx)
			throws CoreException, CoreRuntimeException {
		try {
			// The handler must expose a public method with exactly one Context parameter.
			Method method = handle.getClass().getMethod(mtd, Context.class);
			runInTx(tx, handle, method, ctx);
		} catch (NoSuchMethodException ex) {
			throw new CoreRuntimeException("ICSCO8004", "no_method_found", ex);
		}
	}

	public static void runInTx(TransactionOperations tx, final Object handle, final Method method, final Context ctx)
			throws CoreException, CoreRuntimeException {
		// Access checks are turned off before the transaction starts; the flag stays set on this
		// Method object for later calls.
		if (!method.isAccessible()) {
			method.setAccessible(true);
		}

		try {
			tx.execute(new TransactionCallback<Object>() {

				public Object doInTransaction(TransactionStatus status) {
					try {
						return method.invoke(handle, ctx);
					} catch (InvocationTargetException ex) {
						// The reflective wrapper is stripped so the handler's own exception is
						// what gets classified below; WrapException carries it out of the
						// callback, whose signature allows only unchecked exceptions.
						throw new WrapException(ex.getTargetException());
					} catch (IllegalAccessException ex) {
						throw new WrapException(ex);
					}
				}
			});

		} catch (Throwable te) {

			Throwable t = te;

			// Only WrapException is unwrapped; a runtime exception thrown by tx itself reaches the
			// final branch unchanged.
			if (te instanceof WrapException) {
				t = te.getCause();
			}

			if (t instanceof Error) {
				throw (Error) t;
			} else if (t instanceof CoreRuntimeException) {
				throw (CoreRuntimeException) t;
			} else if (t instanceof CoreException) {
				throw (CoreException) t;
			} else {
				// Example: a handler throwing IllegalArgumentException arrives as WrapException,
				// is unwrapped, and leaves as CoreException "ICSBP9001" with the wrapped flag set.
				CoreException core = new CoreException("ICSBP9001", t);
				core.setWrapped(true);
				throw core;
			}
		}
	}

	public static void execute(final Context context, final List<ActionHolder> actions, TransactionOperations transactional)
			throws CoreException, CoreRuntimeException {
		// A null transactional runs the actions directly, with no transaction and no exception
		// translation.
		if (transactional == null) {
			execute(context, actions);
		}
		else {
			try {
				transactional.execute(new TransactionCallback<Object>() {

					public Object doInTransaction(TransactionStatus status) {
						try {
							execute(context, actions);
							return null;
						} catch (CoreRuntimeException ex) {
							// CoreRuntimeException is unchecked and passes through as is; only the
							// checked CoreException needs WrapException.
							throw ex;
						} catch (CoreException ex) {
							throw new WrapException(ex);
						}
					}
				});
			} catch (Throwable te) {

				Throwable t = te;

				if (te instanceof WrapException) {
					t = te.getCause();
				}

				if (t instanceof Error) {
					throw (Error) t;
				} else if (t instanceof CoreRuntimeException) {
					throw (CoreRuntimeException) t;
				} else if (t instanceof CoreException) {
					throw (CoreException) t;
				} else {
					CoreException core = new CoreException("ICSBP9001", t);
					// Unlike runInTx, this path also records the new exception on the context;
					// Core exceptions rethrown above are not recorded here.
					context.setException(core);
					core.setWrapped(true);
					throw core;
				}
			}
		}
	}

	static void execute(Context context, List<ActionHolder> actions) throws CoreException, CoreRuntimeException {

		for (ActionHolder action : actions) {

			// Exact class comparison: subclasses of EmptyAction are executed directly instead of
			// being resolved by name.
			if (action.getAction().getClass() == EmptyAction.class) {

				List<ActionHolder> processActions = context.getProcess().findActions(action.getName());
				// When the process has no actions under this name, a placeholder fails with
				// ICSCO8005; any other EmptyAction is skipped silently.
				if (processActions == null || processActions.isEmpty()) {
					EmptyAction empty = (EmptyAction) action.getAction();
					if (empty.isPlaceHolder()) {
						throw new CoreRuntimeException("ICSCO8005",
								"empty_action_placeholder");
					}
				} else {
					for (ActionHolder processAction : processActions) {
						// EmptyAction entries among the resolved actions are skipped, so name
						// resolution goes only one level deep.
						if (processAction.getAction().getClass() != EmptyAction.class) {

							// The resolved holder takes the placeholder's
							// throwNoSuchMethodException flag and, only if it has none, its
							// operations; these setters change the holders returned by
							// findActions.
							processAction.setThrowNoSuchMethodException(action.isThrowNoSuchMethodException());

							if (action.getOperations() != null && processAction.getOperations() == null) {
								processAction.setOperations(action.getOperations());
							}

							processAction.execute(context);
						}
					}
				}

			} else {
				action.execute(context);
			}
		}
	}

	/**
	 * Unchecked carrier that lets checked causes cross TransactionCallback.doInTransaction; both
	 * transactional methods unwrap it via getCause.
	 */
	static class WrapException extends RuntimeException {

		private static final long serialVersionUID = -71119947659511118L;

		WrapException(Throwable cause) {
			super(cause);
		}
	}
}
