package com.selmemex.ats.util

import android.util.Log
import java.io.File
import java.util.Calendar
import java.util.Locale
import java.util.logging.Handler
import java.util.logging.Level
import java.util.logging.LogManager
import java.util.logging.LogRecord
import java.util.logging.Logger
import java.util.zip.ZipEntry
import java.util.zip.ZipException
import java.util.zip.ZipOutputStream

/**
 * This custom SelmeMexLoggingHandler writes log messages to the Android debug output and to a private log file (optional).
 * Debug and info logs are printed only if isLoggingEnabled is not false.
 * Error and Warning logs are printed regardless of the settings.
 */
class SelmeMexLoggingHandler : Handler() {

    companion object {

        /**
         * The logFile property generates the file based on the logFilePath.
         */
        var logFile: File? = null

        /**
         * The logFilePath must be set by the user in order to generate log files.
         */
        var logFilePath: File? = null

        /**
         * The isLoggingEnabled property handles the Android debug logging.
         */
        var isLoggingEnabled : Boolean? = false

        /**
         * The isLoggingToFileEnabled property handles the logging to the private log file.
         */
        var isLoggingToFileEnabled : Boolean? = false

        /**
         * True while old logs are being archived; a warning logged meanwhile archives nothing.
         */
        private var isArchiving = false


        /**
         * Set up this handler so that this is the only handler attached to the logging system.
         */
        fun setup() {
            // The root logger is the one named by the empty string; removing its handlers stops
            // the default console handler from printing records twice.
            val rt = LogManager.getLogManager().getLogger("")
            val handlers = rt.handlers
            for (h in handlers) {
                rt.removeHandler(h)
            }

            rt.addHandler(SelmeMexLoggingHandler())
            // FINE lets the debug records from logD reach publish; the handler's own level still
            // applies in isLoggable.
            rt.level = Level.FINE
        }

        /**
         * Generate an empty log file named in today's date format if none exist.
         * @param logFileLocation private directory assigned to log files. Get it from the context.
         */
        @Synchronized
        fun generateTodayDebugLog(logFileLocation : File) {
            val fileLocation = logFileLocation.absoluteFile.toString() + "/" + DateTimeHandler.calendarToDate(Calendar.getInstance(), "yyyy-MM-dd") + ".log"
            logFile = File(fileLocation)
            if (!logFileLocation.exists()) {
                logFileLocation.mkdir()
            }
            // Old logs are archived only when today's file is first created, so rotation happens
            // at most once per day per process for a given directory.
            if (logFile?.exists() == false && !isArchiving) {
                isArchiving = true
                try {
                    zipOldFiles(logFileLocation)
                } finally {
                    isArchiving = false
                }
                logFile?.createNewFile()
            }
        }


        private fun zipOldFiles(logFolder: File?) {
            if (logFolder == null) {
                return
            }

            val files = logFolder.listFiles() ?: return

            val logFiles = ArrayList<File>()

            for (file in files) {
                println(file.extension.lowercase(Locale.ROOT))
                // Matches the extension case-insensitively, so "A.LOG" is archived too; existing
                // ".zip" files are left alone.
                if ("." + file.extension.lowercase(Locale.ROOT) == ".log") {
                    logFiles.add(file)
                }
            }

            for (file in logFiles) {
                val success = packToZip(file)
                // The source file is deleted only after the zip was written without an exception;
                // a failed pack keeps the plain log.
                if (success) {
                    file.delete()
                }
            }

        }

        private fun packToZip(file: File): Boolean {
            // Only the extension, in any case, is replaced, so the zip lies beside the log.
            val zipFile = File(file.absolutePath.substringBeforeLast(".") + ".zip")

            try {
                ZipOutputStream(zipFile.outputStream())
                    .use { outputStream ->
                        outputStream.putNextEntry(ZipEntry(file.name))

                        outputStream.write(file.readBytes())
                        outputStream.closeEntry()
                    }

                return true

            }catch (ex: ZipException){
                // Called while handling a log record when file logging is on, so this warning
                // re-enters publish on the same thread, while isArchiving stops a second archive.
                logW("Log file exception: ${ex.message}")

            } catch (e:Exception) {
                logW("Log file exception: ${e.message}")
            }

            return false

        }
    }

