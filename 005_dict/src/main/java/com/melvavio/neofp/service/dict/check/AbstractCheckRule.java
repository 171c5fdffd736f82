/*
 * Base for every check rule: it stores the error code, message arguments and default message, an
 * accepted condition that decides whether the rule applies, and the protected condition that
 * subclasses set as the test itself. accept runs on the raw value before getCondition is used, and
 * compareTo puts typeful rules last.
 */
package com.melvavio.neofp.service.dict.check;

import com.melvavio.neofp.util.condition.Condition;
import com.melvavio.neofp.util.condition.Conditions;

/**
 * 抽象的规则检查
 */
public abstract class AbstractCheckRule implements CheckRule, Comparable<CheckRule> {
    /**
     * The constructor substitutes this empty array for null arguments, so new rules never start
     * with null arguments.
     */
    private static final Object[] NULL_ARGS = new Object[0];
    private String errorCode;
    private Object[] errorArguments = NULL_ARGS;
    private String defaultErrorMessage;
    private Condition acceptedCondition;
     protected Condition condition;

    protected AbstractCheckRule(String errorCode, Object[] errorArguments) {
        this.errorCode = errorCode;
        // The default message starts equal to the code, and a later setErrorCode does not update
        // it.
        this.defaultErrorMessage = this.errorCode;
        this.errorArguments = errorArguments == null?NULL_ARGS:errorArguments;
        this.acceptedCondition = Conditions.TRUE();
    }

    public boolean accept(Object obj) {
        // Null is rejected here unless a subclass overrides supportNull, so such a rule is skipped
        // for null values and does not fail on them.
        if(obj == null && !supportNull()) {
            return false;
        }

        return acceptedCondition.check(obj);
    }

    protected boolean supportNull() {
        return false;
    }

    protected boolean isTypeful() {
        return false;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public Object[] getErrorArguments() {
        return errorArguments;
    }

    public String getDefaultErrorMessage() {
        return defaultErrorMessage;
    }

    public Condition getCondition() {
        return condition;
    }

    public void setAcceptedCondition(Condition acceptedCondition) {
        this.acceptedCondition = acceptedCondition;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setDefaultErrorMessage(String defaultErrorMessage) {
        this.defaultErrorMessage = defaultErrorMessage;
    }

    /**
     * Unlike the constructor, this stores the array as given, including null.
     */
    public void setErrorArguments(Object[] errorArguments) {
        this.errorArguments = errorArguments;
    }

    /**
     * Returns -1 when only the other rule is typeful, 1 when only this one is, and 0 otherwise, so
     * Collections.sort, which is stable, keeps the given order within each group.
     */
    public int compareTo(CheckRule other) {
        if(other instanceof AbstractCheckRule) {
            AbstractCheckRule otherRule = (AbstractCheckRule)other;

            if(this.isTypeful()) {
                return otherRule.isTypeful()? 0:1;
            } else {
                return otherRule.isTypeful()? -1: 0;
            }
        } else {
            return 1;
        }
    }

}
