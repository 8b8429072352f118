/*
 * Checks the analytics upload path end to end under Robolectric. Each test starts H5Activity,
 * takes the agent's single uploader, and answers uploads with a local HttpServer on the loopback
 * address at the port of analytics_server_url. Tests add heartbeat events, poll until the
 * uploader's upload task is done, then read the posted bodies and the record count. They cover a
 * 2xx answer emptying the table, a 500 answer keeping it, and destroy storing pending events.
 */
package com.cocos.analytics.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.cocos.analytics.CAAgent;
import com.cocos.analytics.event.HeartbeatEvent;
import com.mobirix.classicsolitaire.R;
import com.sun.net.httpserver.HttpServer;
import com.zalsavik.h5.Engine;
import com.zalsavik.h5.H5Activity;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The agent is inited once per run, by the first H5Activity, at analytics_server_url: the server listens there. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    /**
     * Written by the server's handler thread and read by the test thread, hence a copy-on-write
     * list.
     */
    private final List<String> bodies = new CopyOnWriteArrayList<>();
    private H5Activity activity;
    private EventUploader uploader;
    private HttpServer server;

    @Before
    public void start() {
        activity = Engine.start();
        uploader = CAAgent.sharedInstance().getUploader();
        // onResume started the heartbeat; stopping it leaves the test's own addEvent calls as the
        // only events it adds.
        uploader.stopHeartbeat();
    }

    @After
    public void stop() {
        if (server != null) {
            // Frees the port so that the next test's serve can bind it again.
            server.stop(0);
        }
    }

    private void serve(int status) throws Exception {
        // The resource URL needs an explicit port, since Uri.getPort returns -1 without one.
        int port = Uri.parse(activity.getString(R.string.analytics_server_url)).getPort();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 450 polls at 100 ms each, about 45 seconds, before the final assertion.
        for (int i = 0; i < 450 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    private boolean uploadDone() {
        return uploader.uploadTask != null && uploader.uploadTask.isDone();
    }

    @Test
    public void heartbeatIsStoredThenUploadedAndTheTableIsEmptied() throws Exception {
        serve(200);
        HeartbeatEvent event = new HeartbeatEvent(activity);
        uploader.addEvent(event);
        // Works because the event's timestamp is fixed at construction, so toJson gives exactly
        // the posted text.
        await(() -> bodies.stream().anyMatch(body -> body.contains(event.toJson().toString())));
        await(() -> uploadDone() && EventDatabase.getRecordCount() == 0);
        JSONArray records = new JSONArray(bodies.get(bodies.size() - 1));
        // A body may hold several records; the first must carry feature userEvent and the last
        // this test's heartbeat.
        assertEquals("userEvent", records.getJSONObject(0).getString("feature"));
        assertEquals(activity.getPackageName(), records.getJSONObject(records.length() - 1).getJSONObject("data").getString("package"));
    }

    @Test
    public void serverErrorLeavesTheRecordsStored() throws Exception {
        serve(500);
        uploader.addEvent(new HeartbeatEvent(activity));
        await(() -> !bodies.isEmpty() && uploadDone());
        assertTrue(EventDatabase.getRecordCount() > 0);
    }

    @Test
    public void destroyStoresThePendingEvents() throws Exception {
        // Waits out any running upload so that a delete cannot change the count between the two
        // reads.
        await(() -> uploader.uploadTask == null || uploader.uploadTask.isDone());
        long before = EventDatabase.getRecordCount();
        uploader.addEvent(new HeartbeatEvent(activity));
        uploader.destroy();
        // destroy is expected to store the pending event before it returns, raising the count by
        // exactly one.
        assertEquals(before + 1, EventDatabase.getRecordCount());
    }
}
