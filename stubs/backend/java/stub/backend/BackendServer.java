// Local stand-in for the app's backend (GraphQL over HTTP, the version file and the route service),
// for runs and tests on this machine. Data lives in memory, loaded from a seed file (seed.json).
//
// One port, bound to 127.0.0.1:
//   POST <any path>                      GraphQL: {"id":"<operation id>","variables":{...}}
//                                        -> {"data":{...}} or {"data":null,"errors":[{type,code,message}]}
//   GET  <any path ending in .json>      version file (seed "versions", numbers as strings)
//   GET  /route/v1/driving/<lon,lat;...>?geometries=polyline&overview=full|false   route service
//
// Object shapes chosen where the app's parsers are missing (app-side parsers should read these):
//   STOP      {"id","address","location":{"latitude","longitude"},"position":Long|null,"rank":Long|null}
//             rank = pick-up time, position = drop-off time, seconds after midnight (Room columns `pickup`, `dropoff`).
//   SCHOOL    {"id","name","location":{"latitude","longitude"}}
//   GEOMETRY  route "pickUpGeometry"/"dropOffGeometry" = GeoJSON {"type":"LineString",
//             "coordinates":[[lon,lat],...]}: pick-up = stops by rank then the school,
//             drop-off = the school then stops by position.
//   LOSTITEM  {"id","name","description","created":epoch s,"supervisor":{"user":{"id","username"}},
//             "route":{"id","name"}}
//   ROUTE     {"id","name","school":{"id"},"status":"pickUp"|"dropOff","isActive","pickUpTime":{"first","last"},
//             "dropOffTime":{"first","last"} (seconds after midnight),"pickUpGeometry","dropOffGeometry",
//             "supervisors":[{"user":{"id","username"}}],"stops":[STOP]}
//   ABSENCE   {"id","date","student":{"id"},"isPickUp","isDropOff","reason","seenSupervisor":epoch s|null,
//             "supervisor":{"id","username"}|null}; GetStudents lists today's absences, newest first.
//
// Auth: "Authorization: JWT <token>". Operations in Operations.PUBLIC need none; the others answer
// code "permissionDenied"/type "PermissionDenied" for a missing or unknown token and
// code "error"/type "JSONWebTokenExpired" for an expired one (see expireTokens()).
package stub.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BackendServer {

    private static final String ROUTE_PREFIX = "/route/v1/driving/";

    private final HttpServer http;
    private final ExecutorService executor;
    private final Tokens tokens = new Tokens();
    private final Operations operations;

    private BackendServer(HttpServer http, JSONObject seed) {
        this.http = http;
        this.operations = new Operations(seed, tokens);
        this.executor = Executors.newFixedThreadPool(4);
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port) with the data of seedFile. */
    public static BackendServer start(int port, Path seedFile) {
        try {
            JSONObject seed = new JSONObject(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8));
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            return new BackendServer(http, seed);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (JSONException e) {
            throw new IllegalArgumentException("Bad seed file " + seedFile + ": " + e.getMessage(), e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** e.g. "http://127.0.0.1:8765/" */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Every access token issued so far becomes expired; refresh tokens keep working. */
    public void expireTokens() {
        tokens.expireAll();
    }

    /** Last sign-up / password-reset code sent to email (there is no mail), or null. */
    public synchronized String verificationCode(String email) {
        return operations.verificationCode(email);
    }

    /** A copy of the in-memory data (schools, routes, users, students, lostItems, contacts, schoolNotices, versions). */
    public synchronized JSONObject state() {
        return Json.copy(operations.state());
    }

    /** Usage: BackendServer [--port N] [--data PATH]  (defaults 8765, stubs/backend/seed.json). */
    public static void main(String[] args) throws InterruptedException {
        int port = 8765;
        String data = "stubs/backend/seed.json";
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--port")) {
                port = Integer.parseInt(args[i + 1]);
            } else if (args[i].equals("--data")) {
                data = args[i + 1];
            } else {
                throw new IllegalArgumentException("Unknown option " + args[i]);
            }
        }
        BackendServer server = start(port, Paths.get(data));
        System.out.println("Stand-in backend listening on " + server.url());
        Thread.currentThread().join();
    }

    // ---- HTTP --------------------------------------------------------------------------------

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            if (method.equals("POST")) {
                byte[] body = exchange.getRequestBody().readAllBytes();
                reply(exchange, 200, graphQL(new String(body, StandardCharsets.UTF_8),
                        exchange.getRequestHeaders().getFirst("Authorization"),
                        exchange.getRequestHeaders().getFirst("X-Device-ID")));
            } else if (method.equals("GET") && path.endsWith(".json")) {
                reply(exchange, 200, versionFile());
            } else if (method.equals("GET") && path.startsWith(ROUTE_PREFIX)) {
                String query = exchange.getRequestURI().getRawQuery();
                boolean full = query == null || !URLDecoder.decode(query, StandardCharsets.UTF_8).contains("overview=false");
                try {
                    reply(exchange, 200, RouteService.answer(path.substring(ROUTE_PREFIX.length()), full));
                } catch (IllegalArgumentException e) {
                    reply(exchange, 400, Json.obj("code", "InvalidQuery", "message", e.getMessage()));
                }
            } else {
                reply(exchange, 404, Json.obj("code", "NotFound", "message", method + " " + path));
            }
        } catch (RuntimeException e) {
            reply(exchange, 500, Json.obj("data", null, "errors", new JSONArray().put(
                    Json.obj("type", "ServerError", "code", "error", "message", String.valueOf(e)))));
        } finally {
            exchange.close();
        }
    }

    private static void reply(HttpExchange exchange, int status, JSONObject json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Answers one GraphQL request body. */
    private synchronized JSONObject graphQL(String body, String authorization, String deviceId) {
        try {
            JSONObject request;
            try {
                request = new JSONObject(body);
            } catch (JSONException e) {
                throw new Json.ApiError("BadRequest", "badRequest", "Body is not a JSON object");
            }
            String op = request.optString("id");
            JSONObject variables = request.optJSONObject("variables");
            JSONObject user = null;
            if (!Operations.PUBLIC.contains(op)) {
                user = operations.user(tokens.userFor(authorization));
                if (user == null) {
                    throw new Json.ApiError("PermissionDenied", "permissionDenied", "Unknown user");
                }
            }
            return Json.obj("data", operations.run(op, variables == null ? new JSONObject() : variables, user, deviceId));
        } catch (Json.ApiError e) {
            return Json.obj("data", null, "errors", new JSONArray().put(e.toJson()));
        }
    }

    /** The seed's "versions" section with numbers as strings. */
    private synchronized JSONObject versionFile() {
        JSONObject versions = operations.state().optJSONObject("versions");
        JSONObject out = new JSONObject();
        if (versions != null) {
            for (Iterator<String> keys = versions.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = versions.opt(key);
                Json.set(out, key, value instanceof Number ? String.valueOf(((Number) value).longValue()) : value);
            }
        }
        return out;
    }
}
