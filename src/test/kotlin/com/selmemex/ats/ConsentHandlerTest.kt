/*
 * Checks ConsentHandler's consent rules by mapping many inputs to their results and comparing the
 * whole list in one assertion, so a failure shows the full pattern.
 */
package com.selmemex.ats

import com.selmemex.ats.util.ConsentHandler
import org.junit.Assert.assertEquals
import java.util.logging.LogManager
import org.junit.Before
import org.junit.Test

/** ConsentHandler's GDPR (TCF vendor and purpose strings) and CCPA (US privacy string) rules. */
class ConsentHandlerTest {

    /**
     * Index 96 holds the only 1 in the vendor string, and the purposes string grants all ten.
     */
    private val vendor = "0".repeat(96) + "1"
    private val purposes = "1111111111"

    /** Log records go to the console, not to a handler an Android test installed in this JVM. */
    @Before
    fun plainLogging() = LogManager.getLogManager().reset()

    @Test
    fun gdprNeedsTheVendorAtIndex96AndPurposesOneAndFive() {
        val handler = ConsentHandler(null, null, null)
        // Extra trailing characters still pass. A 0 or a missing character at index 96, a 0 at
        // purpose one or five, or a null vendor string fails, while 1000100000 passes with only
        // those two purposes.
        assertEquals(
            listOf(true, true, false, false, false, false, true, false),
            listOf(
                handler.hasConsent(vendor, purposes),
                handler.hasConsent(vendor + "0", purposes + "00"),
                handler.hasConsent(vendor.dropLast(1) + "0", purposes),
                handler.hasConsent(vendor.dropLast(1), purposes),
                handler.hasConsent(vendor, "1111011111"),
                handler.hasConsent(vendor, "0111111111"),
                handler.hasConsent(vendor, "1000100000"),
                handler.hasConsent(null, purposes)
            )
        )
    }

    @Test
    fun ccpaNeedsFourCharactersADigitAndNoOptOut() {
        val handler = ConsentHandler(null, null, null)
        // 1YYN fails for its opt-out in the third place, 1NNNN for its length, YYNN for its first
        // character and 1XNN for the X.
        assertEquals(
            listOf(true, true, false, false, false, false, false),
            listOf("1YNN", "1-N-", "1YYN", "1NNNN", "YYNN", "1XNN", null).map { handler.hasConsent(it) }
        )
    }

    @Test
    fun aChangeCountsOnlyWhenTheConsentOutcomeChanges() {
        val handler = ConsentHandler("1YNN", null, null)
        // Each call's outcome becomes the baseline for the next: 1-NY keeps consent, 1YYN loses
        // it, null stays without it and 1NNN regains it.
        assertEquals(
            listOf(false, true, false, true),
            listOf("1-NY", "1YYN", null, "1NNN").map { handler.didCCPAConsentChange(it) }
        )
        assertEquals(
            listOf(true, false, true),
            listOf(vendor to purposes, vendor + "1" to purposes, null to purposes).map { handler.didGDPRConsentChange(it.first, it.second) }
        )
    }
}
