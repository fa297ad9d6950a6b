/*
 * Builds exception messages from caller-supplied details and routes them. Each multi-argument
 * routeException overload gets a new message from the configured factory, fills in this router's
 * application and environment names plus the given fields, and passes it to
 * routeException(IExceptionMessage). That method assigns a message ID when one is needed and logs
 * through the ILogger if one is set. It then hands the message and the shared handler table to the
 * rule processor, or logs through java.util.logging when no processor is set. It returns the
 * exception contexts with this call's context last. Throwables raised while routing are caught and
 * reported as a new critical message.
 */
package com.renvetro.cititech.eae.services.app.exception;

import com.renvetro.cititech.eae.services.util.misc.ExceptionFormatUtil;
import com.renvetro.cititech.eae.services.util.misc.MessageIDUtil;
import com.renvetro.cititech.services.app.exception.IExceptionContext;
import com.renvetro.cititech.services.app.exception.IExceptionHandler;
import com.renvetro.cititech.services.app.exception.IExceptionMessage;
import com.renvetro.cititech.services.app.exception.IExceptionMessageFactory;
import com.renvetro.cititech.services.app.exception.IExceptionMessageFormatter;
import com.renvetro.cititech.services.app.exception.IExceptionRouter;
import com.renvetro.cititech.services.app.exception.IExceptionRuleProcessor;
import com.renvetro.cititech.services.app.logging.ILogMessage;
import com.renvetro.cititech.services.app.logging.ILogger;
import com.renvetro.cititech.services.app.logging.ILoggerHash;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Configured only through its setters after the no-argument constructor; no setter checks its
 * argument, so the factory and formatter must be set before any routing call.
 */
public class ExceptionRouterAdapter implements IExceptionRouter
{
	/**
	 * Looked up by name, and created if not yet registered, when the instance is built. It is used
	 * only when no rule processor is set, or when routing fails and no ILogger is set.
	 */
	private Logger newLogger = Logger.getLogger(CCS2LOGGER_NAME);

	/**
	 * Optional; when null, routing skips the ERRORS log entry and the failure report goes to
	 * newLogger instead.
	 */
	private ILogger logger = null;
	/**
	 * Dereferenced without a null check on the ILogger path, on the fallback path and in the
	 * failure report.
	 */
	private IExceptionMessageFormatter exceptionMessageFormatter = null;
	/**
	 * When set, it receives every routed message together with the handler table; when null, the
	 * message goes to newLogger.
	 */
	private IExceptionRuleProcessor ruleProcessor = null;
	/**
	 * Supplies a new IExceptionMessage for every overload call and for the failure report; when it
	 * is null, createObject throws NullPointerException, which the overloads catch before
	 * returning null.
	 */
	private IExceptionMessageFactory exceptionMessageFactory = null;
	/**
	 * Raw table keyed by handler ID and shared with the rule processor; Hashtable rejects null
	 * keys and values, so adding a handler whose ID is null throws NullPointerException.
	 */
	private Hashtable exceptionHandlers = new Hashtable();

	/**
	 * Copied onto every message, and stays "undefined" until setApplicationName is called.
	 */
	private String applicationName = "undefined";
	private String environmentName = "undefined";

	/**
	 * java.util.logging returns the same Logger for the same name, so every instance of this class
	 * shares one fallback logger.
	 */
	private static final String			CCS2LOGGER_NAME = "CCS1xLogger";

	/**
	 * Default constructor.
	 */
	public ExceptionRouterAdapter()
	{
	}

	/**
	 * Gets the ExceptionMessageFactory reference.
	 */
	public IExceptionMessageFactory getExceptionMessageFactory()
	{
		return exceptionMessageFactory;
	}

	/**
	 * Gets the Logger reference.
	 */
	public ILogger getLogger()
	{
		return logger;
	}

	/**
	 * Gets the ExceptionMessageFormatter reference.
	 */
	public IExceptionMessageFormatter getExceptionMessageFormatter()
	{
		return exceptionMessageFormatter;
	}

	/**
	 * Gets the ExceptionRuleProcessor reference.
	 */
	public IExceptionRuleProcessor getExceptionRuleProcessor()
	{
		return ruleProcessor;
	}

	/**
	 * Gets the name of the application using this router.
	 */
	public String getApplicationName()
	{
		return applicationName;
	}

	/**
	 * Gets the name of the environment where the application is running.
	 */
	public String getEnvironmentName()
	{
		return environmentName;
	}

