/*
 * Holds the SDK's shared state in one singleton and wires it together: initialize builds the
 * storage, configuration, consent, database, envelope, bloom-filter, deal-ID and network helpers,
 * then starts the load, clean-up and lifecycle work as coroutines. Envelope requests go through
 * getEnvelope, which merges duplicate requests per identifier and hands them to a coroutine task;
 * results come back through dispatchGetEnvelopeResult, which notifies every waiting callback.
 * Consent and legal checks read the geotargeting from the fetched configuration and the country
 * found by the geolocation lookup, so the country check must run before the legal-rule check.
 * Consent changes in the app's default preferences, or setting isDisabled, reset the SDK.
 */
package com.selmemex.ats

import android.app.DownloadManager
import android.content.Context
import android.content.Context.CONNECTIVITY_SERVICE
import android.content.SharedPreferences.OnSharedPreferenceChangeListener
import android.net.ConnectivityManager
import androidx.preference.PreferenceManager
import com.selmemex.ats.bloomfilters.BloomFilterCache
import com.selmemex.ats.bloomfilters.BloomFilterNetworkProvider
import com.selmemex.ats.bloomfilters.BloomFilterProvider
import com.selmemex.ats.callbacks.LRAtsManagerCallback
import com.selmemex.ats.callbacks.LRCompletionHandlerCallback
import com.selmemex.ats.callbacks.LREnvelopeCallback
import com.selmemex.ats.communication.RetrofitClient
import com.selmemex.ats.database.DatabaseManager
import com.selmemex.ats.deal.DealIDProvider
import com.selmemex.ats.envelopes.EnvelopeNetworkProvider
import com.selmemex.ats.envelopes.EnvelopeProvider
import com.selmemex.ats.geolocation.GeolocationProvider
import com.selmemex.ats.model.Envelope
import com.selmemex.ats.model.Geolocation
import com.selmemex.ats.model.LRAtsConfiguration
import com.selmemex.ats.model.LRCustomIdentifier
import com.selmemex.ats.model.LREmailIdentifier
import com.selmemex.ats.model.LREvent
import com.selmemex.ats.model.LRIdentifierData
import com.selmemex.ats.model.LRPhoneIdentifier
import com.selmemex.ats.model.SdkStatus
import com.selmemex.ats.persistance.SharedPreferencesStorage
import com.selmemex.ats.storage.ConfigurationStorage
import com.selmemex.ats.testmode.TestModeBloomFilterProvider
import com.selmemex.ats.testmode.TestModeConfigurationProvider
import com.selmemex.ats.testmode.TestModeConfigurationStorage
import com.selmemex.ats.testmode.TestModeDealIDProvider
import com.selmemex.ats.testmode.TestModeEnvelopeNetworkProvider
import com.selmemex.ats.testmode.TestModeGeolocationProvider
import com.selmemex.ats.util.ConsentHandler
import com.selmemex.ats.util.Constants
import com.selmemex.ats.util.SelmeMexLoggingHandler
import com.selmemex.ats.util.NetworkHandler
import com.selmemex.ats.util.logD
import com.selmemex.ats.util.logE
import com.selmemex.ats.util.logW
import java.io.File
import java.util.Calendar
import java.util.concurrent.ConcurrentHashMap
import kotlin.properties.Delegates
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.Dispatchers.Main
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient

/**
 * Each field stays null until initializeHelpers creates it, and resetSdk clears only the flags and
 * the configuration, so the helper instances outlive a reset and are reused by the next
 * initialize.
 */
object LRAtsManagerHelper {

