/*
 * All instances share one static generator: the first constructor to run sets it, and
 * setRequestGenerator later replaces it for every instance.
 */
package com.drabenix.util;

/**
 * This class provides a facility for generating Request ID's.
 */
public class RequestManager {
	public static RequestGenerator requestGenerator = null;

	public RequestManager() {
		if (requestGenerator == null) {
			requestGenerator = new DefaultRequestGenerator();
		}
	}
	
	public RequestManager(RequestGenerator rg) {
		// A generator passed here is ignored if one is already set.
		if (requestGenerator == null) {
			requestGenerator = rg;
		}		
	}
	
	public void setRequestGenerator(RequestGenerator rg) {
		requestGenerator = rg;
	}
	
	public RequestID generateRequestId() {
		return requestGenerator.generateRequestId();
	}
	
}
