/*
 * Adds authentication headers to every request sent through the RestTemplate it is registered on.
 * When the security context holds an authentication, the JWT and both codes are taken from its
 * MintAuthenticatedUser principal and forwarded. Otherwise only the raw Authorization value stored
 * in JWTContext is sent. That second case covers MintHeaderFilter's authorisation call, which runs
 * before any user is authenticated.
 */
package com.cyvolix.mint.securitycomponent.config;

import static com.cyvolix.mint.securitycomponent.util.MintSecurityConstants.AUTHORIZATION;
import static com.cyvolix.mint.securitycomponent.util.MintSecurityConstants.BUSINESS_ENTITY_CODE;
import static com.cyvolix.mint.securitycomponent.util.MintSecurityConstants.PRIVILEGE_CODE;

import com.cyvolix.mint.securitycomponent.model.JWTContext;
import com.cyvolix.mint.securitycomponent.model.MintAuthenticatedUser;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

public class RestTemplateInterceptor implements ClientHttpRequestInterceptor{

	private static final Logger logger = LoggerFactory.getLogger(RestTemplateInterceptor.class);

	@Override
	public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution)
			throws IOException {
		logger.info("RestTemplateInterceptor intercept method called");

		Authentication auth = SecurityContextHolder.getContext().getAuthentication();
		HttpHeaders headers = request.getHeaders();
		
		if(auth!=null) {
			// The cast assumes the principal is a MintAuthenticatedUser, as MintHeaderProvider
			// produces.
			MintAuthenticatedUser au = (MintAuthenticatedUser)auth.getPrincipal();	
			
			// MintHeaderFilter removed the prefix from the stored token, so "Bearer " is put back
			// here. add appends, so any existing Authorization value stays alongside this one.
			headers.add(AUTHORIZATION, "Bearer "+au.getToken());
			headers.add(BUSINESS_ENTITY_CODE, au.getBusinessEntityCode());
			headers.add(PRIVILEGE_CODE, au.getPrivilegeCode());
		}else {
			// JWTContext holds the full header as received, which already starts with "Bearer ".
			headers.add(AUTHORIZATION, JWTContext.getJwt());
		}
		logger.debug("RestTemplateInterceptor intercept header with JwtToken injected to restTemplate");
		return execution.execute(request, body);
	}
}
