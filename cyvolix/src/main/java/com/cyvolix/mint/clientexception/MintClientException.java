package com.cyvolix.mint.clientexception;

import java.util.Map;

/**
 * Thrown for an error response, with the details read from it under MintRestResponseErrorHandler's
 * key names.
 */
public class MintClientException extends RuntimeException {

	/**
	 * No message is set, so getMessage returns null; the details are only in the map.
	 */
	private static final long serialVersionUID = 1L;
	private final Map<String, Object> responseErrorDetails;

	public MintClientException(Map<String, Object> responseErrorDetails) {
		this.responseErrorDetails = responseErrorDetails;
	}

	public Map<String, Object> getResponseErrorDetails() {
		return responseErrorDetails;
	}
}
