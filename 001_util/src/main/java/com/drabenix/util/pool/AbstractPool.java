package com.drabenix.util.pool;

import java.io.PrintStream;
import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Properties;
import java.util.Stack;

/**
 * The {@link AbstractPool} class provides a very simple, lightweight, and configurable Pool
 * implementation that can be used to manage
 * any number of resource types.  If resources
 * are expensive to create and dispose of, <code>AbstractPool</code> will save time by reusing existing
 * resources. The class also supports balancing of resources based on usage,
 * configurable minimum and maximum capacities, configurable resource time to live,
 * and resource liveness validation.  Resources added to the pool must implement the
 * {@link Poolable} interface so that various operations (resource validity check,
 * resource reset, poolable termination, etc.) can be consistently performed on all
 * resources.
 */
public abstract class AbstractPool implements Pool {

	/** Property name used to set the initial capacity of the pool */
	public static final String INIT_CAPACITY_PROPERTY = "initCapacity";

	/** Property name used to set the minimum capacity of the pool */
	public static final String MIN_CAPACITY_PROPERTY = "minCapacity";

	/** Property name used to set the maximum capacity of the pool */
	public static final String MAX_CAPACITY_PROPERTY = "maxCapacity";

	/** Property name used to set the maximum time resources can remain idle in the pool */
	public static final String MAX_IDLE_TIME_PROPERTY = "maxIdleTime";

	/** Property name used to set the frequency resources in the pool will be validated */
	public static final String VALIDATION_FREQUENCY_PROPERTY = "validationFrequency";
	
	/** Property name used to set the resource pool load factor */
	public static final String LOAD_FACTOR_PROPERTY = "loadFactor";

	/** Property name used to set the resource pool increment factor */
	public static final String INCREMENT_FACTOR_PROPERTY = "incrementFactor";

	/** Indicates there is no limit for the pool (e.g. maximum capacity) */
	public static final int NO_LIMIT = -1;
	
	/** Default initial capacity of the pool */
	private static final int DEFAULT_INIT_CAPACITY = 3;
	
	/** Default pool load factor */
	private static final float DEFAULT_LOAD_FACTOR = 0.75f;
	
	/** Indicates the maximum default size of the used resource bucket */
	private static final int DEFAULT_MAX_BUCKET_SIZE = 100;
	
	/** Default maximum time in milliseconds to wait for a Poolable method run by the method executor */
	private static final long DEFAULT_TIME_TO_EXECUTE_POOLABLE_METHOD = 10000;

	/** Indicates the normal pool increment factor in case of the pool is required to grow */
	private static final float DEFAULT_INCREMENT_FACTOR = 1.0f;
	
	/**
	 * NEVER and WAIT_FOREVER both equal NO_LIMIT, which is -1, while DO_NOT_WAIT is 0.
	 */
	public static final long NEVER = NO_LIMIT;
	public static final long WAIT_FOREVER = NO_LIMIT;
	public static final long DO_NOT_WAIT = 0;
	
		
	private boolean isTerminated = false;
	
	private boolean isInitialized = false;

	private AbstractPoolMonitor monitor = null;
	
	private PoolableMethodExecutor methodExecutor = null;

	private PoolSizeManager sizeManager = new PoolSizeManager();
	
	/**
	 * As a stack, the most recently returned resource is issued first, so rarely used ones sit at
	 * the bottom and age toward expiry.
	 */
	private Stack pool;
	
	/**
	 * Guards pool and resourceBucket. Waiters in waitForResource block on this object.
	 */
	private Object lockPool = new Object();

	//record issued, not-recycled resources
	private HashMap resourceBucket;
	
	private int initCapacity = DEFAULT_INIT_CAPACITY;
	
	private int minCapacity = 0;

	private int maxCapacity = NO_LIMIT;

	private long maxIdleTime = NEVER;
	
	private long validationFrequency = NEVER;

	private float loadFactor = DEFAULT_LOAD_FACTOR;
	
	private float incrementFactor = DEFAULT_INCREMENT_FACTOR;

	private long timeToExecutePoolableMethod = DEFAULT_TIME_TO_EXECUTE_POOLABLE_METHOD;
	
	private int 	nbrIssued = 0;
	private int 	nbrRecycled = 0;
	private int 	nbrTerminated = 0;
	private int 	nbrCreated = 0;
		
	/** 
	 * The <code>Resource</code> class represents an individual resource object
	 * managed by the AbstractPool.  
	 */
	private class Resource {

		/** The actual poolable object */
		public Poolable poolableRef;

		/**
		 * Used to record the initialization time of a Resource stored in the pool.
		 * (provided by the System.currentTimeMillis() call) or record the initialization time of
		 * a Resource assigned from the pool to a requesting client.
		 */
		public long initTime = NEVER;

		public Resource() {
			super();
		}

		public Resource(Poolable resource) {
			super();
			this.poolableRef = resource;
		}
	}

