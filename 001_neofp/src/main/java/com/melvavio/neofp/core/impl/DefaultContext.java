/*
 * Carries the state of one request through a process: business data, request and session
 * attributes, variables, the user, a state string, the last CoreException, and service lookup
 * through a registry. Request attributes, session attributes, the request and session ids and the
 * registry can only be set from inside this package. Unless overrideAttriubtes is true, each
 * attribute key keeps the first value written to it. Some getters return copies or read-only views
 * and others the live map, so callers must know which one they hold before changing it.
 */
package com.melvavio.neofp.core.impl;

import com.melvavio.neofp.core.Context;
import com.melvavio.neofp.core.CoreException;
import com.melvavio.neofp.core.Processing;
import com.melvavio.neofp.core.User;
import com.melvavio.neofp.service.ServiceRegistry;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The default implementation of <code>Context</code>.
 *
 */
class DefaultContext implements Context, Serializable {

    /**
     * The logger is registered under the Context interface name, not this class, so log settings
     * must target that name.
     */
    private final static Logger logger = LoggerFactory.getLogger(Context.class);
    private static final long serialVersionUID = 5351646318212859467L;
    private String requestId;
    private String sessionId;

    private String processId;
    private long timestamp;
    private Locale locale;

    private User user;
    private String state;
    private CoreException exception;
    /**
     * getDataMapDirectly hands out this live map, which is how ScriptDecider evaluates its script
     * against the data without a copy.
     */
    private HashMap<String,Object> dataMap = new HashMap<String,Object>(7);
    private HashMap<String, Object> requestMap = new HashMap<String, Object>(3);
    private HashMap<String, Object> sessionMap = new HashMap<String, Object>(3);
    /**
     * Variables, the service registry and the process are transient; after deserialization
     * readObject rebuilds variableMap empty.
     */
    private transient HashMap<String,Object> variableMap = new HashMap<String, Object>(3);
    private transient ServiceRegistry serviceRegistry;
    private transient Processing process;

    // configuration for override attributes
    private boolean overrideAttriubtes;

    /**
     * Constructs an instance of DefaultContext class. This instance will have
     * his timestamp set to now
     */
    DefaultContext() {
        timestamp = System.currentTimeMillis();
        // state starts empty rather than null, so StepState's hasText check falls through to the
        // exception check until some step sets a state.
        state = "";
        locale = Locale.getDefault();
    }


    public String getProcessId(){
        return processId;
    }

    public void setProcessId(String processId){
        this.processId = processId;
    }

    public Processing getProcess(){
        return this.process;
    }

    public void setProcess(Processing process){
        this.process = process;
    }

    public <T> T getData(String name){
        return (T) dataMap.get(name);
    }
    /**
     * @see Context#getDataMap()
     */
    public Map<String,Object> getDataMap(){
        // Shallow copy: adding or removing keys in it leaves the context unchanged, but mutating a
        // stored value object does not.
        return new HashMap<String, Object>(dataMap);
    }

