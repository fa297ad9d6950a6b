/*
 * Factory contract whose createObject returns a plain Object and may throw any Exception.
 */
package com.renvetro.cititech.util.object;

public interface IObjectFactory {

    public Object createObject() throws Exception;
}
