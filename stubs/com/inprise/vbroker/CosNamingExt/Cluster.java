/*
 * Stand-in for VisiBroker's naming extension, which cannot be had: see the README.
 * A cluster is a CosNaming naming context whose members are bound under one-component names;
 * its object reference is that context's, so it can be bound in a name server.
 */
package com.inprise.vbroker.CosNamingExt;

import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CosNaming.BindingIteratorHolder;
import org.omg.CosNaming.BindingListHolder;
import org.omg.CosNaming.NameComponent;
import org.omg.CosNaming.NamingContext;

public class Cluster extends ObjectImpl {

	private final NamingContext context;

	Cluster(NamingContext context) {
		this.context = context;
		_set_delegate(((ObjectImpl) context)._get_delegate());
	}

	public String[] _ids() {
		return ((ObjectImpl) context)._ids();
	}

	public void bind(NameComponent name, org.omg.CORBA.Object obj) throws Exception {
		context.bind(new NameComponent[] { name }, obj);
	}

	public void rebind(NameComponent name, org.omg.CORBA.Object obj) throws Exception {
		context.rebind(new NameComponent[] { name }, obj);
	}

	public org.omg.CORBA.Object resolve(NameComponent name) throws Exception {
		return context.resolve(new NameComponent[] { name });
	}

	public void unbind(NameComponent name) throws Exception {
		context.unbind(new NameComponent[] { name });
	}

	public void list(int howMany, BindingListHolder bindings, BindingIteratorHolder iterator) {
		context.list(howMany, bindings, iterator);
	}

	/**
	 * Unbinds the members left, then destroys the context.
	 */
	public void destroy() throws Exception {
		BindingListHolder bindings = new BindingListHolder();
		BindingIteratorHolder iterator = new BindingIteratorHolder();
		context.list(Integer.MAX_VALUE, bindings, iterator);
		for (int i = 0; i < bindings.value.length; i++) {
			context.unbind(bindings.value[i].binding_name);
		}
		context.destroy();
	}
}
