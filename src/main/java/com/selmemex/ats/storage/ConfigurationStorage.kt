/*
 * Persists one Configuration as JSON in the app's private files directory and reads it back, with
 * helpers to delete a file or folder by path. Reads and writes run on Dispatchers.IO and use the
 * same fixed file name, so the last stored configuration is what getConfiguration decodes.
 * Failures are logged and swallowed: reading returns null, and writing reports nothing to the
 * caller.
 */
package com.selmemex.ats.storage

import android.content.Context
import com.selmemex.ats.model.Configuration
import com.selmemex.ats.util.logE
import com.selmemex.ats.util.logI
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

open class ConfigurationStorage(val context: Context) {

    open suspend fun getConfiguration(): Configuration? = withContext(Dispatchers.IO) {
        var inputStream: FileInputStream? = null
        var inputStreamReader: InputStreamReader? = null
        var bufferedReader: BufferedReader? = null
        try {
            inputStream = context.openFileInput(
                "ats_on_device_selmemex.json"
            )
            inputStreamReader = InputStreamReader(
                inputStream
            )
            bufferedReader = BufferedReader(
                inputStreamReader
            )
            val stringBuilder = StringBuilder()
            // Only the first line is read, which holds the whole document because
            // storeConfiguration writes compact single-line JSON; an empty file gives null here,
            // and the loop then throws into the generic catch, returning null.
            val receiveString = bufferedReader.readLine()
            for (element in receiveString) {
                stringBuilder.append(
                    element
                )
            }
            Json {
                configurationJsonSettings()
            }.decodeFromString<Configuration?>(
                stringBuilder.toString()
            )
        } catch (e: FileNotFoundException) {
            // This catch must stay before the IOException one, since FileNotFoundException is a
            // subclass and would otherwise be logged as a read error.
            logI("Configuration file not found because SDK is started for the first time.")
            null
        } catch (e: IOException) {
            logE("Error reading stored configuration.")
            null
        } catch (e: Exception) {
            logE("Configuration reading failed.")
            null
        } finally {
            // Safe calls close only the streams opened before any failure.
            inputStream?.close()
            inputStreamReader?.close()
            bufferedReader?.close()
        }
    }

    suspend fun storeConfiguration(configuration: Configuration?) {
        withContext(Dispatchers.IO) {
            var outputStream: FileOutputStream? = null
            try {
                // Encoding happens before openFileOutput, which truncates the file, so a
                // serialization failure leaves the previous file intact.
                val bytes = Json.encodeToString<Configuration?>(configuration).toByteArray()
                outputStream =
                    context.openFileOutput(
                        "ats_on_device_selmemex.json",
                        Context.MODE_PRIVATE
                    )
                outputStream.write(bytes)
                logI("Configuration stored successfully.")
            } catch (e: Exception) {
                logE("Configuration saving failed.")
            } finally {
                outputStream?.close()
            }
        }
    }

    fun deleteFile(path: String?) {
        // A null path does nothing, and the Boolean result of the delete is discarded.
        path?.let {
            File(path).delete()
        }
    }

    fun deleteFolder(path: String?) {
        path?.let {
            // deleteRecursively removes the contents first and can stop partway, leaving some
            // files behind.
            File(path).deleteRecursively()
        }
    }
}
