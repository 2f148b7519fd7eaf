package v

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment

/** The app's download step. */
object d_2 {
    /** Downloads [uri] with the system's download manager into Music, titled and named [name]. */
    fun q(context: Context, name: String, uri: Uri) {
        val request = DownloadManager.Request(uri).setTitle(name)
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_MUSIC, name)
        (context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(request)
    }
}