	/**
	 * Sets the ExceptionMessageFactory reference.
	 */
	public void setExceptionMessageFactory(IExceptionMessageFactory exceptionMessageFactory)
	{
		this.exceptionMessageFactory = exceptionMessageFactory;
	}

	/**
	 * Sets the Logger reference.
	 */
	public void setLogger(ILogger logger)
	{
		this.logger = logger;
	}

	/**
	 * Sets the ExceptionMessageFormatter reference.
	 */
	public void setExceptionMessageFormatter(IExceptionMessageFormatter exceptionMessageFormatter)
	{
		this.exceptionMessageFormatter = exceptionMessageFormatter;
	}

	/**
	 * Sets the ExceptionRuleProcessor reference.
	 */
	public void setExceptionRuleProcessor(IExceptionRuleProcessor ruleProcessor)
	{
		this.ruleProcessor = ruleProcessor;
	}

	/**
	 * Sets the name the application who's exceptions are being routed.
	 */
	public void setApplicationName(String applicationName)
	{
		this.applicationName = applicationName;
	}

	/**
	 * Sets the name of the environment where the application is running.
	 */
	public void setEnvironmentName(String environmentName)
	{
		this.environmentName = environmentName;
	}

	/**
	 * The overloads differ only in which fields they set; any field not passed keeps whatever
	 * value the factory's new object holds. Each overload returns null if createObject throws or
	 * returns an object that is not an IExceptionMessage, because the ClassCastException is caught
	 * too.
	 */
	public IExceptionContext[] routeException(int severity, String sessionId, Object messageSource, String messageText)
	{
		IExceptionMessage exceptionMessage = null;


		try
		{
			exceptionMessage = (IExceptionMessage)exceptionMessageFactory.createObject();
		}
		catch(Exception x)
		{
			System.err.println("ERROR: Caugth Exception while in IExceptionMessageFactory.createObject.");
			x.printStackTrace(System.err);
			return null;
		}

		// Application and environment always come from this router's settings, not from the
		// caller.
		exceptionMessage.setApplicationName(getApplicationName());
		exceptionMessage.setEnvironmentName(getEnvironmentName());
		exceptionMessage.setMessageSeverity(severity);
		exceptionMessage.setMessageSource(messageSource);
		exceptionMessage.setMessageText(messageText);
		exceptionMessage.setSessionID(sessionId);

		// The message ID is left unset here, so the routing method generates one.
		return routeException(exceptionMessage);
	}

	/**
	 * Same as the previous overload, with the component name also copied onto the message.
	 */
	public IExceptionContext[] routeException(int severity, String sessionId, String componentName, Object messageSource, String messageText)
	{
		IExceptionMessage exceptionMessage = null;


		try
		{
			exceptionMessage = (IExceptionMessage)exceptionMessageFactory.createObject();
		}
		catch(Exception x)
		{
			System.err.println("ERROR: Caugth Exception while in IExceptionMessageFactory.createObject.");
			x.printStackTrace(System.err);
			return null;
		}

		exceptionMessage.setApplicationName(getApplicationName());
		exceptionMessage.setEnvironmentName(getEnvironmentName());
		exceptionMessage.setComponentName(componentName);
		exceptionMessage.setMessageSeverity(severity);
		exceptionMessage.setMessageSource(messageSource);
		exceptionMessage.setMessageText(messageText);
		exceptionMessage.setSessionID(sessionId);

		return routeException(exceptionMessage);
	}

	/**
	 * Sets the error but no text, so the message text stays at the factory's default.
	 */
	public IExceptionContext[] routeException(int severity, String sessionId, Object messageSource, java.lang.Throwable error)
	{
		IExceptionMessage exceptionMessage = null;

		try
		{
			exceptionMessage = (IExceptionMessage)exceptionMessageFactory.createObject();
		}
		catch(Exception x)
		{
			System.err.println("ERROR: Caugth Exception while in IExceptionMessageFactory.createObject.");
			x.printStackTrace(System.err);
			return null;
		}

		exceptionMessage.setApplicationName(getApplicationName());
		exceptionMessage.setEnvironmentName(getEnvironmentName());
		exceptionMessage.setMessageSeverity(severity);
		exceptionMessage.setMessageSource(messageSource);
		exceptionMessage.setError(error);
		exceptionMessage.setSessionID(sessionId);

		return routeException(exceptionMessage);
	}

