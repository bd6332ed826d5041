/*
 * Builds a 132-character random string from letters, digits, underscore and hyphen, drawn with
 * SecureRandom.
 */
package com.selmemex.ats.util

import java.security.SecureRandom
import kotlin.random.asKotlinRandom

class StringGenerator {

    fun getRandomString() : String {
        // 26+26+10+2 gives 64 symbols, so each character carries six bits, 792 bits in all.
        val charset = ('A'..'Z') + ('a'..'z') + ('0'..'9') + '_' + '-'

        val random = SecureRandom().asKotlinRandom()

        return (1..132).map { charset.random(random) }.joinToString("")
    }
}
