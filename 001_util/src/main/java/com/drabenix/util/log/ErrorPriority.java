package com.drabenix.util.log;

public class ErrorPriority implements Priority {
	// pseudo priorities, i.e. not part of class hierarchy
	public static final Priority NOTSET	= new ErrorPriority(0);
	/**
	 * Values other than NOTSET are distinct powers of two: 1, 2, 4, 8 and 16.
	 */
	public static final Priority FATAL	= new ErrorPriority(1);	// a non-recoverable failure happened
	public static final Priority ERROR	= new ErrorPriority(2);	// either a recoverable failure, or
								// or a non-recoverable happened
								// but software can continue with
								// other requests.
	public static final Priority WARNING	= new ErrorPriority(4);
	public static final Priority INFO	= new ErrorPriority(8);
	public static final Priority DEBUG	= new ErrorPriority(16);

	
	// private class level to avoid creating
	// priority types outside this class.
	private ErrorPriority(int priority){
		m_priority = priority;
	}

	private int m_priority;

	/**
	 * Compares class names rather than Class objects. Anything that is null or not of exactly this
	 * class is unequal.
	 */
	public boolean equals(Object obj){
		if(obj == null || 
			!ErrorPriority.class.getName().equals(obj.getClass().getName()))
			return false;
		else
			return equals((ErrorPriority) obj);
	}

	/**
	 * The level value is the hash, matching equals, which compares only that value.
	 */
	public int hashCode(){
		return m_priority;
	}
	
	// private class-level equals
	private boolean equals(ErrorPriority priority){
		return priority.m_priority == m_priority;
	}
}
