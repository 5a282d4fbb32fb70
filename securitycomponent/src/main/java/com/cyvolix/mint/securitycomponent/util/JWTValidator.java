package com.cyvolix.mint.securitycomponent.util;

import com.cyvolix.mint.securitycomponent.dto.User;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.JwtException;
import io.jsonwebtoken.Jwts;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.stereotype.Component;

/**
 * This class parses the jwt token into a user.
 */
@Component
public class JWTValidator {

	private static final Logger logger = LoggerFactory.getLogger(JWTValidator.class);
	
	/**
	 * This method is used for parse the jwt token and build the user from its claims.
	 * 
	 * @param jwt the token string
	 * @return the user built from the token claims, or null if the token could not be parsed or has no roles
	 */
	public User parseJwtToken(String jwt) {
		
		logger.info("JwtValidator parseJwtToken method called ");

		User user = null;
		try {
			// A token this call rejects throws JwtException, which is caught below so null is
			// returned.
			Claims claimsBody = Jwts.parser().parseClaimsJwt(jwt).getBody();

			user = new User();
			// A missing name claim leaves the field null. A non-String value throws
			// ClassCastException, which is not caught here.
			user.setFirstName((String) claimsBody.get("FirstName"));
			user.setSurName((String) claimsBody.get("Surname"));
			user.setUserId((String) claimsBody.get("UserID"));

			

			// A roles claim that is not an ArrayList throws ClassCastException, which is not
			// caught.
			ArrayList<String> rolesArray = (ArrayList<String>) claimsBody.get("roles");
			// The partly filled user is dropped, so the caller cannot tell this case from a parse
			// failure.
			if (rolesArray == null) {
				return null;
			}
			List<GrantedAuthority> grantedAuthorityList = new ArrayList<>();

			rolesArray.stream().forEach(role -> {
				SimpleGrantedAuthority simpleGrantedAuthority = new SimpleGrantedAuthority(role);
				grantedAuthorityList.add(simpleGrantedAuthority);
			});

			user.setRoles(grantedAuthorityList);
			
			logger.debug("JwtValidator parseJwtToken extracted user object: " + user.getUserId());

		} catch (JwtException exception) {
			// Only JwtException is caught here; any other exception reaches the caller.
			logger.error("JwtValidator parseJwtToken exception occured due to : " , exception);
		}
		return user;
	}
}
