package com.welvavel.http;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyhttpUtilIndexTest {

	@Test
	public void payPostsTheMapAsXmlAndAnswersItsElementsAsJson() throws Exception {
		String[] posted = new String[1];
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/pay", ex -> {
			posted[0] = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] body = "<xml><return_code>SUCCESS</return_code><prepay_id>wx1</prepay_id></xml>"
					.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/pay";
			Map<String, String> map = new LinkedHashMap<>();
			map.put("body", "order");
			map.put("total_fee", "3230");
			JSONObject[] answer = new JSONObject[1];
			String[] answeredUrl = new String[1];
			MyhttpUtilIndex.pay(url, map, (json, t) -> {
				answer[0] = JSONObject.parseObject(json);
				answeredUrl[0] = t;
			});
			assertEquals("<xml><body>order</body><total_fee>3230</total_fee></xml>", posted[0]);
			assertEquals("SUCCESS", answer[0].getString("return_code"));
			assertEquals("wx1", answer[0].getString("prepay_id"));
			assertEquals(url, answeredUrl[0]);
		} finally {
			server.stop(0);
		}
	}
}
