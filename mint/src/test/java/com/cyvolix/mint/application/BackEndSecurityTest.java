/*
 * Runs the back end with MockMvc and a local HTTP server answering for SECURITYSERVER. GET
 * requests must pass with only a parsable JWT and put a MintAuthenticatedUser into the security
 * context. Other methods also need a business entity and privilege pair the server answers true
 * for. The RestTemplate must forward the caller's token and both codes, and MintParseJwtService
 * must read the user from the current request. The server records each request's headers by path
 * for the forwarding check.
 */
package com.cyvolix.mint.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.options;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.cyvolix.mint.securitycomponent.model.MintAuthenticatedUser;
import com.cyvolix.mint.service.MintParseJwtService;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import io.jsonwebtoken.Jwts;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * The back end's own context: MintHeaderFilter guards every request, the RestTemplate forwards the
 * caller's identity, and MintParseJwtService reads the request's JWT. SECURITYSERVER is served by
 * this test on a local port: it allows BE1:P1 and fails for business entity DOWN.
 */
@SpringBootTest(classes = ApplicationStarter.class)
@AutoConfigureMockMvc
class BackEndSecurityTest {

	/**
	 * Carries the claims the back end reads: UserID becomes the username and roles the
	 * authorities, as the GET test's expected output shows, and Surname feeds the JWT service
	 * test.
	 */
	private static final String JWT = Jwts.builder().claim("UserID", "u1").claim("FirstName", "Ann")
			.claim("Surname", "Lee").claim("roles", List.of("ROLE_ADMIN", "ROLE_CLERK")).compact();

	/**
	 * Last headers seen for each request path. It is concurrent because the server's handler
	 * threads write while the test thread reads, and static because the server starts before any
	 * test instance exists.
	 */
	private static final Map<String, Headers> received = new ConcurrentHashMap<>();

	private static HttpServer securityServer;

	@RestController
	public static class OrderController {
		@Autowired
		private RestTemplate restTemplate;

		@GetMapping("/orders")
		public String principal() {
			MintAuthenticatedUser user = (MintAuthenticatedUser) SecurityContextHolder.getContext()
					.getAuthentication().getPrincipal();
			// For the test JWT this yields u1 [ROLE_ADMIN, ROLE_CLERK], showing the principal was
			// built from its claims.
			return user.getUsername() + " " + user.getAuthorities();
		}

		@PostMapping("/orders")
		public String forward() {
			// The service name resolves to the local server through the discovery property
			// registered below, and the call is recorded under /echo.
			return restTemplate.getForObject("http://SECURITYSERVER/echo", String.class);
		}
	}

	@DynamicPropertySource
	static void securityServer(DynamicPropertyRegistry registry) throws IOException {
		securityServer = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		securityServer.createContext("/", exchange -> {
			// String.valueOf turns a missing query into the text null, so such requests get 200
			// with body false instead of failing on null.
			String query = String.valueOf(exchange.getRequestURI().getQuery());
			received.put(exchange.getRequestURI().getPath(), exchange.getRequestHeaders());
			// The substring test depends on parameter order: BE1 followed by P1 gives true,
			// anything else gives false, and business entity DOWN gives status 500.
			int status = query.contains("businessEntityCode=DOWN") ? 500 : 200;
			byte[] body = String.valueOf(query.contains("businessEntityCode=BE1&privilegeCode=P1"))
					.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(status, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		securityServer.start();
		// Port 0 lets the system pick a free port; registering it as the first simple discovery
		// instance of SECURITYSERVER routes that service name here.
		registry.add("spring.cloud.discovery.client.simple.instances.SECURITYSERVER[0].uri",
				() -> "http://localhost:" + securityServer.getAddress().getPort());
	}

	@AfterAll
	static void stopSecurityServer() {
		securityServer.stop(0);
	}

	@Autowired
	private MockMvc mockMvc;

	@Autowired
	private MintParseJwtService mintParseJwtService;

	private static MockHttpServletRequestBuilder postAs(String businessEntityCode, String privilegeCode) {
		return post("/orders").header("Authorization", "Bearer " + JWT).header("BusinessEntityCode", businessEntityCode)
				.header("PrivilegeCode", privilegeCode);
	}

	@Test
	void getNeedsAParsableJwt() throws Exception {
		mockMvc.perform(get("/orders")).andExpect(status().isUnauthorized());
		mockMvc.perform(get("/orders").header("Authorization", "Bearer not-a-jwt")).andExpect(status().isUnauthorized());
		mockMvc.perform(get("/orders").header("Authorization", "Bearer " + JWT))
				.andExpect(status().isOk()).andExpect(content().string("u1 [ROLE_ADMIN, ROLE_CLERK]"));
		mockMvc.perform(options("/orders")).andExpect(status().isOk());
	}

	@Test
	void nonGetNeedsAnAuthorisedPair() throws Exception {
		// Each request here expects 401. The causes are missing codes, a pair the server answers
		// false for, and a 500 from the server; only BE1 with P1 gets through.
		mockMvc.perform(post("/orders").header("Authorization", "Bearer " + JWT)).andExpect(status().isUnauthorized());
		mockMvc.perform(postAs("BE1", "P2")).andExpect(status().isUnauthorized());
		mockMvc.perform(postAs("DOWN", "P1")).andExpect(status().isUnauthorized());
		mockMvc.perform(postAs("BE1", "P1")).andExpect(status().isOk());
	}

	@Test
	void callerIdentityIsForwarded() throws Exception {
		mockMvc.perform(postAs("BE1", "P1")).andExpect(status().isOk());
		// received is shared across tests, but the request above overwrites both entries, so these
		// values come from this test.
		assertEquals("Bearer " + JWT, received.get("/authorise").getFirst("Authorization"));
		Headers forwarded = received.get("/echo");
		assertEquals("Bearer " + JWT, forwarded.getFirst("Authorization"));
		assertEquals("BE1", forwarded.getFirst("BusinessEntityCode"));
		assertEquals("P1", forwarded.getFirst("PrivilegeCode"));
	}

	@Test
	void loggedInUserComesFromTheRequestJwt() {
		MockHttpServletRequest request = new MockHttpServletRequest();
		// Binds a mock request to this thread, because the service reads the current request; the
		// finally block resets it so later tests on the thread see none.
		RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
		try {
			// Without an Authorization header there is no user.
			assertNull(mintParseJwtService.getLoggedInUser());
			request.addHeader("Authorization", "Bearer " + JWT);
			assertEquals("u1", mintParseJwtService.getLoggedInUser());
			assertEquals("Lee", mintParseJwtService.logLoggedInUserDetail().getSurName());
		} finally {
			RequestContextHolder.resetRequestAttributes();
		}
	}
}