	/**
	 * This class defines a monitoring thread used to 
	 * expire (terminates) idle connections and keep the pool to its minimum size.
	 */
	private class AbstractPoolMonitor extends Thread {

		private boolean isTerminated = false;

		private List	m_resourcesToTerminate = new LinkedList();

		private List	m_resourcesToReplace = new LinkedList();

		private List	m_resourcesToAdd = new LinkedList();

		public AbstractPoolMonitor() {
			super();
		}

		/**
		 * When the thread is run, call the <code>cleanup</code> method to remove idle 
		 * connection as long as the terminate method has not been called.
		 */
		public void run() {
			// cleanup runs once more after terminate, because it follows the try block. A
			// non-positive sleep time or any exception, including the interrupt from terminate,
			// ends the loop.
			while(!this.isTerminated) {
				try {
					long sleepTime = getSleepTime();
					if(sleepTime > 0) {
						sleep(sleepTime);
					} else {
						this.terminate();
					}
				} catch(Throwable e) {
					this.terminate();
				}
				cleanup();
			}
		}

		/**
		 * Stop this monitor and terminate the thread.
		 */
		public void terminate() {
			if ( methodExecutor != null )
			{
				methodExecutor.terminate();
			}
			this.isTerminated = true;
			interrupt();
		}

		/**
		 * Remove expired (idle) resources from the pool as long as 
		 * there are more resources available than the minimum capacity
		 */
		private void cleanup() {
			// The whole pass holds lockPool, including terminate and create calls, so get and
			// release wait until it ends.
			synchronized (lockPool) {
				if(pool != null) {
					ListIterator iter = pool.listIterator();
					// Counts issued as well as idle resources, and is lowered for each
					// termination. No more expired resources are dropped than the total exceeds
					// minCapacity. For example, a total of 5, min 3 and four expired resources
					// gives two terminated and two replaced.
					int localCurrentCapacity = getCurrentCapacity();
					while(iter.hasNext()) {
						Resource resource = (Resource)iter.next();
						// Expiry and validation are both checked only when maxIdleTime is
						// positive. With maxIdleTime NEVER the pass changes nothing, even if
						// validationFrequency is set.
						if(maxIdleTime > 0) {
							if(hasResourceExpired(resource)) {
								if(localCurrentCapacity > minCapacity) {
									iter.remove();
									m_resourcesToTerminate.add(resource);
									localCurrentCapacity--;
								} else if(localCurrentCapacity == minCapacity) {
									iter.remove();
									m_resourcesToReplace.add(resource);
								} else if(localCurrentCapacity < minCapacity) {
									// Below the minimum, the expired resource stays in the stack.
									// One queue entry is added per missing slot, and each entry
									// later leads to one makeResource call.
									try {
										while (localCurrentCapacity < minCapacity) {
											m_resourcesToAdd.add(resource);
											localCurrentCapacity++;
										}
									} catch (Throwable ex0) {
									}
								} else {
									resource.initTime = System.currentTimeMillis();
								}
							} else if (validationFrequency > 0) 
							{
								// Validate only if current resources not expired
								if (!isValidResource(resource))
								{
									iter.remove();
									m_resourcesToReplace.add(resource);
								}
							}
						}
					}
					// Removed resources are handled after the iteration, so the stack is not
					// changed under the iterator. The order is terminate, then add, then replace.
					// Failures are swallowed so one resource cannot stop the pass.
					ListIterator terminateIter = m_resourcesToTerminate.listIterator();
					while(terminateIter.hasNext()) {
						Resource resource = (Resource)terminateIter.next();
						terminateIter.remove();
						try {
							if ( resource != null )
							{
								destroyResource(resource);
							}
						} catch(Throwable ex1) {
						}
					}
					ListIterator addIterator = m_resourcesToAdd.listIterator();
					while (addIterator.hasNext()) {
						Resource resource = (Resource)addIterator.next();
						addIterator.remove();
						try {
							if ( resource != null )
							{
								push(makeResource());
							}
						} catch(Throwable ex3) {
						}
					}
					// Replacement destroys before creating. If createPoolable fails, that slot is
					// not refilled.
					ListIterator replaceIter = m_resourcesToReplace.listIterator();
					while(replaceIter.hasNext()) {
						Resource resource = (Resource)replaceIter.next();
						replaceIter.remove();
						if ( resource != null )
						{
							try {
								destroyResource(resource);
							} catch(Throwable ex2) {
							}
							try {
								push(makeResource());
							} catch(Throwable ex3) {
							}
						}
					}
				}
			}
		}
	}

	/**
	 * This class defines a thread used to execute
	 * Poolable methods in a non-blocking way, timing out if
	 * the validation does not complete within a specified period of time.
	 */
	private class PoolableMethodExecutor extends Thread {
		
		public boolean terminateValidationWorker;
		
