package com.cyvolix.mint.commonjmsutil.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.cyvolix.mint.commonjmsutil.application.CommonJmsUtil;

import java.util.Map;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * SenderReceiverService against ActiveMQ's embedded broker.
 */
@SpringBootTest(classes = CommonJmsUtil.class, properties = "activeMQUrl=vm://localhost?broker.persistent=false")
class SenderReceiverServiceTest {

	@Autowired
	private SenderReceiverService service;

	@Autowired
	private ActiveMQConnectionFactory connectionFactory;

	/** Held open so that the embedded broker lives between the template's short connections. */
	private Connection connection;

	@BeforeEach
	void openConnection() throws JMSException {
		connection = connectionFactory.createConnection();
		connection.start();
	}

	@AfterEach
	void closeConnection() throws JMSException {
		connection.close();
	}

	private static String text(Message message) throws JMSException {
		return ((TextMessage) message).getText();
	}

	@Test
	void sentMessageIsReceivedAndEmptyQueueGivesNull() throws JMSException {
		service.sendMessage("hello", "queue.plain");
		assertEquals("hello", text(service.receiveMessage("queue.plain")));
		assertNull(service.receiveMessage("queue.plain"));
	}

	@Test
	void genericMessageArrivesAsTextOrMap() throws JMSException {
		service.sendMessageGeneric("note", "queue.generic");
		service.sendMessageGeneric(Map.of("id", 42), "queue.generic");
		assertEquals("note", text(service.receiveMessage("queue.generic")));
		assertEquals(42, ((MapMessage) service.receiveMessage("queue.generic")).getInt("id"));
	}

	@Test
	void selectorTakesOnlyTheMatchingJmsType() throws JMSException {
		service.sendMessageWithJmsType("order 1", "queue.typed", "ORDER");
		service.sendMessageWithJmsType("invoice 1", "queue.typed", "INVOICE");
		Message invoice = service.receiveMessageBySelector("queue.typed", "JMSType = 'INVOICE'");
		assertEquals("invoice 1", text(invoice));
		assertEquals("INVOICE", invoice.getJMSType());
		assertEquals("order 1", text(service.receiveMessage("queue.typed")));
	}

	@Test
	void topicMessageReachesSubscriber() throws JMSException {
		Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
		MessageConsumer subscriber = session.createConsumer(session.createTopic("topic.news"));
		service.sendMessageIntoTopic("headline", "topic.news");
		assertEquals("headline", text(subscriber.receive(5000)));
	}
}
