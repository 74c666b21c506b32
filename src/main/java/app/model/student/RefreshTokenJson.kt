/*
 * Pairs a token string with its refresh token string as one value.
 */
package app.model.student

data class RefreshTokenJson(
    val token: String,
    val refreshToken: String
) {
    override fun toString(): String = "RefreshTokenJson(token='$token', refreshToken='$refreshToken')"
}
