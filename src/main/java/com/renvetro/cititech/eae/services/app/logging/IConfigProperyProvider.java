/*
 * Declares a single lookup of a configuration value by its property name.
 */
package com.renvetro.cititech.eae.services.app.logging;

public interface IConfigProperyProvider 
{
    public String getProperty(String propertyName);
}