		public boolean isFrozen;
		
		public Resource resourceToValidate;
		
		private boolean isResourceValid;
		
		private boolean isInitialized = false;
		
		public PoolableMethodExecutor() {
			super();
		}
		
		public void init() {
			if ( !isInitialized )
			{
				terminateValidationWorker = false;
				isFrozen = true;
				resourceToValidate = null;
				isResourceValid = false;
				setDaemon( true );
				start();
			}
		}

		// must execute in its own thread
		public void run() {
			while ( !terminateValidationWorker ) {
				synchronized ( this ) {
					try {
						wait();
					} catch ( Exception e ) {
						terminateValidationWorker = true;
						resourceToValidate = null;
						isResourceValid = false;
					}
				}

				if ( resourceToValidate != null ) {
					isFrozen = true;
					try {
						isResourceValid = resourceToValidate.poolableRef.isValid();
					} catch ( Exception e ) {
						isResourceValid = false;
					}
					isFrozen = false;

					synchronized ( this ) {
						try {
							notify();
						} catch ( Exception e ) {
							terminateValidationWorker = true;
							resourceToValidate = null;
							isResourceValid = false;
						}
					}
				}
			}
		}

		/**
		 * Hands r to the worker thread and waits at most timeToExecutePoolableMethod ms for the
		 * result. Returns false without waiting unless initialized and not stopped.
		 */
		public synchronized boolean executeIsValid( Resource r ) {
			if (isInitialized && !terminateValidationWorker)
			{
				boolean isValidResource;
				isResourceValid = false;
				resourceToValidate = null;
				resourceToValidate = r;
				try {
					notify();
					wait( timeToExecutePoolableMethod );
				} catch ( Throwable t ) {
					this.terminate();
					isResourceValid = false;
				}
				// we must stop worker thread if it's waiting
				// for a connection to validate that hangs
				if ( isFrozen ) {
					terminateValidationWorker = true;
				}
				isValidResource = isResourceValid;
				resourceToValidate = null;
				return isValidResource;
			}
			return false;
		}
		
		public synchronized void executeTerminate( Resource r ) {
			if (isInitialized && terminateValidationWorker)
			{
			}
		}
		
		public synchronized void executeCreatePoolable( Resource r ) {
			if (isInitialized && terminateValidationWorker)
			{
			}
		}
		
		public synchronized void executeResetState( Resource r ) {
			if (isInitialized && terminateValidationWorker)
			{
			}
		}
		
		public void terminate() {
			terminateValidationWorker = true;
			resourceToValidate = null;
			interrupt();
		}

	}
	
	
	/**
	 * This class defines a thread responsible for managing the pool size,
	 * growing the pool by the increment factor without exceeding the maximum capacity.  
	 */
	private class PoolSizeManager extends Thread {

		/**
		 * Create the thread as a daemon thread.  
		 */
		public PoolSizeManager() {
			super();
			setDaemon( true );
		}

		/**
		 * While the pool is not terminated, wait until notified 
		 * and then add resources to the pool. 
		 */
		public void run() {
			while(!isTerminated()) {
				synchronized (this) {
					try {
						// The terminated state is checked again under this monitor before waiting.
						// The interrupt from terminate then ends the thread through
						// InterruptedException.
						if (!isTerminated())
							wait();
					} catch (InterruptedException ie) {
						return;
					}
				}
				synchronized (lockPool) {
					int currentSize = getCurrentCapacity();
					int maxSize = getMaxCapacity();
					// The step is a fraction of the current total, cut back so the pool never
					// passes maxCapacity. For example, 8 resources with factor 1.0 and max 12
					// would add 8, which is cut to 4. A factor of 0 or an empty pool adds nothing.
					int incrementSize = (int) (currentSize * incrementFactor);
					if (maxSize > 0 && (incrementSize+currentSize) > maxSize) {
						incrementSize = maxSize - currentSize;
					}
					for (int i = 0; i < incrementSize; i++) 
					{
						try {
							Resource resource = makeResource();
							push(resource);
						} catch (PoolException pe) {
						}
					}
				}
			}
		}

		/**
		 * Called after every get. It only wakes run(); the new resources are created on the size
		 * manager thread under lockPool.
		 */
		public void updateSize() {
			if (shouldIncreasePool()) {
				synchronized (this) {
					notify();
				}
			}
		}

		public synchronized void terminate() {
			interrupt();
		}
	}
		
	/**
	 * Create the pool.
	 * @exception PoolException could not create the pool
	 */
	public AbstractPool() throws PoolException { }

	/**
	 * Create the pool with specified properties.
	 * @param 	props pool properties
	 * @exception PoolException could not create the pool
	 */
	public AbstractPool(Properties props) throws PoolException { 
		this();
		if(props == null) {
			return;
		}
		setProperties(props);
	}

