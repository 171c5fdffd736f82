package com.melvavio.neofp.channel.http;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * H1: form fields to /http/greet.do, the process's data shown by the view of the path.
 */
public class FormChannelTest extends HttpTestServer {

	private String form(String body) throws Exception {
		return post("/http/greet.do", "application/x-www-form-urlencoded", body);
	}

	/** Nested names become maps; rows become a list, keeping only the rows with a "$" field. */
	@Test
	public void formToView() throws Exception {
		assertEquals("/WEB-INF/jsp/http/greet.jsp Hello, Ann, Bo, Cy from Oslo! null null",
				form("name=Ann&friends[0].name=Bo&friends[0].$row=0&friends[1].name=Xi&friends[2].name=Cy"
						+ "&friends[2].$row=2&from.city=Oslo"));
	}

	/** A plain indexed field (no dot) is a row too; without a "$" field it is dropped like any row. */
	@Test
	public void indexedFieldWithoutDot() throws Exception {
		assertEquals("/WEB-INF/jsp/http/greet.jsp Hello, Ann! null null", form("name=Ann&tags[0]=red"));
	}

	@Test
	public void emptyFieldShowsTheErrorView() throws Exception {
		assertEquals("/WEB-INF/jsp/http/error.jsp null validation_error {name=must not be empty}", form("name="));
	}

	/** The error view "$" goes back to the form's referer field, only while that stays among the views. */
	@Test
	public void errorGoesBackToTheReferer() throws Exception {
		assertEquals("/WEB-INF/jsp/http/input.jsp null validation_error {name=must not be empty}",
				form("name=&referer=/http/input.jsp"));
		assertEquals("/WEB-INF/jsp/http/error.jsp null validation_error {name=must not be empty}",
				form("name=&referer=/http/../http/input.jsp"));
	}
}
