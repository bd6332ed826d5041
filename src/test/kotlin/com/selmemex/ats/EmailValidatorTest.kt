/*
 * Calls the app's onSelmeMexEmailValidator through reflection, as React Native would, and collects
 * what its callback answers. While a StandIn server is open, a valid address is answered with an
 * envelope and an invalid one with null. Once the server is closed, the SDK ends in ERROR and the
 * answer is null.
 */
package com.selmemex.ats

import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactContext
import com.selmemex.ats.communication.RetrofitClient
import com.selmemex.ats.model.LREmailIdentifier
import com.selmemex.ats.model.SdkStatus
import com.selmemex.ats.util.HashingHandler
import com.zennolia.yuyu.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/** The app's ActivityStarter.onSelmeMexEmailValidator, as JavaScript calls it. */
@RunWith(RobolectricTestRunner::class)
class EmailValidatorTest {

    /**
     * Resetting the SDK and clearing the server property keeps later tests from inheriting this
     * test's state.
     */
    @After
    fun tearDown() {
        resetSdkState()
        System.clearProperty(RetrofitClient.SERVER_PROPERTY)
    }

    @Suppress("UNCHECKED_CAST")
    @Test
    fun answersWithTheEnvelopeTheServerMadeForTheEmailAndNullForAnInvalidEmailOrWhenTheServerIsDown() {
        resetSdkState()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // The module's class is package-private in the app: reach it as React Native does.
        val moduleClass = Class.forName("com.zennolia.yuyu.ActivityStarterModule")
        // The static reactContext is filled by the activity setup above, so that setup must run
        // first.
        val reactContext = moduleClass.getDeclaredField("reactContext").apply { isAccessible = true }.get(null) as ReactContext
        val module = reactContext.getNativeModule(moduleClass as Class<NativeModule>)
        val validator = moduleClass.getDeclaredMethod("onSelmeMexEmailValidator", String::class.java, Callback::class.java)
            .apply { isAccessible = true }
        val answers = ArrayList<Any?>()

        StandIn("US", "YOUR_SELMEMEX_APP_ID").use {
            validator.invoke(module, "someone@example.com", Callback { args -> answers.add(args[0]) })
            await { answers.firstOrNull() }
            val hashes = listOf("SHA-1", "SHA-256", "MD5").map {
                HashingHandler.run { java.security.MessageDigest.getInstance(it).digest("someone@example.com".toByteArray()).toHex() }
            }
            // The expected identities are 4: followed by the SHA-1, SHA-256 and MD5 hex digests of
            // the address, in that order.
            assertEquals("4:" + hashes.joinToString(","), identitiesOf(answers.single() as String))

            // An e-mail the SDK refuses: logged, answered with null, and the SDK stays READY.
            validator.invoke(module, "anna(at)vc-mail", Callback { args -> answers.add(args[0]) })
            // The refusal is awaited through its log line, so READY is read only after the failure
            // has been handled.
            await { ShadowLog.getLogsForTag("ENVELOP_ERROR---").firstOrNull() }
            assertEquals(SdkStatus.READY, LRAtsManagerHelper.sdkStatus)
            await { answers.size.takeIf { it == 2 } }
            assertEquals(null, answers[1])
            // A direct envelope request afterwards still succeeds, showing that the refusal left
            // the SDK usable.
            val (next, error) = envelope(LREmailIdentifier("someone@example.com"))
            assertEquals(null to "4:" + hashes.joinToString(","), error to identitiesOf(next?.envelope))
        }

        // use closed the StandIn at the end of its block, so this call runs with no server.
        validator.invoke(module, "someone@example.com", Callback { args -> answers.add(args[0]) })
        await { answers.size.takeIf { it == 3 } }
        assertEquals(SdkStatus.ERROR to null, LRAtsManagerHelper.sdkStatus to answers[2])
    }
}
