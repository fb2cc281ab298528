/*
 * Answers a sign-in and upload flow whose calls must come in order. Pre-login stores its nonce
 * with the server time and a pcid. Login removes that nonce whether or not it succeeds, so each
 * nonce serves one attempt, and accepts only when the RSA-decrypted sp equals server time, tab,
 * nonce, newline and password. When a pin was issued for that pcid, login also removes it and
 * needs it to match door. Each ticket from login buys one SUB cookie at /wbsso/login, and the home
 * page and upload check that cookie. Uploaded pictures are kept under the pid that md5 returns.
 * The public fields let a caller switch pins on and read the last pin, the login count and the
 * stored pictures.
 */
package com.qualetro.standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;

/**
 * Plain stand-in for Weibo's sign-in service and picture upload (they can't be reached here). It
 * holds the one account its starter gives it. Pre-login hands out a fresh nonce, the server time
 * and its RSA public key, and asks for a pin when askPin is set; the pin image shows the code.
 * Login checks the user, the RSA-encrypted password and the pin, and issues a ticket; the passport
 * turns a live ticket into a SUB cookie; the home page answers 200 to a live cookie and redirects
 * a dead one; the upload stores pic1 for a live cookie and answers code A00006 with its pid.
 */
public class WeiboStandIn extends StandInServer {
    private static final SecureRandom RANDOM = new SecureRandom();

    private final String username;

    private final String password;

    private final KeyPair keyPair;

    /**
     * nonce → {server time, pcid} of each pre-login not used yet.
     */
    private final Map<String, String[]> preLogins = new ConcurrentHashMap<>();

    /**
     * pcid → pin code.
     */
    private final Map<String, String> pins = new ConcurrentHashMap<>();

    private final Set<String> tickets = ConcurrentHashMap.newKeySet();

    private final Set<String> cookies = ConcurrentHashMap.newKeySet();

    public final Map<String, byte[]> pictures = new ConcurrentHashMap<>();

    public volatile boolean askPin;

    /**
     * The code that the last pin image shows.
     */
    public volatile String lastPin;

    /**
     * How many sign-ins succeeded.
     */
    public volatile int logins;

    public WeiboStandIn(String username, String password) throws Exception {
        super(20 * 1024 * 1024);
        this.username = username;
        this.password = password;
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keyPair = generator.generateKeyPair();
    }


    @Override
    void serve(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = fields(exchange.getRequestURI().getRawQuery());
        switch (path) {
            case "/sso/prelogin.php": {
                String nonce = random(6), pcid = "gz-" + random(16);
                String serverTime = String.valueOf(System.currentTimeMillis() / 1000);
                if (askPin) {
                    lastPin = String.valueOf(10000 + RANDOM.nextInt(90000));
                    pins.put(pcid, lastPin);
                }
                preLogins.put(nonce, new String[]{serverTime, pcid});
                Map<String, Object> res = new HashMap<>();
                res.put("retcode", 0);
                res.put("servertime", Long.parseLong(serverTime));
                res.put("pcid", pcid);
                res.put("nonce", nonce);
                res.put("pubkey", ((RSAPublicKey) keyPair.getPublic()).getModulus().toString(16).toUpperCase());
                res.put("rsakv", "1330428213");
                res.put("showpin", askPin ? 1 : 0);
                sendText(exchange, "text/html", query.get("callback") + "(" + new Gson().toJson(res) + ")");
                break;
            }
            case "/cgi/pin.php":
                String code = pins.get(String.valueOf(query.get("p")));
                if (code == null) {
                    send(exchange, 404, "text/plain", new byte[0]);
                    break;
                }
                send(exchange, 200, "image/png", pinImage(code));
                break;
            case "/sso/login.php":
                sendText(exchange, "text/html", new Gson().toJson(login(fields(
                        new String(body(exchange), StandardCharsets.UTF_8)))));
                break;
            case "/wbsso/login":
                if (tickets.remove(String.valueOf(query.get("ticket")))) {
                    String cookie = random(32);
                    cookies.add(cookie);
                    exchange.getResponseHeaders().add("Set-Cookie", "SUB=" + cookie + "; path=/");
                    sendText(exchange, "application/json", "{\"result\":true}");
                } else {
                    sendText(exchange, "application/json", "{\"result\":false}");
                }
                break;
            case "/":
                if (isLive(exchange)) {
                    sendText(exchange, "text/html", "<html>home</html>");
                } else {
                    exchange.getResponseHeaders().set("Location", "/wbsso/login");
                    send(exchange, 302, "text/html", new byte[0]);
                }
                break;
            case "/interface/pic_upload.php":
                sendText(exchange, "text/html", "<meta http-equiv=\"Content-Type\" content=\"text/html\" />"
                        + new Gson().toJson(upload(exchange)));
                break;
            default:
                send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private Map<String, Object> login(Map<String, String> form) throws Exception {
        Map<String, Object> res = new HashMap<>();
        String[] preLogin = preLogins.remove(String.valueOf(form.get("nonce")));
        String user = new String(Base64.getDecoder().decode(String.valueOf(form.get("su"))), StandardCharsets.UTF_8);
        String expected = preLogin == null ? null : preLogin[0] + "\t" + form.get("nonce") + "\n" + password;
        String pin = preLogin == null ? null : pins.remove(preLogin[1]);
        if (preLogin == null || !user.equals(username) || !expected.equals(decrypt(form.get("sp")))) {
            res.put("retcode", "101");
            res.put("reason", "Wrong user name or password.");
        } else if (pin != null && !pin.equals(form.get("door"))) {
            res.put("retcode", "2070");
            res.put("reason", "Wrong pin code.");
        } else {
            String ticket = "ST-" + random(24);
            tickets.add(ticket);
            logins++;
            res.put("retcode", "0");
            res.put("ticket", ticket);
        }
        return res;
    }

    private Map<String, Object> upload(HttpExchange exchange) throws Exception {
        Map<String, Object> res = new HashMap<>();
        byte[] picture = parts(exchange).get("pic1");
        if (!isLive(exchange)) {
            res.put("code", "A20001");
        } else if (picture == null || pictureSuffix(picture) == null || picture.length > maxSize) {
            res.put("code", "A20003");
        } else {
            String pid = md5(picture);
            pictures.put(pid, picture);
            Map<String, Object> pic1 = new HashMap<>();
            pic1.put("pid", pid);
            Map<String, Object> pics = new HashMap<>();
            pics.put("pic_1", pic1);
            Map<String, Object> data = new HashMap<>();
            data.put("pics", pics);
            res.put("code", "A00006");
            res.put("data", data);
        }
        return res;
    }

    private boolean isLive(HttpExchange exchange) {
        Matcher m = Pattern.compile("SUB=([^;]+)").matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Cookie")));
        return m.find() && cookies.contains(m.group(1));
    }

    private String decrypt(String hex) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
            byte[] block = new byte[hex.length() / 2];
            for (int i = 0; i < block.length; i++) {
                block[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            return new String(cipher.doFinal(block), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] pinImage(String code) throws IOException {
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 100, 40);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 24));
        g.drawString(code, 10, 30);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String random(int length) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }
}