	/**
	 * Set the properties for the pool
	 * @param 	props the properties to set
	 */
	public void setProperties(Properties props) {
		// Missing or unparseable values keep the current setting. Min is applied before max, so
		// setMaxCapacity can lower min if needed.
		Object value;

		value = props.getProperty(INIT_CAPACITY_PROPERTY);
		if(value != null) {
			try {
				setInitCapacity(Integer.parseInt((String) value));
			} catch(NumberFormatException nfe) {}
		}
		value = props.getProperty(MIN_CAPACITY_PROPERTY);
		if(value != null) {
			try {
				setMinCapacity(Integer.parseInt((String) value));
			} catch(NumberFormatException nfe) {}
		}
		value = props.getProperty(MAX_CAPACITY_PROPERTY);
		if(value != null) {
			try {
				setMaxCapacity(Integer.parseInt((String) value));
			} catch(NumberFormatException nfe) {} 
		}
		value = props.getProperty(MAX_IDLE_TIME_PROPERTY);
		if(value != null) {
			try {
				setMaxIdleTime(Long.parseLong((String) value));
			} catch(NumberFormatException nfe) {} 
		}
		value = props.getProperty(VALIDATION_FREQUENCY_PROPERTY);
		if(value != null) {
			try {
				setValidationFrequency(Long.parseLong((String) value));
			} catch(NumberFormatException nfe) {}
		}
		value = props.getProperty(LOAD_FACTOR_PROPERTY);
		if(value != null) {
			try {
				setLoadFactor(Float.parseFloat((String) value));
			} catch(NumberFormatException nfe) {}
		}
		value = props.getProperty(INCREMENT_FACTOR_PROPERTY);
		if(value != null) {
			try {
				setIncrementFactor(Float.parseFloat((String) value));
			} catch(NumberFormatException nfe) {}
		}
	}

	
	/**
	 * Initialize the pool with a set of resources 
	 * based on the initial capacity of the Pool.
	 * 
	 * @throws PoolException if there is an error creating a resource
	 */
	public void init() throws PoolException {
		// Calling init again does nothing. Capacities must be set first, because the initial count
		// and the bucket size are computed here.
		if (!isInitialized)
		{
			synchronized (lockPool) {
				this.pool = new Stack();
				resourceBucket = new HashMap( this.getBucketInitCapacity(), this.getLoadFactor() );
				int initSize = getInitCapacity();
				try {
					for (int i = 0; i < initSize; i++) {
						Resource resource = makeResource();
						push(resource);
					}
				} catch (PoolException pe) {
					while (!pool.empty()) {
						try {
							destroyResource(pop());
						} catch (PoolException ex) {
						}
					}
					throw pe;
				}
				sizeManager.start();
				updateMonitor();
				this.isInitialized = true;
			}
		}
	}
		
	/**
	 * Method to create a resource.
	 *
	 * @return Poolable A centrally <code>Poolable</code> managed resource
	 * @throws PoolException if there is an error creating a resource
	 */
	protected abstract Poolable createPoolable() throws PoolException;

	/**
	 * Print the status of this pool to the standard out.
	 */
	public void printStatus() {
		printStatus(System.out);
	}

	/**
	 * Print the status of this pool to the provided print stream.
	 *
	 * @param out - Print stream to write status information
	 */
	public void printStatus(PrintStream out) {
		StringBuffer info = null;
		String poolName = this.getClass().getName();

		info = new StringBuffer("Status Info for Pool ").append(poolName);
		out.println(info.toString());
		
		info = new StringBuffer("Pool Load Factor: ").
			append(Float.toString(getLoadFactor()));
		out.println(info.toString());
		
		info = new StringBuffer("Pool Increment Factor: ").
			append(Float.toString(getIncrementFactor()));
		out.println(info.toString());

		info = new StringBuffer("Initial Pool Capacity: ").
			append(Integer.toString(getInitCapacity()));
		out.println(info.toString());	

		info = new StringBuffer("Minimum Pool Capacity: ").
			append(Integer.toString(getMinCapacity()));
		out.println(info.toString());

		info = new StringBuffer("Maximum Pool Capacity: ").
			append(Integer.toString(getMaxCapacity()));
		out.println(info.toString());

		info = new StringBuffer("Maximum Idle Time in milliseconds: ").
			append(Long.toString(getMaxIdleTime()));
		out.println(info.toString());

		info = new StringBuffer("Validation Frequency in milliseconds: ").
			append(Long.toString(getValidationFrequency()));
		out.println(info.toString());

		info = new StringBuffer("Sleep Time in milliseconds: ").
			append(Long.toString(getSleepTime()));
		out.println(info.toString());
		
		info = new StringBuffer("Nbr Resources Issued: ").
			append(Integer.toString(nbrIssued));
		out.println(info.toString());
		
		info = new StringBuffer("Nbr Resources Recycled: ").
			append(Integer.toString(nbrRecycled));
		out.println(info.toString());
		
		info = new StringBuffer("Nbr Resources Terminated: ").
			append(Integer.toString(nbrTerminated));
		out.println(info.toString());
		
		info = new StringBuffer("Nbr Resources Created: ").
			append(Integer.toString(nbrCreated));
		out.println(info.toString());

		info = new StringBuffer("Current Pool Capacity: ").
			append(Integer.toString(getCurrentCapacity()));
		out.println(info.toString());

		info = new StringBuffer("Nbr Idle Resources In Pool: ").
			append(Integer.toString(pool.size()));
		out.println(info.toString());

		info = new StringBuffer("Nbr Outstanding Resources in Bucket: ").
			append(Integer.toString(resourceBucket.size()));
		out.println(info.toString());

		out.println("------------------------------------------------");
	}
	 
