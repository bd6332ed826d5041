package com.selmemex.ats.persistance

import android.content.SharedPreferences
import com.selmemex.ats.util.Constants

/**
 * Shared preferences abstraction class.
 *
 * @property defaultSharedPreferences instance of [SharedPreferences] for IAB constants and
 * should be used via app context.
 * @property sdkSharedPreferences instance of [SharedPreferences] for ats-sdk constants and
 * should be used via application context.
 */
open class SharedPreferencesStorage(
    private val defaultSharedPreferences: SharedPreferences,
    private val sdkSharedPreferences: SharedPreferences?
) {

    /**
     * Saves the configuration date into sdk specific shared preferences.
     *
     * @param date last configuration date.
     */
    fun saveConfigurationDateModified(date: String) {
        // If sdkSharedPreferences is null, the write is skipped with no error.
        putString(
            sdkSharedPreferences, Constants.ATSKeys.CONFIG_LAST_MODIFIED_KEY.value, date
        )
    }

    /**
     * Returns the last configuration modification date.
     *
     * @return modification date
     */
    fun getConfigurationDateModified(): String? =
        getString(sdkSharedPreferences, Constants.ATSKeys.CONFIG_LAST_MODIFIED_KEY.value)

    /**
     * Saves last app ID check time into sdk specific shared preferences.
     *
     * @param appIdTime last app ID check time.
     */
    fun saveLastAppIdTime(appIdTime: String) {
        putString(
            sdkSharedPreferences, Constants.ATSKeys.APP_ID_DATE_CHECKED_KEY.value, appIdTime
        )
    }

    /**
     * Returns the last app ID check time.
     *
     * @return check time
     */
    val lastAppIdTime: String? get() =
        getString(sdkSharedPreferences, Constants.ATSKeys.APP_ID_DATE_CHECKED_KEY.value)

    /**
     * Retrieves and returns vendor consent string.
     */
    val vendorConsents: String? get() =
        getString(defaultSharedPreferences, Constants.IABKeys.IABTCF_VENDOR_CONSENTS_KEY.value)

    /**
     * Retrieves and returns purpose consent string.
     */
    val purposeConsents: String? get() =
        getString(defaultSharedPreferences, Constants.IABKeys.IABTCF_PURPOSE_CONSENTS_KEY.value)

    /**
     * Retrieves and returns tcString for GDPR consent.
     */
    fun getTCString(): String? =
        getString(defaultSharedPreferences, Constants.IABKeys.IABTCF_TC_STRING_KEY.value)

    /**
     * Retrieves and returns consent string for CCPA.
     */
    val iabCCPA: String? get() =
        getString(defaultSharedPreferences, Constants.IABKeys.IAB_CCPA_KEY.value)

    /**
     * Save string into specific shared preferences.
     * @param sharedPreferences an instance of [SharedPreferences].
     * @param key a [String] key which is used to retrieve prefs object
     * @param value a [String] value that we want to store in prefs
     */
    private fun putString(sharedPreferences: SharedPreferences?, key: String, value: String) {
        // apply() writes asynchronously, and a null prefs instance makes this a no-op.
        sharedPreferences?.edit()?.putString(key, value)?.apply()
    }

    /**
     * This only removes from the SDK prefs; IAB keys in the default prefs are never removed here.
     */
    fun deleteKey(key: String) {
        // Nothing happens when sdkSharedPreferences is null.
        sdkSharedPreferences?.edit()?.remove(key)?.apply()
    }

    /**
     * Retrieve [String] from specific shared preferences.
     * @param sharedPreferences an instance of [SharedPreferences].
     * @param key a [String] key which is used to retrieve [String] object
     */
    private fun getString(sharedPreferences: SharedPreferences?, key: String): String? {
        // An absent key and a null prefs instance both return null.
        return sharedPreferences?.getString(key, null)
    }
}
