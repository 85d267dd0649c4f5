package com.drabenix.util.exception;

import java.util.Iterator;

public class ExceptionAlgorithms {

	public static void printExceptionMessages(ChainableException e) {

		// A null exception prints nothing.
		if (e == null )
			return;

		Iterator iter = e.iterator();
		while (iter.hasNext()) {
			// Every link of the cause chain must be an Exception; an Error cause makes this cast
			// throw ClassCastException.
			Exception ex = (Exception) iter.next();
			System.err.println(ex.getMessage());
		}
	}

	public static void printExceptionStack(ChainableException e) {

		if (e == null )
			return;

		Iterator iter = e.iterator();
		while (iter.hasNext()) {
			Exception ex = (Exception) iter.next();
			System.err.println(ex.getMessage());
			ex.printStackTrace();
			System.err.println();
		}
	}
}