	/**
	 * Get a resource from the pool. 
	 *
	 * @return Poolable A centrally <code>Poolable</code> managed resource
	 * @throws PoolException if there is an error creating a resource
	 */
	public Poolable get() throws PoolException {
		return get(NEVER);
	}

	/**
	 * Get a resource from the pool with a maximum wait time specified. 
	 *
	 * @param waitTimeInMillis maximum time to wait in milliseconds
	 * @return Poolable A centrally <code>Poolable</code> managed resource
	 * @throws PoolException if there is an error creating or getting a resource
	 */
	public Poolable get(long waitTimeInMillis) throws PoolException {
		if ( this.isTerminated )
		{
			PoolException toThrow = new PoolException( "Cannot get resource because the pool has been terminated." );
			toThrow.setCode("10000");
			throw toThrow;
		}
		
		Resource resource = null;
		Poolable poolable;

		synchronized (lockPool) {
			// With an empty stack, a resource is created if under maxCapacity, otherwise the
			// caller waits. A wait of -1 means forever and a positive wait is bounded. A wait of 0
			// or any other negative value returns null at once.
			if(pool.empty()) {
				if(canMakeResource()) {
					resource = makeResource();	
				} else if ((waitTimeInMillis == WAIT_FOREVER) || (waitTimeInMillis > DO_NOT_WAIT)) {
					resource = waitForResource(waitTimeInMillis);
				}
			} else {
				resource = pop();
			}
			// Issued under the lock, so the resource is always counted in the stack or the bucket.
			poolable = issue(resource);
		}
		this.sizeManager.updateSize();
		return poolable;
	}

	/**
	 * Release <code>Poolable</code> back into the pool so it can be reused.
	 *
	 * @param poolable the <code>Poolable</code> that is being returned to pool
	 * @throws PoolException if there is an error with the pool
	 */
	public void release(Poolable poolable) throws PoolException {
		boolean shouldTerminate = false;
		Resource resource = null;
		
		if (this.isTerminated)
		{
			if ( poolable != null )
			{
				poolable.terminate();
			}
		} else
		{
			synchronized (lockPool) 
			{
				if ( poolable != null )
				{
					// Only poolables issued by this pool and not yet released are found in the
					// bucket. Unknown, null or repeated releases change nothing.
					resource = (Resource) this.resourceBucket.remove(poolable);
					if ( resource != null )
					{
						// A resource that fails isValid is terminated and no longer counted, which
						// leaves room for a waiter to make a new one.
						if ( !isValidResource(resource) )
						{
							shouldTerminate = true;
							this.lockPool.notifyAll();
						}
						else
						{
							// getCurrentCapacity no longer counts this resource, since it was
							// taken out of the bucket above.
							if ( (maxCapacity != NO_LIMIT) &&
								 (maxCapacity <= getCurrentCapacity()) )
							{
								shouldTerminate = true;
							} else {
								nbrRecycled++;
								resource.poolableRef.resetState();
								resource.initTime = System.currentTimeMillis();
								pool.push(resource);		
								// Wakes callers blocked in waitForResource.
								this.lockPool.notifyAll();
							}
						}
					}
				}
			}

			if (shouldTerminate)
			{
				// Termination runs outside lockPool, so a slow terminate does not hold up other
				// callers.
				this.destroyResource(resource);
			}
		}
	}

	public void removeInvalidResourceFromBucket( Poolable argPoolable )
	{
		synchronized (lockPool) {
			this.resourceBucket.remove(argPoolable);
		}
	}
	
	/**
	 * Get the initial capacity of the pool. 
	 *
	 * @return initial capacity of the pool
	 */
	public int getInitCapacity() {
		int min = getMinCapacity();
		int max = getMaxCapacity();

		// The result is clamped between min and max. For example, init 3 with min 5 gives 5, and
		// init 3 with max 2 gives 2.
		if (min > initCapacity) {
			return min;
		} else if (max != NO_LIMIT && max < initCapacity) {
			return max;
		}
		return initCapacity;
	}

