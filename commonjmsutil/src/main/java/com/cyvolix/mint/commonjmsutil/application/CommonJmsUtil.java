/*
 * Sets up the Spring Boot application that connects to an ActiveMQ broker and exposes a shared
 * JmsTemplate for sending and receiving. The broker URL, user and password are injected from
 * configuration into fields. The connection-factory bean reads those fields, and the template bean
 * is built on top of that factory.
 */
package com.cyvolix.mint.commonjmsutil.application;

import java.util.Arrays;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.jms.annotation.EnableJms;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.annotation.EnableScheduling;

@SpringBootApplication
@EnableJms
@EnableScheduling
@EnableAsync
@ComponentScan(basePackages = "com.cyvolix.mint")
public class CommonJmsUtil {

	@Value("${activeMQUrl}")
	private String activeMQUrl = "";
	@Value("${activeMqUser}")
	private String mqUserName = "";
	@Value("${activeMqPassword}")
	private String mqPassword = "";

	public static void main(String[] args) {
		new SpringApplication(CommonJmsUtil.class).run(args);
	}

	@Bean
	public ActiveMQConnectionFactory connectionFactory() {
		ActiveMQConnectionFactory connectionFactory = new ActiveMQConnectionFactory(activeMQUrl);
		// ActiveMQ deserializes ObjectMessage payloads only into classes under these package
		// prefixes, so the payload types sent by the service must live in one of them.
		connectionFactory.setTrustedPackages(Arrays.asList("com.cyvolix", "java.lang", "java.util", "java.math", "java.time"));
		connectionFactory.setPassword(mqPassword);
		connectionFactory.setUserName(mqUserName);
		return connectionFactory;

	}

	@Bean
	public JmsTemplate jmsTemplate() {
		JmsTemplate jmsTemplate = new JmsTemplate();
		// The template takes the connection factory from the bean method above, which carries the
		// injected broker URL and credentials.
		jmsTemplate.setConnectionFactory(connectionFactory());
		// Blocking receive calls wait at most 5000 ms and return null if no message arrives in
		// that time.
		jmsTemplate.setReceiveTimeout(5000);
		return jmsTemplate;
	}
}
