package com.renvetro.cititech.eae.services.example;

import com.renvetro.cititech.eae.services.CCS;
import com.renvetro.cititech.services.app.config.IConfigProvider;
import com.renvetro.cititech.services.app.logging.ILogMessage;
import com.renvetro.cititech.services.app.logging.ILoggingProvider;

import javax.naming.Context;

/**
 * Starts CCS on the preferences file named by the system property
 * com.renvetro.cititech.services.app.prefs.systemFileName, reads CCS.Example.greeting through the
 * CONFIG service and logs it through the LOGGING service.
 */
public class CCSExample
{
	/**
	 * The arguments are not read; everything comes from configuration.
	 */
	public static void main(String[] args) throws Exception
	{
		Context context = CCS.getCurrentServiceContext();
		// Each service is looked up by its CCS constant in the same service context.
		IConfigProvider config = (IConfigProvider) context.lookup(CCS.CONFIG);
		// The dotted name reads a nested value of the configuration.
		Object greeting = config.getConfigContext().lookup("CCS.Example.greeting");

		ILoggingProvider logging = (ILoggingProvider) context.lookup(CCS.LOGGING);
		// Level AUDIT is logged as INFO, which the audit handlers of the logger receive
		logging.getLogger().log(ILogMessage.AUDIT, "example", CCSExample.class, "Configured greeting: {0}", greeting);
	}
}
