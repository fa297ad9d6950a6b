package com.renvetro.cititech.eae.services.platform.jdbc;

import java.sql.DriverManager;
import java.util.Properties;

/**
  * This is an implementation class of IObjectFactory (and IJDBCConnectionFactory). <br><br>
  *
  * Class for creating connections to the given DBMS.
  */

public class JDBCConnectionFactoryImpl implements IJDBCConnectionFactory {

  /**
   * Set only by init; createObject reads these fields and fails if init was never called, as
   * Class.forName rejects a null driver name.
   */
  private String driverName;
  private String databaseURL;
  private String databaseUserID;
  private String databaseUserPassword;
  private Properties databaseProperties;

  /**
   * Method which forms the JDBC connection object when called.
   *
   * @exception Exception
   *              if JDBC connection object can not be created.
   */

	public Object createObject() throws Exception {
    // load the given driver
    Class.forName(driverName);

    // get the connection
	if (databaseProperties != null) {
		// When a Properties object was given, the user and password fields are ignored and
		// credentials must be inside the properties themselves.
		return DriverManager.getConnection(databaseURL,databaseProperties);
	}
	else {
		// Used only when no Properties object was given; user and password go to the driver as
		// passed.
		return DriverManager.getConnection(databaseURL,databaseUserID,databaseUserPassword);
	}
	}

  /**
   * Method which initializes the JDBC connection factory.
   *
   * @param   driverName  => JDBC driver
   * @param   databaseURL  => JDBC Url of the database
   * @param   databaseUserID  => User ID of the database user
   * @param   databaseUserPassword  => User password of the database user
   * @param   databaseProperties  => optional (can be null) JDBC connection properties.
   *          if present, userId and password values are ignored and the properties 
   *          passed to the JDBC DriverManager are used, otherwise userId and password 
   *          are passed to the DriverManager.
   * 
   * @exception Exception
   *              if the JDBC connection factory can not be constructed.
   */

	public void init(String driverName, String databaseURL,String databaseUserID,String databaseUserPassword, Properties databaseProperties) throws Exception {
		// Stores the values only; no driver is loaded and no connection is opened until
		// createObject runs.
		this.driverName=driverName;
		this.databaseURL=databaseURL;
		this.databaseUserID=databaseUserID;
		this.databaseUserPassword=databaseUserPassword;
		this.databaseProperties=databaseProperties;
	}



}
