/*
 * Runs OnlineAsrEngine against a local HTTP server and checks both the requests it sends and the
 * listener callbacks it produces. engine() starts one server lazily and reuses it for every engine
 * in a test. The server's handler records each request's query, minus the utt pair, together with
 * its body bytes in requests. It answers a partial JSON, or a final JSON when the query ends in
 * last=1. Listener callbacks become strings in events, which the test polls with timeouts.
 */
package com.evrovan.speech.online;

import com.evrovan.speech.entity.SpeechError;
import com.evrovan.speech.entity.SpeechSemResult;
import com.evrovan.speech.listener.OnlineResultListener;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class OnlineAsrEngineTest {

    /**
     * Written on the server's handler thread and read on the test thread, hence a concurrent list.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * A blocking queue, so the test can wait with a timeout for callbacks that arrive on other
     * threads; a null poll means no callback came in that time.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private HttpServer server;

    private OnlineAsrEngine engine(String path) throws Exception {
        if (server == null) {
            // Port 0 takes any free port; the real port is read back from getAddress when the
            // engine is built. The server is created only once, so a second engine() call in the
            // same test shares it and its requests list.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/asr", exchange -> {
                String query = exchange.getRequestURI().getQuery();
                // Dropping the first utt=...& pair keeps the entries comparable; e.g. the body
                // bytes 1,0,2,1 become "seq=1&last=0 [1, 0, 2, 1]".
                requests.add(query.replaceFirst("utt=[^&]+&", "") + " " + Arrays.toString(readAll(exchange.getRequestBody())));
                byte[] reply = (query.endsWith("last=1")
                        ? "{\"content\":[\"开机\"],\"semantic_result\":\"{\\\"input\\\":\\\"开机\\\"}\"}"
                        : "{\"partial\":\"开\"}").getBytes(StandardCharsets.UTF_8);
                // HttpServer matches contexts by path prefix, so /asr/bad also reaches this
                // handler; only that path gets status 500, with the same body.
                exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/asr/bad") ? 500 : 200, reply.length);
                exchange.getResponseBody().write(reply);
                exchange.close();
            });
            server.start();
        }
        OnlineAsrEngine engine = new OnlineAsrEngine(RuntimeEnvironment.getApplication(), 0, 1, null, null,
                "127.0.0.1", path, server.getAddress().getPort(), null, null, 5000, null, true);
        engine.setListener(new OnlineResultListener() {
            @Override
            public void onOnlineAsrSemResult(SpeechSemResult result) {
                events.add("final " + result.getContent() + " " + result.getSemanticResult());
            }

            @Override
            public void onOnlineAsrSemError(SpeechError error) {
                events.add("error " + error.getCode());
            }

            @Override
            public void onOnlineAsrPartResult(SpeechSemResult partResult) {
                events.add("partial " + partResult.getContent());
            }
        });
        engine.start();
        return engine;
    }

    @After
    public void stopServer() {
        // stop(0) closes at once, freeing the port for the next test's server.
        server.stop(0);
    }

    /**
     * |n| samples go out little-endian; the packet with negative n is sent as last=1 and brings the
     * one final result, after which audio is ignored. A bad status gives one error.
     */
    @Test
    public void lastPacketBringsTheOneOutcome() throws Exception {
        OnlineAsrEngine engine = engine("/asr");
        // With n=2 only the first two samples go out: 1 gives bytes 1,0 and 0x0102 gives 2,1,
        // little-endian, while 9 is not sent.
        engine.writeAudio(new short[]{1, 0x0102, 9}, 2);
        assertEquals("partial [开]", events.poll(5, TimeUnit.SECONDS));
        // n=-1 sends one sample, marked last=1: -1 is 0xFFFF, printed as the signed bytes -1,-1.
        engine.writeAudio(new short[]{-1, 5}, -1);
        assertEquals("final [开机] {\"input\":\"开机\"}", events.poll(5, TimeUnit.SECONDS));
        // Sent after the final result: neither a request nor a callback may follow within 300 ms.
        engine.writeAudio(new short[]{7}, -1);
        assertNull(events.poll(300, TimeUnit.MILLISECONDS));
        assertEquals(Arrays.asList("seq=1&last=0 [1, 0, 2, 1]", "seq=2&last=1 [-1, -1]"), requests);

        // A second engine on the shared server; its path makes both packets get status 500.
        OnlineAsrEngine failing = engine("/asr/bad");
        failing.writeAudio(new short[]{1}, 1);
        failing.writeAudio(new short[]{2}, -1);
        assertEquals("error -102", events.poll(5, TimeUnit.SECONDS));
        // Only one error reaches the listener, though both packets failed.
        assertNull(events.poll(300, TimeUnit.MILLISECONDS));
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
