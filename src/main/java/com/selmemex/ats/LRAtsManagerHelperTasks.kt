/*
 * Extension tasks on LRAtsManagerHelper; each quietly does nothing while the database manager or
 * the events callback it uses is null.
 */
package com.selmemex.ats

import com.selmemex.ats.model.LREvent

internal suspend fun LRAtsManagerHelper.deleteAllIdentifiersTask() {
    databaseManager?.deleteAllIdentifiers()
}

internal fun LRAtsManagerHelper.dispatchErrorTask(lrError: LRError) {
    sdkEventsCallback?.didReceiveError(lrError)
}

internal fun LRAtsManagerHelper.dispatchEventTask(event: LREvent) {
    sdkEventsCallback?.eventFired(event)
}
