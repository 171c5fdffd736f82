package com.melvavio.neofp.example.flow;

import com.melvavio.neofp.core.Action;
import com.melvavio.neofp.core.Context;
import com.melvavio.neofp.core.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The business actions of the flow area: the steps of the order flow, each noting its name in
 * "trail", the throttled process and the user's profile.
 */
public class FlowActions implements Action {

	/** First step of the order flow. */
	public void check(Context ctx) {
		trail(ctx).add("check");
	}

	/** Approval step: the flow waits here ("WAIT") until a request says approved=yes. */
	public void approve(Context ctx) {
		trail(ctx).add("approve");
		// An empty state lets the flow go on, and "WAIT" holds it at this step. Any value but
		// "yes" waits.
		ctx.setState("yes".equals(ctx.getData("approved")) ? "" : "WAIT");
	}

	/** Step of the nested shipping flow. */
	public void pack(Context ctx) {
		trail(ctx).add("pack");
		ctx.setData("parcel", "packed");
	}

	/** "waited": milliseconds from the request's arrival to this action. */
	public void waited(Context ctx) {
		ctx.setData("waited", System.currentTimeMillis() - ctx.getTimestamp());
	}

	/** "userId" and "userName" of the request's user. */
	public void profile(Context ctx) {
		User user = ctx.getUser();
		ctx.setData("userId", user.getUserId());
		ctx.setData("userName", user.getName());
	}

	private List<String> trail(Context ctx) {
		// Created on first use so every step appends to the same list in the data.
		if (ctx.getData("trail") == null) {
			ctx.setData("trail", new ArrayList<String>());
		}
		return ctx.getData("trail");
	}
}
