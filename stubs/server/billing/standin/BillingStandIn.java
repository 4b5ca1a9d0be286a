/*
 * Stand-in for the billing platform's server (sign-in and billing, api.tvbilling.example in the
 * SDK's default hosts), for tests and the example only: a small HTTP server on 127.0.0.1 that
 * answers each path the SDK requests in the shape HttpTask reads ({"code":0,"ext":{...}}), with
 * replies computed from the request. Every answer on whether something is paid or ordered says
 * unpaid until a test calls setPaid(true). Like the platform, it also speaks TLS on the same port
 * (the SDK signs in over https on the user host), with a certificate for 127.0.0.1 made at the first
 * start by the JDK's keytool, which the HTTPS connections of this JVM are set to trust. Run alone:
 * java billing.standin.BillingStandIn [port].
 */
package billing.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BillingStandIn {
    private static final Map<Integer, String> METHOD_NAMES = new LinkedHashMap<Integer, String>();

    static {
        String[] names = {"银行卡快捷支付", "爱豆支付", "支付宝快捷支付", "支付宝扫码支付", "电话支付", "信用卡支付", "微信支付", "短信支付", "话费支付"};
        for (int i = 0; i < names.length; i++) METHOD_NAMES.put(i + 1, names[i]);
    }

    private static SSLContext tlsContext;
    private final ServerSocket front;
    private final HttpServer server;
    private final HttpsServer tls;
    private final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final Map<String, String> checkCodes = Collections.synchronizedMap(new HashMap<String, String>());
    private final Set<String> failing = Collections.synchronizedSet(new HashSet<String>());
    private volatile boolean paid;
    private volatile int[] methods = {8, 5, 6, 1, 2, 3, 4, 7, 9};
    private volatile String boundCard = "";
    private volatile String alipayAuth = "";
    private volatile String operatorReply;
    private volatile String lastCheckCode;

    private BillingStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        tls.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
        tls.createContext("/", this::handle);
        tls.start();
        front = new ServerSocket(port, 50, server.getAddress().getAddress());
        daemon(() -> {
            while (!front.isClosed()) {
                try {
                    Socket client = front.accept();
                    daemon(() -> forward(client));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    private static synchronized SSLContext tlsContext() throws IOException {
        if (tlsContext != null) return tlsContext;
        try {
            File store = new File(Files.createTempDirectory("standin").toFile(), "standin.p12");
            char[] pass = "standin".toCharArray();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "standin",
                    "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-validity", "2",
                    "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", "standin")
                    .redirectErrorStream(true).redirectOutput(new File(store.getParentFile(), "keytool.log")).start();
            if (keytool.waitFor() != 0) throw new IOException("keytool failed");
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keys.load(in, pass);
            }
            KeyManagerFactory km = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            km.init(keys, pass);
            TrustManagerFactory tm = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tm.init(keys);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(km.getKeyManagers(), tm.getTrustManagers(), null);
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
            return tlsContext = context;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static void daemon(Runnable work) {
        Thread thread = new Thread(work);
        thread.setDaemon(true);
        thread.start();
    }

    /** A TLS handshake starts with byte 0x16: such a connection goes on to the TLS server, any other to the HTTP one. */
    private void forward(Socket client) {
        try (Socket c = client; InputStream in = c.getInputStream()) {
            int first = in.read();
            if (first < 0) return;
            try (Socket inner = new Socket("127.0.0.1", (first == 0x16 ? tls : server).getAddress().getPort())) {
                inner.getOutputStream().write(first);
                daemon(() -> copy(in, inner));
                copy(inner.getInputStream(), c);
            }
        } catch (IOException e) {
            // the connection closed
        }
    }

    private static void copy(InputStream from, Socket to) {
        try {
            byte[] buf = new byte[4096];
            for (int n; (n = from.read(buf)) > 0; ) to.getOutputStream().write(buf, 0, n);
            to.shutdownOutput();
        } catch (IOException e) {
            // the connection closed
        }
    }

    public static BillingStandIn start(int port) throws IOException {
        return new BillingStandIn(port);
    }

    public static void main(String[] args) throws IOException {
        BillingStandIn standIn = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("billing stand-in on " + standIn.host());
    }

    /** host:port, as EgameTvPayCore.setClientUserFeeHost takes it */
    public String host() {
        return "127.0.0.1:" + front.getLocalPort();
    }

    public void stop() {
        try {
            front.close();
        } catch (IOException e) {
            // already closed
        }
        server.stop(0);
        tls.stop(0);
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** the pay methods offered, by type */
    public void setMethods(int... types) {
        methods = types;
    }

    public void setBoundCard(String card) {
        boundCard = card;
    }

    public void setAlipayAuth(String auth) {
        alipayAuth = auth;
    }

    /** the Guangdong operator's pay page answers this text (a short error code) instead of the page */
    public void setOperatorReply(String reply) {
        operatorReply = reply;
    }

    /** the next request whose path contains pathPart fails with a non-zero code */
    public void failNext(String pathPart) {
        failing.add(pathPart);
    }

    /** the check code last sent by SMS */
    public String lastCheckCode() {
        return lastCheckCode;
    }

    /** the parameters of the last request whose path contains pathPart (key "_path" holds the path), or null */
    public Map<String, String> last(String pathPart) {
        synchronized (requests) {
            for (int i = requests.size() - 1; i >= 0; i--) {
                if (requests.get(i).get("_path").contains(pathPart)) return requests.get(i);
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = new HashMap<String, String>();
        String path = exchange.getRequestURI().getPath();
        p.put("_path", path);
        parse(exchange.getRequestURI().getRawQuery(), p);
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
        parse(body.toString("UTF-8"), p);
        requests.add(p);
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        String reply;
        try {
            reply = answer(path, p, base);
        } catch (Exception e) {
            reply = "{\"code\":-1,\"msg\":\"" + e.getMessage() + "\"}";
        }
        byte[] out = reply.getBytes("UTF-8");
        exchange.sendResponseHeaders(200, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    private static void parse(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                value = URLDecoder.decode(value, "UTF-8");
            } catch (IllegalArgumentException e) {
                // kept as sent
            }
            into.put(key, value);
        }
    }

    private String answer(String path, Map<String, String> p, String base) throws Exception {
        synchronized (failing) {
            for (String part : failing) {
                if (path.contains(part)) {
                    failing.remove(part);
                    return fail("服务器繁忙");
                }
            }
        }
        String serial = p.get("serial_no");
        JSONObject ext = new JSONObject();
        if (path.endsWith("/oauth/access_token")) {
            ext.put("access_token", "tok-" + p.get("tv_mac"));
        } else if (path.endsWith("/user/info.json")) {
            String token = p.get("access_token");
            if (token == null || !token.startsWith("tok-")) return fail("access_token 无效");
            int id = Math.abs(token.hashCode() % 900000) + 100000;
            ext.put("id", String.valueOf(id)).put("name", "user" + id).put("nick_name", "玩家" + id)
                    .put("phone", "138" + String.format("%08d", id)).put("password_status", "1");
        } else if (path.endsWith("/check_version.json")) {
            ext.put("ua", "EGAME-" + p.get("model") + "-" + p.get("screenpx")).put("en_name", "tv").put("terminal_id", "1");
        } else if (path.endsWith("/query_supported_charge_type_v2.json")) {
            JSONArray list = new JSONArray();
            for (int type : methods) list.put(new JSONObject().put("type", type).put("name", METHOD_NAMES.get(type)));
            ext.put("methods", list).put("header", "请选择支付方式").put("bind_card", boundCard)
                    .put("hint", "").put("extra", "").put("alipay_auth", alipayAuth);
        } else if (path.endsWith("/aidou/get_balance.json")) {
            ext.put("balance", "100");
        } else if (path.endsWith("/query_charge_price.json")) {
            int cost = Integer.parseInt(p.get("cost"));
            if (cost <= 0) return fail("道具价格不存在");
            ext.put("money", String.valueOf(cost));
        } else if (path.endsWith("/request_check_code") || path.endsWith("/credit/pay/request")) {
            String order = (path.endsWith("/request_check_code") ? "sms-" : "card-") + serial;
            sendCode(order, p.get("phone"));
            ext.put("order_id", order);
        } else if (path.endsWith("/re_send_code") || path.endsWith("/check/code/send")) {
            String order = p.containsKey("correlator") ? p.get("correlator") : p.get("order_id");
            sendCode(order, order);
            ext.put("order_id", order);
        } else if (path.endsWith("/ip_pay/confirm_pay") || path.endsWith("/confirm/pay/request")) {
            String order = p.containsKey("correlator") ? p.get("correlator") : p.get("order_id");
            String code = checkCodes.get(order);
            if (code == null || !code.equals(p.get("check_code"))) return fail("验证码错误");
            return payResult();
        } else if (path.endsWith("/notice_content")) {
            ext.put("text", "验证码将以短信发送到您的手机，10分钟内有效。");
        } else if (path.endsWith("/voice/getCheckCode")) {
            ext.put("phone", "11888").put("pwd", String.format("%06d", Math.abs(String.valueOf(serial).hashCode()) % 1000000));
        } else if (path.endsWith("/get_pay_result.json") || path.endsWith("/card/bind/pay") || path.endsWith("/aidou/consume/confirmPay")
                || path.endsWith("/auth_pay/request_pay") || path.endsWith("/iptv/anhui/confirm")) {
            return payResult();
        } else if (path.endsWith("/aidou/consume/requestPay")) {
            ext.put("order_id", "aidou-" + serial);
        } else if (path.endsWith("/card/unbind/request") || path.endsWith("/auth_pay/auth_cancel")) {
            ext.put("text", "ok");
        } else if (path.endsWith("/auth_pay/get_qrcode")) {
            ext.put("qrcode", base + "/qr/alipay/" + p.get("biz_type") + "/" + serial + "?cost=" + p.get("cost"));
        } else if (path.endsWith("/auth_pay/get_auth_status")) {
            ext.put("status", "1");
        } else if (path.endsWith("/weixin/request2dc")) {
            ext.put("qrcode", base + "/qr/weixin/" + serial + "?cost=" + p.get("cost"));
        } else if (path.endsWith("/guangdong/order_request") || path.endsWith("/guangdong/egame/order_request")) {
            ext.put("url", base + "/iptv/guangdong/pay_page?serial=" + serial).put("qq_url", "iptvpay://guangdong/pay?serial=" + serial)
                    .put("resolution", "HD");
        } else if (path.endsWith("/iptv/guangdong/pay_page")) {
            return operatorReply != null ? operatorReply : "<html><body>IPTV pay page " + p.get("serial") + "</body></html>";
        } else if (path.endsWith("/time_check_request")) {
            ext.put("result", paid ? "1" : "0");
        } else if (path.endsWith("/anhui/time_order_request")) {
            ext.put("url", base + "/iptv/anhui/confirm?serial=" + serial + "&cost=" + p.get("cost"));
        } else if (path.endsWith("/anhui/month_order_request")) {
            ext.put("url", base + "/iptv/anhui/month_query?product=" + p.get("product_name"));
        } else if (path.endsWith("/iptv/anhui/month_query")) {
            ext.put("status", paid ? "0" : "1").put("msg", paid ? "已订购" : "未订购");
        } else if (path.endsWith("/coocaa/req_purchase")) {
            ext.put("appcode", "coocaa-" + p.get("game_id")).put("trade_id", "cc-" + serial).put("product_name", "道具" + p.get("props_id"))
                    .put("notify_url", base + "/coocaa/notify").put("amount", p.get("cost") + ".00");
        } else if (path.endsWith("/zhejiang/month_order_request")) {
            ext.put("trade_code", "zj-" + serial).put("product_code", "zj-product-" + p.get("props_id"));
        } else if (path.endsWith("/zhejiang/call_back")) {
            ext.put("notify_result", "success");
        } else {
            return fail("unknown path " + path);
        }
        return new JSONObject().put("code", 0).put("ext", ext).toString();
    }

    private void sendCode(String order, String seed) {
        String code = String.format("%06d", Math.abs((order + seed + System.nanoTime()).hashCode()) % 1000000);
        checkCodes.put(order, code);
        lastCheckCode = code;
    }

    private String payResult() throws Exception {
        JSONObject ext = new JSONObject().put("status", paid ? "120" : "100").put("msg", paid ? "支付成功" : "未支付")
                .put("time", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        return new JSONObject().put("code", 0).put("ext", ext).toString();
    }

    private static String fail(String msg) throws Exception {
        return new JSONObject().put("code", -1).put("msg", msg).toString();
    }
}
