package melmetor

import android.content.Context
import android.os.Build
import android.webkit.WebChromeClient
import androidx.annotation.RequiresApi
import com.pridalio.android.gamebase.webview.WebViewActivity
import com.pridalio.android.gamebase.webview.uploader.CameraCaptureUploader
import com.pridalio.android.gamebase.webview.uploader.FileUploader
import com.pridalio.android.gamebase.webview.uploader.MediaUploader

internal class UploaderFactory {
    companion object {
        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        fun createUploader(
            context: Context,
            fileChooserParams: WebChromeClient.FileChooserParams?,
            uploadListener: WebViewActivity.UploadListener,
            onShowPermissionError: WebViewActivity.PermissionErrorCallback
        ): FileUploader {
            // fileChooserParams가 null인 경우 데이터 스토리지에서 파일 업로드
            if (fileChooserParams == null) {
                // Without chooser params there are no accept types to check, so any file may be
                // chosen.
                return StorageFileUploader(context, uploadListener, onShowPermissionError)
            }

            // Capture takes priority over accept types: any capture request goes to the camera
            // uploader, whatever types are listed.
            return if (fileChooserParams.isCaptureEnabled) {
                // 카메라로 촬영한 컨텐츠 처리
                CameraCaptureUploader(context, uploadListener, onShowPermissionError)
            } else {
                // 미디어(사진, 동영상, 오디오) 컨텐츠만 허용하는 경우
                val acceptTypes = fileChooserParams.acceptTypes
                // Media uploader only when every accept type is a media MIME type or media
                // extension; an empty array also counts as media-only.
                if (isMediaOnly(acceptTypes)) MediaUploader(context, uploadListener, onShowPermissionError)
                // 다른 형식의 컨텐츠를 업로드 할 경우
                else StorageFileUploader(context, uploadListener, onShowPermissionError)
            }
        }
    }
}
