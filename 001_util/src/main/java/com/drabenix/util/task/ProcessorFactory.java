/*
 * Keeps one shared factory that creates Processors under unique names, records them in a
 * Hashtable, and shuts them down by name or all at once. Processors made without their own context
 * share the single DefaultProcessorContext the factory builds.
 */
package com.drabenix.util.task;

import java.util.Hashtable;
import java.util.Iterator;

public final class ProcessorFactory
{
	private final ProcessorContext m_processorContext;

	private static final ProcessorFactory m_processorFactory = new
		ProcessorFactory();

	private final Hashtable m_processors = new Hashtable();

	// ---------------------------------------------------
	/**
	 * Use getProcessorFactory() to obtain the shared instance.
	 */
	protected ProcessorFactory()
	{
		m_processorContext = new DefaultProcessorContext();
	}
	// ---------------------------------------------------
	/**
	 * This method returns the single instance of ProcessorFactory
	 */
	public static final ProcessorFactory getProcessorFactory()
	{
		return m_processorFactory;
	}

	// API =================================================================

	public final Processor createProcessor(String name)
	{
		return createProcessor(name, m_processorContext);
	}

	public final Processor createProcessor(String name,
		ProcessorContext processorContext)
	{
		// A taken name throws IllegalArgumentException; it is free again only after close or
		// closeProcessor removes it.
		if (!m_processors.containsKey(name))
		{
			Processor newProcessor =
				new Processor(name, processorContext, this);
			m_processors.put(name, newProcessor);
			return newProcessor;
		}
		else
			throw new IllegalArgumentException(name +
				" is already used as a Processor name");
	}

	public final void close()
	{
		Iterator itt = m_processors.values().iterator();

		while (itt.hasNext()) {
			((Processor)itt.next()).cleanUp();
			// cleanUp does not touch this table, so removing through the iterator after it keeps
			// the iteration valid.
			itt.remove();
		}
	}

	// Clean-Up ============================================================
	public final void closeProcessor(String nameOfProcessor)
	{
		// Removing first makes a repeated or unknown name a no-op here.
		Processor processor = (Processor)m_processors.remove(nameOfProcessor);
		if (processor != null)
			processor.cleanUp();
	}
}
