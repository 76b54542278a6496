// Stands in for Readium kotlin-toolkit 3.x (org.readium.r2.shared.util.asset: Asset, AssetRetriever), which the
// Maven registry does not serve. An asset is a local archive file.
package org.readium.r2.shared.util.asset

import android.content.ContentResolver
import java.io.File
import java.io.FileNotFoundException
import org.readium.r2.shared.util.Try
import org.readium.r2.shared.util.http.DefaultHttpClient

class Asset(val file: File)

class AssetRetriever(contentResolver: ContentResolver, httpClient: DefaultHttpClient) {
    suspend fun retrieve(file: File): Try<Asset, Exception> =
        if (file.isFile) Try.success(Asset(file)) else Try.failure(FileNotFoundException(file.path))
}
