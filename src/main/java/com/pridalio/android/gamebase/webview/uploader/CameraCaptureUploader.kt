/*
 * Answers a WebView file chooser by taking a photo with the device's camera app and passing the
 * photo's URI back to the page. upload checks for camera hardware and stores the callback. It then
 * either creates a FileProvider URI for a new file in the app's external Pictures folder and
 * starts the capture activity, or first asks for CAMERA, in which case onRequestPermissionsResult
 * repeats those steps once permission is granted. onActivityResult then passes the URI or null to
 * the callback. The three fields carry the callback, file and URI between these separate calls.
 */
package com.pridalio.android.gamebase.webview.uploader

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import androidx.core.content.FileProvider
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.util.PermissionsUtil
import com.pridalio.android.gamebase.webview.WebViewActivity
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import webview.upload.requestPermissions

/**
 * Every path must end in onUploadFinished, and the WebView callback must get a value or null.
 */
internal class CameraCaptureUploader(
    context: Context,
    uploadListener: WebViewActivity.UploadListener,
    permissionErrorListener: WebViewActivity.PermissionErrorListener
) : FileUploader(context, uploadListener, permissionErrorListener) {

    /**
     * Set from createPhotoUri's result; on success onActivityResult hands this URI to the page
     * instead of reading the result intent, because the capture app writes the photo to the
     * EXTRA_OUTPUT URI.
     */
    private var privatePhotoFileUri: Uri? = null
    /**
     * The file behind that URI, kept so that a cancelled capture can delete it.
     */
    private var privatePhotoFile: File? = null
    /**
     * Saved here because onRequestPermissionsResult receives no callback of its own.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    companion object {
        const val TAG = "CameraCaptureUploader"
    }

    override fun upload(
        activity: Activity,
        filePathCallback: ValueCallback<Array<Uri>>?,
        params: WebChromeClient.FileChooserParams?
    ) {
        // With no camera of any kind, the page gets null at once and the listener reports an error
        // keyed by the feature name.
        if (!hasCamera()) {
            Logger.d(TAG, "CAMERA not exist")
            permissionErrorListener.onPermissionError("android.hardware.camera.any")
            cancelUpload(filePathCallback)
            return
        }
        Logger.d(TAG, "CameraCaptureUploader.upload()")
        this.filePathCallback = filePathCallback
        // When this is false, the photo file is created only after the permission result arrives.
        if (needsPermissionRequest(activity)) {
            val photoFileUri = createPhotoUri(activity)
            privatePhotoFileUri = photoFileUri
            if (photoFileUri == null) {
                Logger.w(TAG, "external storage is currently not available.")
                cancelUpload(filePathCallback)
                return
            }
            launchCamera(activity, photoFileUri)
        } else {
            // Request code 10 must match the branch in onRequestPermissionsResult.
            requestPermissions(
                activity,
                arrayOf(Manifest.permission.CAMERA),
                10
            )
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        intent: Intent?,
        filePathCallback: ValueCallback<Array<Uri>>?
    ) {
        when (requestCode) {
            // Only the code passed by launchCamera is handled, and other codes are ignored.
            38602 -> {
                // On cancel or failure, the temp file created for this capture is deleted and the
                // field is cleared.
                if (resultCode != Activity.RESULT_OK) {
                    cancelUpload(filePathCallback)
                    Logger.d(TAG, "Upload cancel. remove temp file $privatePhotoFileUri")
                    privatePhotoFile?.delete()
                    privatePhotoFile = null
                } else {
                    // A null URI still leads to onReceiveValue(null), so the callback gets an
                    // answer either way.
                    privatePhotoFileUri?.let {
                        filePathCallback?.onReceiveValue(arrayOf(it))
                    } ?: filePathCallback?.onReceiveValue(null)
                    uploadListener.onUploadFinished()
                }
            }
        }
    }

    // True when the camera can be launched right away: CAMERA is not declared or is already granted.
    private fun needsPermissionRequest(context: Context): Boolean {
        return PermissionsUtil.hasPermission(context, Manifest.permission.CAMERA).not() ||
                PermissionsUtil.isPermissionGranted(context, Manifest.permission.CAMERA)
    }

    override fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            10 -> {
                // Only the first result is checked, matching the single permission requested; an
                // empty array, as happens when the request is interrupted, counts as denied.
                if (isPermissionGranted(grantResults)) {
                    Logger.d(TAG, "onRequestPermissionResult: cameraPermissionGranted!")
                    // The URI and file are created only now, after the grant, and then the same
                    // launch path as in upload runs.
                    privatePhotoFileUri = createPhotoUri(activity)
                    if (privatePhotoFileUri == null) {
                        Logger.w(TAG, "external storage is currently not available.")
                        cancelUpload(filePathCallback)
                        return
                    }
                    launchCamera(activity, privatePhotoFileUri)
                } else {
                    permissionErrorListener.onPermissionError(Manifest.permission.CAMERA)
                    cancelUpload(filePathCallback)
                }
            }
        }
    }

    private fun isPermissionGranted(grantResults: IntArray): Boolean {
        return grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
    }

    private fun cancelUpload(filePathCallback: ValueCallback<Array<Uri>>?) {
        // Passing null tells the WebView that the chooser was cancelled, so it can open another
        // chooser later.
        filePathCallback?.onReceiveValue(null)
        uploadListener.onUploadFinished()
    }

    private fun hasCamera(): Boolean {
        return context.packageManager.hasSystemFeature(
            PackageManager.FEATURE_CAMERA_ANY
        )
    }

    private fun launchCamera(activity: Activity, photoFileUri: Uri?) {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
            putExtra(MediaStore.EXTRA_OUTPUT, photoFileUri)
            // Lets the camera app read and write the FileProvider URI, which it could not
            // otherwise open.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION.or(Intent.FLAG_GRANT_WRITE_URI_PERMISSION))
        }
        // The result arrives in onActivityResult under this code.
        activity.startActivityForResult(intent, 38602)
    }

    private fun createPhotoUri(context: Context): Uri? {
        // The timestamp has one-second precision, so two files made within the same second get the
        // same name.
        val filename =
            "img_gamebase_" + SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date()) + ".jpg"

        // Without mounted external storage no URI is produced, and each caller then cancels the
        // upload.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null
        }
        val photoFile = File(
            context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
            filename
        ).also {
            Logger.d(TAG, "create File ${it.absolutePath}")
            // Set before the URI is built, so this field is filled even when a later step returns
            // null.
            privatePhotoFile = it
        }
        // authority comes from FileUploader; without it no content URI can be built.
        if (authority == null) return null
        try {
            // getUriForFile throws IllegalArgumentException when the file is outside the
            // provider's configured paths; the exception is logged and the method returns null.
            return FileProvider.getUriForFile(
                context,
                authority,
                photoFile
            )

        } catch (e: IllegalArgumentException) {
            Logger.w(TAG, "Failed to create private image file: $e")
        }
        return null
    }
}
