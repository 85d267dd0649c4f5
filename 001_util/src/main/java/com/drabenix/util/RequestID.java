package com.drabenix.util;

/**
 * RequestID
 * 
 * RequestID has a string and that is it.  This is the entire state.
 */
public class RequestID {
	/**
	 * equals is not overridden, so two instances with the same id are still different objects.
	 */
	String requestId = null;
	
	/**
	 * Constructor for RequestID taking the requestId string value
	 * @param id String
	 */
	public RequestID(String id) {
		requestId = id;
	}
	
	/**
	 * Returns the request ID
	 */
	public String getRequestId() {
		return requestId;
	}
	
	/**
	 * Return the request ID, this is same as getRequestId()
	 */
	public String toString() {
		return requestId;
	}
}
