/*
 * Deletes every file but the first two among those in a directory that pass a prefix-based name
 * filter, after sorting them with a comparator; it can also be called as a two-argument function.
 */
package app.log.files

import java.io.File
import java.util.Arrays
import unnamed.FileNameFilter
import unnamed.SortComparator

object LogCleaner: Function2<File, String, Unit> {
    override fun invoke(file: File, prefix: String) {
        cleanOldFiles(file, prefix)
    }

    fun cleanOldFiles(fileDir: File, prefix: String) {
        if (fileDir.exists() && fileDir.isDirectory) {
            val files = fileDir.listFiles(FileNameFilter(1, prefix))

            // Sorting is skipped for zero or one file. A missing path or a non-directory does
            // nothing. With five files, indices 2, 3 and 4 are deleted.
            if (files.size > 1) {
                Arrays.sort(files, SortComparator(4))
            }

            // Keep the first two files after sorting, delete the rest
            files.forEachIndexed { index, logFile ->
                if(index > 1) {
                    logFile.delete()
                }
            }
        }
    }
}
