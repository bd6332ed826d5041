/*
 * Wipes stored SDK state by removing the on-device configuration file and the bloom_filters folder
 * under filesDir.
 */
package com.selmemex.ats

suspend fun resetSdkDeleteAll() {
        LRAtsManagerHelper.configurationStorage?.deleteFile(LRAtsManagerHelper.context?.filesDir?.absolutePath?.plus("/ats_on_device_selmemex.json/"))
        LRAtsManagerHelper.configurationStorage?.deleteFolder(LRAtsManagerHelper.context?.filesDir?.absolutePath + "/bloom_filters/")

        // Each provider then clears its own records: bloom filters, identifiers, deals and
        // envelopes. A null component is skipped.
        LRAtsManagerHelper.bloomFilterProvider?.deleteAllBloomFilters()
        LRAtsManagerHelper.databaseManager?.deleteAllIdentifiers()
        LRAtsManagerHelper.dealIDProvider?.deleteAllIdentifierDeals()
        LRAtsManagerHelper.envelopeProvider?.deleteAllEnvelopes()
    }
