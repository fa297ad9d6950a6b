package com.renvetro.cititech.eae.services.platform.jdbc;

import com.renvetro.cititech.util.object.IObjectFactory;

import java.util.Properties;

/**
 * Interface class that defines how the JDBC connection factory should be implemented
 */
public interface IJDBCConnectionFactory extends IObjectFactory {

/**
 * init method for the IJDBCConnectionFactory object. 
 *
 * @param  driverName   the name of the JDBC driver
 * @param  databaseURL  the JDBC URL of the database
 * @param  databaseUserID  the id of the database user
 * @param  databaseUserPassword  the password of the database user
 * @param  databaseProperties  optional (can be null) JDBC connection properties.
 *         if present, userId and password values are ignored and the properties 
 *         passed to the JDBC DriverManager are used, otherwise userId and password 
 *         are passed to the DriverManager.
 * @exception Exception
 *              if something went wrong.
 */
  public void init(String driverName, String databaseURL,String databaseUserID,String databaseUserPassword, Properties databaseProperties ) throws Exception;

}
