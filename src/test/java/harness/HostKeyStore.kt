/*
 * Registers an in-process JCA provider named AndroidKeyStore, so KeyStore and RSA KeyPairGenerator
 * lookups that name it resolve to Store and Generator. Generator makes each pair with the JDK's
 * own RSA code and puts it in the shared map pairs under the spec's alias. Store answers only from
 * that map, giving the private key and a certificate that wraps the public key. install has to run
 * before the app first looks the provider up, and the map lives as long as the object, so keys
 * outlive single tests.
 */
package harness

import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyPairGeneratorSpi
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.PublicKey
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration

/**
 * The device's "AndroidKeyStore", which Robolectric's host lacks: RSA key pairs generated under an alias and kept
 * for the life of the process, as the app's AuthStateManager uses them. Part of the host, like Firebase's init.
 */
object HostKeyStore : Provider("AndroidKeyStore", "1.0", "Host key store for runs and tests") {
    /**
     * Synchronized so keys can be generated and read from different threads; a second pair
     * generated for an alias replaces the first.
     */
    private val pairs = Collections.synchronizedMap(mutableMapOf<String, KeyPair>())

    /**
     * Service entries map type.algorithm to a class name, which the JCA instantiates by
     * reflection, so Store and Generator need public no-argument constructors.
     */
    init {
        put("KeyStore.AndroidKeyStore", Store::class.java.name)
        put("KeyPairGenerator.RSA", Generator::class.java.name)
    }

    fun install() {
        // addProvider appends at the lowest priority, so lookups that name no provider still find
        // the JDK's services first; the check makes repeated calls, one per test, do nothing.
        if (Security.getProvider(name) == null) Security.addProvider(this)
    }

    class Store : KeyStoreSpi() {
        /**
         * The password is ignored; an alias never generated gives null.
         */
        override fun engineGetKey(alias: String, password: CharArray?): Key? = pairs[alias]?.private
        override fun engineGetCertificate(alias: String): Certificate? = pairs[alias]?.let { PublicKeyCertificate(it.public) }
        override fun engineGetCertificateChain(alias: String) = engineGetCertificate(alias)?.let { arrayOf(it) }
        override fun engineGetCreationDate(alias: String): Date? = null
        /**
         * Entries can only arise through Generator: this setter and the two below store nothing.
         */
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) = Unit
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) = Unit
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = Unit
        override fun engineDeleteEntry(alias: String) { pairs.remove(alias) }
        /**
         * The keys are copied to a list so the enumeration does not change when pairs does.
         */
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(pairs.keys.toList())
        override fun engineContainsAlias(alias: String) = pairs.containsKey(alias)
        override fun engineSize() = pairs.size
        override fun engineIsKeyEntry(alias: String) = pairs.containsKey(alias)
        override fun engineIsCertificateEntry(alias: String) = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        override fun engineStore(stream: OutputStream?, password: CharArray?) = Unit
        /**
         * KeyStore refuses use before load is called, so the app's load(null) must succeed; there
         * is nothing to read.
         */
        override fun engineLoad(stream: InputStream?, password: CharArray?) = Unit
    }

    /** Generates an RSA pair and keeps it under the alias of the spec (KeyGenParameterSpec or KeyPairGeneratorSpec). */
    class Generator : KeyPairGeneratorSpi() {
        /**
         * Kept from initialize to generateKeyPair; if only the key-size initialize is called, the
         * pair is stored under the empty alias.
         */
        private var alias = ""
        private var size = 2048

        override fun initialize(keysize: Int, random: SecureRandom?) {
            size = keysize
        }

        override fun initialize(params: AlgorithmParameterSpec, random: SecureRandom?) {
            val type = params.javaClass
            // The spec is an Android type, so its alias and size are read by reflection; a spec
            // without getKeystoreAlias or getKeySize throws NoSuchMethodException here.
            alias = type.getMethod("getKeystoreAlias").invoke(params) as String
            // A size of zero or less keeps the earlier value, e.g. -1 leaves 2048.
            size = (type.getMethod("getKeySize").invoke(params) as Int).takeIf { it > 0 } ?: size
        }

        /**
         * Each call makes a fresh pair with the JDK's SunRsaSign provider, named so that the
         * lookup cannot land on this provider's own Generator, and stores it under the current
         * alias.
         */
        override fun generateKeyPair(): KeyPair = KeyPairGenerator.getInstance("RSA", "SunRsaSign")
            .apply { initialize(size) }.generateKeyPair().also { pairs[alias] = it }
    }

    /**
     * Carries only the public key: getEncoded gives the key's own encoding, and both verify
     * methods accept any key.
     */
    private class PublicKeyCertificate(private val key: PublicKey) : Certificate("X.509") {
        override fun getEncoded() = key.encoded
        override fun verify(key: PublicKey?) = Unit
        override fun verify(key: PublicKey?, sigProvider: String?) = Unit
        override fun toString() = "Certificate of $key"
        override fun getPublicKey() = key
    }
}
