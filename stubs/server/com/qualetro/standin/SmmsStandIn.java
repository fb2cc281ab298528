package com.qualetro.standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the sm.ms picture host (its service can't be reached here): POST /api/upload
 * stores the part "smfile" under the MD5 of its bytes and answers the URL where this server serves
 * it back; a missing part, one that is no picture or one over the size limit (5 MB, as sm.ms) is
 * refused with code "error".
 */
public class SmmsStandIn extends StandInServer {
    private final Map<String, byte[]> pictures = new ConcurrentHashMap<>();

    /**
     * How many uploads were stored.
     */
    public volatile int uploads;

    public SmmsStandIn() throws IOException {
        super(5 * 1024 * 1024);
    }

    @Override
    void serve(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        if ("POST".equals(exchange.getRequestMethod()) && path.equals("/api/upload")) {
            byte[] file = parts(exchange).get("smfile");
            String suffix = file == null ? null : pictureSuffix(file);
            Map<String, Object> res = new HashMap<>();
            if (suffix == null) {
                res.put("code", "error");
                res.put("msg", file == null ? "No files were uploaded." : "File is not a picture.");
            } else if (file.length > maxSize) {
                res.put("code", "error");
                res.put("msg", "File is too large.");
            } else {
                String name = md5(file) + "." + suffix;
                pictures.put(name, file);
                uploads++;
                Map<String, String> data = new HashMap<>();
                data.put("url", url() + "/" + name);
                data.put("delete", url() + "/delete/" + name);
                res.put("code", "success");
                res.put("data", data);
            }
            sendText(exchange, "application/json", new Gson().toJson(res));
        } else if (pictures.containsKey(path.substring(1))) {
            send(exchange, 200, "image/" + path.substring(path.lastIndexOf('.') + 1), pictures.get(path.substring(1)));
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }
}
