/*
 * Holds shared constants: valid privacy-string characters, HTTP status codes, preference keys for
 * IAB consent data and SDK values, and envelope timing defaults in milliseconds.
 */
package com.selmemex.ats.util

import java.util.concurrent.TimeUnit

internal object Constants {

    /**
     * ConsentHandler requires the count of characters after the first that appear here to equal
     * this array's size, three.
     */
    val validCharacters = charArrayOf('Y', 'N', '-')

    enum class ResponseCode(val value: Int) {
        OK(200),
        BAD_REQUEST(400),
        UNAUTHORIZED(401),
        PAYMENT_REQUIRED(402),
        FORBIDDEN(403),
        NOT_FOUND(404)
    }
    
    // IAB Tag Constants
    enum class IABKeys(val value: String) {
        IAB_CCPA_KEY("IABUSPrivacy_String"),
        IABTCF_TC_STRING_KEY("IABTCF_TCString"),
        IABTCF_VENDOR_CONSENTS_KEY("IABTCF_VendorConsents"),
        IABTCF_PURPOSE_CONSENTS_KEY("IABTCF_PurposeConsents")
    }

    // ATS-SDK Tag Constants
    enum class ATSKeys(val value: String) {
        CONFIG_LAST_MODIFIED_KEY("ConfigLastModified"),
        APP_ID_DATE_CHECKED_KEY("AppIdChecked")
    }

    // Envelope Management
    val ENVELOPE_DEFAULT_TTL = TimeUnit.DAYS.toMillis(15)
    /**
     * Both timings are milliseconds: 15 days is 1,296,000,000 and 30 minutes is 1,800,000.
     */
    val ENVELOPE_DEFAULT_REFRESH_INTERVAL = TimeUnit.MINUTES.toMillis(30)
}