	public IExceptionContext[] routeException(int severity, String sessionId, String componentName, Object messageSource, java.lang.Throwable error)
	{
		IExceptionMessage exceptionMessage = null;

		try
		{
			exceptionMessage = (IExceptionMessage)exceptionMessageFactory.createObject();
		}
		catch(Exception x)
		{
			System.err.println("ERROR: Caugth Exception while in IExceptionMessageFactory.createObject.");
			x.printStackTrace(System.err);
			return null;
		}

		exceptionMessage.setApplicationName(getApplicationName());
		exceptionMessage.setEnvironmentName(getEnvironmentName());
		exceptionMessage.setComponentName(componentName);
		exceptionMessage.setMessageSeverity(severity);
		exceptionMessage.setMessageSource(messageSource);
		exceptionMessage.setError(error);
		exceptionMessage.setSessionID(sessionId);

		return routeException(exceptionMessage);
	}

	public IExceptionContext[] routeException(int severity, String sessionId, Object messageSource, String messageText, java.lang.Throwable error)
	{
		IExceptionMessage exceptionMessage = null;

		try
		{
			exceptionMessage = (IExceptionMessage)exceptionMessageFactory.createObject();
		}
		catch(Exception x)
		{
			System.err.println("ERROR: Caugth Exception while in IExceptionMessageFactory.createObject.");
			x.printStackTrace(System.err);
			return null;
		}

		exceptionMessage.setApplicationName(getApplicationName());
		exceptionMessage.setEnvironmentName(getEnvironmentName());
		exceptionMessage.setMessageSeverity(severity);
		exceptionMessage.setMessageSource(messageSource);
		exceptionMessage.setMessageText(messageText);
		exceptionMessage.setError(error);
		exceptionMessage.setSessionID(sessionId);

		return routeException(exceptionMessage);
	}
	
	public IExceptionContext[] routeException(int severity, String sessionId, String componentName, Object messageSource, String messageText, java.lang.Throwable error)
	{
		IExceptionMessage exceptionMessage = null;

		try
		{
			exceptionMessage = (IExceptionMessage)exceptionMessageFactory.createObject();
		}
		catch(Exception x)
		{
			System.err.println("ERROR: Caugth Exception while in IExceptionMessageFactory.createObject.");
			x.printStackTrace(System.err);
			return null;
		}

		exceptionMessage.setApplicationName(getApplicationName());
		exceptionMessage.setEnvironmentName(getEnvironmentName());
		exceptionMessage.setComponentName(componentName);
		exceptionMessage.setMessageSeverity(severity);
		exceptionMessage.setMessageSource(messageSource);
		exceptionMessage.setMessageText(messageText);
		exceptionMessage.setError(error);
		exceptionMessage.setSessionID(sessionId);

		return routeException(exceptionMessage);
	}	

	/**
	 * A caller-supplied messageId survives routing unless it is empty or equals "undefined"
	 * ignoring case, in which case it is replaced with a generated ID.
	 */
	public IExceptionContext[] routeException(int severity, String sessionId, Object messageSource, String messageId, String messageText, java.lang.Throwable error)
	{
		IExceptionMessage exceptionMessage = null;

		try
		{
			exceptionMessage = (IExceptionMessage)exceptionMessageFactory.createObject();
		}
		catch(Exception x)
		{
			System.err.println("ERROR: Caugth Exception while in IExceptionMessageFactory.createObject.");
			x.printStackTrace(System.err);
			return null;
		}

		exceptionMessage.setApplicationName(getApplicationName());
		exceptionMessage.setEnvironmentName(getEnvironmentName());
		exceptionMessage.setMessageID(messageId);
		exceptionMessage.setMessageSeverity(severity);
		exceptionMessage.setMessageSource(messageSource);
		exceptionMessage.setMessageText(messageText);
		exceptionMessage.setError(error);
		exceptionMessage.setSessionID(sessionId);

		return routeException(exceptionMessage);
	}

	public IExceptionContext[] routeException(int severity, String sessionId, String componentName, Object messageSource, String messageId, String messageText, java.lang.Throwable error)
	{
		IExceptionMessage exceptionMessage = null;

		try
		{
			exceptionMessage = (IExceptionMessage)exceptionMessageFactory.createObject();
		}
		catch(Exception x)
		{
			System.err.println("ERROR: Caugth Exception while in IExceptionMessageFactory.createObject.");
			x.printStackTrace(System.err);
			return null;
		}

		exceptionMessage.setApplicationName(getApplicationName());
		exceptionMessage.setEnvironmentName(getEnvironmentName());
		exceptionMessage.setComponentName(componentName);
		exceptionMessage.setMessageID(messageId);
		exceptionMessage.setMessageSeverity(severity);
		exceptionMessage.setMessageSource(messageSource);
		exceptionMessage.setMessageText(messageText);
		exceptionMessage.setError(error);
		exceptionMessage.setSessionID(sessionId);

		return routeException(exceptionMessage);
	}

