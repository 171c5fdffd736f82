/*
 * Base for SqlMap and SqlMapSession: each statement method wraps one SqlSession call in a lambda
 * and passes it to execute. execute runs it on the session given at construction and translates
 * MyBatis PersistenceExceptions with the given translator. The expected-rows variants of update
 * and delete run the statement first, then compare its row count.
 */
package com.melvavio.neofp.service.sqlmap;

import java.util.List;
import java.util.function.Function;

import org.apache.ibatis.exceptions.PersistenceException;
import org.apache.ibatis.session.ResultHandler;
import org.apache.ibatis.session.RowBounds;
import org.apache.ibatis.session.SqlSession;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.support.PersistenceExceptionTranslator;
import org.springframework.jdbc.JdbcUpdateAffectedIncorrectNumberOfRowsException;

/**
 * The statement calls of SqlMap and SqlMapSession on a MyBatis SqlSession; MyBatis errors become
 * DataAccessExceptions.
 */
public abstract class SqlSessionSupport {

	/**
	 * For DefaultSqlMap this is a SqlSessionTemplate, for DefaultSqlMapSession a session on a
	 * connection of its own.
	 */
	private SqlSession session;

	private PersistenceExceptionTranslator translator;

	protected SqlSessionSupport(SqlSession session, PersistenceExceptionTranslator translator) {
		this.session = session;
		this.translator = translator;
	}

	protected PersistenceExceptionTranslator getTranslator() {
		return translator;
	}

	protected <T> T execute(Function<SqlSession, T> action) throws DataAccessException {
		try {
			// Only PersistenceException is translated; other runtime exceptions pass through
			// unchanged.
			return action.apply(session);
		} catch (PersistenceException e) {
			throw translator.translateExceptionIfPossible(e);
		}
	}

	public <T> T queryForObject(String statementName) throws DataAccessException {
		// MyBatis selectOne returns null for no row and throws TooManyResultsException, a
		// PersistenceException, for more than one row, so that case arrives translated.
		return execute(s -> s.selectOne(statementName));
	}

	public <T> T queryForObject(String statementName, Object parameter) throws DataAccessException {
		return execute(s -> s.selectOne(statementName, parameter));
	}

	public <T> List<T> queryForList(String statementName) throws DataAccessException {
		return execute(s -> s.selectList(statementName));
	}

	public <T> List<T> queryForList(String statementName, Object parameter) throws DataAccessException {
		return execute(s -> s.selectList(statementName, parameter));
	}

	public <T> List<T> queryForList(String statementName, Object parameter, int skipResults,
			int maxResults) throws DataAccessException {
		// RowBounds takes an offset and a limit: skipResults 20 with maxResults 10 gives rows 21
		// to 30.
		return execute(s -> s.selectList(statementName, parameter, new RowBounds(skipResults, maxResults)));
	}

	public void queryWithRowHandler(String statementName, Object parameter, ResultHandler handler)
			throws DataAccessException {
		execute(s -> {
			s.select(statementName, parameter, handler);
			return null;
		});
	}

	public void queryWithRowHandler(String statementName, Object parameter, int skipResults,
			int maxResults, ResultHandler handler) throws DataAccessException {
		execute(s -> {
			s.select(statementName, parameter, new RowBounds(skipResults, maxResults), handler);
			return null;
		});
	}

	public int insert(String statementName) throws DataAccessException {
		return execute(s -> s.insert(statementName));
	}

	public int insert(String statementName, Object parameter) throws DataAccessException {
		return execute(s -> s.insert(statementName, parameter));
	}

	public int update(String statementName) throws DataAccessException {
		return execute(s -> s.update(statementName));
	}

	public int update(String statementName, Object parameter) throws DataAccessException {
		return execute(s -> s.update(statementName, parameter));
	}

	public void update(String statementName, Object parameter, int expectedRowsAffected)
			throws DataAccessException {
		// The update has already run when the count is checked, so whether its rows stay is up to
		// the surrounding transaction. Example: expected 1 with 0 rows updated throws.
		checkRows(statementName, expectedRowsAffected, update(statementName, parameter));
	}

	public int delete(String statementName) throws DataAccessException {
		return execute(s -> s.delete(statementName));
	}

	public int delete(String statementName, Object parameter) throws DataAccessException {
		return execute(s -> s.delete(statementName, parameter));
	}

	public void delete(String statementName, Object parameter, int expectedRowsAffected)
			throws DataAccessException {
		checkRows(statementName, expectedRowsAffected, delete(statementName, parameter));
	}

	/**
	 * Throws Spring's JdbcUpdateAffectedIncorrectNumberOfRowsException with the statement name and
	 * both counts; equal counts return quietly.
	 */
	private static void checkRows(String statementName, int expected, int rows) {
		if (rows != expected) {
			throw new JdbcUpdateAffectedIncorrectNumberOfRowsException(statementName, expected, rows);
		}
	}

}
