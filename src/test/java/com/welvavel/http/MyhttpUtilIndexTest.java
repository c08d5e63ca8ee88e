/*
 * Tests MyhttpUtilIndex. pay is run against a local payment server to check that it posts the map
 * as XML and returns the XML answer as JSON, or {} on a server error. get and post go through the
 * MyhttpUtil singleton to check that each answers its own callback with its own url. AppRun starts
 * the shop server and resets app state before each test.
 */
package com.welvavel.http;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;
import com.welvavel.host.AppRun;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.xutils.http.RequestParams;
import org.robolectric.RuntimeEnvironment;

public class MyhttpUtilIndexTest extends AppRun {
	/**
	 * Holds the body of the last post the pay server received, for the tests to compare.
	 */
	private final String[] posted = new String[1];

	/**
	 * A payment server on this machine that answers every post with the status and body.
	 */
	private HttpServer payServer(int status, String answer) throws Exception {
		// Port 0 lets the system pick a free port, and pay reads it back from the server's
		// address.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/pay", ex -> {
			posted[0] = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] body = answer.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(status, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	private static String pay(HttpServer server, Map<String, String> map) {
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/pay";
		String[] answer = new String[1];
		MyhttpUtilIndex.pay(url, map, (json, t) -> {
			assertEquals(url, t);
			answer[0] = json;
		});
		// Read right after pay returns, so these tests expect pay to call back before returning.
		return answer[0];
	}

	@Test
	public void payPostsTheMapAsXmlAndAnswersItsElementsAsJson() throws Exception {
		HttpServer server = payServer(200,
				"<xml><return_code>SUCCESS</return_code><prepay_id>wx1</prepay_id></xml>");
		try {
			Map<String, String> map = new LinkedHashMap<>();
			map.put("body", "order");
			map.put("total_fee", "3230");
			JSONObject answer = JSONObject.parseObject(pay(server, map));
			// LinkedHashMap keeps insertion order, so the elements are posted as body and then
			// total_fee.
			assertEquals("<xml><body>order</body><total_fee>3230</total_fee></xml>", posted[0]);
			assertEquals("SUCCESS", answer.getString("return_code"));
			assertEquals("wx1", answer.getString("prepay_id"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void payAnswersAnEmptyObjectWhenTheServerFails() throws Exception {
		HttpServer server = payServer(500, "busy");
		try {
			// A 500 status gives the callback {} rather than the body "busy".
			assertEquals("{}", pay(server, new LinkedHashMap<>()));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void eachRequestAnswersItsOwnCallback() {
		String[] answered = new String[2];
		MyhttpUtil http = MyhttpUtil.getIntance();
		http.get(RuntimeEnvironment.getApplication(), new RequestParams(UrlUtil.tel),
				(json, url) -> answered[0] = url, false);
		http.post(RuntimeEnvironment.getApplication(), new RequestParams(UrlUtil.medicineClass),
				(json, url) -> answered[1] = url, false);
		// Both requests are started before waiting, so they are in flight together and each must
		// reach its own callback.
		waitFor(() -> answered[0] != null && answered[1] != null);
		assertEquals(UrlUtil.tel, answered[0]);
		assertEquals(UrlUtil.medicineClass, answered[1]);
	}
}
