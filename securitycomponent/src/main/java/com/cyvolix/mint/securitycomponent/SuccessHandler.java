/*
 * An authentication success handler that only logs. It writes nothing to the response and performs
 * no redirect, so what happens to the request is left entirely to the code that calls it.
 */
package com.cyvolix.mint.securitycomponent;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.Authentication;
import org.springframework.security.web.authentication.AuthenticationSuccessHandler;

public class SuccessHandler implements AuthenticationSuccessHandler{

	private static final Logger logger = LoggerFactory.getLogger(SuccessHandler.class);

	@Override
	public void onAuthenticationSuccess(HttpServletRequest request, HttpServletResponse response,
			Authentication authentication) {
		logger.info("SuccessHandler onAuthenticationSuccess method called");
	}

}
