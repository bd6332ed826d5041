/*
 * Deletes the same logs folder under filesDir that resetSdkDeleteLogs removes.
 */
package com.selmemex.ats

fun setupLoggingToFileTask() {
    LRAtsManagerHelper.configurationStorage?.deleteFolder(LRAtsManagerHelper.context?.filesDir?.absolutePath + "/logs/")
}
