/*
 * Authentication failure raised by MintHeaderFilter for absent headers and for authorisation
 * checks that fail or are denied.
 */
package com.cyvolix.mint.securitycomponent.exception;

import org.springframework.security.core.AuthenticationException;

public class MintHeaderMissingException extends AuthenticationException{

	private static final long serialVersionUID = 1L;
		
	public MintHeaderMissingException(String msg){
		super(msg);
	}
	
}
