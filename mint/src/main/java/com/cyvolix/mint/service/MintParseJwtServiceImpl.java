/*
 * Reads the JWT from the current servlet request's Authorization header and turns its claims into
 * a User. logLoggedInUserDetail takes the header from the request bound to the calling thread,
 * drops the first HEADERPART characters and passes the rest to parseJwtToken. getLoggedInUser
 * reduces that User to its user id. Nothing is cached, so every call re-reads and re-parses the
 * header.
 */
package com.cyvolix.mint.service;

import static com.cyvolix.mint.service.utils.MintSecurityConstants.AUTHORIZATION;
import static com.cyvolix.mint.service.utils.MintSecurityConstants.HEADERPART;

import com.cyvolix.mint.securitycomponent.dto.User;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Header;
import io.jsonwebtoken.Jwt;
import io.jsonwebtoken.JwtException;
import io.jsonwebtoken.Jwts;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
* Jwt parser.
* This expects the Jwt token to be passed in the Authorization header of the request.
*/
@Service
public class MintParseJwtServiceImpl implements MintParseJwtService {

    private final Logger log = LoggerFactory.getLogger(getClass());

    @Override
    public User logLoggedInUserDetail() {
        // Fails with IllegalStateException when no request is bound to the current thread, so
        // callers must run within request handling.
        ServletRequestAttributes servletRequestAttributes =
                (ServletRequestAttributes) RequestContextHolder.currentRequestAttributes();
        User user = null;
        HttpServletRequest httpServletRequest = servletRequestAttributes.getRequest();
        String header = httpServletRequest.getHeader(AUTHORIZATION);
        // The header must be longer than HEADERPART, so a 7-character header goes to the else
        // branch and yields null rather than an empty token.
        if (!StringUtils.isEmpty(header) && header.length() > HEADERPART) {
            String authToken = header.substring(HEADERPART);
            user =  parseJwtToken(authToken);

        } else {
            log.info("Jwt not implemented yet.");
        }
        return user;
    }

    @Override
    public String getLoggedInUser() {
        // Each call parses the header anew, so the returned id comes from a second parse.
        if (logLoggedInUserDetail() != null) {
            return logLoggedInUserDetail().getUserId();
        } else {
            return null;
        }
    }

    private User parseJwtToken(String token) {
        Jwt<Header, Claims> claims = null;
        User user = null;
        try {
            if(Jwts.parser().parseClaimsJwt(token) != null) {
                claims = Jwts.parser().parseClaimsJwt(token);
                Claims claimsBody = claims.getBody();
                user = new User();
                // Claims are read by exact key; a missing key leaves that field null.
                user.setFirstName((String) claimsBody.get("FirstName"));
                user.setSurName((String) claimsBody.get("Surname"));
                user.setUserId((String) claimsBody.get("UserID"));
            }
        } catch (JwtException e) {
            // A token the parser rejects is logged and null is returned, the same as for a missing
            // header.
            log.error("Exception in parseJwtToken exception occured due to : ", e);
        }
        return user;
    }
}
