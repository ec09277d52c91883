/*
 * Holds a compression's output file, success flag and optional error message.
 */
package album.media

import java.io.File

data class CompressResult(
    val outputFile: File,
    val success: Boolean,
    val errorMessage: String?
)
