package com.drabenix.util.exception;

import com.drabenix.error.TLException;
import com.drabenix.util.i18n.ResourceManagerAlgorithms;

import java.text.MessageFormat;
import java.util.Iterator;

/**
 * This class gives a slight amount of enhancements over the Java exception
 * mechanism. It provides attribute values and a full exception chain
 * capability.
 *
 *
 */
public class ChainableException extends TLException {

	////////////////////////////////////////////////////////////////////////////

	/** Unique id for serialziation. */
	public static final long serialVersionUID = 1071530214235925802L;

	/** Used when creating exceptions with a empty arguments array. */
	public static final Object[] EMPTY_ARGUMENTS = new Object[ 0 ];


	////////////////////////////////////////////////////////////////////////////
	/** Arguments of this exception. */

	private Object[] m_arguments;

	/** Localized message of this exception. */

	private String m_localizedMessage;

	/** Original message of this exception. */

	private String m_originalMessage;

	////////////////////////////////////////////////////////////////////////////

	public final Object[] getArguments() {
		// Goes through getArgs, which rebuilds the localized message as a side effect.
		return getArgs();
	}

	/**
	 * userLocale is not used; the result equals getLocalizedMessage().
	 */
	public final String getUnformatedMessage(String userLocale) {
		return getLocalizedMessage();
	}

	/**
	 * The simplest construction does not provide a specific code, message,
	 * arguments or parent.
	 */
	public ChainableException() {

		// Create exception with no code, message, arguments
		// or parent.

		this(null, null, null, null);
	}


	/**
	 * Class constructor with specified message.
	 */
	public ChainableException(String message) {

		// Create exception using message with no code or parent.

		this(null, message, null, null);
	}


	/**
	 * Class constructor with specified message and parent.
	 */
	public ChainableException(String message, Throwable parent) {

		// Create exception using message with having no code or arguments.

		this(null, message, null, parent);
	}


	/**
	 * Class constructor with specified code and message.
	 */
	public ChainableException(String code, String message, Object[] arguments) {

		// Create exception using message with no parent.

		this(code, message, arguments, null);
	}


	/**
	 * Class constructor with specified code. Message is considered
	 * to be empty.
	 */
	public ChainableException(String code, Object[] arguments) {

		// Create exception using code with no message or parent.

		this(code, null, arguments, null);
	}


	/**
	 * Class constructor with specified code and an exception that this one
	 * descends from (parent). Message is considered to be empty.
	 */
	public ChainableException(String code, Object[] arguments, Throwable parent) {

		// Create exception using code and parent with no message.

		this(code, null, arguments, parent);
	}


	/**
	 * Class constructor with specified code, message and an exception that this one
	 * descends from (parent).
	 */
	public ChainableException(String code, String message, Object[] arguments, Throwable parent) {

		// Create exception adding specified parent to it.

		super(code, parent);

		// Assign original message.

		m_originalMessage = message;

		// Save the arguments as strings.
		setArgs(arguments);

	}


	/**
	 * An exception informs a program that a problem has occured. The parent
	 * allows you to represent the incorrct behavior starting from the nitty
	 * gritty of the problem up to the abstraction where it is caught.
	 * The parent is stored as the cause of this exception.
	 */

	public final void setParent(Throwable parent) {
		// Throwable.initCause allows one call only and throws IllegalStateException once the cause
		// is already initialised.
		initCause(parent);
	}


	/**
	 * This will return the parent of the Exception.
	 */

	public final Throwable getParent() {
		return getCause();
	}


	/**
	 * returns a read-only Iterator of all the nested exceptions contained within
	 * this exception (including this one).
	 */

	public final Iterator iterator() {
		// The walk starts with this exception and follows getCause, so non-chainable causes are
		// included.
		return new ExceptionIterator(this);
	}

	/**
	 * This will set the exception's code
	 */
	public void setCode(String code) {
		super.setCode(code);
	}


	/**
	 * Sets the arguments associated to the exception.
	 */
	public final void setArgs(Object[] arguments) {

		// Add arguments.
		if (arguments != null) {
			// A null array leaves earlier arguments unchanged, and an empty array stores an empty
			// one.
			int length = arguments.length;
			// Arguments are stored as strings, for example {42, null, "x"} becomes {"42", null,
			// "x"}. Null entries stay null.
			m_arguments = new String [length];

			for (int index = 0; index < length; index ++) {

				// If argument is not 'null' convert it to a string.
				if (arguments[ index ] != null)
					m_arguments[ index ] = arguments[ index ].toString();
			}
		}
	}


	/**
	 * This will return the arguments of the exception.
	 */
	public final Object[] getArgs() {
		// The message is recomputed on each call, so getArgs is not a plain field read.
		prepareMessage();
		return m_arguments;
	}


	/**
	 * This will return the localized message of the exception.
	 */
	public String getLocalizedMessage() {
		prepareMessage();
		return m_localizedMessage;
	}


	/**
	 * Looks up the localized message for the code, falling back to a
	 * default message built from the code, message and arguments.
	 */
	private void prepareMessage() {
		// Return the user readable message with "raw" arguments.
		String defaultMessage = createDefaultMessage(getCode(), m_originalMessage, m_arguments);
		// Runs on every call, so a code or arguments set after construction show up in the result.
		m_localizedMessage = ResourceManagerAlgorithms.getMessage(getCode(), m_arguments, defaultMessage);
	}


	////////////////////////////////////////////////////////////////////////

	private String createDefaultMessage(String code, String message, Object[] args) {

		StringBuffer theMessage = new StringBuffer();

		// append code to the error message
		theMessage.append("[");
		// A null code appears as "null". With code "E12", message "size {0}" and args {"5"}, the
		// result is "[E12] - size 5".
		theMessage.append(code);
		theMessage.append("] - ");

		// append message to the error message
		if (message != null && (args == null || args.length == 0)) {
			// With no arguments the message is plain text, kept as written, braces and quotes too.
			theMessage.append(message);
		}
		else if (message != null) {
			// Now format message according to default locale.
			MessageFormat mf = new MessageFormat(message);
			// An invalid pattern throws IllegalArgumentException from the MessageFormat
			// constructor, out through getLocalizedMessage.
			mf.format(args, theMessage, null);
		}
		else {
			// With no message the text ends in "null", for example "[E12] - null".
			theMessage.append("null");
		}

		return theMessage.toString();
	}

	////////////////////////////////////////////////////////////////////////
	private static final class ExceptionIterator
	implements Iterator {

		/** Current position in the enumeration of exceptions. */
		private Throwable m_current;


		/** Initializing constructor. */
		public ExceptionIterator(Throwable throwable) {
			m_current = throwable;
		}


		/** Method for checking if there are more elements in the iteration. */
		public final boolean hasNext() {
			return m_current != null;
		}


		/** Method for checking moving to the next element in the iteration. */
		public final Object next() {
			// Past the end, next returns null instead of throwing.
			if (m_current != null) {
				Throwable current = m_current;
				m_current = m_current.getCause();

				return current;
			}

			return null;
		}


		/** Method for removing from the iterator, although this is not supported. */
		public final void remove() {
			// The chain is read-only; removal always throws.
			throw new UnsupportedOperationException();
		}
	}
}
