package com.drabenix.util.exception;

import java.util.Iterator;

public class ExceptionAlgorithms {

	public static void printExceptionMessages(ChainableException e) {

		// A null exception prints nothing.
		if (e == null )
			return;

		Iterator iter = e.iterator();
		while (iter.hasNext()) {
			// A link of the cause chain may be any Throwable, an Error among them.
			Throwable ex = (Throwable) iter.next();
			System.err.println(ex.getMessage());
		}
	}

	public static void printExceptionStack(ChainableException e) {

		if (e == null )
			return;

		Iterator iter = e.iterator();
		while (iter.hasNext()) {
			Throwable ex = (Throwable) iter.next();
			System.err.println(ex.getMessage());
			ex.printStackTrace();
			System.err.println();
		}
	}
}
