/*
 * Declares an index contract: entries arrive as Properties through add, are found by a criteria
 * string with a result cap, are removed by key, and can be optimized, with a location and two
 * Properties name maps as settings.
 */
package com.renvetro.cititech.services.app.index;

import java.util.HashMap;
import java.util.Properties;

public interface IIndex {

    public void add(Properties indexableObj) throws Exception;

    public HashMap search(String criteria, int retrieveLimit) throws Exception;

    public boolean delete(String key) throws Exception;

    public void optimize() throws Exception;

    public String getIndexLocation();

    public void setIndexLocation(String indexLocation);

    public Properties getInputNameMap();

    public void setInputNameMap(Properties inputNameMap);

    public Properties getOutputNameMap();

    public void setOutputNameMap(Properties outputNameMap);

}