	/**
	 * Set the initial capacity of the pool.
	 *
	 * @param size initial capacity of the pool
	 */
	public void setInitCapacity(int size) {
		if (size > 0) {
			initCapacity = size;
		} else {
			this.initCapacity = 0;
		}
	}

	/**
	 * Get the minimum capacity of the pool. 
	 *
	 * @return minimum capacity of the pool
	 */
	public int getMinCapacity() {
		return minCapacity;
	}

	/**
	 * Set the minimum capacity of the pool.
	 *
	 * @param size minimum capacity of the pool
	 */
	public void setMinCapacity(int size) {
		if(size > 0) {
			this.minCapacity = size;
			// Raising min above a set max raises max too, keeping min at or below max.
			if (maxCapacity != NO_LIMIT && minCapacity > maxCapacity)
			{
				maxCapacity = minCapacity;
			}
		} else {
			this.minCapacity = 0;
		}
	}

	/**
	 * Get the maximum capacity of the pool. 
	 *
	 * @return maximum capacity of the pool, NO_LIMIT if no limit specified
	 */
	public int getMaxCapacity() {
		return maxCapacity;
	}

	/**
	 * Set the maximum capacity of the pool. The method will also adjust the
	 * minimum capacity to the maximum size if the minimum capacity exceeds the
	 * new maximum.  
	 *
	 * @param size maximum capacity of the pool
	 */
	public void setMaxCapacity(int size) {
		boolean isMaxIncreased = false;
		int oldPoolMax = this.maxCapacity;
		int min = getMinCapacity();
		
		// Zero or a negative size means no limit.
		if(size > 0) {
			maxCapacity = size;
			if (maxCapacity < min) {
				setMinCapacity(maxCapacity);
			}
		} else {
			maxCapacity = NO_LIMIT;
		}
		
		// Waiters are only woken when the limit was raised or removed. Lowering it removes nothing
		// immediately.
		isMaxIncreased = ( (oldPoolMax != NO_LIMIT) && 
						   ((maxCapacity == NO_LIMIT) || (maxCapacity > oldPoolMax))
						 );
		if ( isMaxIncreased )
		{
			//pool can potentially create more resources
			//maxCapacity is increased
			synchronized (lockPool)
			{
				this.lockPool.notifyAll();	
			}
		}
	}

	/**
	 * Get the maximum time resources can remain idle in the pool before 
	 * they are automatically removed from the pool by a monitoring thread.  
	 *
	 * @return maximum idle time in milliseconds or NEVER
	 */
	public long getMaxIdleTime() {
		return maxIdleTime;
	}

	/**
	 * Set the maximum time resources can remain idle in the pool before 
	 * they are automatically removed from the pool by a monitoring thread.  
	 *
	 * @param time maximum idle time in milliseconds or NEVER
	 */
	public void setMaxIdleTime(long time) {
		if(time > 0) {
			maxIdleTime = time; 
		} else {
			maxIdleTime = NEVER; 
		}
		// Starts or stops the monitor at once. cleanup skips its pass while the pool stack is
		// still null.
		updateMonitor();
	}

	/**
	 * Get the frequency to validate idle pool resources. 
	 *
	 * @return validation frequency in milliseconds or NEVER
	 */
	public long getValidationFrequency() {
		return validationFrequency;
	}

	/**
	 * Set the frequency to validate idle pool resources. 
	 *
	 * @param millis frequency in milliseconds to validate idle resources
	 */
	public void setValidationFrequency(long millis) {
		if(millis > 0) {
			validationFrequency = millis; 
		} else {
			validationFrequency = NEVER; 
		}
		updateMonitor();
	}
	
	/**
	 * @return the loadFactor for this pool.
	 */
	public float getLoadFactor() {
		return loadFactor;
	}
	
	/**
	 * Sets the loadFactor value. 
	 * @param load the loadFactor to set
	 */
	public void setLoadFactor(float load) {
		// Values outside 0 to 1 are ignored, and the current factor is kept.
		if(load >= 0 && load <= 1) {
			this.loadFactor = load;
		}
	}

	/**
	 * @return the increment factor
	 */
	public float getIncrementFactor() {
		return incrementFactor;
	}
	/**
	 * Sets the incrementFactor value.
	 * @param increment the incrementFactor to set
	 */
	public void setIncrementFactor(float increment) {
		// Values outside 0 to 1 are ignored. Since the factor is at most 1, one growth step adds
		// at most the current total.
		if (increment >=0 && increment <= 1) {
			this.incrementFactor = increment;
		}
	}
	
