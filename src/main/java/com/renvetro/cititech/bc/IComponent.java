package com.renvetro.cititech.bc;

import javax.naming.Context;

/**
 * Generic interface for all CCS service component classes, such as
 * ComponentImpl but not limited to only them. 
 * 
 */
public interface IComponent 
{
	/**
	 * Component self-reference
	 * 
	 * @return	Self-reference for the component
	 */
	public String getComponentName();
	
	/**
	 * Initialize internal <code>Context</code> object
	 * 
	 * @param context	<code>Context</code> to set as the current one
	 */
	public void setServiceContext(Context context) throws Exception;

	/**
	 * Initialize the component.
	 * 
	 * @throws Exception Unable to initialize the component.
	 */
	public void init() throws Exception;
}
