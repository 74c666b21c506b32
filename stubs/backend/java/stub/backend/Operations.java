// Local stand-in for the app's backend (GraphQL over HTTP, the version file and the route service),
// for runs and tests on this machine. This file: the GraphQL operations, working on the in-memory
// data loaded from the seed file. Object shapes are described at the top of BackendServer.java.
package stub.backend;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONObject;

import static stub.backend.Json.byId;
import static stub.backend.Json.forbidden;
import static stub.backend.Json.invalid;
import static stub.backend.Json.notFound;
import static stub.backend.Json.obj;
import static stub.backend.Json.objects;
import static stub.backend.Json.required;
import static stub.backend.Json.set;
import static stub.backend.Json.str;
import static stub.backend.Json.strings;

final class Operations {

    /** Operations answered without a token. */
    static final Set<String> PUBLIC = Set.of("users:TokenAuth", "jwt:RefreshToken", "users:Signup",
            "users:VerifyCode", "users:SetPassword", "users:PasswordReset", "contacts:CreateContact");

    static final Set<String> NOTIFICATION_KINDS = Set.of("start", "end", "stop", "stop.5:00", "stop.10:00");

    private final JSONObject db;
    private final Tokens tokens;
    /** email (lower case) -> last sign-up / reset verification code. */
    private final Map<String, String> codes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1;

    Operations(JSONObject seed, Tokens tokens) {
        this.db = seed;
        this.tokens = tokens;
        for (String list : new String[] {"schools", "routes", "users", "students", "lostItems", "contacts", "schoolNotices"}) {
            if (db.optJSONArray(list) == null) {
                set(db, list, new JSONArray());
            }
        }
        for (JSONObject route : objects(db.optJSONArray("routes"))) {
            if (!route.has("isActive")) {
                set(route, "isActive", false);
            }
        }
        for (JSONObject user : objects(db.optJSONArray("users"))) {
            if (user.optJSONObject("notifications") == null) {
                set(user, "notifications", new JSONObject());
            }
        }
        for (JSONObject student : objects(db.optJSONArray("students"))) {
            if (student.optJSONArray("absences") == null) {
                set(student, "absences", new JSONArray());
            }
        }
    }

    JSONObject state() {
        return db;
    }

    String verificationCode(String email) {
        return email == null ? null : codes.get(email.trim().toLowerCase());
    }

    /** Runs one operation; returns the "data" object or throws ApiError. user is null for PUBLIC ones. */
    JSONObject run(String op, JSONObject variables, JSONObject user, String deviceId) {
        JSONObject in = variables.optJSONObject("input");
        if (in == null) {
            in = new JSONObject();
        }
        switch (op) {
            case "users:TokenAuth": return obj("tokenAuth", tokenAuth(in));
            case "jwt:RefreshToken": return obj("refreshToken", refreshToken(in));
            case "users:Signup": return obj("signup", signup(in));
            case "users:VerifyCode": return obj("verifyCode", verifyCode(in));
            case "users:SetPassword": return obj("setPassword", setPassword(in));
            case "users:PasswordReset": return obj("passwordReset", passwordReset(in));
            case "users:ChangePassword": return obj("changePassword", changePassword(user, in));
            case "users:UpdateAccount": return obj("updateAccount", updateAccount(user, in));
            case "contacts:CreateContact": return obj("createContact", createContact(in));
            case "devices:RegisterDeviceToken": return obj("registerDeviceToken", registerDeviceToken(user, in));
            case "schools:GetParent": return obj("viewer", parentViewer(user));
            case "schools:GetSupervisor": return obj("viewer", supervisorViewer(user));
            case "schools:GetRoute": return obj("route", routeJson(routeFor(user, str(variables, "id"))));
            case "schools:GetRouteStatus": return obj("route", routeStatusJson(routeFor(user, str(variables, "id"))));
            case "students:GetStudents": return obj("students", students(user, str(variables, "routeId")));
            case "schools:GetLostItems": return obj("lostItems", lostItems(user));
            case "schools:CreateLostItem": return obj("createLostItem", createLostItem(user, in));
            case "schools:UpdateLostItem": return obj("updateLostItem", updateLostItem(user, in));
            case "schools:DeleteLostItem": return obj("deleteLostItem", deleteLostItem(user, in));
            case "schools:StartRoute": return obj("startRoute", startRoute(user, in, deviceId));
            case "schools:EndRoute": return obj("endRoute", endRoute(user, in));
            case "schools:NotifySchool": return obj("notifySchool", notifySchool(user));
            case "students:CreateAbsence": return obj("createAbsence", createAbsence(user, in));
            case "students:UpdateAbsence": return obj("updateAbsence", updateAbsence(user, in));
            case "students:SetAbsenceSeen": return obj("setAbsenceSeen", setAbsenceSeen(user, in));
            case "students:SetAttendances": return obj("setAttendances", setAttendances(user, in));
            case "notifications:SetNotifications": return obj("setNotifications", setNotifications(user, in));
            default: throw new Json.ApiError("GraphQLError", "unknownOperation", "Unknown operation id '" + op + "'");
        }
    }

