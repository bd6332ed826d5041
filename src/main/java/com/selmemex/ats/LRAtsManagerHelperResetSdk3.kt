package com.selmemex.ats

fun resetSdkStep3() {
      // A null context turns this path into "null/logs/" instead of skipping the call.
      LRAtsManagerHelper.configurationStorage?.deleteFolder(LRAtsManagerHelper.context?.filesDir?.absolutePath + "/logs/")
}
