/*
 * Provides log files through three optional suppliers tried in turn: the named supplier, then the
 * LogFile supplier, then plain files wrapped with an empty string. It returns an empty list when
 * none of them yields a list.
 */
package feedback

import java.io.File

class SimpleLogFileGenerator(private val filesSupplier: (suspend () -> List<File>?)? = null, private val logFilesSupplier: (suspend () -> List<LogFile>?)? = null, private val namedLogFilesSupplier: (suspend (String) -> List<LogFile>?)? = null): LogFileProvider {

  companion object {}

  override suspend fun fetchLogFiles(name: String): List<LogFile> {
    // A missing named supplier, or a null result from it, falls back to getLogFiles, which ignores
    // the name.
    return namedLogFilesSupplier?.invoke(name) ?: getLogFiles()
  }

  suspend fun getFiles(): List<File> {
    val files = filesSupplier?.invoke()
    if (files != null) {
      return files
    }
    return emptyList()
  }

  suspend fun getLogFiles(): List<LogFile> {
    val source = logFilesSupplier?.invoke()
    if (source != null) {
      return source
    }
    return getFiles().map { LogFile(it, "") }
  }
}
