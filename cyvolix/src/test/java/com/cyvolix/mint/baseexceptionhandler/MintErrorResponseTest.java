/*
 * Starts the application on a random port with a controller whose endpoints throw
 * MintHttpException or return error bodies, then checks both ends of the error path. One side is
 * the JSON body and status the server writes. The other is the details
 * MintRestResponseErrorHandler extracts into MintClientException on a plain RestTemplate. Bodies
 * that are not a JSON object still raise the exception, but the exception then carries only a
 * header entry.
 */
package com.cyvolix.mint.baseexceptionhandler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.cyvolix.mint.clientexception.MintClientException;
import com.cyvolix.mint.errors.MintError;
import com.cyvolix.mint.httpexception.MintHttpException;
import com.cyvolix.mint.restresponseerrorhandler.MintRestResponseErrorHandler;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.RestTemplate;

/**
 * MintBaseExceptionHandler writes the error body, and MintRestResponseErrorHandler reads it back.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class MintErrorResponseTest {

	/**
	 * Serialized through its getter, so the errors value in the body is an object whose detail is
	 * quantity.
	 */
	public static class Detail implements MintError {
		public String getDetail() {
			return "quantity";
		}
	}

	@RestController
	public static class FailingController {
		@GetMapping("/test/fields")
		public String fields() {
			// Passes the message, the code written as the body's code, the status and a fields
			// string; the errors endpoint passes a MintError in place of the fields string.
			throw new MintHttpException("Order not found", 7, HttpStatus.CONFLICT, "orderId");
		}

		@GetMapping("/test/errors")
		public String errors() {
			throw new MintHttpException("Bad order", 8, HttpStatus.BAD_REQUEST, new Detail());
		}

		@GetMapping("/test/nostatus")
		public String noStatus() {
			// Given no status, the response is expected to be 500 Internal Server Error.
			throw new MintHttpException("No status");
		}

		@GetMapping("/test/array")
		public ResponseEntity<List<String>> array() {
			// A JSON array here and a plain-text body below: error responses the handler cannot
			// read as an object.
			return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(List.of("bad"));
		}

		@GetMapping("/test/text")
		public ResponseEntity<String> text() {
			return ResponseEntity.status(HttpStatus.BAD_GATEWAY).body("upstream down");
		}

		@GetMapping("/test/ok")
		public String ok() {
			return "fine";
		}
	}

	@LocalServerPort
	private int port;

	@Autowired
	private TestRestTemplate testRestTemplate;

	/**
	 * The plain RestTemplate has no base address, unlike TestRestTemplate, which resolves
	 * /test/... paths against the random port itself.
	 */
	private String url(String path) {
		return "http://localhost:" + port + "/test/" + path;
	}

	@Test
	void mintHttpExceptionBecomesErrorInfoWithItsStatus() {
		ResponseEntity<String> response = testRestTemplate.getForEntity("/test/errors", String.class);

		assertEquals(HttpStatus.BAD_REQUEST, response.getStatusCode());
		JSONObject body = new JSONObject(response.getBody());
		assertEquals(8, body.getInt("code"));
		assertEquals("Bad order", body.getString("message"));
		// No fields were given, so the key is present with a JSON null.
		assertEquals(JSONObject.NULL, body.get("fields"));
		assertEquals("quantity", body.getJSONObject("errors").getString("detail"));

		response = testRestTemplate.getForEntity("/test/nostatus", String.class);
		assertEquals(HttpStatus.INTERNAL_SERVER_ERROR, response.getStatusCode());
		assertEquals("No status", new JSONObject(response.getBody()).getString("message"));
	}

	@Test
	void errorResponsesBecomeMintClientException() {
		RestTemplate restTemplate = new RestTemplate();
		restTemplate.setErrorHandler(new MintRestResponseErrorHandler());

		Map<String, Object> details = assertThrows(MintClientException.class,
				() -> restTemplate.getForObject(url("fields"), String.class)).getResponseErrorDetails();
		// The handler stores the body's code, 7, and not the HTTP status 409, under
		// httpStatusCode, and stores the message under errorMessage.
		assertEquals(7, details.get("httpStatusCode"));
		assertEquals("Order not found", details.get("errorMessage"));
		assertEquals("orderId", details.get("fields"));

		details = assertThrows(MintClientException.class,
				() -> restTemplate.getForObject(url("errors"), String.class)).getResponseErrorDetails();
		// The errors object comes back as an org.json JSONObject and not as a map.
		assertEquals("quantity", ((JSONObject) details.get("errors")).getString("detail"));

		details = assertThrows(MintClientException.class,
				() -> restTemplate.getForObject(url("text"), String.class)).getResponseErrorDetails();
		assertEquals(Set.of("header"), details.keySet());

		details = assertThrows(MintClientException.class,
				() -> restTemplate.getForObject(url("array"), String.class)).getResponseErrorDetails();
		assertEquals(Set.of("header"), details.keySet());

		// A 2xx response passes through the handler without an exception.
		assertEquals("fine", restTemplate.getForObject(url("ok"), String.class));
	}
}