    // ---- users -------------------------------------------------------------------------------

    JSONObject user(String id) {
        return byId(db.optJSONArray("users"), id);
    }

    private JSONObject userByEmail(String email) {
        for (JSONObject u : objects(db.optJSONArray("users"))) {
            if (u.optString("email").equalsIgnoreCase(email.trim())) {
                return u;
            }
        }
        return null;
    }

    private static JSONObject userJson(JSONObject u) {
        return obj("id", u.optString("id"), "email", u.optString("email"), "username", u.optString("username"),
                "type", u.optString("type"), "phone", str(u, "phone"));
    }

    private JSONObject session(JSONObject u) {
        JSONObject pair = tokens.issue(u.optString("id"));
        set(pair, "user", userJson(u));
        return pair;
    }

    private static boolean isParent(JSONObject u) {
        return "parent".equals(u.optString("type"));
    }

    private static void requireSupervisor(JSONObject u) {
        if (isParent(u)) {
            throw forbidden("Only supervisors can do this");
        }
    }

    private JSONObject tokenAuth(JSONObject in) {
        JSONObject u = userByEmail(required(in, "email"));
        String password = str(in, "password");
        if (u == null || u.isNull("password") || !u.optString("password").equals(password)) {
            throw invalid("Please enter valid credentials");
        }
        return session(u);
    }

    private JSONObject refreshToken(JSONObject in) {
        JSONObject pair = tokens.refresh(str(in, "refreshToken"));
        if (pair == null) {
            throw new Json.ApiError("JSONWebTokenError", "invalid", "Invalid refresh token");
        }
        return pair;
    }

