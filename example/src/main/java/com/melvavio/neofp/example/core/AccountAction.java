package com.melvavio.neofp.example.core;

import com.melvavio.neofp.core.Action;
import com.melvavio.neofp.core.Context;
import com.melvavio.neofp.core.CoreException;
import com.melvavio.neofp.service.annotation.Tx;
import com.melvavio.neofp.service.dict.ValidationException;

import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.validation.MapBindingResult;

/**
 * The example's business action: greets by name and keeps account balances in the H2 table
 * "account", reached through the "core.jdbc" service.
 */
public class AccountAction implements Action {

	/** The highest balance an account may hold. */
	static final int LIMIT = 1000;

	/**
	 * "name", optional rows "friends" (each with a "name") and optional "from" (with a "city") in;
	 * "greeting" and "letters" (the name's length) out.
	 */
	public void greet(Context ctx) throws CoreException {
		String name = required(ctx, "name");
		StringBuilder greeting = new StringBuilder("Hello, ").append(name);
		List<Map<String, Object>> friends = ctx.getData("friends");
		if (friends != null) {
			for (Map<String, Object> friend : friends) {
				// A friend without a name appends "null".
				greeting.append(", ").append(friend.get("name"));
			}
		}
		Map<String, Object> from = ctx.getData("from");
		if (from != null) {
			greeting.append(" from ").append(from.get("city"));
		}
		ctx.setData("greeting", greeting.append("!").toString());
		// The length of the trimmed name.
		ctx.setData("letters", name.length());
	}

	/** Adds "amount" to "account", in a transaction of its own: past LIMIT the change rolls back. */
	@Tx
	public void deposit(Context ctx) throws CoreException {
		String account = required(ctx, "account");
		int amount = amount(ctx);
		JdbcTemplate jdbc = ctx.getService("core.jdbc");
		// MERGE on name adds to the current balance, or to 0 when there is no row, so a first
		// deposit creates the account.
		jdbc.update("MERGE INTO account KEY(name) VALUES(?, COALESCE((SELECT balance FROM account WHERE name = ?), 0) + ?)",
				account, account, amount);
		int balance = balance(jdbc, account);
		// Checked after the write, because throwing is what rolls the change back under @Tx.
		// Example: 900 plus 200 gives 1100, so this fails and the balance stays 900.
		if (balance > LIMIT) {
			// Message arguments are the account and the limit as text.
			throw new CoreException("EXCORE001", new Object[] { account, String.valueOf(LIMIT) }, "limit exceeded");
		}
		ctx.setData("balance", balance);
	}

	/** "account" in, its "balance" out (0 for an account never seen). */
	public void balance(Context ctx) throws CoreException {
		String account = required(ctx, "account");
		JdbcTemplate jdbc = ctx.getService("core.jdbc");
		// SUM over no rows is null and COALESCE turns it into 0, so an unknown account reads 0
		// instead of throwing.
		ctx.setData("balance", jdbc.queryForObject(
				"SELECT COALESCE(SUM(balance), 0) FROM account WHERE name = ?", Integer.class, account));
	}

	/** Takes "amount" from account "from", which must hold it; with credit, the two run in the executor's transaction. */
	public void debit(Context ctx) throws CoreException {
		String from = required(ctx, "from");
		JdbcTemplate jdbc = ctx.getService("core.jdbc");
		// Subtracts first and checks after. A negative result throws so the surrounding
		// transaction can undo the change.
		change(jdbc, from, -amount(ctx));
		int balance = balance(jdbc, from);
		if (balance < 0) {
			throw new CoreException("EXCORE003", new Object[] { from }, "not enough money");
		}
		ctx.setData("fromBalance", balance);
	}

	/** Gives "amount" to account "to", which must exist. */
	public void credit(Context ctx) throws CoreException {
		String to = required(ctx, "to");
		JdbcTemplate jdbc = ctx.getService("core.jdbc");
		change(jdbc, to, amount(ctx));
		ctx.setData("toBalance", balance(jdbc, to));
	}

	private void change(JdbcTemplate jdbc, String account, int amount) throws CoreException {
		// Zero updated rows means there is no such account; none is created.
		if (jdbc.update("UPDATE account SET balance = balance + ? WHERE name = ?", amount, account) == 0) {
			throw new CoreException("EXCORE002", new Object[] { account }, "unknown account");
		}
	}

	private int balance(JdbcTemplate jdbc, String account) {
		// Only for accounts known to exist: queryForObject throws when no row matches.
		return jdbc.queryForObject("SELECT balance FROM account WHERE name = ?", Integer.class, account);
	}

	private int amount(Context ctx) throws CoreException {
		// Non-numeric text throws NumberFormatException, not a validation error; negative amounts
		// are accepted.
		return Integer.parseInt(required(ctx, "amount"));
	}

	/** The field's text; an empty one fails as the data dictionary's validation does, per field. */
	private String required(Context ctx, String field) throws ValidationException {
		Object value = ctx.getData(field);
		// Null, empty and all-space values all count as missing.
		if (value == null || value.toString().trim().isEmpty()) {
			// Errors are bound to the data map under the object name "data", so the rejection is
			// reported for the field by name.
			MapBindingResult errors = new MapBindingResult(ctx.getDataMap(), "data");
			errors.rejectValue(field, "required");
			ValidationException ex = new ValidationException("validation_error", "process data is invalid");
			ex.setErrors(errors);
			throw ex;
		}
		// Values are passed on trimmed.
		return value.toString().trim();
	}
}
