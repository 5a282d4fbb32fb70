package com.cyvolix.mint.securitycomponent.config;

import com.cyvolix.mint.restresponseerrorhandler.MintRestResponseErrorHandler;
import com.cyvolix.mint.securitycomponent.MintHeaderFilter;
import com.cyvolix.mint.securitycomponent.MintHeaderProvider;
import com.cyvolix.mint.securitycomponent.SuccessHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.authentication.ProviderManager;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;
import org.springframework.web.client.RestTemplate;

/**
 * Puts MintHeaderFilter into the security chain of this stateless REST back end: no CSRF tokens,
 * no sessions, no logout.
 */
@Configuration
public class WebSecurityConfig {

	private static final Logger logger = LoggerFactory.getLogger(WebSecurityConfig.class);

	@Bean
	public SecurityFilterChain securityFilterChain(HttpSecurity http, RestTemplate restTemplate,
			MintRestResponseErrorHandler mintRestHandler, MintHeaderProvider mintHeaderProvider) throws Exception {

		logger.info("WebSecurityConfig securityFilterChain called to register MintHeaderFilter");

		// Created here and not as a bean, so Spring Boot does not also register it as a servlet filter.
		MintHeaderFilter mintHeaderFilter = new MintHeaderFilter(restTemplate, mintRestHandler);
		// With a single provider, a MintToken that provider does not support fails with
		// ProviderNotFoundException.
		mintHeaderFilter.setAuthenticationManager(new ProviderManager(mintHeaderProvider));
		// This runs inside super.successfulAuthentication, before the filter continues the chain.
		mintHeaderFilter.setAuthenticationSuccessHandler(new SuccessHandler());

		// No authorisation rules are set here, so access is decided only by whether
		// MintHeaderFilter succeeds.
		http.csrf().disable()
			.logout().disable()
			.sessionManagement().sessionCreationPolicy(SessionCreationPolicy.STATELESS).and()
			.addFilterBefore(mintHeaderFilter, UsernamePasswordAuthenticationFilter.class);
		return http.build();
	}
}
