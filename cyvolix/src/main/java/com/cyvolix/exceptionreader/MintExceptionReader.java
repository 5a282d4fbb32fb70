/*
 * Binds the mint.retry properties: a list of exception class names, plus interval, multiplier and
 * attempt settings kept as strings. getExceptionMap turns the names into loaded classes.
 * MintRetryConfig reads that map and the strings once to build its RetryTemplate, parsing the
 * numbers and using its own defaults when a value is null.
 */
package com.cyvolix.exceptionreader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@ConfigurationProperties(prefix="mint.retry")
@Component
public class MintExceptionReader {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(MintExceptionReader.class);
	/**
	 * Starts empty, so with no property bound getExceptionMap returns an empty map.
	 */
	private List<String> exception =new ArrayList<>();
	private String initialInterval;
	private String maxInterval;
	private String multiplier;
	private String maxattempts;
	public List<String> getException() {
		return exception;
	}
	public void setException(List<String> exception) {
		this.exception = exception;
	}
	
	/**
	 * Loads each name with Class.forName and maps it to true; a name that cannot be loaded is
	 * logged and skipped. For example, [java.io.IOException, x.Missing] gives {IOException=true},
	 * and duplicate names collapse into one key.
	 */
	public Map<Class<? extends Throwable>, Boolean> getExceptionMap() {
		LOGGER.info("inside  MintExceptionReader getExceptionMap : ");
		Map<Class<? extends Throwable>, Boolean> retryableExceptions = new HashMap<>();
		for (String name : this.getException()) {
		    try {
		        @SuppressWarnings("rawtypes")
				Class exceptionClass = Class.forName(name);
		        retryableExceptions.put(exceptionClass, true);
		    } catch (ClassNotFoundException e) {
		    	LOGGER.info("Exception : " +e);
		        e.printStackTrace();
		    }
		} 

		return retryableExceptions;
	}
	public String getInitialInterval() {
		return initialInterval;
	}
	public void setInitialInterval(String initialInterval) {
		this.initialInterval = initialInterval;
	}
	public String getMaxInterval() {
		return maxInterval;
	}
	public void setMaxInterval(String maxInterval) {
		this.maxInterval = maxInterval;
	}
	public String getMultiplier() {
		return multiplier;
	}
	public void setMultiplier(String multiplier) {
		this.multiplier = multiplier;
	}
	public String getMaxattempts() {
		return maxattempts;
	}
	public void setMaxattempts(String maxattempts) {
		this.maxattempts = maxattempts;
	}
	
	
}
