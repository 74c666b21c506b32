/*
 * Runs a login-recovery state machine and keeps a password encrypted with an RSA key held in the
 * AndroidKeyStore. The host reports outcomes through processAuthSuccess, processAuthFailure and
 * processAuthLost, each switching on the holder's current state. Repeated write failures or a lost
 * session lead to decryptStoredBlob, which reads the stored Base64 blob through the callbacks,
 * decrypts it with the private key and hands the password back via onDecryptedPassword.
 * encryptAndStore is the write side and creates the key pair on first use. A failed recovery step
 * ends in resetToWaiting, which deletes the key and blob and tells the host.
 */
package app.auth.keystore

import android.content.Context
import android.os.Build
import android.security.KeyPairGeneratorSpec
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import java.math.BigInteger
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.PublicKey
import java.util.Calendar
import javax.crypto.Cipher
import javax.security.auth.x500.X500Principal

class AuthStateManager(context: Context, val callbacks: AuthCallbacks) {

  /**
   * Opens the AndroidKeyStore once; it is used both to look up the key pair and to delete it on
   * reset.
   */
  private val keyStoreManager: KeyStoreManager = KeyStoreManager(context)
  /**
   * The process methods act on the holder passed to them, not on this field directly.
   */
  val stateHolder: AuthStateHolder = AuthStateHolder()

  /**
   * A success changes state only from AccumulatingWriteErrors or WaitingWriteSuccess, returning to
   * Waiting and clearing the error count; in every other state it is only logged.
   */
  fun processAuthSuccess(h: AuthStateHolder) {
    callbacks.log("Processing auth success\u2026")
    when(h.state) {
      AuthState.Waiting -> {
        // NOOP
        callbacks.log("Ignoring auth event, probably late async")
      }
      AuthState.AccumulatingWriteErrors -> {
        callbacks.log("Changing to waiting after success")
        h.setState(AuthState.Waiting)
        h.writeErrorCount = 0
      }
      AuthState.LoadLocalFirebasePassword -> {
        // NOOP, wait for login recreation
        callbacks.log("Ignoring auth event, probably late async")
      }
      AuthState.WaitingAuthSuccess -> {
        // NOOP
        callbacks.log("Ignoring auth event, probably late async")
      }
      AuthState.ForcedLogout -> {
        // NOOP
        callbacks.log("Ignoring auth event, probably late async")
      }
      AuthState.WaitingWriteSuccess -> {
        callbacks.log("Changing to waiting after success post login")
        h.setState(AuthState.Waiting)
        h.writeErrorCount = 0
        // Only the path out of WaitingWriteSuccess reports the recovered event; leaving
        // AccumulatingWriteErrors does not.
        callbacks.reportEvent(AuthEventNames.eventRecovered)
      }
      // REM: Don't use else
    }
  }

  /**
   * A lost session starts a recovery attempt only from Waiting or AccumulatingWriteErrors; in the
   * other states it is logged and left alone.
   */
  fun processAuthLost(h: AuthStateHolder) {
    callbacks.log("Processing auth lost\u2026")
    when (h.state) {
      AuthState.Waiting -> {
        // Dangerous, need to retry login
        callbacks.log("Changing to auth loading state")
        h.setState(AuthState.LoadLocalFirebasePassword)
        decryptStoredBlob(h)
      }
      AuthState.AccumulatingWriteErrors -> {
        // Dangerous, need to retry login
        callbacks.log("Changing to auth loading state")
        h.setState(AuthState.LoadLocalFirebasePassword)
        decryptStoredBlob(h)
      }
      AuthState.LoadLocalFirebasePassword -> {
        // NOOP
        callbacks.log("Ignoring transition, waiting for states to sort themselves")
      }
      AuthState.WaitingAuthSuccess -> {
        // NOOP
        callbacks.log("Ignoring transition, waiting for states to sort themselves")
      }
      AuthState.ForcedLogout -> {
        // NOOP
        callbacks.log("Ignoring transition, waiting for states to sort themselves")
      }
      AuthState.WaitingWriteSuccess -> {
        // NOOP
        callbacks.log("Ignoring transition, waiting for states to sort themselves")
      }
      // REM: Don't use else
    }
    // This sits after the when, so every lost-session call emits the event whatever the state,
    // including the ignored ones.
    callbacks.reportEvent(AuthEventNames.eventLostUid)
  }

