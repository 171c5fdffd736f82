/*
 * A plain holder of the user's login state, identifiers, roles, locale and free-form attributes,
 * filled through setters and read back through getters.
 */
package com.melvavio.neofp.example.user;

import com.melvavio.neofp.core.UserEx;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The example's user, kept in the HTTP session once known.
 */
public class ExampleUser implements UserEx {
	/**
	 * The class's declared serialization version.
	 */
	private static final long serialVersionUID = 1L;

	private boolean logined;
	private String state;
	private String uniqueId;
	private String userId;
	private String cifId;
	private String uuid;
	private String name;
	/**
	 * Starts as an empty array, so getRoles returns no roles rather than null until they are set.
	 */
	private String[] roles = new String[0];
	private Locale locale;
	private final Map<String, Object> attributes = new HashMap<String, Object>();

	public boolean isLogined() {
		return logined;
	}

	public void setLogined(boolean logined) {
		this.logined = logined;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getUniqueId() {
		return uniqueId;
	}

	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCifId() {
		return cifId;
	}

	public void setCifId(String cifId) {
		this.cifId = cifId;
	}

	public String getUUID() {
		return uuid;
	}

	public void setUUID(String uuid) {
		this.uuid = uuid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String[] getRoles() {
		return roles;
	}

	/**
	 * Keeps the varargs array as given: setRoles("user") leaves a one-element array.
	 */
	public void setRoles(String... roles) {
		this.roles = roles;
	}

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	/**
	 * The cast is unchecked, so a wrong target type fails with ClassCastException only where the
	 * caller uses the value.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getAttribute(String name) {
		return (T) attributes.get(name);
	}

	public void setAttribute(String name, Object value) {
		attributes.put(name, value);
	}

	/**
	 * Returns the live map, so changes made through it show up in getAttribute.
	 */
	public Map<String, Object> getAttributes() {
		return attributes;
	}
}