	/**
	 * Steps run in a fixed order: fix the ID, log through the ILogger, dispatch to the rule
	 * processor or the fallback logger, then build the context array. The ID must be fixed first
	 * because the logs and the local context all use it.
	 */
	public IExceptionContext[] routeException(IExceptionMessage exceptionMessage)
	{
		String					messageId = null;
		IExceptionContext[] 	stack = null;

		try
		{
			// Generated on every call but used only when the existing ID is null, empty or
			// "undefined"; for example, "UNDEFINED" is replaced, while "ABC" is kept and the
			// generated value is discarded.
			messageId = MessageIDUtil.generateMessageID("EXC");

			if(exceptionMessage.getMessageID() == null)
				exceptionMessage.setMessageID(messageId);
			else if(exceptionMessage.getMessageID().length() == 0 || exceptionMessage.getMessageID().equalsIgnoreCase("undefined"))
				exceptionMessage.setMessageID(messageId);

			// Log the message.
			if(logger != null)
			{
				// The hash logger is flushed with the message's level, source and ID before the
				// ERRORS entry is written; the overloads never set the level, so it is whatever
				// the factory gave the message.
				if(logger instanceof ILoggerHash)
				{
					((ILoggerHash)logger).flush(exceptionMessage.getMessageLevel(),
								 				exceptionMessage.getMessageSource(),
								 				exceptionMessage.getMessageID());
				}

				// Logged at level ERRORS with the formatted text. The formatter must be set whenever a
				// logger is set.
				logger.log(ILogMessage.ERRORS, exceptionMessage.getSessionID(), exceptionMessage.getMessageSource(), exceptionMessageFormatter.formatMessage(exceptionMessage));
			}

			// The rule processor and the fallback logger are exclusive: a message goes to one or
			// the other, never both.
			if (ruleProcessor != null )
			{	
				ruleProcessor.processExceptionMessage(exceptionMessage, exceptionHandlers);
			}
			else
			{
				// The returned text is discarded; the text logged on the next line comes from a
				// second formatMessage call.
				exceptionMessageFormatter.formatMessage(exceptionMessage);
				
				// The source class name comes from getCallerName, the method name is the fixed
				// "undefined", and the message's error is attached as the thrown value.
				newLogger.logp(Level.SEVERE, getCallerName(exceptionMessage.getMessageSource()), "undefined", exceptionMessageFormatter.formatMessage(exceptionMessage), exceptionMessage.getError());							
			}
			
			// Create an IExceptionContext for this caller and get the nested IExceptionContext array
			// if the error message was a nested exception.
			{
				IExceptionContext[] nestedStack = null;		
				// Built from the message ID as it stands after replacement and from the error's
				// stack trace text; the third argument is always null here.
				ExceptionContextImpl localContext = new ExceptionContextImpl(exceptionMessage.getMessageID(), ExceptionFormatUtil.createExceptionStackTrace(exceptionMessage.getError()), null);				
				
				// The two checks are not chained with else, so if both matched, the second result
				// would replace the first.
				if(exceptionMessage.getError() instanceof com.renvetro.cititech.eae.services.util.exception.NestedException)
				{
					nestedStack = ((com.renvetro.cititech.eae.services.util.exception.NestedException)exceptionMessage.getError()).getExceptionContexts();				
				}
				if(exceptionMessage.getError() instanceof com.renvetro.cititech.eae.services.util.exception.NestedRuntimeException)
				{
					nestedStack = ((com.renvetro.cititech.eae.services.util.exception.NestedRuntimeException)exceptionMessage.getError()).getExceptionContexts();
				}
				
				// Example: a nested array of two contexts becomes a new array of three, with the
				// original two at indexes 0 and 1 and this call's context at index 2.
				if (nestedStack != null)
				{
					// Append the localContext to the nested stack.
					int originalLength = nestedStack.length;
					IExceptionContext[] localStack = new IExceptionContext[originalLength + 1];
					
					System.arraycopy(nestedStack, 0, localStack, 0, originalLength);
					localStack[originalLength] = localContext;	
					stack = localStack;			
				}
				else
				{
					// Create a new array holding this context only.			
					nestedStack = new IExceptionContext[1];
					nestedStack[0] = localContext;					
					stack = nestedStack;			
				}
			}
		}
		catch(Throwable t)
		{
			// Any Throwable raised while routing is reported as a new message. That message has
			// severity CRITICAL, level ERRORS, a fresh ID, and this router as its source. It keeps the
			// original session and component. The method still returns whatever stack was set,
			// usually null.
			try
			{

				// The report can fail too; a null factory or any exception thrown here is handled
				// by the inner catch below.
				IExceptionMessage newExceptionMessage = (IExceptionMessage)exceptionMessageFactory.createObject();

				newExceptionMessage.setApplicationName(getApplicationName());
				// If the caller passed a null message, the first ID check already failed and this
				// line throws as well, so only the System.err output below remains.
				newExceptionMessage.setComponentName(exceptionMessage.getComponentName());
				newExceptionMessage.setEnvironmentName(getEnvironmentName());
				newExceptionMessage.setError(t);
				newExceptionMessage.setMessageID(MessageIDUtil.generateMessageID("EXC"));
				newExceptionMessage.setMessageLevel(ILogMessage.ERRORS);
				newExceptionMessage.setMessageSeverity(IExceptionMessage.CRITICAL);
				newExceptionMessage.setMessageSource(this);
				newExceptionMessage.setMessageText("ERROR: Failed to route exception message.");				
				newExceptionMessage.setSessionID(exceptionMessage.getSessionID());
				
				// Log the message.
				if(logger != null)				
				{
					// Unlike the main path, this path does not flush an ILoggerHash, and it logs
					// with this router as the source.
					logger.log(ILogMessage.ERRORS, newExceptionMessage.getSessionID(), this, exceptionMessageFormatter.formatMessage(newExceptionMessage));

				}
				else
				{					
					newLogger.logp(Level.SEVERE, getCallerName(newExceptionMessage.getMessageSource()), "undefined", exceptionMessageFormatter.formatMessage(newExceptionMessage), newExceptionMessage.getError());				
				
				}
			}
			catch(Exception x)
			{
				// Last resort: both the secondary exception and the original Throwable are printed
				// to System.err, and nothing is rethrown.
				System.err.println("ERROR: Caugth Exception");
				x.printStackTrace(System.err);
				System.err.println("While processing Throwable that was caugth while in IExceptionRouter.routeException");
				t.printStackTrace(System.err);
			}
		}
		
		// stack is assigned as the last step of the try block, so it is null whenever a Throwable
		// was caught.
		return stack;
	}

