/*
 * Authentication failure raised when the bearer token cannot be parsed into a user; it carries
 * only a message.
 */
package com.cyvolix.mint.securitycomponent.exception;

import org.springframework.security.core.AuthenticationException;

public class MintHeaderInvalidException extends  AuthenticationException {

	private static final long serialVersionUID = 1L;

	public MintHeaderInvalidException(String msg) {
		super(msg);
	}

}