    /**
     * Null means not yet decided; set by checkWhichLegalRulesApply and cleared by resetSdk or by
     * the no-legislation branch of hasConsent.
     */
    internal var ccpaApplies: Boolean? = null
        private set
    internal var gdprApplies: Boolean? = null
        private set
    internal var configurationProvider: ConfigurationProvider? = null
    internal var bloomFilterProvider: BloomFilterProvider? = null
    internal var envelopeProvider: EnvelopeProvider? = null
    internal var dealIDProvider: DealIDProvider? = null
    internal var configurationStorage: ConfigurationStorage? = null
    internal var databaseManager: DatabaseManager? = null
    /**
     * Must be set before initialize, because initializeHelpers and addSharedPreferencesListener
     * dereference it with a non-null assertion.
     */
    internal var context: Context? = null
    internal var lrConfiguration: LRAtsConfiguration? = null
    /**
     * Filled by checkIfCountryIsAtsEnabled and read by handleGeolocation; while it is null, no
     * country list matches.
     */
    private var userCountry: String? = null
    internal var hasConsentForNoLegislation: Boolean = false
    internal var sdkEventsCallback: LRAtsManagerCallback? = null
    /**
     * The handler runs only on a real change. Switching to true resets the SDK at once, and
     * switching back to false re-adds the lifecycle listener on the main dispatcher. Assigning the
     * current value again does nothing.
     */
    internal var isDisabled: Boolean by Delegates.observable(false) { _, old, new ->
        if (old != new) {
            if (new) {
                resetSdk()
            } else {
                CoroutineScope(Main).launch {
                    addLifecycleListenerTask()
                }
            }
        }
    }

    internal val lifecycleObserver: LRBackgroundObserver = LRBackgroundObserver()

    private var sharedPreferenceListener: OnSharedPreferenceChangeListener? = null
    private var consentHandler: ConsentHandler? = null
    internal var appInForeground: Boolean = false
    private var networkHandler: NetworkHandler? = null
    private var sharedPreferencesStorage: SharedPreferencesStorage? = null
    /**
     * getEnvelope refuses every request unless this is READY.
     */
    internal var sdkStatus: SdkStatus = SdkStatus.NOT_INITIALIZED

    private val syncFiltersRequestsOnHold: MutableList<Any> = ArrayList()

    /**
     * Maps an identifier to all callbacks waiting for its envelope. It is a concurrent map, but
     * the check-then-insert in isEnvelopeAlreadyRequestedForIdentifier still locks on it, so that
     * two callers cannot both see the identifier as absent.
     */
    private val envelopeRequestsOnHold: ConcurrentHashMap<LRIdentifierData, ArrayList<LREnvelopeCallback>> = ConcurrentHashMap()

    /**
     * Runs the steps in order: logging, then helpers, because the listener and tasks use the
     * storage and providers, then the consent listener, then the launched clean-up, load and
     * lifecycle work. The completion callback is passed to the load task.
     */
    fun initialize(lrConfiguration: LRAtsConfiguration, lrCompletionHandlerCallback: LRCompletionHandlerCallback) {
        SelmeMexLoggingHandler.setup()
        this.lrConfiguration = lrConfiguration

        setupLoggingToFile()

        initializeHelpers()

        addSharedPreferencesListener()

        deleteAllIdentifiers()

        loadSdk(lrCompletionHandlerCallback)

        addLifecycleListener()
    }

    private fun deleteAllIdentifiers() {
        CoroutineScope(Main).launch {
            deleteAllIdentifiersTask()
        }
    }