    /**
     * The publish function reports log records to the Android debug output and to a private log file (optional).
     * Debug and info logs are printed only if isLoggingEnabled is not false.
     * Error and Warning logs are printed regardless of the settings.
     */
    override fun publish(record: LogRecord?) {
        if (!isLoggable(record)) {
            return
        }

        // Get calling class info
        val stackTrace = Thread.currentThread().stackTrace
        val elemIndex = getElementIndex(stackTrace)
        // Index 0 is the "not found" result of getElementIndex, so such records are dropped rather
        // than attributed to the wrong frame.
        if (elemIndex == 0) {
            return
        }

        val elem = stackTrace[elemIndex]

        // Generate log message
        val logLevel = record?.level ?: Level.FINE

        val androidLevel = getAndroidLevel(logLevel)
        val dateTime = getTime()

        var message = formatMessage(record, elem, dateTime)
        var logFileEntry = formatLogFileEntry(record, elem, dateTime)
        record?.thrown?.let { message += ": ${Log.getStackTraceString(it)}" }
        record?.thrown?.let { logFileEntry += ": ${Log.getStackTraceString(it)}" }

        // Log the message
        try {
            // Only an explicit false suppresses debug and info output; a null flag behaves like
            // true here.
            if (isLoggingEnabled == false) {
                if (androidLevel == Log.WARN || androidLevel == Log.ERROR) {
                    Log.println(
                        androidLevel,
                        "SelmeMexLogger",
                        message
                    )
                }
            } else {
                Log.println(
                    androidLevel,
                    "SelmeMexLogger",
                    message
                )
            }
            // A null flag disables file logging, unlike isLoggingEnabled above.
            if (isLoggingToFileEnabled == true) {
                // Checked on every record so that after midnight the next record starts a new
                // dated file and archives the previous ones.
                logFilePath?.let { generateTodayDebugLog(it) }
                logFile?.appendText(logFileEntry)
            }
        } catch (ex: Exception) {
            Log.e(this::class.java.simpleName, "Error logging message", ex)
        }
    }

    override fun isLoggable(record: LogRecord?): Boolean {
        // Do not allow records with a level below the configured level.
        val loggable = super.isLoggable(record)
        // Do not log OkHttp's messages; records without a logger name are skipped too.
        val notHttpPost = record?.loggerName?.contains("okhttp3") == false
        return loggable && notHttpPost
    }

    private fun getElementIndex(elements: Array<StackTraceElement>?): Int {
        if (elements == null) {
            return 0
        }

        // Starts past the first frames, which belong to the stack walk and the logging machinery;
        // the first frame whose class name does not contain this handler's simple name is taken as
        // the caller. A return of 0 means no caller was found.
        for (index in 7 until elements.size) {
            val className = elements[index].className ?: ""
            if (!className.contains(this::class.java.simpleName)) {
                return index
            }
        }

        return 0
    }

    /**
     * Android does not have a one-to-one log level mapping.
     * Map to the appropriate level and use the following rules:
     * - Android debug and info logs will be written unless logging is disabled through "setLoggingEnabled".
     * - All error logs will be written.
     * - All warning logs will be written.
     */
    private fun getAndroidLevel(logLevel: Level): Int {
        // Levels other than the four mapped ones, e.g. FINER or CONFIG, fall through to debug.
        return when {
            // SEVERE should be logged at the error level.
            logLevel.intValue() == Level.SEVERE.intValue() -> Log.ERROR
            // WARNING should be logged at the warn level.
            logLevel.intValue() == Level.WARNING.intValue() -> Log.WARN
            // INFO should be logged at the info level.
            logLevel.intValue() == Level.INFO.intValue() -> Log.INFO
            // FINE is the lowest of the Java levels. Log it to debug.
            logLevel.intValue() == Level.FINE.intValue() -> Log.DEBUG
            else -> Log.DEBUG
        }
    }

