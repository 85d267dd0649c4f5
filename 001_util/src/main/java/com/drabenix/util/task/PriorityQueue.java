/*
 * Holds objects in a fixed array of lists indexed by priority, where level 0 is taken first and
 * the highest index last. Each dequeue also moves the head of every later non-empty list up one
 * level, so items waiting at low priority move forward as others are taken. All methods are
 * synchronized on the queue.
 */
package com.drabenix.util.task;

import com.drabenix.util.HeadRemoveArrayList;

class PriorityQueue
{
	// Public ===============================================================
	public static final int DEFAULT_PRIORITY = -1;

	// Private ==============================================================
	private HeadRemoveArrayList[] m_lists;
	private int m_defaultPriority;

	// Constructor ==========================================================
	public PriorityQueue()
	{
		this(0);
	}

	public PriorityQueue(int minPriority)
	{
		this(minPriority, minPriority / 2);
	}

	public PriorityQueue(int minPriority, int defaultPriority)
	{
		// minPriority is the largest valid level, giving minPriority + 1 lists; a priority outside
		// that range other than DEFAULT_PRIORITY fails on the array index.
		m_lists = new HeadRemoveArrayList[minPriority + 1];
		for (int i = 0; i < m_lists.length; ++i)
			m_lists[i] = new HeadRemoveArrayList();
		m_defaultPriority = defaultPriority;
	}

	// Queueing and Dequeueing methods ======================================
	public synchronized void queue(Object o, int priority)
	{
		// Null is barred because dequeue returns null to mean empty.
		assert (o != null) : "null objects can't be added to the queue";

		m_lists[(priority == DEFAULT_PRIORITY
		 ? m_defaultPriority : priority)].add(o);
	}

	public synchronized void queue(Object o)
	{
		assert (o != null) : "null objects can't be added to the queue";

		queue(o, DEFAULT_PRIORITY);
	}

	public synchronized Object dequeue()
	{
		Object data = null;

		// Take the head of the first non-empty list; the heads of the
		// following lists move up one priority level.
		for (int i = 0; i < m_lists.length; ++i)
		{
			if (m_lists[i].size() > 0)
			{
				// Example: lists [], [A], [B, C] return A and leave [], [B], [C]; B is appended at
				// level 1 and C stays.
				if (data == null)
					data = m_lists[i].remove(0);
				else
					m_lists[i - 1].add(m_lists[i].remove(0));
			}
		}

		return data;
	}

	// Miscellaneous ========================================================
	public synchronized boolean isEmpty()
	{
		return size() == 0;
	}

	public synchronized void clear()
	{
		for (int i = 0; i < m_lists.length; ++i)
			m_lists[i].clear();
	}

	public synchronized int size()
	{
		int size = m_lists[0].size();
		for (int i = 1; i < m_lists.length; ++i)
			size += m_lists[i].size();
		return size;
	}
}