    /**
     * The duplicate check runs first and registers the callback. Each later failure path must go
     * through dispatchGetEnvelopeResult so that the entry is removed and every caller merged into
     * it is told of the error.
     */
    fun getEnvelope(id: LRIdentifierData, callback: LREnvelopeCallback) {
        if (isEnvelopeAlreadyRequestedForIdentifier(id, callback))
            return

        if (sdkStatus != SdkStatus.READY) {
            val message = "Unable to get the envelope for identifier. SDK is not initialized."
            logE(this, message)
            dispatchGetEnvelopeResult(envelope = null, error = LRError(message), identifierData = id)
            return
        }

        if (!id.isValid()) {
            val message = "Unable to get the envelope for identifier. Identifier is not valid."
            dispatchGetEnvelopeResult(envelope = null, error = LRError(message), identifierData = id)
            return
        }

        // Only the email branch turns empty hash strings into nulls. The phone and custom branches
        // pass their single value through unchanged.
        when (id) {
            is LREmailIdentifier -> {
                getEnvelopeForIdentifier(
                    hashMapOf(
                        "SHA-1" to (if (id.sha1.isNullOrEmpty()) null else id.sha1),
                        "SHA-256" to (if (id.sha256.isNullOrEmpty()) null else id.sha256),
                        "MD5" to (if (id.md5.isNullOrEmpty()) null else id.md5)
                    ),
                    lrDataType = 4,
                    identifierData = id
                )
            }

            is LRPhoneIdentifier -> {
                getEnvelopeForIdentifier(
                    hashMapOf("SHA-1" to id.sha1),
                    lrDataType = 11,
                    identifierData = id
                )
            }

            is LRCustomIdentifier -> {
                getEnvelopeForIdentifier(
                    hashMapOf("CustomId" to id.customId),
                    lrDataType = 15,
                    identifierData = id
                )
            }
        }

    }

    /**
     * Returns true when the identifier already has a pending entry; the new callback is then
     * appended and gets the same result. Otherwise a fresh one-element list is stored and false is
     * returned, so the caller goes on to fetch. The lookup relies on the identifier's equals.
     */
    private fun isEnvelopeAlreadyRequestedForIdentifier(id: LRIdentifierData, callback: LREnvelopeCallback): Boolean {
        synchronized(envelopeRequestsOnHold) {
            envelopeRequestsOnHold.keys.firstOrNull { it == id }?.let {
                envelopeRequestsOnHold[it]?.add(callback)
                logW(this@LRAtsManagerHelper, "Fetching envelope already in progress.")
                return true
            }

            envelopeRequestsOnHold[id] = arrayListOf(callback)

            return false
        }
    }

    /**
     * Only a map with no entries is rejected here. Otherwise the fetch runs in a coroutine on the
     * main dispatcher, and this call returns before any result arrives.
     */
    fun getEnvelopeForIdentifier(identifier: HashMap<String, String?>, lrDataType: Int, identifierData: LRIdentifierData) {
        if (identifier.isEmpty()) {
            val message = "All identifiers provided are null or empty"
            logE(this, message)
            dispatchGetEnvelopeResult(null, LRError(message), identifierData)
            return
        }

        CoroutineScope(Main).launch {
            getEnvelopeForIdentifierTask(identifierData, identifier, lrDataType)
        }
    }

    /**
     * Clears every stored ATS key, the legal flags and the in-memory configuration synchronously,
     * so getEnvelope fails immediately afterwards. The database and log deletion run later on the
     * IO dispatcher, and the RESET event is posted to the main dispatcher before those deletions
     * have finished.
     */
    fun resetSdk() {
        Constants.ATSKeys.values().forEach { key ->
            sharedPreferencesStorage?.deleteKey(key.value)
        }
        sdkStatus = SdkStatus.NOT_INITIALIZED
        gdprApplies = null
        ccpaApplies = null
        hasConsentForNoLegislation = false
        configurationProvider?.configuration = null

        CoroutineScope(IO).launch {
            resetSdkDeleteAll()
        }

        dispatchEvent(LREvent.RESET)

        logD(this, "SDK reset finished.")

        CoroutineScope(IO).launch {
            resetSdkDeleteLogs()
        }
    }

    private fun loadSdk(callback: LRCompletionHandlerCallback) {
        CoroutineScope(Main).launch {
            loadSdkTask(this, callback)
        }
    }

