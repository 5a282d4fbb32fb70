/*
 * Keeps one raw Authorization header per thread; setJwt(null) removes the entry instead of storing
 * null.
 */
package com.cyvolix.mint.securitycomponent.model;

public class JWTContext {

	private static final ThreadLocal<String> jwt = new ThreadLocal<>();

	public static String getJwt() {
		return jwt.get();
	}
	
	public static void setJwt(String jwt) {
		if (jwt == null) {
			JWTContext.jwt.remove();
		} else {
			JWTContext.jwt.set(jwt);
		}
	}
}
