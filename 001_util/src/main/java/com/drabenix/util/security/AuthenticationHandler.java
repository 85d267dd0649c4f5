package com.drabenix.util.security;

import com.drabenix.error.TLException;

/**
 * A callback interface supplied by applications that authenticate themselves
 * to some other process. Returns the authentication response for a request.
 */
public interface AuthenticationHandler
{
	/**
	 * Caller and handler agree on the form of the request. Failures throw TLException.
	 */
	public byte[] authenticate(Object request) throws TLException;
}
