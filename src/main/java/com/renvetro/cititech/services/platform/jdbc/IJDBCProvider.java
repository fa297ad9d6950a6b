/*
 * Service provider contract for JDBC connections: getJDBCConnection hands one out,
 * returnConnection takes one back, and getJDBCConnectionPool looks up an IObjectPool by name.
 */
package com.renvetro.cititech.services.platform.jdbc;

import com.renvetro.cititech.services.IServiceProvider;
import com.renvetro.cititech.util.object.IObjectPool;

import java.sql.Connection;

public interface IJDBCProvider extends IServiceProvider {
    
    public Connection getJDBCConnection() throws Exception;
    
    public IObjectPool getJDBCConnectionPool(String name) throws Exception;
    
    public void returnConnection(Connection connection) throws Exception;
}
