/*
 * Tests SenderReceiverService against an in-memory, non-persistent ActiveMQ broker. Each test
 * sends through the service and reads back through it or through a plain JMS consumer, checking
 * payload types, queue order, selectors, topic delivery and object deserialization. Each test uses
 * its own queue or topic names, so messages left in one cannot reach another test's reads.
 */
package com.cyvolix.mint.commonjmsutil.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doAnswer;

import com.cyvolix.mint.commonjmsutil.application.CommonJmsUtil;

import java.awt.Point;
import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.SpyBean;
import org.springframework.jms.core.JmsTemplate;

/**
 * SenderReceiverService against ActiveMQ's embedded broker.
 */
@SpringBootTest(classes = CommonJmsUtil.class, properties = "activeMQUrl=vm://localhost?broker.persistent=false")
class SenderReceiverServiceTest {

	@Autowired
	private SenderReceiverService service;

	@Autowired
	private ActiveMQConnectionFactory connectionFactory;

	/**
	 * A Mockito spy around the real template: sends reach the broker unless stubbed, and Spring
	 * resets the stub after each test so it does not leak into others.
	 */
	@SpyBean
	private JmsTemplate jmsTemplate;

	/** Held open so that the embedded broker lives between the template's short connections. */
	private Connection connection;

	@BeforeEach
	void openConnection() throws JMSException {
		// A JMS connection delivers nothing to its consumers until it is started, which the topic
		// test's subscriber needs.
		connection = connectionFactory.createConnection();
		connection.start();
	}

	@AfterEach
	void closeConnection() throws JMSException {
		connection.close();
	}

	/**
	 * A non-text message fails the cast, and a null from an empty or timed-out receive fails with
	 * NullPointerException, so either case fails the test.
	 */
	private static String text(Message message) throws JMSException {
		return ((TextMessage) message).getText();
	}

	private record Order(String id) implements Serializable {
	}

	@Test
	void sentMessageIsReceivedAndEmptyQueueGivesNull() throws JMSException {
		service.sendMessage("hello", "queue.plain");
		assertEquals("hello", text(service.receiveMessage("queue.plain")));
		// The only message was consumed above, so the empty queue must now yield null.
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
		// The selector skips the earlier ORDER message and leaves it queued for the plain receive
		// below.
		Message invoice = service.receiveMessageBySelector("queue.typed", "JMSType = 'INVOICE'");
		assertEquals("invoice 1", text(invoice));
		assertEquals("INVOICE", invoice.getJMSType());
		assertEquals("order 1", text(service.receiveMessage("queue.typed")));
	}

	@Test
	void topicMessageReachesSubscriber() throws JMSException {
		Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
		// Subscribed before sending, because a non-durable subscriber only gets messages published
		// after it exists.
		MessageConsumer subscriber = session.createConsumer(session.createTopic("topic.news"));
		service.sendMessageIntoTopic("headline", "topic.news");
		assertEquals("headline", text(subscriber.receive(5000)));
	}

	@Test
	void objectOfOwnPackageIsReadAndOfAnotherIsRefused() throws JMSException {
		service.sendMessage(new Order("o1"), "queue.objects");
		service.sendMessage(new Point(1, 2), "queue.objects");
		assertEquals(new Order("o1"), ((ObjectMessage) service.receiveMessage("queue.objects")).getObject());
		ObjectMessage foreign = (ObjectMessage) service.receiveMessage("queue.objects");
		// Both messages arrive as ObjectMessage, but reading the java.awt.Point payload is
		// expected to fail, while the record from this package is rebuilt equal to the one sent.
		assertThrows(JMSException.class, foreign::getObject);
	}

	@Test
	void concurrentSendsKeepTheirQueues() throws Exception {
		// A send by the template's default destination waits until the other thread has reached its own.
		CyclicBarrier bothSending = new CyclicBarrier(2);
		doAnswer(call -> {
			bothSending.await(5, TimeUnit.SECONDS);
			return call.callRealMethod();
		}).when(jmsTemplate).convertAndSend(any(Object.class));
		// If one thread reaches the stubbed call alone, its wait times out after 5 seconds, the
		// barrier breaks and the sends fail. Exceptions from submitted tasks are not rethrown
		// here, so the receives below are what catch a lost or misrouted message.
		ExecutorService pool = Executors.newFixedThreadPool(2);
		pool.submit(() -> service.sendMessage("for a", "queue.a"));
		pool.submit(() -> service.sendMessage("for b", "queue.b"));
		pool.shutdown();
		pool.awaitTermination(10, TimeUnit.SECONDS);
		assertEquals("for a", text(service.receiveMessage("queue.a")));
		assertEquals("for b", text(service.receiveMessage("queue.b")));
	}
}
