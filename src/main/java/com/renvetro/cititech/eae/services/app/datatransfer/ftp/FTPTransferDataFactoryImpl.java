package com.renvetro.cititech.eae.services.app.datatransfer.ftp;

import com.renvetro.cititech.services.app.datatransfer.ftp.IFTPTransferDataFactory;

public class FTPTransferDataFactoryImpl implements IFTPTransferDataFactory {
	
	/** implementation class name */
	private String implClassName;
	
	public FTPTransferDataFactoryImpl() {
		
	}
	
	/**
	 * Get the implementation class name information for this factory.
	 */
	public String getFTPTransferDataImplClassName() {
		return implClassName;
	}
	
	/** 
	 * Set the implementation class name information for this factory. 
	 */
	public void setFTPTransferDataImplClassName(String implClassName) {
		this.implClassName = implClassName;
	}
	
	/**
	 * Create an object of the class named by setFTPTransferDataImplClassName().
	 */
	public Object createObject() throws Exception {
		Class implClass;
		// Throws ClassNotFoundException if the name was never set or cannot be found; the class
		// needs a public no-argument constructor.
		implClass = Class.forName(implClassName);
		// A new instance is built on every call, never cached or shared.
		return implClass.newInstance();
	}

}
