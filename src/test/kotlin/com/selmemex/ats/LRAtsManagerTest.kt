/*
 * Runs the identity SDK through LRAtsManager against a StandIn server for a chosen country. It
 * covers initialization results, tolerance for failed app-id validation, envelopes per identifier
 * type and their storage, consent changes in the default preferences, test-mode file logging and
 * date comparison under another locale. Each test starts and ends with resetSdkState. The standIn
 * field holds the open server so tearDown can close it, and the error helper replaces it on every
 * call.
 */
package com.selmemex.ats

import androidx.preference.PreferenceManager
import com.selmemex.ats.callbacks.LRAtsManagerCallback
import com.selmemex.ats.communication.RetrofitClient
import com.selmemex.ats.model.LRCustomIdentifier
import com.selmemex.ats.model.LREmailIdentifier
import com.selmemex.ats.model.LREvent
import com.selmemex.ats.model.LRPhoneIdentifier
import com.selmemex.ats.model.SdkStatus
import com.selmemex.ats.util.Constants
import com.selmemex.ats.util.HashingHandler
import com.selmemex.ats.util.DateTimeHandler
import com.selmemex.ats.util.logW
import java.io.File
import java.util.Calendar
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The identity SDK through LRAtsManager, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class LRAtsManagerTest {

    private var standIn: StandIn? = null

    @Before
    fun setUp() = resetSdkState()

    @After
    fun tearDown() {
        standIn?.close()
        resetSdkState()
        System.clearProperty(RetrofitClient.SERVER_PROPERTY)
    }

    /** Initializes the SDK anew for [appId] with the stand-in in [country]; null when READY. */
    private fun error(appId: String, country: String, noLegislationConsent: Boolean = true): String? {
        resetSdkState()
        standIn?.close()
        standIn = StandIn(country)
        LRAtsManager.setHasConsentForNoLegislation(noLegislationConsent)
        val (ok, error) = initialize(appId)
        // initialize's success flag must agree with the status it leaves behind.
        assertEquals(ok, LRAtsManagerHelper.sdkStatus == SdkStatus.READY)
        // On failure the status must be ERROR, and the error's message is what the tests compare.
        return error?.message.also { if (!ok) assertEquals(SdkStatus.ERROR, LRAtsManagerHelper.sdkStatus) }
    }

    @Test
    fun initializeIsReadyOrErrsWithItsReason() {
        // No validation yet: an unknown app id fails.
        assertEquals("Failed to validate. Provide valid appId!", error("unknown", "US"))
        assertNull(error("app", "US"))
        assertEquals("Device country is not enabled in ATS placement.", error("app", "FR"))
        // DE is under GDPR, and no TCF consent strings are stored.
        assertEquals("No consent provided by user!", error("app", "DE"))
        assertEquals("No consent provided by user!", error("app", "US", noLegislationConsent = false))
        // Server down: a failed configuration fetch still counts, the geolocation then fails.
        standIn?.close()
        standIn = null
        LRAtsManager.setHasConsentForNoLegislation(true)
        assertEquals("Device country is not enabled in ATS placement.", initialize("app").second?.message)
    }

    @Test
    fun failedValidationIsToleratedForFourteenDaysWithTheLastGoodConfiguration() {
        assertNull(error("app", "US"))
        // Validation of the unknown id fails, but the last good configuration is recent, so
        // initialization still succeeds.
        assertNull(error("unknown", "US"))
        // 1209600001 ms is fourteen days (14 × 86,400,000 ms) plus one, just past the window, so
        // the next failed validation is no longer tolerated.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.selmemex.ats.preferences", 0).edit()
            .putString(Constants.ATSKeys.APP_ID_DATE_CHECKED_KEY.value, (System.currentTimeMillis() - 1209600001L).toString()).commit()
        assertEquals("Failed to validate. Provide valid appId!", error("unknown", "US"))
    }

    @Test
    fun envelopesForEmailPhoneAndCustomIdsAndTheirErrors() {
        val email = LREmailIdentifier(" someone@example.com")
        assertEquals("Unable to get the envelope for identifier. SDK is not initialized.", envelope(email).second?.message)

        assertNull(error("app", "US"))
        // The e-mail was given with a leading space, yet the hashes are of the trimmed address, so
        // the envelope is built without the surrounding whitespace.
        val hashes = "${HashingHandler.sha1("someone@example.com")},${HashingHandler.sha256("someone@example.com")}," +
            HashingHandler.md5("someone@example.com")
        assertEquals("4:$hashes", identitiesOf(envelope(email).first?.envelope))
        // A phone number sends only its SHA-1, and a custom id is sent as it is.
        assertEquals("11:${HashingHandler.sha1("+15551234567")}", identitiesOf(envelope(LRPhoneIdentifier("+15551234567")).first?.envelope))
        assertEquals("15:partner-42", identitiesOf(envelope(LRCustomIdentifier("partner-42")).first?.envelope))
        assertEquals(
            "Unable to get the envelope for identifier. Identifier is not valid.",
            envelope(LREmailIdentifier("not an e-mail")).second?.message
        )

        // A second request for an equal identifier while the first is in flight shares its result.
        val results = ArrayList<String?>()
        LRAtsManager.getEnvelope(LRCustomIdentifier("shared")) { e, _ -> results.add(e?.envelope) }
        LRAtsManager.getEnvelope(LRCustomIdentifier("shared")) { e, _ -> results.add(e?.envelope) }
        await { results.takeIf { it.size == 2 } }
        assertEquals(results[0], results[1])
        assertEquals("15:shared", identitiesOf(results[0]))
    }

    @Test
    fun storedEnvelopeIsReusedRefreshedAndFetchedAnewByAge() = runBlocking {
        assertNull(error("app", "US"))
        val db = LRAtsManagerHelper.databaseManager!!
        val id = LRPhoneIdentifier("5551234")
        val first = envelope(id).first?.envelope
        // A second request for the same phone number is answered with the stored envelope
        // unchanged.
        assertEquals(first, envelope(id).first?.envelope)
        val stored = db.getEnvelope()!!

        // Back-dating refreshedAt by one refresh interval makes the next request refresh. The
        // result is a different envelope for the same identities, kept in the same record apart
        // from envelope and refreshedAt.
        db.updateEnvelope(stored.copy(refreshedAt = stored.refreshedAt - Constants.ENVELOPE_DEFAULT_REFRESH_INTERVAL))
        val refreshed = envelope(id).first?.envelope
        assertNotEquals(first, refreshed)
        assertEquals(identitiesOf(first), identitiesOf(refreshed))
        assertEquals(stored.copy(envelope = refreshed), db.getEnvelope()!!.copy(refreshedAt = stored.refreshedAt))

        // Back-dating createdAt by the TTL makes the next request fetch anew, giving a new record
        // id as well as a new envelope.
        db.updateEnvelope(db.getEnvelope()!!.copy(createdAt = stored.createdAt - Constants.ENVELOPE_DEFAULT_TTL))
        val renewed = envelope(id).first?.envelope
        assertNotEquals(refreshed, renewed)
        assertTrue(db.getEnvelope()!!.let { it.id != stored.id && it.envelope == renewed })

        // A request for another identifier replaces the stored envelope with its own.
        val other = envelope(LRCustomIdentifier("other")).first?.envelope
        assertEquals("15:other", identitiesOf(db.getEnvelope()?.envelope))
        assertEquals(other, db.getEnvelope()?.envelope)
    }

    @Test
    fun consentChangeInDefaultPreferencesResetsAndReinitializes() {
        assertNull(error("app", "US"))
        val events = ArrayList<LREvent>()
        LRAtsManagerHelper.sdkEventsCallback = object : LRAtsManagerCallback {
            override fun didReceiveError(error: LRError) {}
            override fun eventFired(event: LREvent) { events.add(event) }
        }
        val preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

        // Opted out of sale ("1YYN") reads as no consent, like no string at all: nothing happens.
        preferences.edit().putString(Constants.IABKeys.IAB_CCPA_KEY.value, "1YYN").commit()
        await { true }
        assertEquals(emptyList<LREvent>(), events)

        // Not opted out: the SDK resets (no-legislation consent cleared) and is ready by CCPA consent.
        preferences.edit().putString(Constants.IABKeys.IAB_CCPA_KEY.value, "1YNN").commit()
        await { events.takeIf { it.size == 3 } }
        // The change shows as RESET, LOADING, READY, and the reset clears the no-legislation
        // consent set earlier.
        assertEquals(listOf(LREvent.RESET, LREvent.LOADING, LREvent.READY), events)
        assertFalse(LRAtsManagerHelper.hasConsentForNoLegislation)

        events.clear()
        // 1-YN opts out in the third place, so this change loses consent: the SDK resets, starts
        // loading and ends in ERROR without READY.
        preferences.edit().putString(Constants.IABKeys.IAB_CCPA_KEY.value, "1-YN").commit()
        await { LRAtsManagerHelper.sdkStatus.takeIf { it == SdkStatus.ERROR } }
        assertEquals(listOf(LREvent.RESET, LREvent.LOADING), events)
    }

    @Test
    fun testModeRunsWithNoServerAndLogsToDailyFilesZippingOlderOnes() {
        val logs = File(RuntimeEnvironment.getApplication().filesDir, "logs").apply { mkdirs() }
        File(logs, "2020-01-01.log").writeText("old entry\n")
        // A zip that can't be written: that log stays, and the warning on it is logged.
        File(logs, "2020-01-02.zip").mkdirs()
        File(logs, "2020-01-02.log").writeText("kept\n")
        // The server property points at port 9 on loopback, where the test expects no server; test
        // mode must not need one.
        System.setProperty(RetrofitClient.SERVER_PROPERTY, "http://127.0.0.1:9")

        assertEquals(true to null, initialize("any", testMode = true, logToFile = true))
        val first = envelope(LREmailIdentifier("someone@example.com")).first?.envelope
        // Test mode still produces an envelope, 132 characters long, and different identifiers get
        // different envelopes.
        assertEquals(132, first?.length)
        assertNotEquals(first, envelope(LRCustomIdentifier("x")).first?.envelope)

        val today = File(logs, SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date()) + ".log")
        assertTrue(today.readText().contains("SDK is in test mode"))
        assertFalse(File(logs, "2020-01-01.log").exists())
        // The old log's zip has content, while the log whose zip path is a directory keeps its
        // text and the failure is written to today's log.
        assertTrue(File(logs, "2020-01-01.zip").length() > 0)
        assertEquals("kept\n", File(logs, "2020-01-02.log").readText())
        assertTrue(today.readText().contains("Log file exception"))

        // A log file that can't be written to: logging goes on without it.
        today.delete()
        // Replacing today's log with a directory makes the file unwritable; logW must still return
        // normally.
        today.mkdir()
        logW(this, "after the file")
    }

    @Test
    fun configurationDatesCompareInEnglishUnderAnyDeviceLanguage() {
        val language = Locale.getDefault()
        // Under German the day and month names differ from the English ones in the server date, so
        // parsing must not follow the default locale.
        Locale.setDefault(Locale.GERMANY)
        try {
            val stored = DateTimeHandler.calendarToDate(Calendar.getInstance())
            // The 2015 date is older than the stored one, so isDateNewer is true with the later
            // date second and false the other way round.
            assertTrue(stored, DateTimeHandler.isDateNewer("Wed, 21 Oct 2015 07:28:00 GMT", stored))
            assertFalse(DateTimeHandler.isDateNewer(stored, "Wed, 21 Oct 2015 07:28:00 GMT"))
        } finally {
            // The default locale is shared by the whole JVM, so it is restored even when an
            // assertion fails.
            Locale.setDefault(language)
        }
    }
}
