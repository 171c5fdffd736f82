/*
 * Base for date conditions: it accepts Date or Calendar values and hands checkDate a Date in
 * either case.
 */
package com.melvavio.neofp.util.condition;

import java.util.Calendar;
import java.util.Date;

public abstract class AbstractDateCondition extends AbstractTypeCheckCondition {

	protected AbstractDateCondition() {
		super(new Class<?>[] { Date.class, Calendar.class });
	}

	protected abstract boolean checkDate(Date date);

	@Override
	protected final boolean doCheck(Object object) {
		// A Calendar is turned into a Date with getTime, so checkDate handles a single type.
		if (object instanceof Calendar) {
			return checkDate(((Calendar) object).getTime());
		}
		return checkDate((Date) object);
	}

}
