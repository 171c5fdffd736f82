package com.melvavio.neofp.service.dict.check;

import com.melvavio.neofp.util.condition.ConditionContext;

import java.util.Map;

/**
 * The state of one validation run: the value being checked with its field's name, type and format,
 * the map that holds it, and the whole data map as the variables of expression rules.
 */
public class RuleContext implements ConditionContext {

    /**
     * The data map as given, not copied, so expression rules see the values other fields hold.
     */
    private final Map<String, Object> vars;
    /**
     * Set per field checked; nothing clears the previous field's arg, name, type or format.
     */
    private Object arg;
    private String name;
    private Class<?> type;
    private String format;
    /**
     * Null until set; a converted value is written back here.
     */
    private Map<String, Object> currentMap;

    public RuleContext(Map<String, Object> vars) {
        this.vars = vars;
    }

    public Object getArg() {
        return arg;
    }

    public void setArg(Object arg) {
        this.arg = arg;
    }

    public Map<String, Object> getVars() {
        return vars;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Class<?> getType() {
        return type;
    }

    public void setType(Class<?> type) {
        this.type = type;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    /**
     * The map the field is read from, where a converted value is written back.
     */
    public Map<String, Object> getCurrentMap() {
        return currentMap;
    }

    public void setCurrentMap(Map<String, Object> currentMap) {
        this.currentMap = currentMap;
    }
}