    /**
     * Throws when no configuration ID is set. It also throws when the fetch does not return true
     * and the last successful time is missing or more than 14 days old. A failed fetch within that
     * window is tolerated. In every non-throwing case the current time in milliseconds is saved as
     * text for isAppIdExpired to read next time, and file logging follows the configuration flag,
     * which becomes false when no configuration is present.
     */
    internal suspend fun fetchConfiguration() {
        if (lrConfiguration?.configurationId.isNullOrEmpty()) {
            // The error is dispatched to listeners on the main dispatcher and also thrown, so the
            // caller's coroutine stops here.
            throw IllegalArgumentException("No appId provided!").also { exception ->
                dispatchError(LRError(exception.localizedMessage ?: "No appId provided!"))
            }
        }

        if (configurationProvider?.fetchConfiguration() != true && isAppIdExpired()) {
            throw IllegalArgumentException("Failed to validate. Provide valid appId!").also { exception ->
                dispatchError(LRError(exception.localizedMessage ?: "Failed to validate. Provide valid appId!"))
            }
        }

        logD(this, "Configuration loaded.")

        sharedPreferencesStorage?.saveLastAppIdTime(Calendar.getInstance().time.time.toString())

        SelmeMexLoggingHandler.isLoggingEnabled = configurationProvider?.configuration?.isLoggingEnabled == true
    }

    private fun dispatchError(lrError: LRError) {
        CoroutineScope(Main).launch {
            dispatchErrorTask(lrError)
        }
    }

    internal fun dispatchEvent(event: LREvent) {
        CoroutineScope(Main).launch {
            dispatchEventTask(event)
        }
    }

    /**
     * Fails with an exception when the device has no connection, rather than returning false. The
     * geolocation result is kept in userCountry as a side effect. A missing country list gives
     * false. For example, a list of ["DE", "FR"] with country "FR" gives true.
     */
    internal suspend fun checkIfCountryIsAtsEnabled(): Boolean {
        val atsEnabledCountries = configurationProvider?.configuration?.atsEnabledCountries

        logD(this@LRAtsManagerHelper, "ATS enabled countries are: $atsEnabledCountries")

        val connectivityManager = context?.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager?
        val hasInternet = NetworkHandler(connectivityManager).hasInternet()

        if (!hasInternet) {
            throw IllegalArgumentException(
                "Device is in offline mode. Unable to determine if device country is enabled in ATS placement."
            )
        }

        val geolocation = getGeolocation()
        userCountry = geolocation?.country

        logD(this@LRAtsManagerHelper, "User country is: $userCountry")

        return atsEnabledCountries?.contains(userCountry) ?: false
    }

    /**
     * GDPR is decided first and wins: when it applies, CCPA is left as it was, which is null after
     * a reset. Example: gdpr.allCountries false, gdpr.countries ["DE"], userCountry "DE" gives
     * gdprApplies true, and CCPA is not evaluated. A missing geotargeting section makes both
     * false.
     */
    internal fun checkWhichLegalRulesApply() {
        gdprApplies = configurationProvider?.configuration?.geoTargeting?.gdpr?.allCountries ?: false
        logD(this@LRAtsManagerHelper, "GDPR applies from configuration(allCountries): $gdprApplies")

        if (gdprApplies != true) {
            gdprApplies = handleGeolocation(isGdpr = true)
        }

        if (gdprApplies == true) {
            return
        }

        ccpaApplies = configurationProvider?.configuration?.geoTargeting?.ccpa?.allCountries ?: false
        logD(this@LRAtsManagerHelper, "CCPA applies from configuration(allCountries): $ccpaApplies")

        if (ccpaApplies != true) {
            ccpaApplies = handleGeolocation(isGdpr = false)
        }
    }

    /**
     * A new client and provider are built on each call; test mode swaps in the test geolocation
     * provider.
     */
    private suspend fun getGeolocation(): Geolocation? {
        val geolocationProvider = if (lrConfiguration?.isTestMode == true) {
            TestModeGeolocationProvider(retrofitClient = RetrofitClient("https://geo.service.example"))
        } else {
            GeolocationProvider(retrofitClient = RetrofitClient("https://geo.service.example"))
        }

        return geolocationProvider.getGeolocation()
    }

    /**
     * Compares the country cached by checkIfCountryIsAtsEnabled against the GDPR or CCPA country
     * list. If the country check has not run yet, userCountry is null and the result is normally
     * false.
     */
    private fun handleGeolocation(isGdpr: Boolean): Boolean {
        logD(this@LRAtsManagerHelper, "Your country and region is: $userCountry")

        val countriesToCheck = if (isGdpr)
            configurationProvider?.configuration?.geoTargeting?.gdpr
        else
            configurationProvider?.configuration?.geoTargeting?.ccpa

        return countriesToCheck?.countries?.contains(userCountry) ?: false
    }

