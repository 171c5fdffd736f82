/*
 * Session counterpart of SqlMap with the same named-statement queries, inserts, updates and
 * deletes. It adds MyBatis mapper lookup plus its own commit, rollback and close. A session is
 * obtained from SqlMap.startSession with an autoCommit flag chosen there.
 */
package com.melvavio.neofp.service.sqlmap;

import java.util.List;

import org.apache.ibatis.session.ResultHandler;
import org.springframework.dao.DataAccessException;

public interface SqlMapSession {

	<T> T queryForObject(String statementName) throws DataAccessException;

	<T> T queryForObject(String statementName, Object parameter) throws DataAccessException;

	<T> List<T> queryForList(String statementName) throws DataAccessException;

	<T> List<T> queryForList(String statementName, Object parameter) throws DataAccessException;

	<T> List<T> queryForList(String statementName, Object parameter, int skipResults, int maxResults)
			throws DataAccessException;

	void queryWithRowHandler(String statementName, Object parameter, ResultHandler handler)
			throws DataAccessException;

	void queryWithRowHandler(String statementName, Object parameter, int skipResults,
			int maxResults, ResultHandler handler) throws DataAccessException;

	/**
	 * Insert, update and delete return an int count, except the overloads that take
	 * expectedRowsAffected, which return void.
	 */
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

	<T> T getMapper(Class<T> type);

	void close() throws DataAccessException;

	void commit() throws DataAccessException;

	void rollback() throws DataAccessException;

}
