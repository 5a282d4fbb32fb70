/*
 * Builds the application's RetryTemplate bean from MintExceptionReader. It uses exponential
 * backoff between attempts and a SimpleRetryPolicy that retries only the exception classes in the
 * reader's map, up to a set number of attempts. The reader is read once, when the bean is created,
 * so later changes to it do not reach the template.
 */
package com.cyvolix.retryconfig;

import com.cyvolix.exceptionreader.MintExceptionReader;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.retry.backoff.ExponentialBackOffPolicy;
import org.springframework.retry.policy.SimpleRetryPolicy;
import org.springframework.retry.support.RetryTemplate;

@Configuration
public class MintRetryConfig {

	private static final Logger logger = LoggerFactory.getLogger(MintRetryConfig.class);
	@Autowired
	private MintExceptionReader mintExceptionReader;

	@Bean
	public RetryTemplate createRetryTemplate() {
		logger.info("inside  MintRetryConfig createRetryTemplate : ");
		 RetryTemplate retryTemplate = new RetryTemplate();
		Map<Class<? extends Throwable>, Boolean> retryableExceptions = mintExceptionReader.getExceptionMap();
		 ExponentialBackOffPolicy backOffPolicy = new ExponentialBackOffPolicy();
		 long initialInterval = 500L;
		 long maxInterval = 20000L;
		 double multiplier = 1.5;
		 int attempts =10;
		// All four values are parsed in one try block. A bad value keeps the values parsed before
		// it and leaves itself and the later ones at their defaults; for example, initialInterval
		// 1000 with maxInterval abc gives 1000, 20000, 1.5 and 10.
		try {
			logger.info("try block of MintRetryConfig createRetryTemplate : ");
			initialInterval = (mintExceptionReader.getInitialInterval()!=null)?Long.parseLong(mintExceptionReader.getInitialInterval()):initialInterval;
			maxInterval = (mintExceptionReader.getMaxInterval()!=null)?Long.parseLong(mintExceptionReader.getMaxInterval()):maxInterval;
			multiplier = (mintExceptionReader.getMultiplier()!=null)?Double.parseDouble(mintExceptionReader.getMultiplier()):multiplier;
			attempts = (mintExceptionReader.getMaxattempts()!=null)?Integer.parseInt(mintExceptionReader.getMaxattempts()):attempts;
			
		} catch (Exception e) {
			logger.error("Exception block of MintRetryConfig createRetryTemplate : "+e);
			e.printStackTrace();
		}
	        // With the defaults, the waits run 500, 750, 1125, 1687 ms and so on, each capped at
	        // maxInterval.
	        backOffPolicy.setInitialInterval(initialInterval);        
	        backOffPolicy.setMaxInterval(maxInterval);
	        backOffPolicy.setMultiplier(multiplier);
	        // The attempt count includes the first call, so 10 means at most nine retries.
	        SimpleRetryPolicy retryPolicy = new SimpleRetryPolicy(attempts,retryableExceptions);
	        retryPolicy.setMaxAttempts(attempts);
	        retryTemplate.setRetryPolicy(retryPolicy);
	        retryTemplate.setBackOffPolicy(backOffPolicy);
	         logger.info("before returning createRetryTemplate object : ");
		return retryTemplate;
	}
}
