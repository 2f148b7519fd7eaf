package app.search

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment

/** The app's download step. */
object Downloads {
    /** Downloads [uri] with the system's download manager into Music, titled and named [name]. */
    fun download(context: Context, name: String, uri: Uri) {
        val request = DownloadManager.Request(uri).setTitle(name)
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_MUSIC, name)
        (context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(request)
    }
}