	/**
	 * Get the sleep time of the maintenance monitor thread. 
	 *
	 * @return sleep time interval for maintenance thread or NEVER 
	 */
	public long getSleepTime() {
		long sleepTime = NEVER;

		// validationFrequency takes precedence as the wake interval. With only maxIdleTime 60000
		// set, an idle resource can stay up to about 120000 ms before a pass removes it.
		if (validationFrequency != NEVER) {
			sleepTime = this.validationFrequency;
		} else if (maxIdleTime != NEVER) {
			sleepTime = maxIdleTime;
		} else {
			sleepTime = NEVER;
		}
			
		return sleepTime;
	}
	
	
	/**
	 * Get the number of resources currently managed by the pool, idle and issued 
	 * 
	 * @return the number of idle and issued resources
	 */
	public int getCurrentCapacity() {
		synchronized ( this.lockPool )
		{
			 return pool.size() + resourceBucket.size();
		}
	}

	/**
	 * Get the number of resources created 
	 * 
	 * @return the number of created resources
	 */
	public int getNbrCreated() {
		return this.nbrCreated;
	}
	
	/**
	 * Get the number of resources terminated 
	 * 
	 * @return the number of terminated resources
	 */
	public int getNbrTerminated() {
		return this.nbrTerminated;
	}

	/**
	 * Get the number of resources recycled 
	 * 
	 * @return the number of recycled resources
	 */
	public int getNbrRecycled() {
		return this.nbrRecycled;
	}
	
	/**
	 * Get the number of resources issued from the pool 
	 * 
	 * @return the number of issued resources
	 */
	public int getNbrIssued() {
		return this.nbrIssued;
	}

	/**
	 * Get the number of resources currently idle  
	 * 
	 * @return the number of idle resources
	 */
	public int getNbrIdle() {
		return pool.size();
	}

	/**
	 * Get the number of resources currently busy  
	 * 
	 * @return the number of busy resources
	 */
	public int getNbrBusy() {
		return resourceBucket.size();
	}	
	
	/**
	 * Get the pool state
	 */
	public boolean isTerminated() {
		return this.isTerminated;
	}
	
	/**
	 * Close all pooled resources and stop the monitor thread
	 */
	public void closeAll() {
		if (!this.isTerminated)
		{
			Resource resource = null;
			synchronized (lockPool) {
				// The flag is set under the lock before notifyAll, so waiting callers throw
				// instead of taking a resource. Only idle resources are destroyed here; issued
				// ones are terminated when release sees the flag.
				this.isTerminated = true;
				ListIterator iter = this.pool.listIterator();
				while(iter.hasNext()) 
				{	
					resource = (Resource) iter.next();
					iter.remove();
					try {
						this.destroyResource(resource);
					} catch (PoolException pe) {	
					}
				}
				lockPool.notifyAll(); // forces waiting objects to stop
				stopMonitor();
				stopSizeManager();
			}
		}
	}	
	/**
	 * Get the number of resources pooled 
	 * 
	 * @return the number of resources that are pooled
	 */
	public final int size()
	{
		return this.pool.size();
	}
	
	private int getBucketInitCapacity()
	{
		int max;

		int bucketInitCapacity = DEFAULT_MAX_BUCKET_SIZE; 
			
		max = getMaxCapacity();

		if (max == NO_LIMIT) 
		{
			max = DEFAULT_MAX_BUCKET_SIZE;
		}
		
		// Sized so the map can hold max entries under the default load factor. For example, max
		// 100 gives 100 / 0.75 + 1 = 134.
		bucketInitCapacity = ((int) (max / DEFAULT_LOAD_FACTOR)) + 1;
		
		return bucketInitCapacity; 	
	}
	
	private Resource pop() {
		Resource popped = null;
		try
		{
			popped = (Resource) this.pool.pop();
		} catch (EmptyStackException ese)
		{
			popped = null;
		}
		return popped;
	}

	private void push( Resource resource ) 
	{
		resource.initTime = System.currentTimeMillis();
		pool.push(resource);
	}

	private boolean hasResourceExpired(Resource resource) {
		long maxTime = getMaxIdleTime();
		if(maxTime == NEVER) {
			return false;
		}
		// initTime is reset on push, issue and release, so the age is the time since the resource
		// last changed hands or was created.
		long ageOfResource = System.currentTimeMillis() - resource.initTime;
		if(ageOfResource > maxTime) {
			return true;
		}
		return false;
	}

	
	private void destroyResource(Resource resource) throws PoolException {
		nbrTerminated++;
		resource.poolableRef.terminate();
	}

