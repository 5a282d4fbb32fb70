/*
 * Spring configuration defining two beans. The outgoing RestTemplate attaches authentication
 * headers to every call through RestTemplateInterceptor. The second bean is an error handler of
 * the type MintHeaderFilter installs on its template.
 */
package com.cyvolix.mint.securitycomponent.config;

import com.cyvolix.mint.restresponseerrorhandler.MintRestResponseErrorHandler;

import java.util.Collections;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.cloud.client.loadbalancer.LoadBalanced;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.client.RestTemplate;

@Configuration
public class RestTemplateBeanConfig {

	private static final Logger logger = LoggerFactory.getLogger(RestTemplateBeanConfig.class);	
	

	  @Bean
	  @LoadBalanced
	  public RestTemplate restTemplate() throws Exception {

			logger.info("RestTemplate restTemplate called to initialise restTemplate");
			
		  	RestTemplate restTemplate = new RestTemplate();
		  	// setInterceptors replaces any existing list, so this interceptor is the only one on
		  	// the template.
		  	restTemplate.setInterceptors(Collections.singletonList(new RestTemplateInterceptor()));

			logger.debug("RestTemplate restTemplate initialised");
			
		    return restTemplate;
	  }
	  
	  @Bean
	  public MintRestResponseErrorHandler initMintRestResponseErrorHandler() {
	    return new MintRestResponseErrorHandler();
	  }
	  

}
