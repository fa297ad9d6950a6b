/*
 * A DataSource that hands out connections from a named pool of the JDBC service.
 * setConnectionPoolName sets the pool name. The first getConnection call looks up the pool through
 * the current CCS service context and keeps it for later calls. Each connection is taken from the
 * pool as a pooled object and returned wrapped, together with that object, in a CCSConnectionImpl.
 * Every other DataSource method throws.
 */
package com.renvetro.cititech.eae.services.platform.pooleddatasource;

import com.renvetro.cititech.eae.services.CCS;
import com.renvetro.cititech.eae.services.TracerImpl;
import com.renvetro.cititech.eae.services.platform.jdbc.JDBCObjectPoolImpl;
import com.renvetro.cititech.services.ITracer;
import com.renvetro.cititech.services.platform.jdbc.IJDBCProvider;
import com.renvetro.cititech.services.platform.pooleddatasource.IPooledDataSource;
import com.renvetro.cititech.util.object.IPooledObject;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

public  class PooledDataSourceImpl implements IPooledDataSource
{
	private String jdbcConnectionPoolName = null;
	private JDBCObjectPoolImpl jdbcConnectionPool = null;
	private ITracer tracer = null;
	
	public PooledDataSourceImpl()
	{
		tracer = new TracerImpl(this.getClass().getName());
	}

	public Connection getConnection() throws SQLException
	{		
		IPooledObject pooledObject = null;		
		Connection jdbcConnection = null;
		
	    try
		{
	    	
	    	// The pool is fetched only once, so changing the pool name after the first call has no
	    	// effect.
	    	if ( this.jdbcConnectionPool == null )
			{				
	    		createConnectionPool();
			}
			pooledObject = this.jdbcConnectionPool.getPooledObject();
		}
	    catch ( SQLException e ) 
	    {
	      tracer.write(e.toString());
	      throw e;
	    }
	    catch ( Exception e ) 
	    {
	      // Any non-SQL failure, such as a failed lookup, a null pool or a failed cast, becomes an
	      // SQLException carrying its text, so callers only see SQLException.
	      tracer.write("[ exception origin: " + e.toString() + "]");
	      throw new SQLException("[ exception origin: " + e.toString() + "]");
	    }

	    // A pool that returns null instead of throwing is reported here as an SQLException.
	    if ( pooledObject == null )
		{
			throw new SQLException("Failed to return connection");
		}		
		
		jdbcConnection = (Connection) pooledObject.getObject();
		return new CCSConnectionImpl(pooledObject, jdbcConnection);
	}

	public Connection getConnection(String username, String password) throws SQLException
	{
		throw new SQLException("This API is not supported!");
	}

	public PrintWriter getLogWriter() throws SQLException
	{
		throw new SQLException("This API is not supported!");
	}

	public void setLogWriter(PrintWriter out) throws SQLException
	{
		throw new SQLException("This API is not supported!");
	}

	public void setLoginTimeout(int seconds) throws SQLException
	{
		throw new SQLException("This API is not supported!");	
	}

	public int getLoginTimeout() throws SQLException
	{
		throw new SQLException("This API is not supported!");
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException("This API is not supported!");
	}

	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		throw new SQLException("This API is not supported!");
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException
	{
		throw new SQLException("This API is not supported!");
	}

	// Get the named connection pool from the JDBC service
	public void createConnectionPool() throws Exception
	{
		// Throws ClassCastException if the JDBC entry is not an IJDBCProvider or the pool is not a
		// JDBCObjectPoolImpl; getConnection wraps that in an SQLException.
		this.jdbcConnectionPool = (JDBCObjectPoolImpl) 
		 ((IJDBCProvider) CCS.getCurrentServiceContext().lookup(CCS.JDBC))
		 										.getJDBCConnectionPool(this.jdbcConnectionPoolName);
	}

	public void setConnectionPoolName(String poolName)
	{
		this.jdbcConnectionPoolName = poolName;
	}

}