    /**
     * Android debug mobile application output format:
     *
     * ERROR com.selmemex.ats 1.4.3 (CLASS_NAME.kt:123) INVOQUE_NAME() <message>
     *
     * ERROR <parameterRegex> <parameterRegex> <parameterRegex> (<parameterRegex>)INVOQUE_NAME() <parameterRegex>
     */
    private fun formatMessage(record: LogRecord?, elem: StackTraceElement, dateTime: String): String {
        // Levels outside the four handled ones get the bare message with no time or location, and
        // a null message becomes an empty string.
        return when (record?.level?.intValue()) {
            Level.SEVERE.intValue() -> dateTime + "ERROR com.selmemex.ats 1.4.3 " + getClassName(
                elem
            ) + getMethodName(
                elem
            ) + record.message
            Level.WARNING.intValue() -> dateTime + "WARNING com.selmemex.ats 1.4.3 " + getClassName(
                elem
            ) + getMethodName(
                elem
            ) + record.message
            Level.INFO.intValue() -> dateTime + "INFO com.selmemex.ats 1.4.3 " + getClassName(
                elem
            ) + getMethodName(
                elem
            ) + record.message
            Level.FINE.intValue() -> dateTime + "DEBUG com.selmemex.ats 1.4.3 " + getClassName(
                elem
            ) + getMethodName(
                elem
            ) + record.message
            else -> record?.message
        } ?: ""
    }

    /**
     * SelmeMex SDK log file output format ends with a break line:
     *
     * ERROR 1.4.3 (CLASS_NAME.kt:123) INVOQUE_NAME() THREAD_NAME: <message>
     *
     * ERROR <parameterRegex> (<parameterRegex>)INVOQUE_NAME() <parameterRegex>
     */
    private fun formatLogFileEntry(record: LogRecord?, elem: StackTraceElement, dateTime: String): String {
        // Unlike the console format, each entry carries the thread name and ends with a newline so
        // appended entries stay on separate lines.
        return when (record?.level?.intValue()) {
            Level.SEVERE.intValue() -> dateTime + "ERROR 1.4.3 " + getClassName(
                elem
            ) + getMethodName(
                elem
            ) + getThreadName() + record.message + "\n"
            Level.WARNING.intValue() ->  dateTime + "WARNING 1.4.3 " + getClassName(
                elem
            ) + getMethodName(
                elem
            ) + getThreadName() + record.message + "\n"
            Level.INFO.intValue() ->  dateTime + "INFO 1.4.3 " + getClassName(
                elem
            ) + getMethodName(
                elem
            ) + getThreadName() + record.message + "\n"
            Level.FINE.intValue() ->  dateTime + "DEBUG 1.4.3 " + getClassName(
                elem
            ) + getMethodName(
                elem
            ) + getThreadName() + record.message + "\n"
            else -> record?.message
        } ?: ""
    }

    private fun getClassName(elem: StackTraceElement) =
        "(" + elem.fileName + ":" + elem.lineNumber + ") "

    private fun getMethodName(elem : StackTraceElement): String {
        // Methods starting with "invoke" come from lambdas; the enclosing name is taken from the
        // class name between the first two "$", e.g. "Foo$bar$1" gives "bar() ".
        return if (elem.methodName.startsWith("invoke")) {
            elem.className.substringAfter("$").substringBefore("$") + "() "
        } else if (elem.methodName.contains("$")) {
            elem.methodName.substringBefore("$") + "() "
        } else {
            elem.methodName + "() "
        }
    }

    private fun getThreadName() = "${Thread.currentThread().name}: "

    /**
     * Trailing space separates the timestamp from the level label in both formats.
     */
    private fun getTime() = DateTimeHandler.calendarToDate(Calendar.getInstance(), "yyyy-MM-dd'T'HH:mm:ss.SSSZ") + " "

    override fun flush() {}
    override fun close() {}
}

fun Any.logD(message: String?) {
    getLogger().log(Level.FINE, message ?: "")
}

fun Any.logI(message: String?) {
    getLogger().log(Level.INFO, message ?: "")
}

fun Any.logW(message: String?) {
    getLogger().log(Level.WARNING, message ?: "")
}

fun Any.logE(message: String?) {
    getLogger().log(Level.SEVERE, message ?: "")
}

/**
 * Loggers are named by the caller's simple class name, so classes with the same simple name in
 * different packages share one logger.
 */
private fun Any.getLogger(): Logger {
    return Logger.getLogger(javaClass.simpleName)
}

/**
 * Logs [message] under the logger of [caller]'s class.
 */
@JvmName("logDFor")
fun logD(caller: Any, message: String?) = caller.logD(message)

@JvmName("logIFor")
fun logI(caller: Any, message: String?) = caller.logI(message)

@JvmName("logWFor")
fun logW(caller: Any, message: String?) = caller.logW(message)

@JvmName("logEFor")
fun logE(caller: Any, message: String?) = caller.logE(message)
