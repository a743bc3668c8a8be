/*
 * Lets a web page pick files through the system document picker. upload() builds an
 * ACTION_OPEN_DOCUMENT intent from the chooser parameters and starts it under request code 38601.
 * onActivityResult then accepts only that code, passes the chosen URIs, or null, to the page's
 * callback, and tells the upload listener it is finished. Permission results are ignored.
 */
package webview.upload

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.webview.WebViewActivity
import com.pridalio.android.gamebase.webview.uploader.FileUploader
import gamebase.webview.util.getFileChooserMimeTypes
import gamebase.webview.util.getSelectedUris

internal class StorageUploader(
    context: Context,
    uploadListener: WebViewActivity.UploadListener,
    onShowPermissionError: WebViewActivity.PermissionErrorListener
) : FileUploader(context, uploadListener, onShowPermissionError) {

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        intent: Intent?,
        callback: ValueCallback<Array<Uri>>?
    ) {
        // 38601 is the request code of the document picker started in upload()
        if (requestCode != 38601) {
            return
        }

        // A non-OK result or a missing intent sends null, which the WebView treats as a cancelled
        // choice. The listener is notified on both paths.
        if (resultCode == Activity.RESULT_OK && intent != null) {
            val uris = getSelectedUris(intent.clipData, resultCode, intent)
            callback?.onReceiveValue(uris)
            uploadListener.onUploadFinished()
        } else {
            callback?.onReceiveValue(null)
            uploadListener.onUploadFinished()
        }
    }

    override fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) { }

    override fun upload(
        activity: Activity,
        callback: ValueCallback<Array<Uri>>?,
        params: WebChromeClient.FileChooserParams?
    ) {
        Logger.d("FileUploader", "StorageUploader.upload()")

        val mimeTypes = params.getFileChooserMimeTypes()
        // Multiple selection is asked for only when params exist and their mode is
        // MODE_OPEN_MULTIPLE.
        val isAllowMultiple = params != null && params.mode == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.setType("*/*")
        if (mimeTypes.isNotEmpty()) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toTypedArray())
        }
        if (isAllowMultiple) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        }
        activity.startActivityForResult(intent, 38601)
    }
}
