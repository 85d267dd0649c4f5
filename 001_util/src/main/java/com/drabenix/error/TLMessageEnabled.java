package com.drabenix.error;

import java.io.Serializable;

/**
 * A message that can be reported to a user: an exception or a plain
 * status message.
 */
public interface TLMessageEnabled extends Serializable {

	/** The exception behind this message, or null. */
	public TLMessageEnabled getTLException();

	public boolean isThrowable();

	public boolean isInternationalizable();

	public boolean isUserFacing();

	public void makeUserFacing();

	public String getMessage();

	public String getMessage(String userLocale);

	public String getUnformatedMessage(String userLocale);

	/** Prints the message with its details to the standard error stream. */
	public void printFullLog();

	public Object[] getArguments();
}
