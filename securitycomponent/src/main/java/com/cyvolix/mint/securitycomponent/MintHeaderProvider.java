/*
 * Turns the MintToken built by MintHeaderFilter into an authenticated user. retrieveUser parses
 * the bare JWT through JWTValidator and wraps the parsed identity, its roles and the request's two
 * codes in a MintAuthenticatedUser. The base provider then makes that object the principal of the
 * successful authentication. Keeping the token and codes on the principal lets
 * RestTemplateInterceptor forward them on later outgoing calls.
 */
package com.cyvolix.mint.securitycomponent;

import com.cyvolix.mint.securitycomponent.dto.User;
import com.cyvolix.mint.securitycomponent.exception.MintHeaderInvalidException;
import com.cyvolix.mint.securitycomponent.model.MintAuthenticatedUser;
import com.cyvolix.mint.securitycomponent.model.MintToken;
import com.cyvolix.mint.securitycomponent.util.JWTValidator;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.authentication.dao.AbstractUserDetailsAuthenticationProvider;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.stereotype.Component;

@Component
public class MintHeaderProvider extends AbstractUserDetailsAuthenticationProvider{

	private static final Logger logger = LoggerFactory.getLogger(MintHeaderProvider.class);
	
	/**
	 * This field is injected, so the provider must be created by Spring; an instance made with new
	 * would have null here.
	 */
	@Autowired
	private JWTValidator jwtTokenValidator;
	
	public MintHeaderProvider() {
	}
	
	@Override
	protected void additionalAuthenticationChecks(UserDetails userDetails, UsernamePasswordAuthenticationToken authentication) throws AuthenticationException {
		logger.info("MintHeaderProvider additionalAuthenticationChecks method called");
	}

	@Override
	public UserDetails retrieveUser(String id, UsernamePasswordAuthenticationToken authentication)
			throws AuthenticationException {
		logger.info("MintHeaderProvider retrieveUser method called");
		// The cast assumes the authentication is a MintToken; any other
		// UsernamePasswordAuthenticationToken would fail here with ClassCastException.
		MintToken mintToken = (MintToken) authentication;
		String token = mintToken.getToken();
		String businessEntityCode = mintToken.getBusinessEntityCode();
		String privilegeCode = mintToken.getPrivilegeCode();
		
		User parsedUser = jwtTokenValidator.parseJwtToken(token);
		// A null result from the validator is treated as an unparseable token and fails
		// authentication.
		if(parsedUser==null) {
			throw new MintHeaderInvalidException("BusinessEntityCode/PrivilegeCode not found in request headers");
		}
			
		// The parsed roles become the granted authorities of the resulting principal.
		List<GrantedAuthority> authorityList = parsedUser.getRoles();
		
		logger.debug("MintHeaderProvider retrieveUser user parsed and retrieved");
		return new MintAuthenticatedUser(parsedUser.getUserId(), parsedUser.getFirstName(), parsedUser.getSurName(), 
				token, authorityList, businessEntityCode, privilegeCode);
		
	}
}
