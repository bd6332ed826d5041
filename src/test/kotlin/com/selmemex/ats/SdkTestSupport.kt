package com.selmemex.ats

import android.os.Looper
import com.selmemex.ats.communication.RetrofitClient
import com.selmemex.ats.model.Envelope
import com.selmemex.ats.model.LRAtsConfiguration
import com.selmemex.ats.model.LRIdentifierData
import com.selmemex.ats.model.SdkStatus
import com.selmemex.ats.standin.AtsServer
import com.selmemex.ats.util.SelmeMexLoggingHandler
import java.io.File
import java.lang.reflect.Modifier
import java.nio.file.Files
import java.util.Base64
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The identity values an envelope of the stand-in server was made from ("4:sha1,sha256,md5"). */
fun identitiesOf(envelope: String?): String =
    String(Base64.getUrlDecoder().decode(envelope)).substringBefore('|')

/** Runs the main looper until [value] gives a result (10 s at most). */
fun <T> await(value: () -> T?): T {
    val end = System.currentTimeMillis() + 10_000
    while (System.currentTimeMillis() < end) {
        // SDK callbacks posted to the main looper run only when it is idled, so idle before each
        // check.
        shadowOf(Looper.getMainLooper()).idle()
        value()?.let { return it }
        // Gives other threads time between checks.
        Thread.sleep(5)
    }
    throw AssertionError("timed out")
}

fun initialize(appId: String = "app", testMode: Boolean = false, logToFile: Boolean = false): Pair<Boolean, LRError?> {
    var result: Pair<Boolean, LRError?>? = null
    LRAtsManager.initialize(LRAtsConfiguration(appId, testMode, logToFile)) { ok, error -> result = ok to error }
    return await { result }
}

fun envelope(id: LRIdentifierData): Pair<Envelope?, LRError?> {
    var result: Pair<Envelope?, LRError?>? = null
    LRAtsManager.getEnvelope(id) { envelope, error -> result = envelope to error }
    return await { result }
}

/**
 * The SDK is a process-wide object that Robolectric keeps between tests: drop its helpers and
 * state, then start the SDK's provider as Android does when the app starts (Robolectric does not
 * start the manifest's providers).
 */
fun resetSdkState() {
    // Wait out a running load so it cannot write state after the clearing below.
    await { if (LRAtsManagerHelper.sdkStatus == SdkStatus.LOADING) null else true }
    // Null cannot go into a primitive field, and static final fields cannot be set by reflection.
    LRAtsManagerHelper::class.java.declaredFields
        .filter { Modifier.isStatic(it.modifiers) && !Modifier.isFinal(it.modifiers) && !it.type.isPrimitive }
        .forEach { it.isAccessible = true; it.set(null, null) }
    // Started after the clearing, so the provider sees the nulled fields.
    Robolectric.setupContentProvider(LRAtsInitProvider::class.java)
    // Set after the provider starts, so these values override anything it set.
    LRAtsManagerHelper.sdkStatus = SdkStatus.NOT_INITIALIZED
    LRAtsManagerHelper.hasConsentForNoLegislation = false
    SelmeMexLoggingHandler.isLoggingToFileEnabled = false
}

/** The stand-in server on a free port with configuration [appId] (enabled in US and DE, GDPR in DE). */
class StandIn(country: String, appId: String = "app") : AutoCloseable {
    private val folder: File = Files.createTempDirectory("ats").toFile()
    private val server: AtsServer

    init {
        File(folder, "$appId.json").writeText(
            """{"pId":7,"isPlacementApproved":true,"atsEnabledCountries":["US","DE"],""" +
                """"geoTargeting":{"gdpr":{"allCountries":false,"countries":["DE"]}}}"""
        )
        // Port 0 picks a free port; url() gives the one bound.
        server = AtsServer(0, country, folder).also { it.start() }
        System.setProperty(RetrofitClient.SERVER_PROPERTY, server.url())
    }

    override fun close() {
        server.stop()
        folder.deleteRecursively()
    }
}
