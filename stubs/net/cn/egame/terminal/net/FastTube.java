/*
 * Stand-in for the maker's HTTP library (cn.egame.terminal.net), which no registry serves: real GET
 * and POST over HttpURLConnection on a worker thread, with the options' timeout, retries, headers
 * and form; the listener's doInBackground runs on the worker, onSuccess and onFailed on the main
 * thread.
 */
package cn.egame.terminal.net;

import android.os.Handler;
import android.os.Looper;

import cn.egame.terminal.net.core.TubeConfig;
import cn.egame.terminal.net.core.TubeOptions;
import cn.egame.terminal.net.exception.TubeException;
import cn.egame.terminal.net.listener.StringTubeListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;

public final class FastTube {
    private static final FastTube INSTANCE = new FastTube();
    private final ExecutorService workers = Executors.newCachedThreadPool();
    private TubeConfig config = new TubeConfig.Builder().create();

    public static FastTube getInstance() {
        return INSTANCE;
    }

    public void init(TubeConfig config) {
        this.config = config;
    }

    public void getString(String url, TubeOptions options, StringTubeListener listener) {
        submit(url, options, null, listener);
    }

    public void post(String url, TubeOptions options, StringTubeListener listener) {
        StringBuilder form = new StringBuilder();
        try {
            for (Object o : options.postEntity) {
                NameValuePair pair = (NameValuePair) o;
                if (form.length() > 0) form.append('&');
                form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        submit(url, options, form.toString(), listener);
    }

    private void submit(final String url, final TubeOptions options, final String form, final StringTubeListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        workers.execute(new Runnable() {
            public void run() {
                Object result;
                try {
                    result = listener.doInBackground(fetch(url, options, form));
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        public void run() {
                            listener.onFailed(e instanceof TubeException ? (TubeException) e : new TubeException(String.valueOf(e.getMessage()), e));
                        }
                    });
                    return;
                }
                final Object done = result;
                main.post(new Runnable() {
                    public void run() {
                        listener.onSuccess(done);
                    }
                });
            }
        });
    }

    private String fetch(String url, TubeOptions options, String form) throws TubeException {
        IOException last = null;
        for (int attempt = 0; attempt <= options.reconnectionTimes; attempt++) {
            try {
                return fetchOnce(url, options, form);
            } catch (IOException e) {
                last = e;
            }
        }
        throw new TubeException(url + ": " + last.getMessage(), last);
    }

    /** Percent-encodes the spaces and non-ASCII characters that callers leave in their urls. */
    static String escape(String url) throws IOException {
        StringBuilder out = new StringBuilder();
        for (char c : url.toCharArray()) {
            if (c > ' ' && c < 0x7f) {
                out.append(c);
            } else {
                for (byte b : String.valueOf(c).getBytes("UTF-8")) out.append(String.format("%%%02X", b & 0xff));
            }
        }
        return out.toString();
    }

    private String fetchOnce(String url, TubeOptions options, String form) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(escape(url)).openConnection();
        try {
            conn.setConnectTimeout(options.connectionTimeOut);
            conn.setReadTimeout(options.connectionTimeOut);
            if (options.headers != null) {
                for (Object o : options.headers.entrySet()) {
                    Map.Entry header = (Map.Entry) o;
                    conn.setRequestProperty(String.valueOf(header.getKey()), String.valueOf(header.getValue()));
                }
            }
            if (form != null) {
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            in.close();
            if (config.debugable) System.out.println("FastTube " + url + " -> " + body.size() + " bytes");
            return body.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
