package storage;

import androidx.annotation.Nullable;

import java.io.File;

/**
 * {@link File} 객체를 제공하는 역할을 수행합니다.
 *
 */
public interface FileSource {
    /**
     * Return file or directory.
     *
     * @return file or directory(null means failure)
     */
    @Nullable
    File getFile();
}
