/*
 * Contract for fetching the log files given by name, suspending while they are gathered.
 */
package feedback

/**
 * A null result means the log files could not be had.
 */
interface LogFileProvider {
    suspend fun fetchLogFiles(name: String): List<LogFile>?
}
