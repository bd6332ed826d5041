package com.selmemex.ats.util

import java.security.MessageDigest

/**
 * Handler for hashing
 */
internal object HashingHandler {
    /**
     * @return Hashed string derived from the original [input] string using SHA-1 hashing algorithm
     */
    internal fun sha1(input: String): String =
        hashString(input, MessageDigest.getInstance("SHA-1"))

    /**
     * @return Hashed string derived from the original [input] string using SHA-256 hashing algorithm
     */
    internal fun sha256(input: String): String =
        hashString(input, MessageDigest.getInstance("SHA-256"))

    /**
     * @return Hashed string derived from the original [input] string using MD5 hashing algorithm
     */
    internal fun md5(input: String): String =
        hashString(input, MessageDigest.getInstance("MD5"))

    /**
     * Use the [algorithm] digest to compute the digest of the trimmed [input] string into
     * [ByteArray], then transform the bytes into [String] using [toHex]
     */
    private fun hashString(input: String, algorithm: MessageDigest) =
        algorithm.digest(input.trim().toByteArray()).toHex()

    /**
     * Constructs a byte array into [String], where each byte is represented as a two-digit hex value.
     */
    fun ByteArray.toHex(): String = joinToString("") { bt -> "%02x".format(bt).lowercase() }
}
