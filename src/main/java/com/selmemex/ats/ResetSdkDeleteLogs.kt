/*
 * Deletes the logs folder under the app's filesDir through configurationStorage.
 */
package com.selmemex.ats

fun resetSdkDeleteLogs() {
      LRAtsManagerHelper.configurationStorage?.deleteFolder(LRAtsManagerHelper.context?.filesDir?.absolutePath + "/logs/")
}