	public void addExceptionHandler(IExceptionHandler handler)
	{
		// A handler whose ID is already registered replaces the earlier handler.
		exceptionHandlers.put(handler.getHandlerID(), handler);
	}

	/**
	 * Returns a new array, so changing it does not change the registry; its order follows
	 * Hashtable key enumeration, which is unspecified.
	 */
	public IExceptionHandler[] getExceptionHandlers()
	{
		Enumeration e = exceptionHandlers.keys();
		IExceptionHandler[] elist = new IExceptionHandler[exceptionHandlers.size()];

		int i = 0;
		IExceptionHandler eh = null;

		while(e.hasMoreElements())
		{
			eh = (IExceptionHandler)exceptionHandlers.get(e.nextElement());
			elist[i++] = eh;
		}

		return elist;
	}

	/**
	 * Removal goes by ID alone, so any registered handler with the same ID is removed, even if it
	 * is a different object; a null ID is skipped because Hashtable.remove would throw on it.
	 */
	public void removeExceptionHandler(IExceptionHandler handler)
	{
		// Handlers are stored under their handler ID.
		Object handlerId = handler.getHandlerID();
		if (handlerId != null)
		{
			exceptionHandlers.remove(handlerId);
		}
	}
	
	/**
	 * Turns a message source into a class name for java.util.logging: a String is used as-is, a
	 * Class gives its own name and any other object gives its runtime class name. For example,
	 * passing this router yields its fully qualified class name.
	 */
	private String getCallerName(Object source)
	{
		Class clazz;
		String callerName = "";
		
		if (source instanceof String)
		{
			callerName = (String) source;
		}
		else
		{
			clazz = null;
			
			if (source instanceof Class)
			{
				clazz = (Class) source;
			}
			else if (source instanceof Object)
			{
				clazz = source.getClass();
			}
			
			// A null source keeps the empty name.
			if (clazz != null)
			{
				callerName = clazz.getName();
			}
		}
		
		return callerName;
	}
}
