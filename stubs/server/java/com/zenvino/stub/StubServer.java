/*
 * Stand-in for the app's backend, which can't be had: a small server written from the app's request
 * classes, on the JDK's HttpServer, bound to 127.0.0.1. It keeps its data in the JSON files of
 * stubs/server/data and its state (users, sessions, orders) in memory. Every answer is
 * {"status":"0"|error,"message":...,"data":{...}}, as ApiRequest reads it. Payments are a billing
 * service: no order is marked paid by the server on its own; only a test's own call
 * (markPaid) may do it.
 *
 * Run alone: java com.zenvino.stub.StubServer [port]  (0 or none: a free port, printed)
 */
package com.zenvino.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class StubServer
{
    /** One action of the server: reads the request's parameters and answers. */
    public interface Route
    {
        JSONObject handle(Call call) throws Exception;
    }

    /** A request as a route sees it: its parameters and the user its session belongs to. */
    public static class Call
    {
        public final Map<String, String> params;
        public final String user;

        Call(Map<String, String> params, String user)
        {
            this.params = params;
            this.user = user;
        }

        public String get(String name)
        {
            String value = params.get(name);
            return value == null ? "" : value;
        }
    }

    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<String, Route>();
    private final Map<String, JSONObject> data = new HashMap<String, JSONObject>();
    /** Session id to user name. */
    public final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
    /** Orders of every kind by id: each a JSON object with at least "state" ("0" unpaid, "1" paid). */
    public final Map<String, JSONObject> orders = new ConcurrentHashMap<String, JSONObject>();
    private int nextOrder = 1000;

    public StubServer(int port) throws IOException
    {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", new HttpHandler()
        {
            public void handle(HttpExchange exchange) throws IOException
            {
                serve(exchange);
            }
        });
        route("share", new Route()
        {
            public JSONObject handle(Call call) throws Exception
            {
                JSONObject share = data("base").getJSONObject("share").optJSONObject(call.get("type"));
                if (share == null)
                    return error("1", "暂无分享内容");
                share = new JSONObject(share.toString());
                share.put("url", url() + "page/share-" + call.get("type") + "-" + call.get("id"));
                share.put("linkUrl", share.getString("url"));
                return ok(share);
            }
        });
        HomeRoutes.register(this);
        MovieRoutes.register(this);
        AccountRoutes.register(this);
        CardRoutes.register(this);
        CouponRoutes.register(this);
        TicketRoutes.register(this);
        http.start();
    }

    public static StubServer start(int port) throws IOException
    {
        return new StubServer(port);
    }

    public static void main(String[] args) throws IOException
    {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stub server at " + server.url());
    }

    public int port()
    {
        return http.getAddress().getPort();
    }

    /** The address the app's server setting takes: http://127.0.0.1:port/ */
    public String url()
    {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void route(String action, Route route)
    {
        routes.put(action, route);
    }

    /** The data file stubs/server/data/NAME.json, read once. */
    public synchronized JSONObject data(String name)
    {
        JSONObject json = data.get(name);
        if (json == null)
        {
            try
            {
                InputStream in = StubServer.class.getResourceAsStream("/" + name + ".json");
                json = in == null ? new JSONObject() : new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
            }
            catch (Exception e)
            {
                throw new IllegalStateException("bad data file " + name, e);
            }
            data.put(name, json);
        }
        return json;
    }

    public synchronized String newOrderId()
    {
        return String.valueOf(nextOrder++);
    }

    public String newSession(String user)
    {
        String id = UUID.randomUUID().toString().replace("-", "");
        sessions.put(id, user);
        return id;
    }

    /** A test's own call: the billing service reports the order paid. */
    public void markPaid(String orderId) throws Exception
    {
        orders.get(orderId).put("state", "1");
    }

    public static JSONObject ok(Object data) throws Exception
    {
        return new JSONObject().put("status", "0").put("message", "").put("data", data == null ? new JSONObject() : data);
    }

    public static JSONObject ok(Object data, String message) throws Exception
    {
        return ok(data).put("message", message);
    }

    public static JSONObject error(String status, String message) throws Exception
    {
        return new JSONObject().put("status", status).put("message", message);
    }

    private void serve(HttpExchange exchange) throws IOException
    {
        String path = exchange.getRequestURI().getPath().substring(1);
        try
        {
            if (path.startsWith("img/"))
            {
                send(exchange, 200, "image/png", placeholderPng(path));
                return;
            }
            if (path.startsWith("page/"))
            {
                String html = "<html><body><h1>" + path.substring(5) + "</h1><p>未支付</p></body></html>";
                send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> params = new LinkedHashMap<String, String>();
            readForm(exchange.getRequestURI().getRawQuery(), params);
            if ("POST".equals(exchange.getRequestMethod()))
            {
                readForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
                String json = params.remove("data");
                if (json != null && json.length() > 0)
                {
                    JSONObject body = new JSONObject(json);
                    for (java.util.Iterator<String> keys = body.keys(); keys.hasNext();)
                    {
                        String key = keys.next();
                        params.put(key, body.optString(key));
                    }
                }
            }
            Route route = routes.get(path);
            JSONObject answer;
            if (route == null)
                answer = error("404", "unknown action " + path);
            else
                answer = route.handle(new Call(params, sessions.get(String.valueOf(params.get("sessionId")))));
            System.out.println("stub server: " + path + " " + params + " -> " + answer.optString("status") + " " + answer.optString("message"));
            send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void readForm(String form, Map<String, String> params) throws IOException
    {
        if (form == null || form.length() == 0)
            return;
        for (String pair : form.split("&"))
        {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.put(name, value);
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException
    {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0)
            bytes.write(buffer, 0, n);
        in.close();
        return bytes.toByteArray();
    }

    /** A 32x32 picture of one colour, the colour taken from the path, so each picture looks different. */
    static byte[] placeholderPng(String path) throws IOException
    {
        int hash = path.hashCode();
        byte[] rgb = { (byte) (hash >> 16), (byte) (hash >> 8), (byte) hash };
        int size = 32;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++)
        {
            raw.write(0);
            for (int x = 0; x < size; x++)
                raw.write(rgb);
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        byte[] buffer = new byte[65536];
        int length = deflater.deflate(buffer);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
        chunk(png, "IHDR", new byte[] { 0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0 });
        chunk(png, "IDAT", java.util.Arrays.copyOf(buffer, length));
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] body) throws IOException
    {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(png, body.length);
        png.write(name);
        png.write(body);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(body);
        writeInt(png, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value)
    {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }

    /** The items of a data file's array whose field equals the value (all of them for an empty value). */
    public static JSONArray filter(JSONArray items, String field, String value) throws Exception
    {
        JSONArray out = new JSONArray();
        for (int i = 0; i < items.length(); i++)
        {
            JSONObject item = items.getJSONObject(i);
            if (value == null || value.length() == 0 || value.equals(item.optString(field)))
                out.put(item);
        }
        return out;
    }

    /** The first item whose field equals the value, or null (for an empty value too). */
    public static JSONObject find(JSONArray items, String field, String value) throws Exception
    {
        return value.length() == 0 ? null : filter(items, field, value).optJSONObject(0);
    }
}
