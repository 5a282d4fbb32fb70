/*
 * Authenticates every incoming request from its bearer Authorization header. For any method other
 * than GET, it first asks a security server whether the BusinessEntityCode/PrivilegeCode header
 * pair is allowed. For that call the raw header is parked in JWTContext, where
 * RestTemplateInterceptor picks it up because no authentication is in the security context yet,
 * and a finally block clears it again. The stripped token and both codes then travel in a
 * MintToken to the authentication manager, and on success the request continues down the filter
 * chain. Each rejection surfaces as MintHeaderMissingException.
 */
package com.cyvolix.mint.securitycomponent;

import static com.cyvolix.mint.securitycomponent.util.MintSecurityConstants.AUTHORIZATION;
import static com.cyvolix.mint.securitycomponent.util.MintSecurityConstants.BUSINESS_ENTITY_CODE;
import static com.cyvolix.mint.securitycomponent.util.MintSecurityConstants.GET;
import static com.cyvolix.mint.securitycomponent.util.MintSecurityConstants.OPTIONS;
import static com.cyvolix.mint.securitycomponent.util.MintSecurityConstants.PRIVILEGE_CODE;
import static com.cyvolix.mint.securitycomponent.util.MintSecurityConstants.SECURITY_SERVER;

import com.cyvolix.mint.restresponseerrorhandler.MintRestResponseErrorHandler;
import com.cyvolix.mint.securitycomponent.exception.MintHeaderMissingException;
import com.cyvolix.mint.securitycomponent.model.JWTContext;
import com.cyvolix.mint.securitycomponent.model.MintToken;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.Authentication;
import org.springframework.security.web.authentication.AbstractAuthenticationProcessingFilter;
import org.springframework.web.client.RestTemplate;

public class MintHeaderFilter extends AbstractAuthenticationProcessingFilter {

	RestTemplate restTemplate;
	MintRestResponseErrorHandler mintRestHandler;
	private static final Logger logger = LoggerFactory.getLogger(MintHeaderFilter.class);

	public MintHeaderFilter(RestTemplate restTemplate, MintRestResponseErrorHandler mintRestHandler) {
		super("/**");
		this.restTemplate = restTemplate;
		this.mintRestHandler = mintRestHandler;
	}

	@Override
	public Authentication attemptAuthentication(HttpServletRequest request, HttpServletResponse response)  {

		logger.info("MintHeaderFilter attemptAuthentication method called");

		Boolean isAuthorised = false;
		String method = request.getMethod();

		// Preflight requests carry no credentials, so they are not checked. Returning null tells
		// the base filter that authentication is not complete, so no exception is raised and no
		// manager is called.
		if (method.equals(OPTIONS)) {
			return null;
		}

		String header = request.getHeader(AUTHORIZATION);
		String businessEntityCode = request.getHeader(BUSINESS_ENTITY_CODE);
		String privilegeCode = request.getHeader(PRIVILEGE_CODE);

		// The prefix test is case-sensitive and requires the trailing space, so "bearer x" or a
		// bare "Bearer" is rejected.
		if (header == null || !header.startsWith("Bearer ")) {
			logger.error("No JWT token found in request headers");
			throw new MintHeaderMissingException("No JWT token found in request headers");
		}

		// only non-GET requests need the BusinessEntity/Privilege combination checked
		if (!method.equals(GET)) {

			logger.info("Operation is not GET. Checking for BusinessEntity/Privilege Combination");
			if (businessEntityCode == null || privilegeCode == null) {
				logger.error("BusinessEntityCode/PrivilegeCode not found in request headers");
				throw new MintHeaderMissingException("BusinessEntityCode/PrivilegeCode not found in request headers");
			}

			// This must come before the REST call so the interceptor can send this exact header
			// with it.
			JWTContext.setJwt(header);

			String URL = getSecurityServerURL();

			try {
				// The handler decides which response statuses count as errors, and any exception
				// it raises lands in the catch below.
				restTemplate.setErrorHandler(mintRestHandler);
				// header values are passed as URI variables so they are encoded, not spliced into the query
				isAuthorised = restTemplate.getForObject(URL, Boolean.class, businessEntityCode, privilegeCode);
				logger.info("Authorization result: " + isAuthorised);

			} catch (Exception e) {
				logger.error("BusinessEntityCode/PrivilegeCode combination not authorised");
				throw new MintHeaderMissingException(
						"Could BusinessEntityCode/PrivilegeCode combination not authorised ");
			} finally {
				// Clearing in finally keeps the token from lingering on a pooled thread after
				// either success or failure.
				JWTContext.setJwt(null);
			}

			// A null response body counts as denied, since only Boolean.TRUE passes.
			if (!Boolean.TRUE.equals(isAuthorised)) {
				logger.error("BusinessEntityCode/PrivilageCode combination not authorised");
				throw new MintHeaderMissingException(
						"Could BusinessEntityCode/PrivilegeCode combination not authorised ");
			}
		}
		// Drops the 7-character "Bearer " prefix, so "Bearer abc.def" yields "abc.def". For GET
		// requests both codes may be null and are passed on as such.
		String authToken = header.substring(7);
		MintToken authRequest = new MintToken(authToken, businessEntityCode, privilegeCode);
		logger.debug("MintHeaderFilter attemptAuthentication header extracted and set to authenticationRequest to authenticate");

		return getAuthenticationManager().authenticate(authRequest);

	}
	
	private String getSecurityServerURL() {
		
	    final StringBuilder sb = new StringBuilder();
	    sb.append("http://")
	      .append(SECURITY_SERVER)
	      .append("/authorise?businessEntityCode=")
	      .append("{businessEntityCode}")
	      .append("&privilegeCode=")
	      .append("{privilegeCode}");

	    return sb.toString();		
		
	}

	@Override
	protected void successfulAuthentication(HttpServletRequest request, HttpServletResponse response, FilterChain chain,
			Authentication authResult) throws IOException, ServletException {
		
		logger.info("JwtTokenFilter successfulAuthentication method called");
	    // The base method stores authResult in the security context and invokes the success
	    // handler. The base filter does not continue the chain itself by default, hence the
	    // explicit doFilter that follows.
	    super.successfulAuthentication(request, response, chain, authResult);
	    logger.debug("JwtTokenFilter successfulAuthentication aunthentication is successful");
        // continue with the chain
        chain.doFilter(request, response);
	}
	
	

}
