/*
 * Wrapper contract pairing a pooled object with a string ID, plus lock and invalid flags driven by
 * lock, release and setInvalid.
 */
package com.renvetro.cititech.util.object;

public interface IPooledObject {

	public String getObjectID();

	public Object getObject();
	
	public void setObjectID(String id);
	
	public void setObject(Object obj);

	public void setInvalid(boolean invalid);

	public void lock();

	public boolean isInvalid();

	public void release();

	public boolean isLocked();
}
