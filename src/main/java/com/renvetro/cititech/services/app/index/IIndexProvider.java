/*
 * A service provider that hands out an IIndex looked up by its name.
 */
package com.renvetro.cititech.services.app.index;

import com.renvetro.cititech.services.IServiceProvider;

public interface IIndexProvider extends IServiceProvider {

    public IIndex getIndex(String indexName) throws Exception;

}
