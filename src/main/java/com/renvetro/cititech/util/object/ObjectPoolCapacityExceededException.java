/*
 * Checked exception for an object pool at capacity, built with or without a message.
 */
package com.renvetro.cititech.util.object;

public class ObjectPoolCapacityExceededException extends Exception {
    
    public ObjectPoolCapacityExceededException() {
        super();
    }
    
    public ObjectPoolCapacityExceededException(String msg) {
        super(msg);
    }
}
