package com.cyvolix.retryaspect;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.retry.support.RetryTemplate;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class MintRetryAspect {
	
	private static final Logger logger = LoggerFactory.getLogger(MintRetryAspect.class);
	@Autowired
	private RetryTemplate retryTemplate;

	/**
	 * Wraps every join point in com.cyvolix.mint and its subpackages, so each of them runs under
	 * the shared retry policy.
	 */
	@Around("within(com.cyvolix.mint..*)")
	public Object retry(final ProceedingJoinPoint pjp) throws Throwable {
		logger.info("inside  MintRetryAspect retry : ");
		// Rerunning proceed re-invokes the target, so advised calls must be safe to repeat.
		return this.retryTemplate.execute(retryCallback -> pjp.proceed());
	}
}
