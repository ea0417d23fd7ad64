/*
 * Audio is written on the caller's thread into a shared byte buffer, and one background task
 * drains it into sequential POSTs, so each request carries everything that arrived since the
 * previous one. The buffer and all flags are guarded by the engine's own lock, while network calls
 * and listener callbacks run outside it. start must come before writeAudio, whose earlier writes
 * are dropped. finish() lets only the first result or error through, and after release no callback
 * is made.
 */
package com.evrovan.speech.online;

import android.content.Context;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evrovan.speech.entity.SpeechError;
import com.evrovan.speech.entity.SpeechSemResult;
import com.evrovan.speech.listener.OnlineResultListener;
import com.evrovan.speech.main.SogouAsrSemEngine;
import com.evrovan.speech.net.NetworkInfoHelper;
import com.evrovan.speech.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Client of the online recognition server at http://host:port/path. One engine serves one
 * utterance: audio that arrives while a request is under way is sent with the next one, as
 *   POST path?utt=&lt;uuid&gt;&amp;seq=&lt;1,2,...&gt;&amp;last=0|1   body: PCM16 little-endian, 16 kHz mono
 * Each reply to last=0 is {"partial":"..."}; the reply to last=1 is
 * {"content":["..."],"semantic_result":"&lt;semantic JSON text&gt;"}. The listener gets partials, then
 * exactly one result or error: -101 timeout, -102 HTTP status, -104 reply without content, -107 no
 * words, -111 no network, -112 protocol, -113 IO, -120 reply is not JSON.
 */
public class OnlineAsrEngine {

    private final Context context;
    private final int semanticsMode;
    private final String endpoint;
    private final int timeout;
    private OnlineResultListener listener;

    /**
     * A single thread keeps posts strictly one after another, in seq order.
     */
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private String utt;
    private int seq;
    /**
     * sending is true while a drain task is queued or running; lastSent is set once the last=1
     * request is taken; finished once an outcome is claimed.
     */
    private boolean started, paused, ended, lastSent, sending, finished, released;

    public OnlineAsrEngine(Context context, int audioType, int semanticsMode, String onlineAsrHost,
                           SogouAsrSemEngine engine, String host, String path, int port, String appKey,
                           String appSecret, int timeout, String processId, boolean onlineOption) {
        this.context = context;
        this.semanticsMode = semanticsMode;
        this.endpoint = "http://" + host + ":" + port + path;
        this.timeout = timeout;
    }

    public void setListener(OnlineResultListener listener) {
        this.listener = listener;
    }

    public void start() {
        synchronized (this) {
            if (started || released) {
                return;
            }
            started = true;
            utt = UUID.randomUUID().toString();
        }
        // The check runs outside the lock; failing here sets finished, so writeAudio drops every
        // later packet and no request is made.
        if (!NetworkInfoHelper.isNetworkAvailable((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))) {
            fail(-111, "network is not available");
        }
    }

    public synchronized void pause() {
        paused = true;
    }

    public synchronized void resume() {
        paused = false;
    }

    public synchronized void release() {
        // From here finish() refuses every outcome, so a post under way ends silently; writeAudio
        // checks released first, so execute is never called on the shut-down executor.
        released = true;
        sender.shutdown();
    }

    /**
     * @param n the number of samples; negative on the last packet of the utterance
     */
    public synchronized void writeAudio(short[] buffer, int n) {
        // While paused, ordinary packets are dropped but the last packet still goes through, so
        // the utterance can still end.
        if (!started || ended || finished || released || (paused && n >= 0)) {
            return;
        }
        int len = Math.min(Math.abs(n), buffer.length);
        for (int i = 0; i < len; i++) {
            // Each sample becomes two bytes, low then high, because write keeps only the low 8
            // bits: 0x1234 gives 0x34 0x12, and -2 gives 0xFE 0xFF.
            pending.write(buffer[i]);
            pending.write(buffer[i] >> 8);
        }
        // ended can only turn true here, since once it is set the guard above drops every later
        // write.
        ended = n < 0;
        // Only one drain task exists at a time; audio arriving during a post piles up in pending
        // and goes out with that task's next request.
        if (!sending) {
            sending = true;
            sender.execute(new Runnable() {
                @Override
                public void run() {
                    drain();
                }
            });
        }
    }

