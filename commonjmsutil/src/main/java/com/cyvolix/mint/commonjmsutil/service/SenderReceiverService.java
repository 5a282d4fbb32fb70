/*
 * Wraps the shared JmsTemplate with helpers that send to or receive from named ActiveMQ queues and
 * topics. Each send wraps the name in a destination object and lets the template's message
 * converter turn the payload into a JMS message. Receives block up to the template's receive
 * timeout. Sending with a JMS type pairs with receiving by selector, because consumers can filter
 * on that header.
 */
package com.cyvolix.mint.commonjmsutil.service;

import java.io.Serializable;

import javax.jms.JMSException;
import javax.jms.Message;

import org.apache.activemq.command.ActiveMQQueue;
import org.apache.activemq.command.ActiveMQTopic;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.jms.core.MessagePostProcessor;
import org.springframework.stereotype.Component;

@Component
public class SenderReceiverService {

	private static final Logger logger = LoggerFactory.getLogger(SenderReceiverService.class);
	@Autowired
	private JmsTemplate jmsTemplate;

	public void sendMessage(Serializable message, String queueName) {
		logger.info("In class SenderService sendMessage start.");
		// The template's converter builds the message. With the default converter, a Serializable
		// payload becomes an ObjectMessage.
		jmsTemplate.convertAndSend(new ActiveMQQueue(queueName), message);
		logger.info("In class SenderService sendMessage end.");
	}

	/**
	 * This accepts any Object, so a payload type the converter cannot handle fails at send time
	 * with a conversion exception.
	 */
	public void sendMessageGeneric(Object message, String queueName) {
		logger.info("In class SenderService sendMessageGeneric start.");
		jmsTemplate.convertAndSend(new ActiveMQQueue(queueName), message);
		logger.info("In class SenderService sendMessageGeneric end.");

	}
	public void sendMessageWithJmsType(Serializable message, String queueName, final String type) {
		logger.info("In class sendMessageWithJmsType start.");
		// The post-processor runs after conversion and before the send. It stamps the type header
		// so a consumer can use a selector such as JMSType = 'x'.
		jmsTemplate.convertAndSend(new ActiveMQQueue(queueName), message,new MessagePostProcessor() {
            @Override
            public Message postProcessMessage(Message message)  throws JMSException {
            	message.setJMSType(type);
                return message;
            }
        });
		logger.info("In class sendMessageWithJmsType end.");
	}

	public Message receiveMessage(String queueName) {
		logger.info("In class SenderService receiveMessage");
		// This returns null when the queue stays empty for the whole receive timeout.
		return jmsTemplate.receive(new ActiveMQQueue(queueName));

	}

	public Message receiveMessageBySelector(String queueName, String selectorType) {
		logger.info("In class SenderService receiveMessageBySelector");
		// Here the queue is passed as a plain name for the template to resolve. The second
		// argument must be a full JMS selector expression, not just a type value.
		return jmsTemplate.receiveSelected(queueName, selectorType);

	}

	public void sendMessageIntoTopic(Serializable message, String topicName) {
		logger.info("In class SenderService sendMessageIntoTopic start.");
		// A topic delivers the message to its current subscribers rather than holding it for a
		// single consumer as a queue does.
		jmsTemplate.convertAndSend(new ActiveMQTopic(topicName), message);
		logger.info("In class SenderService sendMessageIntoTopic end.");
	}
}
