package com.renvetro.cititech.services;

/**
 * Interface ITracer defines a contract for writing trace information into a
 * given medium.
 */
public interface ITracer 
{	
	/**
	 * Writes a message into a writing device - it might be a log file,
	 * a JDBC connection, a serial port, etc.
	 *
	 * @param  traceMessage is a message to write out.
	 */	
	public void write(String traceMessage);
}
