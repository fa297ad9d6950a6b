/*
 * A JDBC DataSource that adds naming a connection pool and creating it, both of which may throw.
 */
package com.renvetro.cititech.services.platform.pooleddatasource;

import javax.sql.DataSource;

public interface IPooledDataSource extends DataSource {

	public void createConnectionPool() throws Exception;

	public void setConnectionPoolName(String name) throws Exception;
}
