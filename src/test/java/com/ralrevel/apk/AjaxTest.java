/*
 * Checks Ajax against a local TestServer under Robolectric. Each test posts one JSON array of
 * fields as a multipart request, waits up to ten seconds for the task, and then inspects what
 * reached the listener, which appends every delivered array to received. The cases are: a JSON
 * object reply arriving wrapped as a one-element array, an array reply passed through as is, a 404
 * status delivering nothing, and a refused connection delivering an error_request object.
 */
package com.ralrevel.apk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AjaxTest {
    TestServer server;
    List<JSONArray> received = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    void post(String url) throws Exception {
        // The euro sign checks that field values are sent as UTF-8 text.
        JSONArray params = new JSONArray().put(new JSONObject().put("callback", "draw").put("page", "2€"));
        Ajax ajax = new Ajax(url, "POST", params, received::add, LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.home_view, null));
        ajax.execute();
        ajax.get(10, TimeUnit.SECONDS);
        TestServer.advance(10);
    }

    @Test
    public void objectReplyArrivesAsOneElementArray() throws Exception {
        server.reply("/a", "{\"result\":1,\"msg\":\"ok\"}");
        post(server.url() + "a");
        assertEquals(1, received.size());
        assertEquals("ok", received.get(0).getJSONObject(0).getString("msg"));
        String request = server.requests.get(0);
        assertTrue(request.contains("name=\"callback\";\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\ndraw\r\n"));
        assertTrue(request.contains("name=\"page\";\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n2€\r\n"));
        // Five asterisks followed by -- marks the closing multipart boundary.
        assertTrue(request.endsWith("*****--\r\n"));

        server.reply("/b", "[{\"id\":1},{\"id\":2}]");
        post(server.url() + "b");
        assertEquals(2, received.get(1).length());
    }

    @Test
    public void otherStatusReachesNoListener() throws Exception {
        server.statuses.put("/a", 404);
        post(server.url() + "a");
        assertEquals(0, received.size());
    }

    @Test
    public void connectionErrorArrivesAsErrorRequest() throws Exception {
        String url = server.url();
        // Stopping the server before posting makes the connection itself fail, so the error path
        // runs instead of a status reply.
        server.stop();
        post(url + "a");
        assertEquals(1, received.size());
        assertTrue(received.get(0).getJSONObject(0).has("error_request"));
    }
}
