// Local stand-in for the app's backend (GraphQL over HTTP, the version file and the route service),
// for runs and tests on this machine. This file: opaque access tokens (expiring) and refresh tokens.
package stub.backend;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

final class Tokens {

    /** Lifetime of an access token. */
    static final long LIFETIME_MS = 60 * 60 * 1000L;

    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> accessOwner = new HashMap<>();
    private final Map<String, Long> accessExpiry = new HashMap<>();
    /** Refresh tokens stay valid (reusable) for the life of the server. */
    private final Map<String, String> refreshOwner = new HashMap<>();

    /** A new pair for the user: {"token":..., "refreshToken":...}. */
    synchronized JSONObject issue(String userId) {
        String token = newToken();
        String refresh = newToken();
        accessOwner.put(token, userId);
        accessExpiry.put(token, System.currentTimeMillis() + LIFETIME_MS);
        refreshOwner.put(refresh, userId);
        return Json.obj("token", token, "refreshToken", refresh);
    }

    /** A new pair for the owner of refreshToken, or null when the refresh token is unknown. */
    synchronized JSONObject refresh(String refreshToken) {
        String userId = refreshToken == null ? null : refreshOwner.get(refreshToken);
        return userId == null ? null : issue(userId);
    }

    /**
     * User id for an "Authorization: JWT <token>" header. Missing or unknown token: PermissionDenied;
     * expired token: JSONWebTokenExpired (the two answers the client treats as auth failures).
     */
    synchronized String userFor(String authorization) {
        String token = null;
        if (authorization != null && authorization.startsWith("JWT ")) {
            token = authorization.substring(4).trim();
        }
        String userId = token == null ? null : accessOwner.get(token);
        if (userId == null) {
            throw new Json.ApiError("PermissionDenied", "permissionDenied",
                    "You do not have permission to perform this action");
        }
        if (accessExpiry.get(token) <= System.currentTimeMillis()) {
            throw new Json.ApiError("JSONWebTokenExpired", "error", "Signature has expired");
        }
        return userId;
    }

    /** Marks every issued access token as expired. */
    synchronized void expireAll() {
        accessExpiry.replaceAll((token, expiry) -> 0L);
    }

    /**
     * Each token is 48 hex characters from 24 random bytes and means something only through the
     * maps above. The JWT header scheme and the JSONWebTokenExpired answer, by contrast, go with
     * signed JSON Web Tokens that carry their own expiry.
     */
    private String newToken() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
