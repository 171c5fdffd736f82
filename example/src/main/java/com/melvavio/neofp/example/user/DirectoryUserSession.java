package com.melvavio.neofp.example.user;

import com.melvavio.neofp.core.User;
import com.melvavio.neofp.process.interceptors.InitContextUserSession;

import java.security.Principal;
import java.util.Collections;
import java.util.Map;

/**
 * Rebuilds the user of a request's principal (the container's login) from the example's user
 * directory: the principal's name is the user id, the directory gives the full name.
 */
public class DirectoryUserSession implements InitContextUserSession {

	private Map<String, String> names = Collections.emptyMap();

	/** User id to full name. */
	public void setNames(Map<String, String> names) {
		this.names = names;
	}

	public User reBuildUserSession(Principal principal) {
		ExampleUser user = new ExampleUser();
		// The id, the unique id and the fallback name all come from the principal's name.
		user.setUserId(principal.getName());
		user.setUniqueId(principal.getName());
		// A user missing from the directory gets the id as name; a name mapped to null stays null.
		user.setName(names.containsKey(principal.getName()) ? names.get(principal.getName()) : principal.getName());
		// Every user gets the single role "user".
		user.setRoles("user");
		user.setLogined(true);
		return user;
	}
}