    /**
     * Precedence is: test mode always grants consent, then GDPR consent strings, then the
     * no-legislation flag, and last the CCPA string. The no-legislation branch also clears both
     * legal flags. A missing consent handler counts as no consent.
     */
    internal fun hasConsent(): Boolean {
        logD(this@LRAtsManagerHelper, "Checking consent...")

        when {
            lrConfiguration?.isTestMode == true -> {
                return true
            }
            gdprApplies == true -> {
                return readGdprConsent()
            }
            hasConsentForNoLegislation -> {
                gdprApplies = null
                ccpaApplies = null

                return true
            }
            else -> {
                return readCcpaConsent()
            }
        }
    }

    private fun readGdprConsent(): Boolean {
        return consentHandler?.hasConsent(
            sharedPreferencesStorage?.vendorConsents,
            sharedPreferencesStorage?.purposeConsents
        ) ?: false
    }

    private fun readCcpaConsent(): Boolean {
        return consentHandler?.hasConsent(
            sharedPreferencesStorage?.iabCCPA
        ) ?: false
    }

    /**
     * The callbacks are taken and removed under the same lock used for registration, so a request
     * arriving after this point starts a new fetch instead of joining a finished one. The
     * callbacks run while the lock is held. The placement warning is logged once per callback, and
     * only when approval is explicitly false.
     */
    internal fun dispatchGetEnvelopeResult(envelope: Envelope?, error: LRError?, identifierData: LRIdentifierData) {
        synchronized(envelopeRequestsOnHold) {
            val callbacks = envelopeRequestsOnHold[identifierData]
            envelopeRequestsOnHold.remove(identifierData)
            callbacks?.forEach { callback ->
                callback.invoke(envelope, error)
                if (configurationProvider?.configuration?.isPlacementApproved == false) {
                    logW(this@LRAtsManagerHelper, "Placement is not approved yet. Returned envelope is not functional and it's for test purposes only.")
                }
            }
        }
    }

