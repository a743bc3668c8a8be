/*
 * Installs a native crash handler and turns each crash it reports into a CrashReport. The static
 * create wires an app file store, the JNI API and a dump directory provider into the constructor.
 * start() resolves the dump directory, clears leftover dump files from it, then passes its
 * canonical path and a callback to NativeCrashApi.initialize, keeping the result in enabled. When
 * native code reports a crash, the callback raises the reporting flag, builds a report carrying
 * the dump path, hands it to the CrashReportHandler and lowers the flag.
 */
package com.cynovio.android.crash.ndk;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cynovio.android.InternalLogger;
import com.cynovio.android.crash.CrashPlatform;
import com.cynovio.android.crash.CrashReport;
import com.cynovio.android.crash.CrashReportHandler;
import com.cynovio.android.crash.ReporterLifecycle;
import com.cynovio.android.crash.CrashSymbolMethod;
import storage.AppFileStore;
import storage.FileSource;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * NativeCrashReporter implementation.
 */
public class NativeCrashReporter implements ReporterLifecycle {
    private static final String TAG = "NativeCrashReporter";

    /**
     * NativeCrashApi instance.
     */
    @NonNull
    private final NativeCrashApi nativeCrashApi;

    /**
     * Dump directory provider.
     */
    @NonNull
    private final DumpDirProvider dumpDirProvider;

    /**
     * CrashReporter handler.
     */
    @NonNull
    private final CrashReportHandler crashReporter;

    /**
     * Flag whether a native crash is being reported.
     */
    @NonNull
    private final AtomicBoolean reporting;

    /**
     * Whether start() installed the native handler.
     */
    private volatile boolean enabled;

    /**
     * Constructor.
     */
    NativeCrashReporter(@NonNull NativeCrashApi nativeCrashApi, @NonNull DumpDirProvider dumpDirProvider, @NonNull CrashReportHandler crashReporter) {
        this.nativeCrashApi = nativeCrashApi;
        this.dumpDirProvider = dumpDirProvider;
        this.crashReporter = crashReporter;

        // Starts false; the crash callback sets it true only while reportNativeCrash runs and
        // false once it returns.
        reporting = new AtomicBoolean(false);
    }

    /**
     * Creates NativeCrashReporter.
     */
    public static ReporterLifecycle create(@NonNull Context context, @NonNull CrashReportHandler crashReporter) {
        // Builds the default collaborators; the package-private constructor accepts any
        // NativeCrashApi and DumpDirProvider instead.
        FileSource fileSource = new AppFileStore(context);
        NativeCrashApi nativeCrashApi = new JniNativeCrashApi();
        DumpDirProvider dumpDirProvider = new NativeDumpDirProvider(fileSource);

        return new NativeCrashReporter(nativeCrashApi, dumpDirProvider, crashReporter);
    }

    /**
     * Deletes the dump files in the given directory.
     *
     * @param dumpDirectory dump file directory.
     */
    private void deleteDumpFiles(@NonNull File dumpDirectory) {
        // Only regular files whose names end in ".dmp" are removed; subdirectories and other files
        // stay, and a failed delete is logged while the loop goes on to the next file.
        for (File dumpFile : dumpDirectory.listFiles()) {
            if (!dumpFile.isDirectory() && dumpFile.getName().endsWith(".dmp")) {
                if (dumpFile.delete()) {
                    InternalLogger.debug(TAG, "Dump file has been deleted: " + dumpFile.getName());
                } else {
                    InternalLogger.error(TAG, "Failed to delete dump file.");
                }
            }
        }
    }

    /**
     * Reporting native crash.
     *
     * @param dumpString The native crash dump string.
     */
    private void reportNativeCrash(@NonNull String dumpString) {
        // Message, symbol method and platform are fixed for every native crash; only the dump data
        // differs between reports.
        CrashReport crashReport = CrashReport.newBuilder()
                .setMessage("Native uncaught exception.")
                .setSymbolMethod(CrashSymbolMethod.BREAKPAD)
                .setCrashStyle(CrashPlatform.ANDROID_CPP)
                .setDumpData(dumpString)
                .build();

        crashReporter.handle(crashReport);
    }

    @Override
    public boolean isEnabled() {
        // True once start() has installed the native handler.
        return enabled;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void start() {
        // A null directory makes start() do nothing, so enabled keeps its previous value, false on
        // a first call.
        File dumpDirectory = dumpDirProvider.getDumpDirectory();
        if (dumpDirectory != null) {
            try {
                // Delete the previous crash report files.
                deleteDumpFiles(dumpDirectory);

                // Runs when the native side reports a crash; with the JNI implementation that
                // happens through JniNativeCrashApi.onNativeCrash.
                NativeCrashCallback listener = new NativeCrashCallback() {
                    @Override
                    public void onNativeCrash(String dumpPath) {
                        // Start reporting native crash.
                        reporting.set(true);
                        reportNativeCrash(dumpPath);
                        // End reporting native crash.
                        reporting.set(false);
                    }
                };

                // getCanonicalPath may throw IOException, caught below, in which case initialize
                // is never called; with the JNI implementation the result is true only when the
                // library loaded and nativeInit returned a nonzero handle.
                enabled = nativeCrashApi.initialize(dumpDirectory.getCanonicalPath(), listener);
            } catch (IOException e) {
                InternalLogger.error(TAG, "Failed to initialize native crash reporter.", e);
            }
        }
    }
}
