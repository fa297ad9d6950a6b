package com.renvetro.cititech.eae.services;

import com.renvetro.cititech.eae.services.app.prefs.PrefsHelper;

import java.util.prefs.Preferences;

/**
 * This class is a default implementation of ServiceRepository
 * interface. It is using Core Java Preferences API to access
 * service descriptors data. Service repository is using CCS framework
 * universal preferences tree.
 * 
 * Each service provider name is a preferences node under the
 * repository root node. If the node has no class name set, the value
 * is taken from the framework default properties.
 */
public class ServiceRepositoryImpl implements IServiceRepository {
	private Preferences preferences = null;
	private PrefsHelper prefHelper = new PrefsHelper();

	/**
	 * @throws java.lang.Exception
	 * @see com.renvetro.cititech.eae.services.IServiceRepository#getServiceDescriptor(String)
	 */
	public IServiceDescriptor getServiceDescriptor(
			String v_serviceProviderName) throws Exception {

		// preferences is set only by init, so calling this before init throws
		// NullPointerException. node() creates the node when it is absent.
		CCS.tracer.write("ServiceRepositoryImpl:");
		//get node mapped to serviceName
		Preferences node = preferences.node(v_serviceProviderName);
		// A class name in the preferences node wins. Otherwise the default property is used, e.g.
		// "CCS.ServiceRepository.Logging.ProviderImplClassName" for service "Logging". If both are
		// missing, cName is null.
		String cName = node.get(PROVIDER_IMPL_CLASS_NAME, DefaultProperties.getProperty("CCS.ServiceRepository."+v_serviceProviderName+"."+PROVIDER_IMPL_CLASS_NAME));

		//create desrciptor
		IServiceDescriptor result = new ServiceDescriptorImpl();
		result.setServiceProviderName(v_serviceProviderName);
		result.setServiceProviderClassName(cName);
		return result;
	}

	/**
	 * @throws java.lang.Exception
	 * @see com.renvetro.cititech.eae.services.IServiceRepository#init()
	 */
	public void init() throws Exception {
		//initialize main context in preferences API
		preferences = Preferences.systemRoot().node("/CCS/ServiceRepository");

	}
	private static final String PROVIDER_IMPL_CLASS_NAME = "ProviderImplClassName";
}