    /**
     * Each helper is created only if it is still null, and the order matters. Storage comes first,
     * then the configuration storage and provider, which take it. The database is built before the
     * envelope, bloom-filter and deal-ID providers, which take it. Outside test mode the envelope
     * provider starts with no network provider until updateEnvelopeHelpers supplies one.
     */
    private fun initializeHelpers() {
        if (sharedPreferencesStorage == null) {
            val sharedPreferencesOfApp = PreferenceManager.getDefaultSharedPreferences(context!!)
            // The app's default preferences, where the consent keys are read, are kept separate
            // from the SDK's own private preferences file.
            val sharedPreferencesOfLRSDK = context?.applicationContext?.getSharedPreferences("com.selmemex.ats.preferences", Context.MODE_PRIVATE)
            sharedPreferencesStorage = SharedPreferencesStorage(
                sharedPreferencesOfApp,
                sharedPreferencesOfLRSDK
            )
        }

        if (configurationStorage == null) {
            context?.let {
                configurationStorage = when (lrConfiguration?.isTestMode == true) {
                    true -> {
                        TestModeConfigurationStorage(it)
                    }
                    else -> {
                        ConfigurationStorage(it)
                    }
                }
            }
        }

        if (configurationProvider == null) {
            // The configuration ID becomes part of the endpoint path, so lrConfiguration must
            // already be set.
            val remoteConfigEndPoint = "https://config.service.example/${lrConfiguration!!.configurationId}/"
            val client = RetrofitClient(remoteConfigEndPoint)
            configurationProvider = when (lrConfiguration?.isTestMode == true) {
                true -> {
                    TestModeConfigurationProvider(
                        client,
                        configurationStorage,
                        lrConfiguration!!,
                        sharedPreferencesStorage
                    )
                }
                else -> {
                    ConfigurationProvider(
                        client,
                        configurationStorage,
                        lrConfiguration!!,
                        sharedPreferencesStorage
                    )
                }
            }
        }

        if (consentHandler == null) {
            // The handler is built from the consent values stored at this moment.
            consentHandler = ConsentHandler(
                sharedPreferencesStorage?.iabCCPA,
                sharedPreferencesStorage?.purposeConsents,
                sharedPreferencesStorage?.vendorConsents
            )
        }

        if (databaseManager == null) {
            context?.let {
                databaseManager = DatabaseManager(it, lrConfiguration?.isTestMode == true)
            }
        }

        if (envelopeProvider == null) {
            val testModeNetworkProvider = when (lrConfiguration?.isTestMode == true) {
                true -> {
                    TestModeEnvelopeNetworkProvider(
                        retrofitClient = RetrofitClient("https://envelope.service.example/api/"),
                        sharedPreferencesStorage = sharedPreferencesStorage,
                        configurationProvider = configurationProvider
                    )
                }
                else -> null
            }
            envelopeProvider = EnvelopeProvider(
                networkProvider = testModeNetworkProvider,
                databaseManager = databaseManager,
                configurationHandler = configurationProvider
            )
        }

        if (bloomFilterProvider == null) {
            val downloadManager = context?.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager?
            val contentResolver = context?.contentResolver
            // Bloom filters are stored under the app's private files directory.
            val downloadDirectory = File("${context?.filesDir?.absolutePath}/bloom_filters/")
            val networkProvider = BloomFilterNetworkProvider(
                configurationProvider = configurationProvider,
                downloadManager = downloadManager,
                client = OkHttpClient(),
                lrContentResolver = contentResolver,
                fileDir = downloadDirectory
            )
            bloomFilterProvider = when (lrConfiguration?.isTestMode == true) {
                true -> {
                    TestModeBloomFilterProvider(
                        bloomFilterNetworkProvider = networkProvider,
                        bloomFilterCache = BloomFilterCache(databaseManager = databaseManager),
                        configurationStorage = configurationStorage
                    )
                }
                else -> {
                    BloomFilterProvider(
                        bloomFilterNetworkProvider = networkProvider,
                        bloomFilterCache = BloomFilterCache(databaseManager = databaseManager),
                        configurationStorage = configurationStorage
                    )
                }
            }
        }

        if (dealIDProvider == null) {
            dealIDProvider = when (lrConfiguration?.isTestMode == true) {
                true -> {
                    TestModeDealIDProvider(
                        databaseManager = databaseManager
                    )
                }
                else -> {
                    DealIDProvider(
                        databaseManager = databaseManager
                    )
                }
            }
        }

        if (networkHandler == null) {
            val connectivityManager = context?.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager?
            networkHandler = NetworkHandler(connectivityManager)
        }
    }

    /**
     * Only changes to the three consent keys are watched, and only a change that the consent
     * handler reports as real triggers a full reset and reinitialize. The listener is kept in a
     * field because SharedPreferences does not hold a strong reference to registered listeners.
     */
    private fun addSharedPreferencesListener() {
        val legislationKeys = listOf(
            Constants.IABKeys.IAB_CCPA_KEY.value,
            Constants.IABKeys.IABTCF_PURPOSE_CONSENTS_KEY.value,
            Constants.IABKeys.IABTCF_VENDOR_CONSENTS_KEY.value
        )

        sharedPreferenceListener = OnSharedPreferenceChangeListener { _, key ->
            if (key != null && key in legislationKeys && isConsentChanged(key)) {
                resetAndInitialize()
            }
        }

        PreferenceManager.getDefaultSharedPreferences(context!!)?.registerOnSharedPreferenceChangeListener(
            sharedPreferenceListener
        )
    }

