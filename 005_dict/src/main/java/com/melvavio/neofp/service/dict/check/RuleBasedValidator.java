/*
 * Spring Validator that runs an ordered list of check rules against a RuleContext and reports each
 * failure as an error on the context's name. Before each rule it runs Util.convertByContext with
 * that rule's typeful flag, and a false result ends validation.
 */
package com.melvavio.neofp.service.dict.check;

import com.melvavio.neofp.service.dict.impl.DefaultValidation;
import com.melvavio.neofp.service.dict.impl.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

public class RuleBasedValidator implements Validator {

    private List<CheckRule> rules = new ArrayList<CheckRule>();

    private boolean continueOnError = false;
    private boolean required = true;

    /**
     * Always true; validate still casts its argument to RuleContext.
     */
    public boolean supports(Class<?> clazz){
        return true;
    }

    public void validate(Object obj, Errors errors) {

        RuleContext ctx = (RuleContext)obj;
        // An absent value with required off skips every rule.
        if(Util.isNull(ctx.getArg()) && !required)
            return;

        final String name = ctx.getName();
        final Iterator<CheckRule> iter = rules.iterator();
        while (iter.hasNext()) {
            final CheckRule rule = iter.next();
            // Only AbstractCheckRule can be typeful, because isTypeful is protected there.
            final boolean typeful = (rule instanceof AbstractCheckRule) && ((AbstractCheckRule) rule).isTypeful();

            // The conversion runs again before each rule. A false result ends validation at once;
            // any error for it is reported with DefaultValidation.CONVERSION_ERROR_CODE.
            if (!Util.convertByContext(ctx, typeful, errors, DefaultValidation.CONVERSION_ERROR_CODE)) {
                return;
            }

            if (check(ctx, rule, errors)) {
                Util.reject(errors, name, rule.getErrorCode(), rule.getErrorArguments(), rule.getDefaultErrorMessage());
                // With continueOnError at its default false, the first reported error ends the
                // loop; otherwise every rule runs.
                if (!continueOnError && errors.hasErrors()) {
                    return;
                }
            }
        }
    }
    /**
     * Returns true on failure. accept sees only the argument value, while the condition receives
     * the whole RuleContext, so a rule that does not apply never fails.
     */
    protected boolean check(Object obj, CheckRule rule, Errors errors){

        if(rule.accept(((RuleContext) obj).getArg())){
            if(!rule.getCondition().check(obj)) {
                return true;
            }
        }

        return false;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    /**
     * Rules are appended to the existing list, so repeated calls accumulate, and then sorted by
     * compareTo.
     */
    public void setRules(CheckRule[] rules) {
        for (int i = 0; i < rules.length; i++) {
            this.rules.add(rules[i]);
        }

        Collections.sort(this.rules);
    }
}