	/**
	 * The new resource is neither pushed nor put in the bucket, so the caller must place it.
	 */
	private Resource makeResource() throws PoolException {
		Poolable poolable = null;
		try
		{
			poolable = this.createPoolable();
		} catch (PoolException pe)
		{
			// Creation failures are tagged with code 10001 before being rethrown. nbrCreated
			// counts only successful creations.
			pe.setCode("10001");
			throw pe;
		}
		Resource resource = new Resource(poolable);
		nbrCreated++;
		return resource;
	}
	
	
	private Resource waitForResource(long waitTime) throws PoolException {
		long expirationTime = System.currentTimeMillis() + waitTime;
		Resource resource = null;
		// The caller must hold lockPool, since this waits on it. The condition is checked again
		// after each wake because notifyAll wakes every waiter and another caller may take the
		// resource first.
		while (pool.empty() == true && !this.canMakeResource())
		{
			try {
				if ( waitTime > DO_NOT_WAIT )
				{
					// The deadline is fixed once before the loop, so repeated wakeups do not
					// lengthen the total wait.
					long wait = expirationTime - System.currentTimeMillis();
					if ( wait <= DO_NOT_WAIT )
					{
						throw new PoolException( "Error: can not retrieve resource because it has exceeded the wait time" );
					} else
					{
						lockPool.wait( wait );
					}
				} else if (waitTime == WAIT_FOREVER)
				{
					lockPool.wait();
				} else
				{
					throw new PoolException( "Error: The Resource can not be retreived due to an error in waiting for resource." );
				}
				// closeAll sets isTerminated before notifyAll, so a woken waiter sees it here and
				// throws.
				if ( this.isTerminated )
				{
					throw new PoolException( "Cannot get resource because pool has been terminated." );
				}
			} catch (InterruptedException ie)
			{
				if ( this.isTerminated )
				{
					throw new PoolException( "Cannot get resource because pool has been terminated." );
				} else
				{
					// An interrupt that did not come from termination returns null instead of
					// throwing, and get then returns null.
					return null;
				}
			} catch (IllegalArgumentException iae)
			{
				throw new PoolException( "Error in waiting for resource", iae );
			}
		}
		if (!pool.empty()) {
			resource = pop();
			// A resource obtained after waiting is validated. An invalid one is terminated and
			// replaced by a new one, and a creation failure propagates to the caller.
			if ( !this.isValidResource(resource) )
			{
				//terminate the pooled resource
				try
				{
					this.destroyResource( resource );
				} catch (Exception ex1)
				{
				}
				resource = this.makeResource();
			}
		} else if (canMakeResource())
		{
			resource = this.makeResource();
		}
		return resource;
	}
	
	/**
	 * Both idle and issued resources count toward maxCapacity.
	 */
	private boolean canMakeResource() {
		return (maxCapacity == NO_LIMIT) || (maxCapacity > getCurrentCapacity());
	}

	private boolean shouldIncreasePool()
	{
		int currentSize = getCurrentCapacity();
		int maxSize = getMaxCapacity();
			
		if ((maxSize != NO_LIMIT) && (currentSize >= maxSize))
		{
			return false;
		} 		
		
		float currentLoadFactor = -1; 
		
		// An empty pool never asks to grow, because the ratio would divide by zero.
		if (currentSize != 0) 
		{
			currentLoadFactor = (float) this.resourceBucket.size() / currentSize;
			// Growth is requested when issued resources exceed loadFactor of the total. For
			// example, 4 issued out of 5 is 0.8, which is above 0.75 and wakes the size manager,
			// while 3 of 5 is 0.6 and does not.
			return (currentLoadFactor > loadFactor);
		} 
		
		return false;
	}
	
	private boolean isValidResource(Resource resource) 
	{
		boolean valid = false;
		
		try {
			valid = resource.poolableRef.isValid();
		} catch ( Exception ex )
		{
			valid = false;
		}
		
		return valid;
	}
	
	private Poolable issue(Resource resource) {
		if(resource != null) {
			nbrIssued++;
			// Every issued poolable has resetState called before it is handed out, and again when
			// it is recycled.
			resource.poolableRef.resetState();
			resource.initTime = System.currentTimeMillis();
			// The bucket is keyed by the poolable object itself, so release must be given that
			// same object, matched through its equals and hashCode.
			resourceBucket.put(resource.poolableRef, resource);
			return resource.poolableRef;
		}
		return null;
	}

	private void updateMonitor() {
		if(shouldRunMonitor()) {
			startMonitor();
		} else {
			stopMonitor();
		}
	}

	/**
	 * Guarded by the pool's own monitor rather than lockPool. At most one monitor thread exists at
	 * a time.
	 */
	private synchronized void startMonitor() {
		if(this.monitor == null) {
			this.monitor = new AbstractPoolMonitor();
			this.monitor.start();
		}
	}
	
	private synchronized void stopMonitor() {
		if(this.monitor != null) {
			this.monitor.terminate();
			this.monitor = null;
		}
	}

	private synchronized void stopSizeManager() {
		if(this.sizeManager != null) {
			this.sizeManager.terminate();
			this.sizeManager = null;
		}
	}
	
	private boolean shouldRunMonitor() {
		boolean run = false;
		if(getSleepTime() > 0) {
			run = true;
		}
		return run;
	}
			
	/**
	 * Check monitor thread. 
	 *
	 * @return true if the monitor thread is running, false if not running
	 */
	public boolean isMonitorRunning() {
		if(this.monitor == null) {
			return false;
		}
		return true;
	}
}
