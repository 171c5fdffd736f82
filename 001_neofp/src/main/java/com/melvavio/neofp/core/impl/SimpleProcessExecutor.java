/*
 * Runs the inherited action list and transactional setting through Utils.execute with the given
 * context. The finally block traces completion, noting any exception left on the context, whether
 * the run returned or threw; a thrown exception still propagates.
 */
package com.melvavio.neofp.core.impl;

import com.melvavio.neofp.core.Context;
import com.melvavio.neofp.core.CoreException;
import com.melvavio.neofp.core.CoreRuntimeException;
import com.melvavio.neofp.core.ProcessExecutor;
import com.melvavio.neofp.support.TRACER;
import com.melvavio.neofp.support.Utils;

public class SimpleProcessExecutor extends AbstractProcessExecutor implements
		ProcessExecutor {
	public void execute(Context context) throws CoreException,
			CoreRuntimeException {
		TRACER.trace("@starting actions template '{}'",
				new String[] { getName() });
		try {
			Utils.execute(context, getActions(), getTransactional());
		} finally {
			if (context.getException() != null) {
				TRACER.trace(
						"@finished actions template '{}' with exception {}",
						getName(), context.getException());
			} else {
				TRACER.trace("@finished actions template '{}'",
						new String[] { getName() });
			}
		}
	}
}
