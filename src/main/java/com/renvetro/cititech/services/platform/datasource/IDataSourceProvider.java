/*
 * Marker service provider contract for data sources, declaring no members of its own.
 */
package com.renvetro.cititech.services.platform.datasource;

import com.renvetro.cititech.services.IServiceProvider;

public interface IDataSourceProvider extends IServiceProvider {
    
}