    private String issueCode(String email) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(email.toLowerCase(), code);
        return code;
    }

    /** Sends the code's mail: printed on the console, to whom, the code and the link the app takes for it. */
    private static void mail(String email, String code, String path) {
        System.out.println("mail to " + email + ": code " + code + "\n  link: https://busapp.example/" + path + "?code=" + code);
    }

    private void checkCode(String email, String code) {
        if (code == null || !code.trim().equals(codes.get(email.toLowerCase()))) {
            throw invalid("Invalid verification code");
        }
    }

    private JSONObject signup(JSONObject in) {
        String email = required(in, "email");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw invalid("Enter a valid email address");
        }
        JSONObject u = userByEmail(email);
        if (u != null && !u.isNull("password")) {
            throw new Json.ApiError("ValidationError", "alreadyRegistered", "This email is already registered");
        }
        mail(email, issueCode(email), "account-activation");
        return obj("verificationCode", obj("email", email, "expired", false));
    }

    private JSONObject verifyCode(JSONObject in) {
        String email = required(in, "email");
        checkCode(email, str(in, "code"));
        return obj("verificationCode", obj("email", email, "expired", false));
    }

    /** Ends a sign-up (creates a parent without schools when the email is new) or a reset. */
    private JSONObject setPassword(JSONObject in) {
        String email = required(in, "email");
        checkCode(email, str(in, "code"));
        String password = required(in, "password");
        JSONObject u = userByEmail(email);
        if (u == null) {
            u = obj("id", newId("user"), "type", "parent", "email", email, "username", email.substring(0, email.indexOf('@')),
                    "phone", null, "schoolIds", new JSONArray(), "notifications", new JSONObject());
            db.optJSONArray("users").put(u);
        }
        set(u, "password", password);
        codes.remove(email.toLowerCase());
        return session(u);
    }

    /** Mails a new code: the reset's for an account, the activation's for a sign-up still waiting for its code. */
    private JSONObject passwordReset(JSONObject in) {
        String email = required(in, "email");
        JSONObject u = userByEmail(email);
        boolean signingUp = (u == null || u.isNull("password")) && codes.containsKey(email.toLowerCase());
        if (u == null && !signingUp) {
            throw invalid("No account with this email");
        }
        mail(email, issueCode(email), signingUp ? "account-activation" : "reset-password");
        return obj("verificationCode", obj("email", email, "expired", false));
    }

    private JSONObject changePassword(JSONObject u, JSONObject in) {
        if (!u.optString("password").equals(str(in, "oldPassword"))) {
            throw invalid("The current password is not correct");
        }
        set(u, "password", required(in, "password"));
        return obj("user", userJson(u));
    }

    private JSONObject updateAccount(JSONObject u, JSONObject in) {
        if (in.has("username")) {
            set(u, "username", required(in, "username"));
        }
        if (in.has("phone")) {
            set(u, "phone", str(in, "phone"));
        }
        return obj("user", userJson(u));
    }

    private JSONObject createContact(JSONObject in) {
        String type = required(in, "type");
        if (!type.equals("parent") && !type.equals("company")) {
            throw invalid("Field 'type' must be parent or company");
        }
        JSONObject contact = obj("id", newId("contact"), "name", required(in, "name"), "email", required(in, "email"),
                "schoolName", required(in, "schoolName"), "type", type, "created", now());
        db.optJSONArray("contacts").put(contact);
        return obj("contact", contact);
    }

    private JSONObject registerDeviceToken(JSONObject u, JSONObject in) {
        String token = required(in, "token");
        JSONArray list = u.optJSONArray("deviceTokens");
        if (list == null) {
            list = new JSONArray();
            set(u, "deviceTokens", list);
        }
        if (!strings(list).contains(token)) {
            list.put(token);
        }
        return obj("success", true);
    }

    // ---- schools and routes ------------------------------------------------------------------

    private JSONObject school(String id) {
        return byId(db.optJSONArray("schools"), id);
    }

    private JSONObject route(String id) {
        return byId(db.optJSONArray("routes"), id);
    }

    private List<JSONObject> routesOf(String schoolId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject r : objects(db.optJSONArray("routes"))) {
            if (r.optString("schoolId").equals(schoolId)) {
                list.add(r);
            }
        }
        return list;
    }

    private static boolean inSchool(JSONObject u, String schoolId) {
        return strings(u.optJSONArray("schoolIds")).contains(schoolId);
    }

    /** The route, if it exists and belongs to one of the user's schools. */
    private JSONObject routeFor(JSONObject u, String routeId) {
        JSONObject r = routeId == null ? null : route(routeId);
        if (r == null) {
            throw notFound("Route", routeId);
        }
        if (!inSchool(u, r.optString("schoolId"))) {
            throw forbidden("Route " + routeId + " is not in your schools");
        }
        return r;
    }

    private JSONObject routeOfStop(String stopId) {
        for (JSONObject r : objects(db.optJSONArray("routes"))) {
            if (byId(r.optJSONArray("stops"), stopId) != null) {
                return r;
            }
        }
        return null;
    }

    private static JSONObject location(JSONObject o) {
        JSONObject loc = o.optJSONObject("location");
        return obj("latitude", loc.optDouble("latitude"), "longitude", loc.optDouble("longitude"));
    }

    private JSONObject schoolJson(String schoolId) {
        JSONObject s = school(schoolId);
        if (s == null) {
            throw notFound("School", schoolId);
        }
        return obj("id", s.optString("id"), "name", s.optString("name"), "location", location(s));
    }

    private static JSONObject stopJson(JSONObject stop) {
        return obj("id", stop.optString("id"), "address", stop.optString("address"), "location", location(stop),
                "position", stop.isNull("position") ? null : stop.optLong("position"),
                "rank", stop.isNull("rank") ? null : stop.optLong("rank"));
    }

    private static JSONObject times(JSONObject window) {
        return obj("first", window == null || window.isNull("first") ? null : window.optLong("first"),
                "last", window == null || window.isNull("last") ? null : window.optLong("last"));
    }

    /** "pickUp" or "dropOff": the trip in progress, else the one the time of day points to. */
    private static String status(JSONObject r) {
        if (r.optBoolean("isActive") && !r.isNull("status")) {
            return r.optString("status");
        }
        JSONObject pick = r.optJSONObject("pickUpTime");
        JSONObject drop = r.optJSONObject("dropOffTime");
        long cut = 12 * 3600;
        if (pick != null && drop != null && !pick.isNull("last") && !drop.isNull("first")) {
            cut = (pick.optLong("last") + drop.optLong("first")) / 2;
        }
        return LocalTime.now().toSecondOfDay() < cut ? "pickUp" : "dropOff";
    }

    /** GeoJSON LineString ([lon, lat] pairs) through the stops in trip order and the school. */
    private JSONObject geometry(JSONObject r, boolean pickUp) {
        String key = pickUp ? "rank" : "position";
        List<JSONObject> stops = new ArrayList<>();
        for (JSONObject s : objects(r.optJSONArray("stops"))) {
            if (!s.isNull(key)) {
                stops.add(s);
            }
        }
        stops.sort(Comparator.comparingLong(s -> s.optLong(key)));
        JSONObject school = school(r.optString("schoolId"));
        if (school != null) {
            stops.add(pickUp ? stops.size() : 0, school);
        }
        JSONArray coordinates = new JSONArray();
        for (JSONObject s : stops) {
            JSONObject loc = s.optJSONObject("location");
            coordinates.put(new JSONArray().put((Object) loc.optDouble("longitude")).put((Object) loc.optDouble("latitude")));
        }
        return obj("type", "LineString", "coordinates", coordinates);
    }

    JSONObject routeJson(JSONObject r) {
        JSONArray stops = new JSONArray();
        for (JSONObject s : objects(r.optJSONArray("stops"))) {
            stops.put(stopJson(s));
        }
        JSONArray supervisors = new JSONArray();
        for (String id : strings(r.optJSONArray("supervisorIds"))) {
            JSONObject u = user(id);
            if (u != null) {
                supervisors.put(obj("user", obj("id", id, "username", u.optString("username"))));
            }
        }
        return obj("id", r.optString("id"), "name", r.optString("name"), "school", obj("id", r.optString("schoolId")),
                "status", status(r), "isActive", r.optBoolean("isActive"),
                "pickUpTime", times(r.optJSONObject("pickUpTime")), "dropOffTime", times(r.optJSONObject("dropOffTime")),
                "pickUpGeometry", geometry(r, true), "dropOffGeometry", geometry(r, false),
                "supervisors", supervisors, "stops", stops);
    }

    private JSONObject routeStatusJson(JSONObject r) {
        boolean active = r.optBoolean("isActive");
        JSONObject supervisor = active && !r.isNull("activeSupervisorId") ? user(r.optString("activeSupervisorId")) : null;
        String device = active ? str(r, "activeDeviceId") : null;
        String lastStop = active ? str(r, "lastVisitedStopId") : null;
        return obj("id", r.optString("id"), "status", status(r), "isActive", active,
                "activeSupervisor", supervisor == null ? null : obj("user", userJson(supervisor)),
                "activeDevice", device == null ? null : obj("deviceId", device),
                "lastVisitedStop", lastStop == null ? null : obj("id", lastStop));
    }

    /** accounts[]: per school of the parent, the routes its children ride plus those it configured. */
    private JSONObject parentViewer(JSONObject u) {
        JSONArray accounts = new JSONArray();
        if (isParent(u)) {
            JSONObject settings = u.optJSONObject("notifications");
            for (String schoolId : strings(u.optJSONArray("schoolIds"))) {
                Map<String, String> stopByRoute = new LinkedHashMap<>();
                for (JSONObject student : objects(db.optJSONArray("students"))) {
                    if (!student.optString("parentId").equals(u.optString("id"))) {
                        continue;
                    }
                    for (JSONObject ride : objects(student.optJSONArray("routes"))) {
                        JSONObject r = route(ride.optString("routeId"));
                        if (r != null && r.optString("schoolId").equals(schoolId) && stopByRoute.get(r.optString("id")) == null) {
                            stopByRoute.put(r.optString("id"), str(ride, "stopId"));
                        }
                    }
                }
                for (JSONObject r : routesOf(schoolId)) {
                    if (settings.has(r.optString("id"))) {
                        stopByRoute.putIfAbsent(r.optString("id"), null);
                    }
                }
                JSONArray routes = new JSONArray();
                for (Map.Entry<String, String> e : stopByRoute.entrySet()) {
                    JSONObject r = route(e.getKey());
                    JSONObject stop = e.getValue() == null ? null : byId(r.optJSONArray("stops"), e.getValue());
                    JSONArray notifications = settings.optJSONArray(e.getKey());
                    routes.put(obj("route", routeJson(r), "stop", stop == null ? null : stopJson(stop),
                            "notifications", notifications == null ? new JSONArray() : new JSONArray(strings(notifications))));
                }
                accounts.put(obj("school", schoolJson(schoolId), "routes", routes));
            }
        }
        return obj("user", userJson(u), "accounts", accounts);
    }

    private JSONObject supervisorViewer(JSONObject u) {
        JSONArray supervisions = new JSONArray();
        if (!isParent(u)) {
            for (String schoolId : strings(u.optJSONArray("schoolIds"))) {
                JSONArray routes = new JSONArray();
                for (JSONObject r : routesOf(schoolId)) {
                    routes.put(routeJson(r));
                }
                supervisions.put(obj("school", schoolJson(schoolId), "routes", routes));
            }
        }
        return obj("user", userJson(u), "supervisions", supervisions);
    }

    private JSONObject setNotifications(JSONObject u, JSONObject in) {
        JSONObject r = routeFor(u, required(in, "routeId"));
        List<String> kinds = strings(in.optJSONArray("notifications"));
        for (String kind : kinds) {
            if (!NOTIFICATION_KINDS.contains(kind)) {
                throw invalid("Unknown notification '" + kind + "'");
            }
        }
        set(u.optJSONObject("notifications"), r.optString("id"), new JSONArray(kinds));
        return obj("route", routeJson(r), "notifications", new JSONArray(kinds));
    }

    private JSONObject startRoute(JSONObject u, JSONObject in, String deviceId) {
        requireSupervisor(u);
        JSONObject r = routeFor(u, required(in, "routeId"));
        if (r.optBoolean("isActive")) {
            throw new Json.ApiError("ValidationError", "alreadyStarted", "The route is already started");
        }
        String direction = str(in, "status");
        if (!"pickUp".equals(direction) && !"dropOff".equals(direction)) {
            direction = status(r);
        }
        set(r, "isActive", true);
        set(r, "status", direction);
        set(r, "activeSupervisorId", u.optString("id"));
        set(r, "activeDeviceId", deviceId);
        set(r, "lastVisitedStopId", null);
        set(r, "startedAt", now());
        for (JSONObject student : objects(db.optJSONArray("students"))) {
            if (rides(student, r.optString("id"))) {
                student.remove("lastAttendance");
            }
        }
        return obj("route", routeJson(r));
    }

    private JSONObject endRoute(JSONObject u, JSONObject in) {
        requireSupervisor(u);
        JSONObject r = routeFor(u, required(in, "routeId"));
        if (!r.optBoolean("isActive")) {
            throw new Json.ApiError("ValidationError", "notStarted", "The route is not started");
        }
        set(r, "isActive", false);
        set(r, "activeSupervisorId", null);
        set(r, "activeDeviceId", null);
        set(r, "endedAt", now());
        return obj("route", routeJson(r));
    }

    private JSONObject notifySchool(JSONObject u) {
        for (String schoolId : strings(u.optJSONArray("schoolIds"))) {
            db.optJSONArray("schoolNotices").put(obj("userId", u.optString("id"), "schoolId", schoolId,
                    "message", "Parent has no routes", "created", now()));
        }
        return obj("success", true);
    }

    // ---- students, absences, attendances -----------------------------------------------------

    private static boolean rides(JSONObject student, String routeId) {
        for (JSONObject ride : objects(student.optJSONArray("routes"))) {
            if (ride.optString("routeId").equals(routeId)) {
                return true;
            }
        }
        return false;
    }

    /** Parents see their children; supervisors see the students riding routes of their schools. */
    private boolean canSee(JSONObject u, JSONObject student) {
        if (isParent(u)) {
            return student.optString("parentId").equals(u.optString("id"));
        }
        for (JSONObject ride : objects(student.optJSONArray("routes"))) {
            JSONObject r = route(ride.optString("routeId"));
            if (r != null && inSchool(u, r.optString("schoolId"))) {
                return true;
            }
        }
        return false;
    }

    private JSONObject studentFor(JSONObject u, String studentId) {
        JSONObject s = byId(db.optJSONArray("students"), studentId);
        if (s == null || !canSee(u, s)) {
            throw notFound("Student", studentId);
        }
        return s;
    }

    private JSONArray students(JSONObject u, String routeId) {
        if (routeId != null) {
            routeFor(u, routeId);
        }
        JSONArray list = new JSONArray();
        for (JSONObject s : objects(db.optJSONArray("students"))) {
            if (canSee(u, s) && (routeId == null || rides(s, routeId))) {
                list.put(studentJson(s, routeId));
            }
        }
        return list;
    }

    private JSONObject studentJson(JSONObject s, String routeId) {
        JSONArray rides = new JSONArray();
        for (JSONObject ride : objects(s.optJSONArray("routes"))) {
            JSONObject r = route(ride.optString("routeId"));
            if (r == null || (routeId != null && !routeId.equals(r.optString("id")))) {
                continue;
            }
            JSONObject stop = byId(r.optJSONArray("stops"), ride.optString("stopId"));
            rides.put(obj("route", obj("id", r.optString("id"), "name", r.optString("name")),
                    "stop", stop == null ? null : stopJson(stop)));
        }
        List<JSONObject> today = new ArrayList<>();
        for (JSONObject a : objects(s.optJSONArray("absences"))) {
            if (a.optString("date").equals(LocalDate.now().toString())) {
                today.add(0, a);
            }
        }
        JSONArray absences = new JSONArray();
        for (JSONObject a : today) {
            absences.put(absenceJson(s, a));
        }
        JSONObject parent = user(s.optString("parentId"));
        JSONObject parentUser = parent == null
                ? obj("id", s.optString("parentId"), "username", "", "email", "", "phone", "")
                : obj("id", parent.optString("id"), "username", parent.optString("username"),
                        "email", parent.optString("email"), "phone", parent.isNull("phone") ? "" : parent.optString("phone"));
        return obj("id", s.optString("id"), "name", s.optString("name"), "comment", s.optString("comment"),
                "routes", rides, "absences", absences,
                "lastAttendance", s.optJSONObject("lastAttendance"), "parent", obj("user", parentUser));
    }

    private JSONObject absenceJson(JSONObject student, JSONObject a) {
        JSONObject supervisor = a.isNull("supervisorId") ? null : user(a.optString("supervisorId"));
        return obj("id", a.optString("id"), "date", a.optString("date"), "student", obj("id", student.optString("id")),
                "isPickUp", a.optBoolean("isPickUp"), "isDropOff", a.optBoolean("isDropOff"), "reason", str(a, "reason"),
                "seenSupervisor", a.isNull("seenSupervisor") ? null : a.optLong("seenSupervisor"),
                "supervisor", supervisor == null ? null
                        : obj("id", supervisor.optString("id"), "username", supervisor.optString("username")));
    }

    /** {student, absence} for an absence id the user may see. */
    private JSONObject[] absenceFor(JSONObject u, String absenceId) {
        for (JSONObject s : objects(db.optJSONArray("students"))) {
            JSONObject a = byId(s.optJSONArray("absences"), absenceId);
            if (a != null && canSee(u, s)) {
                return new JSONObject[] {s, a};
            }
        }
        throw notFound("Absence", absenceId);
    }

    private JSONObject createAbsence(JSONObject u, JSONObject in) {
        JSONObject s = studentFor(u, required(in, "studentId"));
        JSONObject a = obj("id", newId("absence"), "date", LocalDate.now().toString(), "created", now(),
                "isPickUp", in.optBoolean("isPickUp"), "isDropOff", in.optBoolean("isDropOff"), "reason", str(in, "reason"),
                "seenSupervisor", null, "supervisorId", null);
        s.optJSONArray("absences").put(a);
        return obj("absence", absenceJson(s, a));
    }

    /** Changing an absence makes it unseen again. */
    private JSONObject updateAbsence(JSONObject u, JSONObject in) {
        JSONObject[] found = absenceFor(u, required(in, "id"));
        JSONObject a = found[1];
        set(a, "isPickUp", in.optBoolean("isPickUp"));
        set(a, "isDropOff", in.optBoolean("isDropOff"));
        set(a, "reason", str(in, "reason"));
        set(a, "seenSupervisor", null);
        set(a, "supervisorId", null);
        return obj("absence", absenceJson(found[0], a));
    }

    private JSONObject setAbsenceSeen(JSONObject u, JSONObject in) {
        requireSupervisor(u);
        JSONObject[] found = absenceFor(u, required(in, "id"));
        String supervisorId = str(in, "supervisorId") == null ? u.optString("id") : str(in, "supervisorId");
        if (user(supervisorId) == null) {
            throw notFound("Supervisor", supervisorId);
        }
        set(found[1], "seenSupervisor", now());
        set(found[1], "supervisorId", supervisorId);
        return obj("absence", absenceJson(found[0], found[1]));
    }

    /** Counts only attendances applied: known student riding the stop's route, known status. */
    private JSONObject setAttendances(JSONObject u, JSONObject in) {
        requireSupervisor(u);
        String stopId = required(in, "stopId");
        JSONObject r = routeOfStop(stopId);
        if (r == null) {
            throw notFound("Stop", stopId);
        }
        routeFor(u, r.optString("id"));
        int updated = 0;
        for (JSONObject attendance : objects(in.optJSONArray("attendances"))) {
            JSONObject s = byId(db.optJSONArray("students"), attendance.optString("studentId"));
            String status = attendance.optString("status").toUpperCase();
            if (s != null && rides(s, r.optString("id")) && Set.of("ABSENT", "PRESENT", "NOTIFIED").contains(status)) {
                set(s, "lastAttendance", obj("status", status, "stop", obj("id", stopId),
                        "route", obj("id", r.optString("id")), "created", now()));
                updated++;
            }
        }
        if (in.optBoolean("markStopAsVisited")) {
            set(r, "lastVisitedStopId", stopId);
        }
        return obj("updated", updated);
    }

    // ---- lost items --------------------------------------------------------------------------

    private JSONObject lostItemJson(JSONObject item) {
        JSONObject r = route(item.optString("routeId"));
        JSONObject supervisor = user(item.optString("supervisorId"));
        return obj("id", item.optString("id"), "name", item.optString("name"), "description", item.optString("description"),
                "created", item.isNull("created") ? null : item.optLong("created"),
                "supervisor", obj("user", obj("id", item.optString("supervisorId"),
                        "username", supervisor == null ? "" : supervisor.optString("username"))),
                "route", obj("id", item.optString("routeId"), "name", r == null ? "" : r.optString("name")));
    }

    private boolean canSeeItem(JSONObject u, JSONObject item) {
        JSONObject r = route(item.optString("routeId"));
        return r != null && inSchool(u, r.optString("schoolId"));
    }

    private JSONObject itemFor(JSONObject u, String id) {
        JSONObject item = byId(db.optJSONArray("lostItems"), id);
        if (item == null || !canSeeItem(u, item)) {
            throw notFound("Lost item", id);
        }
        return item;
    }

    private JSONArray lostItems(JSONObject u) {
        JSONArray list = new JSONArray();
        for (JSONObject item : objects(db.optJSONArray("lostItems"))) {
            if (canSeeItem(u, item)) {
                list.put(lostItemJson(item));
            }
        }
        return list;
    }

    private JSONObject createLostItem(JSONObject u, JSONObject in) {
        requireSupervisor(u);
        JSONObject r = routeFor(u, required(in, "routeId"));
        JSONObject item = obj("id", newId("lost"), "routeId", r.optString("id"), "name", required(in, "name"),
                "description", in.optString("description"), "supervisorId", u.optString("id"), "created", now());
        db.optJSONArray("lostItems").put(item);
        return obj("lostItem", lostItemJson(item));
    }

    private JSONObject updateLostItem(JSONObject u, JSONObject in) {
        requireSupervisor(u);
        JSONObject item = itemFor(u, required(in, "id"));
        set(item, "name", required(in, "name"));
        set(item, "description", in.optString("description"));
        return obj("lostItem", lostItemJson(item));
    }

    /** An unknown id answers success false. */
    private JSONObject deleteLostItem(JSONObject u, JSONObject in) {
        requireSupervisor(u);
        String id = required(in, "id");
        JSONArray items = db.optJSONArray("lostItems");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item != null && item.optString("id").equals(id) && canSeeItem(u, item)) {
                items.remove(i);
                return obj("success", true);
            }
        }
        return obj("success", false);
    }

    // ---- helpers -----------------------------------------------------------------------------

    private String newId(String prefix) {
        return prefix + "-n" + (nextId++);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
