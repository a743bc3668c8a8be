package provider;

import androidx.annotation.NonNull;

import com.cynovio.android.logger.LogData;

import java.util.Map;

/**
 * Device fields added to each log before it is sent.
 */
public interface FieldProvider {

    Map<String, Object> getDeviceFields(@NonNull LogData log);
}
