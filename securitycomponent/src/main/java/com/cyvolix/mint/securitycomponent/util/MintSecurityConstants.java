/*
 * Holds shared string constants for the security component: an HTTP header name, a token prefix,
 * two code names, a server label and two HTTP method names.
 */
package com.cyvolix.mint.securitycomponent.util;

public class MintSecurityConstants {

	public static final String AUTHORIZATION = "Authorization";
	public static final String JWT_PREFIX = "Bearer";
	public static final String BUSINESS_ENTITY_CODE = "BusinessEntityCode";
	public static final String PRIVILEGE_CODE = "PrivilegeCode";
	public static final String SECURITY_SERVER = "SECURITYSERVER";
	/**
	 * Upper-case, as HTTP method names are written by the standard.
	 */
	public static final String GET = "GET";
	public static final String OPTIONS = "OPTIONS";
	
}
