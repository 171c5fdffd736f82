package com.melvavio.neofp.service.sqlmap;

import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.session.defaults.DefaultSqlSession;
import org.apache.ibatis.transaction.jdbc.JdbcTransaction;
import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.dao.DataAccessException;

/**
 * SqlMap over a MyBatis SqlSessionFactory: statements run through a SqlSessionTemplate, so they
 * join the current Spring transaction; startSession opens a session on a connection of its own.
 */
public class DefaultSqlMap extends SqlSessionSupport implements SqlMap {

	private SqlSessionFactory sqlSessionFactory;

	public DefaultSqlMap(SqlSessionFactory sqlSessionFactory) {
		// The template joins Spring's current transaction. Its exception translator is reused for
		// sessions from startSession.
		this(new SqlSessionTemplate(sqlSessionFactory));
	}

	private DefaultSqlMap(SqlSessionTemplate template) {
		super(template, template.getPersistenceExceptionTranslator());
		// The factory is kept so startSession can open sessions outside the template.
		this.sqlSessionFactory = template.getSqlSessionFactory();
	}

	/**
	 * A plain JDBC transaction, since a Spring-managed one would ignore autoCommit.
	 */
	public SqlMapSession startSession(boolean autoCommit) throws DataAccessException {
		Configuration conf = sqlSessionFactory.getConfiguration();
		// A null isolation level leaves the connection's own setting. The caller owns the returned
		// session and must close it.
		JdbcTransaction tx = new JdbcTransaction(conf.getEnvironment().getDataSource(), null, autoCommit);
		return new DefaultSqlMapSession(new DefaultSqlSession(conf, conf.newExecutor(tx), autoCommit),
				getTranslator());
	}

}
