package com.selmemex.ats.util

/**
 * Handles consent based on GDPR or CCPA rules.
 *
 */
internal class ConsentHandler(
    private var ccpaString: String?,
    private var purposeConsentString: String?,
    private var vendorConsentString: String?
) {

    /**
     * Validate the consent based on the parameters retrieved from the outside.
     *
     * @param vendorString
     * @param purposeString
     * @return Boolean representing the user consent.
     */
    fun hasConsent(vendorString: String?, purposeString: String?): Boolean =
        if (!vendorString.isNullOrEmpty() && !purposeString.isNullOrEmpty()) {
            // Only index 96 of the vendor string is read; a string of 96 characters or fewer gives
            // null here and so no consent.
            val containLRVendor = vendorString.getOrNull(SELMEMEX_VENDOR_CONSENT_INDEX) == '1'
            // Purposes one and five (indexes 0 and 4) must be '1'; a string shorter than five
            // counts as no consent.
            val hasPurposeOneAndFive =
                purposeString.getOrNull(0) == '1' && purposeString.getOrNull(4) == '1'
            if (containLRVendor && hasPurposeOneAndFive) {
                true
            } else {
                logW(this, "Consent is not given by user.")
                false
            }
        } else {
            logW(this, "Consent fast check string, requested by IAB standard is missing, " +
                    "consent is not present.")
            false
        }

    /**
     * Validate the consent based on the parameter retrieved from the outside.
     *
     * @param cpaString
     * @return Boolean representing the user consent.
     */
    fun hasConsent(cpaString: String?): Boolean {
        if (!cpaString.isNullOrEmpty() && cpaString.length == IAB_PRIVACY_STRING_LENGTH) {
            // This counts every valid character from index 1 on, so three of them must match; the
            // total has to equal the size of validCharacters, which is three.
            val validCharCount = cpaString.substring(1)
                .toCharArray()
                .toList()
                .filter { char -> char in Constants.validCharacters }
                .size
            // Example: "1YNN" passes with a digit first and three valid characters, so consent
            // follows from the 'N' at index 2.
            return if (cpaString[0].isDigit() &&
                validCharCount == Constants.validCharacters.size
            ) {
                // Index 2 is checked only after the length is proven to be 4, so it can't be out
                // of range; 'N' there means consent, 'Y' or '-' means none.
                cpaString[2] == 'N'
            } else {
                logW(this, "CCPA string contains invalid characters. Only valid characters are" +
                        " 'Y', 'N' and '-'. Passed string: $cpaString")
                false
            }
        } else {
            logW(this, "CCPA string in SharedPrefs is not 4 characters long, it is invalid.")
            return false
        }
    }

    /**
     * Checks if the stored consent string is changed semantically by passing through
     * the [hasConsent] function
     * it returns false if the contained data are different but the semantic consent is still the same
     * @param cpaString an updated string
     * @return Boolean signaling that there is a consent change
     */
    fun didCCPAConsentChange(cpaString: String?): Boolean {
        // Both checks run before the stored value is replaced, so the next call compares against
        // this string.
        val hasPrevConsent = hasConsent(ccpaString)
        val hasConsent = hasConsent(cpaString)
        ccpaString = cpaString
        // Only a change in the consent result counts; "1YNN" to "1-NY" still gives consent on both
        // sides, so it returns false.
        return hasPrevConsent != hasConsent
    }

    /**
     * Checks if the stored consent strings are changed semantically by passing through
     * the [hasConsent] function
     * it returns false if the contained data are different but the semantic consent is still the same
     * @param vendorString an updated string
     * @param purposeString an updated string
     * @return Boolean signaling that there is a consent change
     */
    fun didGDPRConsentChange(vendorString: String?, purposeString: String?): Boolean {
        // Null or empty strings on either side count as no consent, so losing the strings after a
        // refusal shows no change.
        val hasPrevConsent = hasConsent(vendorConsentString, purposeConsentString)
        val hasConsent = hasConsent(vendorString, purposeString)
        vendorConsentString = vendorString
        purposeConsentString = purposeString
        return hasPrevConsent != hasConsent
    }

    companion object {
        private const val IAB_PRIVACY_STRING_LENGTH = 4
        /**
         * This is a zero-based index, so the vendor string needs at least 97 characters.
         */
        private const val SELMEMEX_VENDOR_CONSENT_INDEX = 96
    }
}