  fun processAuthFailure(h: AuthStateHolder) {
    callbacks.log("Processing auth failure\u2026")
    when (h.state) {
      AuthState.Waiting -> {
        // Start accumulating errors
        h.setState(AuthState.AccumulatingWriteErrors)
        h.writeErrorCount = 1
        callbacks.log("Changed to accumulating write errors")
      }
      AuthState.AccumulatingWriteErrors -> {
        // Accumulate errors
        val e = h.writeErrorCount
        // Example: the first failure from Waiting sets the count to 1, failures two through twenty
        // raise it to 20, and the twenty-first sees e == 20 and takes the recovery branch.
        if (e < 20) {
          h.writeErrorCount += 1
          callbacks.log("Accumulated ${h.writeErrorCount} write errors")
        } else {
          // Dangerous, need to retry login
          callbacks.log("Too many errors, changing to auth loading state")
          callbacks.reportEvent(AuthEventNames.eventAuth)
          h.setState(AuthState.LoadLocalFirebasePassword)
          decryptStoredBlob(h)
        }
      }
      AuthState.LoadLocalFirebasePassword -> {
        // NOOP
        callbacks.log("Ignoring auth failure, loading")
      }
      AuthState.WaitingAuthSuccess -> {
        // NOOP
        callbacks.log("Ignoring auth failure, loading")
      }
      AuthState.ForcedLogout -> {
        // NOOP
        callbacks.log("Ignoring auth failure, loading")
      }
      // Same threshold as above, but going past it here gives up and logs the user out instead of
      // reloading the password.
      AuthState.WaitingWriteSuccess -> {
        // Accumulate errors
        val e = h.writeErrorCount
        if (e < 20) {
          h.writeErrorCount += 1
          callbacks.log("Accumulated ${h.writeErrorCount} write errors")
        } else {
          // Dangerous, need to log out
          callbacks.log("Too many errors, forcing log out")
          callbacks.reportEvent(AuthEventNames.eventLostReauth)
          // ForcedLogout is only transient here: resetToWaiting sets Waiting again at once,
          // deletes the key and the stored blob, and notifies the host.
          h.setState(AuthState.ForcedLogout)
          resetToWaiting(h)
        }
      }
      // REM: Don't use else
    }
  }

  /**
   * Clears the key pair and the saved blob through encryptAndStore(null), so the next stored
   * password gets a freshly generated key, then lets the host react.
   */
  fun resetToWaiting(h: AuthStateHolder) {
    h.setState(AuthState.Waiting)
    encryptAndStore(null)
    callbacks.notifyReset()
  }

  /**
   * Each failure path (no blob, no private key, a decryption error or an empty result) reports
   * eventLostNoPass and forces a reset; only a non-empty UTF-8 plaintext moves to
   * WaitingAuthSuccess.
   */
  fun decryptStoredBlob(h: AuthStateHolder) {
    val encoded: String? = callbacks.loadEncryptedBlob()
    // Uses the same Base64 flags as encryptAndStore, which writes unpadded, unwrapped text.
    val encrypted = encoded?.let { Base64.decode(it, Base64.NO_PADDING or Base64.NO_WRAP) }
    if (encrypted == null) {
      callbacks.log("Found no encrypted blob")
      callbacks.reportEvent(AuthEventNames.eventLostNoPass)
      h.setState(AuthState.ForcedLogout)
      resetToWaiting(h)
    } else {
      // After a reset has deleted the alias, no key pair is found and the blob cannot be read.
      val keyPair = keyStoreManager.getKeyPair(AuthEventNames.keyAlias)
      val privateKey = keyPair?.private
      if (privateKey == null) {
        callbacks.log("Found no assymetric private key")
        callbacks.reportEvent(AuthEventNames.eventLostNoPass)
        h.setState(AuthState.ForcedLogout)
        resetToWaiting(h)
      } else {
        // Decryption failures yield null
        val decoded: ByteArray? = try {
          // The transformation must match the one in encryptAndStore and the padding authorized by
          // the key spec in generateNewKeyPair.
          val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
          cipher.init(Cipher.DECRYPT_MODE, privateKey)
          cipher.doFinal(encrypted)
        } catch (e: Exception) {
          null
        }
        val decodedP = decoded?.toString(Charsets.UTF_8)
        if (decodedP == null || decodedP.isEmpty()) {
          callbacks.log("Encrypted blob didn't decrypt anything useful")
          callbacks.reportEvent(AuthEventNames.eventLostNoPass)
          h.setState(AuthState.ForcedLogout)
          resetToWaiting(h)
        } else {
          // State is set before the callback, so auth events triggered by the login retry already
          // see WaitingAuthSuccess.
          h.setState(AuthState.WaitingAuthSuccess)
          callbacks.log("Found and decrypted firebase blob, retrying login\u2026")
          callbacks.onDecryptedPassword(decodedP)
        }
      }
    }
  }

