package com.cynovio.android.crash;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Point;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import java.io.File;

/**
 * 디바이스 정보 수집을 위한 수집기 구현 클래스입니다.<br/>
 *
 * <p>Collector implementation class for device information collection.
 */
public class DeviceInfoCollector implements DeviceInfoSource {
    /**
     * Maps the Surface rotation constants to their names. Any other value is printed as its raw
     * number.
     */
    private static String getRotationName(@NonNull Display display) {
        int rotation = display.getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                return "ROTATION_0";
            case Surface.ROTATION_90:
                return "ROTATION_90";
            case Surface.ROTATION_180:
                return "ROTATION_180";
            case Surface.ROTATION_270:
                return "ROTATION_270";
            default:
                return String.valueOf(rotation);
        }
    }

    private final Context context;

    public DeviceInfoCollector(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public String getMemoryInfo() {
        // getSystemService may return null, and the report then reads "No Information" instead of
        // failing.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);

            // availMem is in bytes, and dividing by 1024 gives kB. For example, 2147483648 bytes
            // becomes 2097152 kB.
            return "[MemoryInfo]" +
                    " availMem: " + (memoryInfo.availMem / 1024L) + "kB" +
                    ", lowMemory: " + memoryInfo.lowMemory;
        } else {
            return "[MemoryInfo] No Information";
        }
    }

    @Override
    public String getDisplayInfo() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();

            Point size = new Point();
            display.getSize(size);
            int displayId = display.getDisplayId();
            // Each key is prefixed by the display ID. For example, display 0 at 1080x1920 gives
            // "0.height: 1920, 0.width: 1080".
            return "[Display]" +
                    " " + displayId + ".height: " + size.y +
                    ", " + displayId + ".width: " + size.x +
                    ", " + displayId + ".rotation: " + getRotationName(display);
        } else {
            return "[Display] No Information";
        }
    }

    @Override
    public String getRuntimeMemoryInfo() {
        long heapSize = Runtime.getRuntime().totalMemory() / 1024L; // KiB 단위
        long heapFree = Runtime.getRuntime().freeMemory() / 1024L; // KiB 단위

        // "used" is total minus free after both were truncated to KiB, so it can be off by 1 kB
        // from a byte-exact value.
        return "[Runtime memory]" +
                " total: " + heapSize + "kB" +
                ", used: " + (heapSize - heapFree) + "kB" +
                ", free: " + heapFree + "kB";
    }

    @Override
    public String getDebugMemoryInfo() {
        Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(memoryInfo);
        // Debug.MemoryInfo values are already in kB, so they are printed without scaling.
        return "[Debug.MemoryInfo]" +
                " dalvikPss: " + memoryInfo.dalvikPss + "kB" +
                ", dalvikPrivateDirty: " + memoryInfo.dalvikPrivateDirty + "kB" +
                ", dalvikSharedDirty: " + memoryInfo.dalvikSharedDirty + "kB" +
                ", nativePss: " + memoryInfo.nativePss + "kB" +
                ", nativePrivateDirty: " + memoryInfo.nativePrivateDirty + "kB" +
                ", nativeSharedDirty: " + memoryInfo.nativeSharedDirty + "kB" +
                ", otherPss: " + memoryInfo.otherPss + "kB" +
                ", otherPrivateDirty: " + memoryInfo.otherPrivateDirty + "kB" +
                ", otherSharedDirty: " + memoryInfo.otherSharedDirty + "kB";
    }

    @Override
    public String getDiskInfo() {
        File storageRoot = Environment.getDataDirectory();

        if (storageRoot != null) {
            StatFs stat = new StatFs(storageRoot.getPath());

            // The counts are held as long, so block count times block size is multiplied in 64
            // bits. For example, 1000000 blocks x 4096 bytes = 4096000000, which is beyond int
            // range, and is printed as 4000000 kB.
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            long availableBlocks = stat.getAvailableBlocks();

            return "[DiskInfo." + "Internal Disk" + "]" +
                    " total: " + (totalBlocks * blockSize) / 1024L + "kB" +
                    ", used: " + ((totalBlocks - availableBlocks) * blockSize) / 1024L + "kB" +
                    ", free: " + (availableBlocks * blockSize) / 1024L + "kB";
        }
        return "[DiskInfo] " + "Internal Disk" + " No information";
    }
}
