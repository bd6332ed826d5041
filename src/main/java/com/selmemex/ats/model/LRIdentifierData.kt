package com.selmemex.ats.model

import android.util.Patterns
import com.selmemex.ats.util.HashingHandler

/**
 * An identifier an envelope is asked for. Identifiers compare by value.
 */
sealed class LRIdentifierData {
    /**
     * True when the value has a form worth sending: a matching e-mail, or a non-blank phone or id.
     */
    abstract fun isValid(): Boolean
}

/**
 * An e-mail address, sent only as its SHA-1, SHA-256 and MD5 hashes.
 */
data class LREmailIdentifier(val email: String) : LRIdentifierData() {
    /**
     * Hashes are computed on every read, from the address as given; isValid trims, the hashes do
     * not.
     */
    val sha1: String get() = HashingHandler.sha1(email)
    val sha256: String get() = HashingHandler.sha256(email)
    val md5: String get() = HashingHandler.md5(email)

    override fun isValid(): Boolean = Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()
}

/**
 * A phone number, sent only as its SHA-1 hash.
 */
data class LRPhoneIdentifier(val phoneNumber: String) : LRIdentifierData() {
    val sha1: String get() = HashingHandler.sha1(phoneNumber)

    override fun isValid(): Boolean = phoneNumber.isNotBlank()
}

/**
 * An id of the app's own, sent as it is.
 */
data class LRCustomIdentifier(val customId: String) : LRIdentifierData() {
    override fun isValid(): Boolean = customId.isNotBlank()
}
