package app.download

import app.album.DownloadListener2
import app.downloads.DownloadDetail
import app.errors.DownloadError

// A library branch that was merged into DownloadTask.run() and moved out of it, unchanged: the
// download library's (Fetch2) error callback posted to its listener. Nothing in the app builds a
// kind-2 task. This file is not compiled (tools/left-out.txt).

            // Kind 2 only forwards an error callback, and the exception may be null.
            2 -> {
                val listener = owner as DownloadListener2
                val detail = base64Data as DownloadDetail
                val error = fileName as DownloadError
                val exception = mimeType as Exception?
                listener.onError(detail, error, exception)
            }
