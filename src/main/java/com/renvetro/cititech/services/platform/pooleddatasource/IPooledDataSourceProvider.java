/*
 * Marker service provider contract for pooled data sources, declaring no members of its own.
 */
package com.renvetro.cititech.services.platform.pooleddatasource;

import com.renvetro.cititech.services.IServiceProvider;

public interface IPooledDataSourceProvider extends IServiceProvider {
    
}
