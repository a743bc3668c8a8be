/*
 * Answers a WebView file-chooser request by launching a picker and passing the chosen URIs back to
 * the page's callback. upload builds an intent from the chooser params, adds their MIME types, and
 * starts it with request code 38601. onActivityResult acts only on that code; it hands over the
 * selected URIs, or null on cancel, and then reports the end to the upload listener. On API 33 and
 * above the params' own intent is launched; below that, an ACTION_OPEN_DOCUMENT intent with the
 * same MIME types is used.
 */
package com.pridalio.android.gamebase.webview.uploader

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.webview.WebViewActivity
import gamebase.webview.util.getFileChooserMimeTypes
import gamebase.webview.util.getSelectedUris

class MediaUploader(
    context: Context,
    uploadListener: WebViewActivity.UploadListener,
    permissionErrorListener: WebViewActivity.PermissionErrorListener
) : FileUploader(context, uploadListener, permissionErrorListener) {

    companion object {
        const val TAG = "MediaUploader"
    }

    private var mediaSelectIntent: Intent? = null
    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    override fun upload(
        activity: Activity,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams?
    ) {
        Logger.d(TAG, "MediaUploader.upload()")
        this.filePathCallback = filePathCallback
        // This must be built before createOpenDocumentIntent runs, because that method reads its
        // MIME extra.
        mediaSelectIntent = fileChooserParams?.createIntent()
        val mimeTypeArray = fileChooserParams.getFileChooserMimeTypes().toTypedArray()

        // onActivityResult ignores any other code, so its check must use this same number.
        val requestCode = 38601
        if (mimeTypeArray.isNotEmpty()) {
            mediaSelectIntent?.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypeArray)
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            Logger.i(TAG, "photoPicker is available.")
            activity.startActivityForResult(mediaSelectIntent, requestCode)
        } else {
            Logger.i(TAG, "photoPicker not available.")
            val openDocumentIntent = createOpenDocumentIntent()
            activity.startActivityForResult(openDocumentIntent, requestCode)
        }
    }

    override fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Not required to process.
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        intent: Intent?,
        filePathCallback: ValueCallback<Array<Uri>>?
    ) {
        if (requestCode != 38601) {
            return
        }

        // Even a cancelled pick or a missing result intent answers the callback and notifies the
        // listener.
        if (resultCode != Activity.RESULT_OK || intent == null) {
            cancelUpload(filePathCallback)
            return
        }

        val clipData = intent.clipData
        val uris = getSelectedUris(clipData, resultCode, intent)
        filePathCallback?.onReceiveValue(uris)
        uploadListener.onUploadFinished()
    }

    private fun createOpenDocumentIntent(): Intent {
        val acceptTypes = mediaSelectIntent?.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            // Default MIME type that accepts all types.
            type = "*/*"
            if (!acceptTypes.isNullOrEmpty()) {
                putExtra(Intent.EXTRA_MIME_TYPES, acceptTypes)
            }
        }

        return intent
    }

    /**
     * Null tells the WebView that no files were chosen.
     */
    private fun cancelUpload(callback: ValueCallback<Array<Uri>>?) {
        callback?.onReceiveValue(null)
        uploadListener.onUploadFinished()
    }
}
