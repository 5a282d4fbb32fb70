package com.cyvolix.mint.service;

import com.cyvolix.mint.securitycomponent.dto.User;

/**
 *  Jwt parser.
 *  This expects the Jwt token to be passed in the Authorization header of the request.
 */
public interface MintParseJwtService {

    /**
     * Returns null when the Authorization header is absent or too short, or the token does not
     * parse.
     */
    User logLoggedInUserDetail();

    /**
     * Returns null when there is no user.
     */
    String getLoggedInUser();
}
