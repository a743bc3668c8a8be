package com.pridalio.android.gamebase.webview.uploader

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import com.pridalio.android.gamebase.webview.WebViewActivity

/**
 * One way of answering a web page's file chooser: [upload] starts it, and the activity hands on
 * its activity and permission results.
 */
abstract class FileUploader(
    protected val context: Context,
    protected val uploadListener: WebViewActivity.UploadListener,
    protected val permissionErrorListener: WebViewActivity.PermissionErrorListener
) {
    /** FileProvider authority for files this SDK writes (camera captures). */
    protected val authority: String? = context.packageName + ".gamebase.fileprovider"

    abstract fun upload(
        activity: Activity,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams?
    )

    abstract fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        intent: Intent?,
        filePathCallback: ValueCallback<Array<Uri>>?
    )

    abstract fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    )
}
