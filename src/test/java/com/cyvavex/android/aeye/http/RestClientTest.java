/*
 * Posts two parameters through the stub server and checks that a value containing a space, '&' and
 * '=' arrives intact and that the OK body is kept. A post without push_id gets a 400 from the
 * server, which Execute must turn into an IOException.
 */
package com.cyvavex.android.aeye.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.IOException;

import org.junit.Test;

import stub.StubServer;

public class RestClientTest {

	private static final String INSERT = "http://192.168.11.50/archers/insert.php";

	@Test
	public void postsFormEncodedParamsAndThrowsOnAnAnswerThatIsNot2xx() throws Exception {
		StubServer server = StubServer.start();
		try {
			RestClient client = new RestClient(INSERT);
			client.AddParam("push_id", "a b&c=d");
			client.AddParam("model", "X");
			client.Execute(RestClient.RequestMethod.POST);
			assertEquals("OK", client.getResponse());
			assertEquals("a b&c=d", server.devices.get(0).get("push_id"));
			assertEquals("X", server.devices.get(0).get("model"));

			RestClient rejected = new RestClient(INSERT);
			rejected.AddParam("model", "X");
			try {
				rejected.Execute(RestClient.RequestMethod.POST);
				fail("A 400 answer must throw");
			} catch (IOException expected) {
			}
		} finally {
			server.stop();
		}
	}
}
