package melmetor

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import androidx.annotation.RequiresApi
import chooser.FileChooserUtils
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.webview.WebViewActivity
import com.pridalio.android.gamebase.webview.uploader.FileUploader

/**
 * Distinct from other request codes the same activity may use, such as CAMERA_PERMISSION_REQUEST.
 */
private const val REQUEST_CHOOSE_STORAGE_FILE = 38601

/**
 * 데이터 스토리지에 저장된 파일을 업로드 하는 클래스이다.
 *
 * 외부 저장소에서 이미지, 비디오, 오디오 이외의 타입의 컨텐츠를 선택하여 업로드 하는 경우를 처리한다.
 */
internal class StorageFileUploader(
    context: Context,
    uploadListener: WebViewActivity.UploadListener,
    onShowPermissionError: WebViewActivity.PermissionErrorCallback
) : FileUploader(context, uploadListener, onShowPermissionError) {

    /**
     * Storage picking here requests no permission, so there is no result to handle.
     */
    override fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // 권한을 요청하지 않으므로 처리할 작업이 없다.
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun upload(activity: Activity, filePathCallback: ValueCallback<Array<Uri>?>?, fileChooserParams: WebChromeClient.FileChooserParams?) {
        Logger.d("FileUploader", "StorageUploader.upload()")

        val mimeTypeArray = FileChooserUtils.getMimeTypes(fileChooserParams)
        // Multiple selection only for MODE_OPEN_MULTIPLE; null params give a single pick.
        val allowMultipleFiles = if (fileChooserParams != null && fileChooserParams.mode == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE) true else false

        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            val type = "*/*"
            addCategory(Intent.CATEGORY_OPENABLE)
            setType(type)
            if (mimeTypeArray.isNotEmpty()) {
                putExtra(Intent.EXTRA_MIME_TYPES, mimeTypeArray.toTypedArray())
            }
            if (allowMultipleFiles) {
                putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            }
        }

        activity.startActivityForResult(intent, REQUEST_CHOOSE_STORAGE_FILE)
    }

    /**
     * WebChromeClient의 ValueCallback에 결과값을 반환하는 메소드
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?, filePathCallback: ValueCallback<Array<Uri>?>?) {
        // Results for other request codes leave the callback untouched, so another handler can
        // still answer it.
        if (requestCode != REQUEST_CHOOSE_STORAGE_FILE) {
            return
        }

        // Every handled result answers the callback, with null on cancel or missing data, since
        // the WebView waits for one answer per chooser request.
        if (resultCode == Activity.RESULT_OK && intent != null) {
            val results = FileChooserUtils.parseResultUris(intent.clipData, resultCode, intent)
            filePathCallback?.onReceiveValue(results)
            // The listener is told in both branches, so the upload state always ends.
            uploadListener.onUploadFinished()
        } else {
            filePathCallback?.onReceiveValue(null)
            uploadListener.onUploadFinished()
        }
    }
}
