/*
 * Data-access facade over named mapped statements. Each query, insert, update and delete takes a
 * statement name and an optional parameter object, and failures surface as Spring's unchecked
 * DataAccessException. startSession returns an SqlMapSession, and the caller chooses its
 * autoCommit flag.
 */
package com.melvavio.neofp.service.sqlmap;

import java.util.List;

import org.apache.ibatis.session.ResultHandler;
import org.springframework.dao.DataAccessException;

public interface SqlMap {

	SqlMapSession startSession(boolean autoCommit) throws DataAccessException;

	<T> T queryForObject(String statementName) throws DataAccessException;

	<T> T queryForObject(String statementName, Object parameter) throws DataAccessException;

	<T> List<T> queryForList(String statementName) throws DataAccessException;

	<T> List<T> queryForList(String statementName, Object parameter) throws DataAccessException;

	<T> List<T> queryForList(String statementName, Object parameter, int skipResults, int maxResults)
			throws DataAccessException;

	/**
	 * ResultHandler is MyBatis's per-row callback: rows reach the handler as they are read instead
	 * of being gathered into a list, which is why these overloads return nothing.
	 */
	void queryWithRowHandler(String statementName, Object parameter, ResultHandler handler)
			throws DataAccessException;

	void queryWithRowHandler(String statementName, Object parameter, int skipResults,
			int maxResults, ResultHandler handler) throws DataAccessException;

	int insert(String statementName) throws DataAccessException;

	int insert(String statementName, Object parameter) throws DataAccessException;

	int update(String statementName) throws DataAccessException;

	int update(String statementName, Object parameter) throws DataAccessException;

	void update(String statementName, Object parameter, int expectedRowsAffected)
			throws DataAccessException;

	int delete(String statementName) throws DataAccessException;

	int delete(String statementName, Object parameter) throws DataAccessException;

	void delete(String statementName, Object parameter, int expectedRowsAffected)
			throws DataAccessException;

}
