package com.cyvolix.mint.service.utils;

/**
 * Constants used to read the Jwt token from the request header
 */
public final class MintSecurityConstants {

    /**
     * Standard HTTP header name; HTTP treats header names case-insensitively.
     */
    public static final String AUTHORIZATION = "Authorization";

    public static final int HEADERPART = 7;

    private MintSecurityConstants() {
        // Not instantiable
    }
}