  /**
   * Hooks supplied by the host: logging, persistence of the Base64 blob, delivery of a decrypted
   * password, event reporting and reset notification. saveEncryptedBlob receives null to clear the
   * stored blob.
   */
  interface AuthCallbacks {
    fun log(msg: String)
    fun loadEncryptedBlob(): String?
    fun saveEncryptedBlob(blob: String?)
    fun onDecryptedPassword(password: String)
    fun reportEvent(eventName: String)
    fun notifyReset()
  }

  /**
   * Mutable state passed into the process methods; writeErrorCount is only read and incremented in
   * the two error-accumulating states.
   */
  class AuthStateHolder {
    internal var state: AuthState = AuthState.Waiting
    var writeErrorCount = 0

    fun setState(newState: AuthState) {
      state = newState
    }
  }

  /**
   * In LoadLocalFirebasePassword, WaitingAuthSuccess and ForcedLogout, all three process methods
   * only log, so incoming events cannot re-trigger recovery.
   */
  enum class AuthState {
    Waiting,
    AccumulatingWriteErrors,
    LoadLocalFirebasePassword,
    WaitingAuthSuccess,
    ForcedLogout,
    WaitingWriteSuccess
  }

  /**
   * notEmpty actually holds isEmpty(), so trying is true only for non-null, non-empty text; null
   * or empty input takes the delete branch.
   */
  fun encryptAndStore(plainText: String?) {
    val notEmpty = plainText?.isEmpty()
    val trying = notEmpty == false
    if (trying) {
      val secretB = plainText!!.toByteArray(Charsets.UTF_8)
      val keyPair = getOrCreateKeyPair()!!
      val publicKey: PublicKey? = keyPair.public
      // Encryption failures yield null
      val encrypted: ByteArray? = try {
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, publicKey)
        // PKCS#1 v1.5 limits the plaintext to the key size in bytes minus 11; with the 4096-bit
        // key that is 512 - 11 = 501 bytes, and longer UTF-8 input throws and is saved as null.
        cipher.doFinal(secretB)
      } catch (e: Exception) {
        null
      }
      val encodedResult: String? = encrypted?.let { Base64.encodeToString(it, Base64.NO_PADDING or Base64.NO_WRAP) }
      callbacks.saveEncryptedBlob(encodedResult)
    } else {
      // delete
      keyStoreManager.keyStore.deleteEntry(AuthEventNames.keyAlias)
      callbacks.saveEncryptedBlob(null)
    }
  }

  /**
   * Reuses the pair under the shared alias when both the private key and the certificate exist,
   * otherwise generates one.
   */
  private fun getOrCreateKeyPair(): KeyPair? {
    var keyPair = keyStoreManager.getKeyPair(AuthEventNames.keyAlias)
    if (keyPair == null) {
      keyPair = generateNewKeyPair()
    }
    return keyPair
  }

  private fun generateNewKeyPair(): KeyPair? {
    val keyAlias = AuthEventNames.keyAlias

    val kpg = KeyPairGenerator.getInstance(
      KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore")

    // On API 23+, block mode and padding are authorized for exactly what the Cipher transformation
    // string requests; the keystore rejects a cipher init that uses anything else.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      val parameterSpec: KeyGenParameterSpec = KeyGenParameterSpec.Builder(
        keyAlias,
        KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
      ).run {
        setBlockModes(KeyProperties.BLOCK_MODE_ECB)
        setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
        setKeySize(4096)
        build()
      }

      kpg.initialize(parameterSpec)
    } else {
      // Older API levels need a self-signed certificate, so a subject, a serial number and a
      // validity window from now to 20 years ahead are given.
      val start: Calendar = Calendar.getInstance()
      val end: Calendar = Calendar.getInstance()
      end.add(Calendar.YEAR, 20)

      val context: Context = keyStoreManager.context

      val builder = KeyPairGeneratorSpec.Builder(context)
        .setAlias(keyAlias)
        .setSerialNumber(BigInteger.ONE)
        .setSubject(X500Principal("CN=$keyAlias CA Certificate"))
        .setStartDate(start.getTime())
        .setEndDate(end.getTime())

      // Before KitKat the key size is left at the provider default.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        builder.setKeySize(4096)
      }

      kpg.initialize(builder.build())
    }

    // Generating through the AndroidKeyStore provider also stores the pair under the alias, so
    // getKeyPair finds it later.
    return kpg.generateKeyPair()
  }
}