    private void drain() {
        for (;;) {
            byte[] body;
            boolean last;
            int n;
            synchronized (this) {
                // Clearing sending under the same lock as writeAudio means a packet arriving just
                // after this exit sees it false and schedules a new task. With ended set and
                // nothing pending, one empty body is still sent with last=1.
                if (finished || released || lastSent || (pending.size() == 0 && !ended)) {
                    sending = false;
                    return;
                }
                body = pending.toByteArray();
                pending.reset();
                // lastSent stops any request after the last one; seq starts at 1.
                last = lastSent = ended;
                n = ++seq;
            }
            post(body, n, last);
        }
    }

    private void post(byte[] body, int n, boolean last) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(endpoint + "?utt=" + utt + "&seq=" + n + "&last=" + (last ? 1 : 0)).openConnection();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            conn.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            int code = conn.getResponseCode();
            // A failed partial request ends the whole utterance, not just that step.
            if (code != HttpURLConnection.HTTP_OK) {
                fail(-102, "http status " + code);
                return;
            }
            JSONObject reply;
            try {
                reply = JSON.parseObject(readAll(conn.getInputStream()));
            } catch (RuntimeException e) {
                fail(-120, "reply is not JSON: " + e.getMessage());
                return;
            }
            if (reply == null) {
                fail(-120, "empty reply");
            } else if (last) {
                onFinalReply(reply);
            } else if (reply.getString("partial") != null) {
                onPartial(reply.getString("partial"));
            }
        } catch (SocketTimeoutException e) {
            fail(-101, "timeout: " + e.getMessage());
        } catch (ProtocolException e) {
            fail(-112, "protocol: " + e.getMessage());
        } catch (IOException e) {
            fail(-113, "io: " + e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void onPartial(String partial) {
        synchronized (this) {
            if (finished || released) {
                return;
            }
        }
        List<String> words = new ArrayList<>();
        words.add(partial);
        listener.onOnlineAsrPartResult(new SpeechSemResult(3, 1, utt, words, null));
    }

    private void onFinalReply(JSONObject reply) {
        JSONArray content = reply.getJSONArray("content");
        if (content == null) {
            fail(-104, "reply without content");
            return;
        }
        List<String> words = new ArrayList<>();
        // Null and empty entries are dropped: ["", "hi"] gives ["hi"], and an array of only
        // empties fails with -107.
        for (int i = 0; i < content.size(); i++) {
            String w = content.getString(i);
            if (!TextUtils.isEmpty(w)) {
                words.add(w);
            }
        }
        if (words.isEmpty()) {
            fail(-107, "no words recognized");
            return;
        }
        // Semantics are read only when semanticsMode is 1; a string passes through, an object or
        // array is turned back into JSON text, and an empty string becomes null.
        Object sem = semanticsMode == 1 ? reply.get("semantic_result") : null;
        String semantic = sem == null || sem instanceof String ? (String) sem : JSON.toJSONString(sem);
        if (finish()) {
            listener.onOnlineAsrSemResult(new SpeechSemResult(2, words.size(), utt, words,
                    TextUtils.isEmpty(semantic) ? null : semantic));
        }
    }

    private void fail(int code, String msg) {
        // Every failure is logged, even one that loses to an earlier outcome.
        LogUtil.loge("OnlineAsrEngine # " + code + " " + msg);
        if (finish()) {
            listener.onOnlineAsrSemError(new SpeechError(code, msg));
        }
    }

    /**
     * @return true for the one outcome of this utterance
     */
    private synchronized boolean finish() {
        if (finished || released) {
            return false;
        }
        finished = true;
        return true;
    }

    private static String readAll(InputStream in) throws IOException {
        // The stream is closed on return; the reply is read in 4096-byte chunks and decoded as
        // UTF-8.
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int r;
            while ((r = is.read(buf)) != -1) {
                out.write(buf, 0, r);
            }
            return out.toString("UTF-8");
        }
    }
}
