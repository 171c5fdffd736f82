/*
 * Runs an action object against a context by reflection. It calls each public one-argument Context
 * method named in operations, in order, or execute when no operations are set and the action is
 * Executable. A method annotated with Tx runs through a TransactionOperations bean taken from the
 * Spring context. Failures go to onError, and the finally block always traces how the action
 * ended.
 */
package com.melvavio.neofp.core.impl;

import com.melvavio.neofp.core.Action;
import com.melvavio.neofp.core.ActionHolder;
import com.melvavio.neofp.core.Context;
import com.melvavio.neofp.core.CoreException;
import com.melvavio.neofp.core.CoreRuntimeException;
import com.melvavio.neofp.core.Executable;
import com.melvavio.neofp.service.annotation.Tx;
import com.melvavio.neofp.support.TRACER;
import com.melvavio.neofp.support.Utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.transaction.support.TransactionOperations;

public class DefaultActionHolder implements ActionHolder, ApplicationContextAware {
	private Action action;
	private String name;
	private String[] operations;
	private boolean throwNoSuchMethodException;
	private ApplicationContext applicationContext;

	public DefaultActionHolder(boolean placeHolder, String name,
							   boolean throwNoSuchMethodException) {
		// True picks PLACE_HOLDER_ACTION, false picks EMPTY_ACTION; both are constants inherited
		// from ActionHolder.
		this(placeHolder ? PLACE_HOLDER_ACTION : EMPTY_ACTION, name,
			throwNoSuchMethodException);
	}

	public DefaultActionHolder(Action action, String name,
							   boolean throwNoSuchMethodException) {
		this.action = action;
		this.name = name;
		this.throwNoSuchMethodException = throwNoSuchMethodException;
	}

	public Action getAction() {
		return action;
	}

	public String getName() {
		return name;
	}

	public boolean isThrowNoSuchMethodException() {
		return throwNoSuchMethodException;
	}

	public void setThrowNoSuchMethodException(boolean throwNoSuchMethodException) {
		this.throwNoSuchMethodException = throwNoSuchMethodException;
	}

	public String[] getOperations() {
		return operations;
	}

	public void setOperations(String[] operations) {
		this.operations = operations;
	}

	public void execute(Context context) throws CoreException,
		CoreRuntimeException {
		CoreRuntimeException ex = null;
		try {
			// A non-null operations array takes precedence even when the action is Executable; an
			// empty array runs nothing.
			if (this.operations != null) {
				TRACER.trace(
					"Starting action '{}' with operation '{}', class:{}",
					this.name, Arrays.asList(this.operations), action.getClass().getName());
				for (String op : this.operations) {
					exec(op, context);
				}
			} else {
				if (this.action instanceof Executable) {
					TRACER.trace(
						"Starting executable action '{}', class:{}", this.name, this.action
								.getClass().getName());
					exec("execute", context);
				} else {
					throw new CoreRuntimeException("ICSCO7003", "no_operation_defined");
				}
			}
		} catch (CoreRuntimeException e) {
			// Kept for the finally block. A checked CoreException is not caught here, but it still
			// shows in that trace through context.getException, because onError stores it on the
			// context first.
			ex = e;
			throw e;
		} finally {
			if (ex != null) {
				TRACER.trace("Finished action '{}' with runtime exception '{}'",
					this.name, ex);
			} else {
				if (context.getException() != null) {
					TRACER.trace("Finished action '{}' with exception '{}'", this.name
							, context.getException());
				} else {
					TRACER.trace("Finished action '{}'", this.name);
				}
			}
		}
	}

	private void exec(String op, Context context) throws CoreException,
		CoreRuntimeException {
		Method mtd = null;
		try {
			// getMethod finds public methods only, inherited ones included, whose single parameter
			// is exactly Context.
			mtd = this.action.getClass().getMethod(op, Context.class);
		} catch (NoSuchMethodException e) {
			// With the flag off, a missing method is skipped and the remaining operations still
			// run.
			if (this.throwNoSuchMethodException) {
				throw new CoreRuntimeException("ICSCO7004", "no_method_for_operation", e);
			} else {
				TRACER.trace(
					"no method found: 'void {}(Context) throws CoreException', just skip it",
					op);
				return;
			}
		}
		try {
			Tx tx = mtd.getAnnotation(Tx.class);
			if (tx == null) {
				mtd.invoke(this.action, context);
			} else {
				TransactionOperations txOp = null;
				String id = tx.value();
				// An empty Tx value looks the bean up by type, so getBean throws unless exactly
				// one TransactionOperations bean exists. That failure is caught below and wrapped
				// like any other.
				if (id.length() == 0) {
					txOp = this.applicationContext.getBean(TransactionOperations.class);
				} else {
					txOp = this.applicationContext.getBean(id, TransactionOperations.class);
				}
				Utils.runInTx(txOp, this.action, mtd, context);
			}
		} catch (InvocationTargetException e) {
			// The reflective wrapper is removed so that onError sees the action's own exception.
			Throwable t = e.getTargetException();
			onError(context, t);
		} catch (Throwable t) {
			onError(context, t);
		}
	}

	private void onError(Context context, Throwable t) throws CoreException,
		CoreRuntimeException {
		// Errors and CoreRuntimeExceptions propagate unchanged and leave the context alone. A
		// CoreException is stored on the context and rethrown. Anything else is wrapped in a
		// CoreException with code ICSBP9001, flagged as wrapped, stored and thrown.
		if (t instanceof Error) {
			throw (Error) t;
		}
		if (t instanceof CoreRuntimeException) {
			throw (CoreRuntimeException) t;
		}
		if (t instanceof CoreException) {
			context.setException((CoreException) t);
			throw (CoreException) t;
		}
		CoreException wrapped = new CoreException("ICSBP9001", t);
		wrapped.setWrapped(true);
		context.setException(wrapped);
		throw wrapped;
	}

	public void setApplicationContext(ApplicationContext applicationContext)
		throws BeansException {
		this.applicationContext = applicationContext;
	}

}
