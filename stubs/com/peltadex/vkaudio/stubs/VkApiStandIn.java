/*
 * Stand-in for the VK API server (api.vk.com) and for the server that holds the tracks, which
 * can't be reached here. It answers on 127.0.0.1 from a JSON data file (see stubs/sample-data.json):
 * the account's access_token and user_id, users with friends, groups, albums and audio, groups with
 * audio, and audio_closed flags. The VK SDK's HTTPS requests reach it as their proxy (CONNECT, then
 * TLS with the api.vk.com certificate that android-build.sh made); the track urls it hands out are
 * plain HTTP on the same port and serve the file each track names.
 */
package com.peltadex.vkaudio.stubs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class VkApiStandIn implements Closeable {
    private final JSONObject data;
    private final File folder;
    private final SSLSocketFactory tls;
    private final ServerSocket server;

    /** Serves dataFile until close; track files are named relative to its folder. */
    public VkApiStandIn(File dataFile) throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        folder = dataFile.getAbsoluteFile().getParentFile();
        tls = tlsContext().getSocketFactory();
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.getLocalPort()));
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                accept();
            }
        }, "vk-api-stand-in");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public String accessToken() throws JSONException {
        return data.getString("access_token");
    }

    public int userId() throws JSONException {
        return data.getInt("user_id");
    }

    @Override
    public void close() throws IOException {
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        server.close();
    }

    // Robolectric puts Conscrypt first; the JDK's own TLS then fails, so use Conscrypt's.
    private static SSLContext tlsContext() throws Exception {
        char[] password = System.getProperty("vkstub.keyStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("vkstub.keyStore"))) {
            keys.load(in, password);
        }
        Provider conscrypt = Security.getProvider("Conscrypt");
        KeyManagerFactory keyManagers = conscrypt != null ? KeyManagerFactory.getInstance("PKIX", conscrypt)
                : KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext context = conscrypt != null ? SSLContext.getInstance("TLS", conscrypt) : SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        return context;
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                final Socket socket = server.accept();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                }).start();
            } catch (IOException closed) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket plain = socket) {
            InputStream in = new BufferedInputStream(plain.getInputStream());
            String requestLine = readLine(in);
            if (requestLine.startsWith("CONNECT ")) {
                readHeaders(in);
                plain.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                plain.getOutputStream().flush();
                // Every CONNECT is answered with the api.vk.com certificate whatever host the
                // client named, so any HTTPS request sent through this proxy ends up in call or
                // trackFile.
                SSLSocket secure = (SSLSocket) tls.createSocket(plain, "api.vk.com", plain.getPort(), false);
                secure.setUseClientMode(false);
                InputStream secureIn = new BufferedInputStream(secure.getInputStream());
                answer(secureIn, secure.getOutputStream(), readLine(secureIn));
                secure.close();
            } else {
                answer(in, plain.getOutputStream(), requestLine);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void answer(InputStream in, OutputStream out, String requestLine) throws Exception {
        String target = requestLine.split(" ")[1];
        Map<String, String> headers = readHeaders(in);
        byte[] body = new byte[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
        for (int read = 0; read < body.length; ) {
            read += Math.max(0, in.read(body, read, body.length - read));
        }
        String path = target.split("\\?")[0];
        if (path.startsWith("/method/")) {
            Map<String, String> params = parseForm(target.contains("?") ? target.substring(target.indexOf('?') + 1) : "");
            params.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
            respond(out, "200 OK", "application/json; charset=utf-8",
                    call(path.substring("/method/".length()), params).toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        File track = trackFile(path);
        if (track != null && track.isFile()) {
            respond(out, "200 OK", "audio/mpeg", Files.readAllBytes(track.toPath()));
        } else {
            respond(out, "404 Not Found", "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The answer of one API method, computed from the data. */
    private JSONObject call(String method, Map<String, String> params) throws JSONException {
        // The version parameter v is never read, so every API version gets the same shape of
        // answer, unlike VK, whose answers differ between versions.
        if (!accessToken().equals(params.get("access_token"))) {
            return error(5, "User authorization failed: invalid access_token");
        }
        JSONArray items = new JSONArray();
        switch (method) {
            case "audio.get": {
                // count and offset are not read here, so all matching tracks come back at once,
                // unlike VK's audio.get, which pages by them.
                int owner = number(params, "owner_id", number(params, "user_id", userId()));
                JSONObject holder = owner < 0 ? find("groups", -owner) : find("users", owner);
                if (holder == null || holder.optBoolean("audio_closed")) {
                    return error(201, "Access denied: no access to audio");
                }
                JSONArray audio = holder.optJSONArray("audio");
                for (int i = 0; audio != null && i < audio.length(); i++) {
                    JSONObject track = audio.getJSONObject(i);
                    if (params.containsKey("album_id") && track.optInt("album_id") != number(params, "album_id", 0)) {
                        continue;
                    }
                    items.put(new JSONObject().put("id", track.getInt("id")).put("owner_id", owner)
                            .put("artist", track.getString("artist")).put("title", track.getString("title"))
                            .put("duration", track.getInt("duration")).put("album_id", track.optInt("album_id"))
                            .put("url", address() + "/audio/" + owner + "_" + track.getInt("id") + ".mp3"));
                }
                return list(items);
            }
            case "audio.getAlbums": {
                // Only users are looked up, unlike VK, which also lists a group's albums when
                // owner_id is negative.
                int owner = number(params, "owner_id", userId());
                JSONArray albums = find("users", owner).optJSONArray("albums");
                for (int i = 0; albums != null && i < albums.length(); i++) {
                    JSONObject album = albums.getJSONObject(i);
                    items.put(new JSONObject().put("id", album.getInt("id")).put("owner_id", owner).put("title", album.getString("title")));
                }
                return list(items);
            }
            case "friends.get": {
                JSONArray friends = find("users", number(params, "user_id", userId())).optJSONArray("friends");
                String fields = "," + params.getOrDefault("fields", "") + ",";
                for (int i = 0; friends != null && i < friends.length(); i++) {
                    JSONObject friend = find("users", friends.getInt(i));
                    if (!params.containsKey("fields")) {
                        items.put(friend.getInt("id"));
                        continue;
                    }
                    JSONObject item = new JSONObject().put("id", friend.getInt("id"))
                            .put("first_name", friend.getString("first_name")).put("last_name", friend.getString("last_name"));
                    if (fields.contains(",domain,")) {
                        // domain is always built from the numeric id, while VK returns the short
                        // address the user chose whenever one is set.
                        item.put("domain", "id" + friend.getInt("id"));
                    }
                    if (fields.contains(",photo_100,")) {
                        // Photo urls point at this server, which answers them with 404 Not Found
                        // because only /audio/ paths are mapped to files.
                        item.put("photo_100", address() + "/photo/" + friend.getInt("id") + ".png");
                    }
                    items.put(item);
                }
                return list(items);
            }
            case "groups.get": {
                JSONArray groups = find("users", number(params, "user_id", userId())).optJSONArray("groups");
                // count limits the list but offset is ignored, unlike VK's groups.get, which takes
                // both.
                int count = number(params, "count", 1000);
                for (int i = 0; groups != null && i < groups.length() && i < count; i++) {
                    JSONObject group = find("groups", groups.getInt(i));
                    if (!"1".equals(params.get("extended"))) {
                        items.put(group.getInt("id"));
                        continue;
                    }
                    // type, is_closed and screen_name are fixed values here, whereas VK reports
                    // each group's own type, privacy and short address.
                    items.put(new JSONObject().put("id", group.getInt("id")).put("name", group.getString("name"))
                            .put("screen_name", "club" + group.getInt("id")).put("type", "group").put("is_closed", 0)
                            .put("photo_100", address() + "/photo/-" + group.getInt("id") + ".png"));
                }
                return list(items);
            }
            default:
                return error(3, "Unknown method passed");
        }
    }

    /** The file of the track at a url that call handed out, or null. */
    private File trackFile(String path) throws JSONException {
        if (!path.matches("/audio/-?\\d+_\\d+\\.mp3")) {
            return null;
        }
        String[] ids = path.substring("/audio/".length(), path.length() - ".mp3".length()).split("_");
        int owner = Integer.parseInt(ids[0]);
        JSONObject holder = owner < 0 ? find("groups", -owner) : find("users", owner);
        JSONArray audio = holder == null ? null : holder.optJSONArray("audio");
        for (int i = 0; audio != null && i < audio.length(); i++) {
            JSONObject track = audio.getJSONObject(i);
            if (track.getInt("id") == Integer.parseInt(ids[1]) && track.has("file")) {
                return new File(folder, track.getString("file"));
            }
        }
        return null;
    }

    private String address() {
        return "http://127.0.0.1:" + server.getLocalPort();
    }

    private JSONObject find(String kind, int id) throws JSONException {
        JSONArray all = data.getJSONArray(kind);
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getInt("id") == id) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    private static int number(Map<String, String> params, String name, int otherwise) {
        return params.containsKey(name) ? Integer.parseInt(params.get(name)) : otherwise;
    }

    private static JSONObject list(JSONArray items) throws JSONException {
        return new JSONObject().put("response", new JSONObject().put("count", items.length()).put("items", items));
    }

    private static JSONObject error(int code, String message) throws JSONException {
        return new JSONObject().put("error", new JSONObject().put("error_code", code).put("error_msg", message)
                .put("request_params", new JSONArray()));
    }

    private static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : form.split("&")) {
            if (!pair.isEmpty()) {
                String[] nameValue = pair.split("=", 2);
                params.put(URLDecoder.decode(nameValue[0], "UTF-8"),
                        nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
            }
        }
        return params;
    }

    private static Map<String, String> readHeaders(InputStream in) throws IOException {
        Map<String, String> headers = new HashMap<String, String>();
        for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
            int colon = line.indexOf(':');
            headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
        }
        return headers;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c == -1) {
                throw new IOException("connection closed");
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        return new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    private static void respond(OutputStream out, String status, String type, byte[] body) throws IOException {
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }
}