    /**
     * Reset runs before initialize, so the cleared state is rebuilt from the same configuration.
     * The completion callback is empty, so the outcome of the automatic reinitialization is not
     * reported to anyone.
     */
    private fun resetAndInitialize() {
        resetSdk()
        lrConfiguration?.let {
            initialize(
                it,
                object : LRCompletionHandlerCallback {
                    override fun invoke(success: Boolean, error: LRError?) {
                    }
                }
            )
        }

        logD(this@LRAtsManagerHelper, "User consent has been changed. SDK is automatically reinitialized.")
    }

    /**
     * A CCPA key change is judged only on the CCPA string. A change to either GDPR key re-checks
     * both the vendor and purpose strings together. Without a consent handler, no change is
     * reported.
     */
    private fun isConsentChanged(key: String): Boolean {
        when (key) {
            Constants.IABKeys.IAB_CCPA_KEY.value -> {
                return consentHandler?.didCCPAConsentChange(sharedPreferencesStorage?.iabCCPA) ?: false
            }
            Constants.IABKeys.IABTCF_VENDOR_CONSENTS_KEY.value, Constants.IABKeys.IABTCF_PURPOSE_CONSENTS_KEY.value -> {
                return consentHandler?.didGDPRConsentChange(
                    sharedPreferencesStorage?.vendorConsents,
                    sharedPreferencesStorage?.purposeConsents
                ) ?: false
            }
            else -> return false
        }
    }

    /**
     * The log directory is always set, whatever the flag. When file logging is off, a task is
     * launched on the IO dispatcher instead of logging the location.
     */
    private fun setupLoggingToFile() {
        SelmeMexLoggingHandler.isLoggingToFileEnabled = lrConfiguration?.logToFileEnabled

        SelmeMexLoggingHandler.logFilePath = File("${context?.filesDir?.absolutePath}/logs/")

        if (lrConfiguration?.logToFileEnabled == true) {
            logW(this@LRAtsManagerHelper, "Logging is enabled. Location of the log files is " +
                    "${context?.filesDir?.absolutePath}/logs/")
        } else {
            CoroutineScope(IO).launch {
                setupLoggingToFileTask()
            }
        }
    }

    /**
     * Missing or empty means expired. Otherwise it compares the elapsed time in milliseconds.
     * Example: saved 1,000 and now 1,209,601,001 gives a difference of 1,209,600,001, which is
     * expired; a difference of exactly 1,209,600,000 is not.
     */
    private fun isAppIdExpired(): Boolean {
        val lastAppIdTime = sharedPreferencesStorage?.lastAppIdTime

        return when {
            lastAppIdTime.isNullOrEmpty() -> true
            // 14 days in milliseconds
            else -> Calendar.getInstance().time.time - lastAppIdTime.toLong() > 1209600000L
        }
    }

    private fun addLifecycleListener() {
        CoroutineScope(Main).launch {
            addLifecycleListenerTask()
        }
    }

    /**
     * Runs only while no envelope network provider is set, so it never replaces one that already
     * exists. Approval that is explicitly false selects the test provider. Approval that is true,
     * or a configuration that is still unknown, selects the real provider.
     */
    internal fun updateEnvelopeHelpers() {
        if (envelopeProvider?.networkProvider == null) {
            envelopeProvider?.let { provider ->
                when (configurationProvider?.configuration?.isPlacementApproved == false) {
                    true -> {
                        logW(
                            this@LRAtsManagerHelper,
                            "Placement is still not approved. All output generated by the SDK will be based on mocked data " +
                                    "and should be used only for testing purposes."
                        )

                        provider.networkProvider = TestModeEnvelopeNetworkProvider(
                            retrofitClient = RetrofitClient("https://envelope.service.example/api/"),
                            sharedPreferencesStorage = sharedPreferencesStorage,
                            configurationProvider = configurationProvider
                        )
                    }
                    else -> {
                        provider.networkProvider = EnvelopeNetworkProvider(
                            retrofitClient = RetrofitClient("https://envelope.service.example/api/"),
                            sharedPreferencesStorage = sharedPreferencesStorage,
                            configurationProvider = configurationProvider
                        )
                    }
                }
            }
        }
    }


}
