/*
 * Wraps the AndroidKeyStore and returns the RSA pair stored under an alias, or null when either
 * half is missing.
 */
package app.auth.keystore

import android.content.Context
import java.security.KeyPair
import java.security.KeyStore
import java.security.PrivateKey

class KeyStoreManager(val context: Context) {
  val keyStore = KeyStore.getInstance("AndroidKeyStore").apply {
    // AndroidKeyStore must be loaded with a null parameter before any lookup.
    load(null)
  }

  fun getKeyPair(alias: String): KeyPair? {
    // Entries carry no password; getKey returns null when the alias is absent.
    val privateKey = keyStore.getKey(alias, null) as PrivateKey?
    val publicKey = keyStore.getCertificate(alias)?.publicKey

    // Return a key pair if both private key and certificate exist.
    if (privateKey != null && publicKey != null) {
      return KeyPair(publicKey, privateKey)
    }
    return null
  }

}