    /**
     * Returns the dataMap directly. Modification of a
     * record in this map will be reflected on the context
     *
     * @return
     */
    public  Map<String,Object> getDataMapDirectly(){
        return dataMap;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public <T> T getAttribute(String name) {
        return (T) requestMap.get(name);
    }

    public Map<String, Object> getAttributes() {
        // Read-only view that still reflects later setAttribute calls.
        return Collections.unmodifiableMap(requestMap);
    }

    void setAttribute(String name, Object value) {
        // With overriding off, a later write under an existing key is only logged. Because
        // containsKey is used, a key first written with null is also kept.
        if (this.overrideAttriubtes) {
            requestMap.put(name, value);
        } else {
            if (requestMap.containsKey(name)) {
                logger.warn("duplicated key in requestMap: {}, new value will skiped",
                    name);
            } else {
                requestMap.put(name, value);
            }
        }
    }

    public String getRequestId() {
        return this.requestId;
    }

    void setRequestId(String id) {
        this.requestId = id;
    }

    @SuppressWarnings("unchecked")
    public <S> S getService(Class<S> type) {
        // Without a registry, before setServiceRegistry or after deserialization since the field
        // is transient, lookups return null instead of failing.
        if (this.serviceRegistry == null) {
            return null;
        }
        return (S) serviceRegistry.findService(type);
    }

    @SuppressWarnings("unchecked")
    public <S> S getService(String name) {
        if (this.serviceRegistry == null) {
            return null;
        }
        return (S) serviceRegistry.findService(name);
    }

    void setServiceRegistry(ServiceRegistry serviceRegistry) {
        this.serviceRegistry = serviceRegistry;
    }

    public <T> T getSessionAttribute(String name) {
        return (T) this.sessionMap.get(name);
    }

    public Map<String, Object> getSessionAttributes() {
        return Collections.unmodifiableMap(this.sessionMap);
    }

    void setSessionAttribute(String name, Object value) {
        if (this.overrideAttriubtes) {
            this.sessionMap.put(name, value);
        } else {
            if (this.sessionMap.containsKey(name)) {
                logger.warn(
                    "duplicated key in sessionMap: {}, new value will skiped",
                    name);
            } else {
                this.sessionMap.put(name, value);
            }
        }
    }

    public String getSessionId() {
        return this.sessionId;
    }

    void setSessionId(String id) {
        this.sessionId = id;
    }

    public String getState() {
        return this.state;
    }


    public CoreException getException() {
        return exception;
    }


    public long getTimestamp() {
        return timestamp;
    }

    public <T extends User> T getUser() {
        return (T) user;
    }

    public void setUser(final User user) {
        this.user = user;
    }

    public <T> T getVariable(final String name){
        return (T) variableMap.get(name);
    }

    public Map<String,Object> getVariables() {
        // Unlike getDataMap, this returns the live map, so changes made through it change the
        // context's variables.
        return variableMap;
    }

    public void setData(String name, Object value){
        dataMap.put(name, value);
    }

    /**
     * @see Context#setDataMap(java.util.Map)
     */
    public void setDataMap(Map<String, Object> map){
        // Merges instead of replacing, so keys absent from map keep their values; a null map
        // throws NullPointerException from putAll.
        dataMap.putAll(map);
    }

    public void setState(String state){
        this.state = state;
    }

    /**
     * set this.exception
     *
     * @param exception the new CoreException instance
     */
    public void setException(CoreException exception){
        this.exception = exception;
    }



    public void setVariable(String name, Object variable){
        this.variableMap.put(name, variable);
    }

    /**
     * @see Context#setVariables(Map)
     */
    public void setVariables(Map<String, Object> variables){
        variableMap.putAll(variables);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // defaultReadObject leaves transient fields null, so without this line getVariable and
        // setVariable would throw NullPointerException; serviceRegistry and process stay null.
        in.defaultReadObject();
        variableMap = new HashMap<String, Object>(3);
    }

    /**
     * @see Context#toString()
     */
    public String toString(){
        StringBuffer buf = new StringBuffer("context[");
        buf.append("id=").append(processId).append(", ");
        // Null and empty states are both left out.
        if (state != null && state.length() > 0) {
            buf.append("state=").append(state).append(", ");
        }
        buf.append("locale=").append(locale).append(", ");
        if (user != null) {
            buf.append("user=").append(user.getUniqueId()).append(", ");
        }
        buf.append("timestamp=").append(new Timestamp(timestamp)).append(", ");
        if (sessionId != null) {
            buf.append("sessionId=").append(sessionId).append(", ");
        }
        // requestId is always printed; the separator after it is added only when an exception
        // follows.
        if (exception != null) {
            buf.append("requestId=").append(requestId).append(", ");
            buf.append("exception=").append(exception);
        } else {
            buf.append("requestId=").append(requestId);
        }
        buf.append("]");
        if (dataMap.size() > 0) {
            buf.append("\n  ").append("dataMap: ").append(dataMap);
        }
        Map<String, Object> request = new HashMap<String, Object>(requestMap);
        // Raw parameters stored under Context.ATTR_PARAMETERS are removed from a copy of
        // requestMap and printed on their own line, so the real map is not touched.
        @SuppressWarnings("unchecked")
        Map<String, Object> rawData = (Map<String, Object>) request.remove(Context.ATTR_PARAMETERS);
        if (rawData != null && rawData.size() > 0) {
            buf.append("\n  ").append("rawData: ").append(rawData);
        }
        if (request.size() > 0) {
            buf.append("\n  ").append("requestMap: ").append(request);
        }
        if (sessionMap.size() > 0) {
            buf.append("\n  ").append("sessionMap: ").append(sessionMap);
        }
        if (variableMap.size() > 0) {
            buf.append("\n  ").append("variableMap: ").append(variableMap);
        }

        return buf.toString();
    }
}
