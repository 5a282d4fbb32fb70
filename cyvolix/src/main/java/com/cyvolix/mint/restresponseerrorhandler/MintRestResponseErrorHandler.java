/*
 * Error handler for Spring's REST client calls. hasError leaves the decision to
 * DefaultResponseErrorHandler. When that reports an error, handleError reads the body into a map
 * of code, message, fields, errors and headers, and throws a MintClientException built from that
 * map. A body that passes the Jackson object check but then fails in org.json becomes a
 * MintBaseException with code 500.
 */
package com.cyvolix.mint.restresponseerrorhandler;

import com.cyvolix.mint.baseexception.MintBaseException;
import com.cyvolix.mint.clientexception.MintClientException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.web.client.DefaultResponseErrorHandler;
import org.springframework.web.client.ResponseErrorHandler;

public class MintRestResponseErrorHandler implements ResponseErrorHandler {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(MintRestResponseErrorHandler.class);
    /**
     * Keys of the map built by setResponseErrorDetails; the httpStatusCode entry holds the body's
     * own code value, not the response status.
     */
    public String HTTP_STATUS_CODE = "httpStatusCode";
    public String HEADER = "header";
    public String ERROR_MESSAGE = "errorMessage";
    public String ERROR_CODE = "errorCode";
    public String JSON_ERROR = "jsonError";
    public String ERROR_FIELD = "fields";
    public String ERRORS = "errors";
    
    /**
     * Used only by hasError.
     */
    private ResponseErrorHandler responseErrorHandler = new DefaultResponseErrorHandler();
	
	public MintRestResponseErrorHandler() {
		// Does nothing This is only to create object of this class
	}

	/**
	 * Never returns normally: every call ends in an exception.
	 */
	@Override
	public void handleError(ClientHttpResponse clientResponse)
			throws IOException {
		LOGGER.info("inside  MintRestResponseErrorHandler handleError : ");
		throw new MintClientException(setResponseErrorDetails(clientResponse));		
		
	}

	@Override
	public boolean hasError(ClientHttpResponse clientResponse)
			throws IOException {
		LOGGER.info("inside  MintRestResponseErrorHandler hasError : ");
		return responseErrorHandler.hasError(clientResponse);
	}
	
	/**
	 * Copies code, message, fields and errors from a JSON body when present. A body that is not a
	 * JSON object becomes an empty object, so only the header entry is added.
	 */
	public Map<String, Object> setResponseErrorDetails(ClientHttpResponse clientResponse) throws IOException {
		LOGGER.info("inside  MintRestResponseErrorHandler setResponseErrorDetails : ");
        Map<String, Object> properties = new HashMap<>();
        try {
            // A null response or body skips all parsing and returns an empty map.
            if (clientResponse != null && clientResponse.getBody() != null) {
                String responseBody = IOUtils.toString(clientResponse.getBody());
                // The Jackson check turns plain text or a JSON array into an empty object instead
                // of an org.json error; for example, a body of Service down yields a map with only
                // the header entry.
                JSONObject jsonObject = isJSONValid(responseBody)?new JSONObject(responseBody):new JSONObject();
                LOGGER.debug("inside  MintRestResponseErrorHandler jsonObject : " + jsonObject);
                if(jsonObject.has("code"))
                	properties.put(this.HTTP_STATUS_CODE, jsonObject.get("code"));
            	 // Headers are stored for every non-null body, whatever its content.
            	 properties.put(this.HEADER, clientResponse.getHeaders());
            	if(jsonObject.has("message"))
            		properties.put(this.ERROR_MESSAGE, jsonObject.get("message"));
            	if(jsonObject.has("fields"))
            		properties.put(this.ERROR_FIELD, jsonObject.get("fields"));
            	if(jsonObject.has("errors"))
            		properties.put(this.ERRORS, jsonObject.get("errors"));
            }
        } catch (JSONException jex) {
        	// Reached when org.json rejects text that Jackson accepted as an object.
        	LOGGER.error("inside  MintRestResponseErrorHandler JSONException : " + jex);
        	throw new MintBaseException(jex.getMessage(),HttpStatus.INTERNAL_SERVER_ERROR.value());
        }   
        return properties;
	}
	
	/**
	 * True only when Jackson parses the text as a JSON object; any parse failure is logged and
	 * gives false.
	 */
	private static boolean isJSONValid(String jsonInString) {
	    try {
	       final ObjectMapper mapper = new ObjectMapper();
	       return mapper.readTree(jsonInString).isObject();
	    } catch (IOException e) {
	    	LOGGER.error("inside  MintRestResponseErrorHandler IOException : " + e);
	       return false;
	    }
	}

}
