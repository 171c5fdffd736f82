/*
 * Session-bound SqlMap whose mapper, close, commit and rollback calls go through execute, so
 * MyBatis errors from them also become DataAccessExceptions.
 */
package com.melvavio.neofp.service.sqlmap;

import org.apache.ibatis.session.SqlSession;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.support.PersistenceExceptionTranslator;

/**
 * SqlMapSession on one MyBatis SqlSession opened by DefaultSqlMap.
 */
public class DefaultSqlMapSession extends SqlSessionSupport implements SqlMapSession {

	public DefaultSqlMapSession(SqlSession session, PersistenceExceptionTranslator translator) {
		super(session, translator);
	}

	public <T> T getMapper(Class<T> type) {
		return execute(s -> s.getMapper(type));
	}

	public void close() throws DataAccessException {
		// The lambdas return null only to fit Function; callers of commit, rollback and close get
		// nothing back.
		execute(s -> {
			s.close();
			return null;
		});
	}

	public void commit() throws DataAccessException {
		execute(s -> {
			s.commit();
			return null;
		});
	}

	public void rollback() throws DataAccessException {
		execute(s -> {
			s.rollback();
			return null;
		});
	}

}
