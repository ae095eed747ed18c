/*
 * A stand-in for the app's backend, which can't be had here: a small working replacement that
 * answers the calls of ApiService from the users, ponds, weather and notifications in
 * stubs/backend-data.json, with the JDK's HTTP server. Sign-in issues random tokens; a refresh
 * issues a new one and the old one stays valid; an unknown token is answered 400 on refresh and 401
 * elsewhere. Notifications are kept as days before today and grouped against today's date.
 * The tests and AppHost run it in their JVM; alone: java -cp <test class path> com.alrorio.ifarmer.stubs.StubBackend [port]
 */
package com.alrorio.ifarmer.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

public class StubBackend {

    public static class User {
        public int id;
        public String phone, password, name, city, humidity, temperature, description;
        public List<Pond> ponds;
        public List<Notification> notifications;
    }

    public static class Pond {
        public int id;
        public String name;
    }

    public static class Notification {
        public String notification, time;
        public int daysAgo;
    }

    private static class Data {
        List<User> users;
    }

    public final List<User> users;
    private final Map<String, User> tokens = new ConcurrentHashMap<>();
    private final HttpServer server;
    private final Gson gson = new Gson();

    /**
     * Loads the data file and serves on localhost at the port (0: any free one).
     */
    public StubBackend(int port) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs/backend-data.json"), StandardCharsets.UTF_8)) {
            users = gson.fromJson(reader, Data.class).users;
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        System.out.println("stub backend at " + new StubBackend(args.length > 0 ? Integer.parseInt(args[0]) : 8080).url());
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    /**
     * A new random token of letters and digits for the user.
     */
    public String newToken(User user) {
        String token = "t" + UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        return token;
    }

    /**
     * Makes a token unknown, as a backend may once it has issued a newer one.
     */
    public void revoke(String token) {
        tokens.remove(token);
    }

    private User user(int id) {
        return users.stream().filter(user -> user.id == id).findFirst().orElse(null);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        JsonObject body = "POST".equals(exchange.getRequestMethod())
                ? gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class)
                : null;
        User caller = tokens.get(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")));
        Map<String, Object> answer = new LinkedHashMap<>();
        int status = 200;
        if (path.equals("/api/login")) {
            User user = users.stream().filter(u -> u.phone.equals(body.get("phone").getAsString())
                    && u.password.equals(body.get("password").getAsString())).findFirst().orElse(null);
            if (user == null) {
                status = 401;
                answer.put("message", "Wrong phone number or password");
            } else {
                answer.put("userId", user.id);
                answer.put("token", newToken(user));
                answer.put("name", user.name);
            }
        } else if (path.equals("/api/refresh-token")) {
            if (caller == null) {
                status = 400;
                answer.put("message", "Unknown token");
            } else {
                answer.put("token", newToken(caller));
            }
        } else if (path.equals("/api/weather")) {
            User user = user(Integer.parseInt(body.get("userId").getAsString()));
            Map<String, String> weather = new LinkedHashMap<>();
            weather.put("weatherCity", user.city);
            weather.put("weatherHumidity", user.humidity);
            weather.put("weatherTemperature", user.temperature);
            weather.put("weatherDescription", user.description);
            answer.put("data", weather);
        } else if (caller == null) {
            status = 401;
            answer.put("message", "Unknown token");
        } else if (path.equals("/api/ponds")) {
            answer.put("data", user(body.get("userId").getAsInt()).ponds);
        } else {
            User user = user(body != null ? body.get("userId").getAsInt() : Integer.parseInt(query.replace("userId=", "")));
            LocalDate today = LocalDate.now();
            switch (path) {
                case "/api/notifications/today":
                    notifications(answer, "Today", user, today, n -> n.daysAgo == 0);
                    break;
                case "/api/notifications/yesterday":
                    notifications(answer, "Yesterday", user, today, n -> n.daysAgo == 1);
                    break;
                case "/api/notifications/datewise":
                    notifications(answer, "Earlier", user, today, n -> n.daysAgo > 1);
                    break;
                case "/api/notifications/list-date":
                    notifications(answer, "All notifications", user, today, n -> true);
                    break;
                case "/api/notifications/history":
                    String date = body.get("date").getAsString();
                    notifications(answer, "Notifications of " + date, user, today, n -> today.minusDays(n.daysAgo).toString().equals(date));
                    break;
                default:
                    status = 404;
                    answer.put("message", "No such call");
            }
        }
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /**
     * Puts the section's title and the user's notifications that match, newest first, each with
     * its date.
     */
    private void notifications(Map<String, Object> answer, String title, User user, LocalDate today, Predicate<Notification> which) {
        List<Map<String, String>> data = new ArrayList<>();
        user.notifications.stream().filter(which).sorted(Comparator.comparingInt(n -> n.daysAgo)).forEach(n -> {
            Map<String, String> item = new LinkedHashMap<>();
            item.put("notification", n.notification);
            item.put("date", today.minusDays(n.daysAgo).toString());
            item.put("time", n.time);
            data.add(item);
        });
        answer.put("message", title);
        answer.put("data", data);
    }
}
