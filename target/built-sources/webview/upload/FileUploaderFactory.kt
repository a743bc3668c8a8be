package webview.upload

import android.content.Context
import android.webkit.WebChromeClient
import com.pridalio.android.gamebase.webview.WebViewActivity
import com.pridalio.android.gamebase.webview.uploader.CameraCaptureUploader
import com.pridalio.android.gamebase.webview.uploader.FileUploader
import com.pridalio.android.gamebase.webview.uploader.MediaUploader

class FileUploaderFactory {
    companion object {
        fun createUploader(
            context: Context,
            fileChooserParams: WebChromeClient.FileChooserParams?,
            uploadListener: WebViewActivity.UploadListener,
            onShowPermissionError: WebViewActivity.PermissionErrorListener
        ): FileUploader {
            // Without chooser params there are no accept types to inspect, so the general document
            // picker is used.
            return if (fileChooserParams == null) {
                StorageUploader(context, uploadListener, onShowPermissionError)
            } else if (fileChooserParams.isCaptureEnabled) {
                CameraCaptureUploader(context, uploadListener, onShowPermissionError)
            } else {
                val acceptTypes = fileChooserParams.acceptTypes
                // An empty accept-type array counts as media-only, so it selects MediaUploader.
                if (isMediaOnly(acceptTypes)) {
                    MediaUploader(context, uploadListener, onShowPermissionError)
                } else {
                    StorageUploader(context, uploadListener, onShowPermissionError)
                }
            }
        }
    }
}
