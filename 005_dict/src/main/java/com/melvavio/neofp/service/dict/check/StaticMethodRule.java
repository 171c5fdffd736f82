/*
 * Uses a static one-parameter method returning Boolean as a check. The error code is the method
 * name plus "()", so a method named isValid gives "isValid()". The condition calls the method by
 * reflection with whatever object the condition framework passes to doCheck.
 */
package com.melvavio.neofp.service.dict.check;

import com.melvavio.neofp.util.condition.AbstractCondition;
import com.melvavio.neofp.util.condition.ConditionException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class StaticMethodRule extends AbstractCheckRule {

    public StaticMethodRule(Method method) {
        super(new StringBuilder().append(method.getName()).append("()").toString(), null);

        this.condition = new MethodCondition(method);
    }



    /**
     * Inner class that checks the method signature when built and calls the method once per check.
     */
    private class MethodCondition extends AbstractCondition {

        private Method method;

        public MethodCondition(Method method) {
            this.method = method;
            // Zero parameters fail here too: the count must be exactly one, and the method must be
            // static.
            if (Modifier.isStatic(method.getModifiers()) && method.getParameterTypes().length == 1) {
                return;
            } else
                throw new ConditionException("method is not static or has more than one arguments");

        }

        public boolean supportContext() {
            return true;
        }

        /**
         * Access is turned on for the call and the previous flag is restored after a normal
         * return.
         */
        public boolean doCheck(Object object) {
            try {
                final boolean originalAccessiblity = method.isAccessible();
                method.setAccessible(true);

                // The receiver is null because the method is static. A null or non-Boolean result
                // throws on the unboxing or cast.
                final Boolean valid = (Boolean) method.invoke(null, object);
                method.setAccessible(originalAccessiblity);
                return valid.booleanValue();
            } catch (IllegalAccessException iae) {
                throw new ConditionException(new StringBuilder().append("Could not using method '").append(method.getName()).append("'").toString(), iae);
            } catch (InvocationTargetException ite) {
                // The exception thrown by the method itself is unwrapped and becomes the cause of
                // the ConditionException.
                throw new ConditionException(new StringBuilder().append("Could not using method '").append(method.getName()).append("'").toString(), ite.getTargetException());
            }
        }

    }
}
