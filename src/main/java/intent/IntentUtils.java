/*
 * Builds the intents behind notifications and the PendingIntents that wrap them. The three
 * PendingIntent factories draw their request codes from one shared counter. Every factory except
 * the broadcast overload that takes explicit flags uses defaultFlags. The plain intent helpers
 * cover three cases: a launcher lookup, an intent with a custom action, and an ACTION_VIEW link.
 */
package intent;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Intents and PendingIntents for notifications. Each PendingIntent gets its own request code, so
 * one notification's extras never replace another's.
 */
public final class IntentUtils {
    /**
     * Seeded with the low 16 bits of the current time, so the starting point varies with launch
     * time; for example, a seed of 0x1234 makes the first code 0x1235. incrementAndGet keeps the
     * codes distinct across threads.
     */
    private static final AtomicInteger REQUEST_CODE = new AtomicInteger((int) (System.currentTimeMillis() & 0xffff));

    private IntentUtils() {
    }

    private static int defaultFlags() {
        // With FLAG_UPDATE_CURRENT, a matching PendingIntent that already exists takes the new
        // intent's extras instead of keeping its old ones.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // FLAG_IMMUTABLE exists only from API 23 (M), so older devices get the update flag alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return flags;
    }

    @NonNull
    public static PendingIntent getActivityPendingIntent(@NonNull Context context, @NonNull Intent intent) {
        return PendingIntent.getActivity(context, REQUEST_CODE.incrementAndGet(), intent, defaultFlags());
    }

    @NonNull
    public static PendingIntent getServicePendingIntent(@NonNull Context context, @NonNull Intent intent) {
        return PendingIntent.getService(context, REQUEST_CODE.incrementAndGet(), intent, defaultFlags());
    }

    @NonNull
    public static PendingIntent getBroadcastPendingIntent(@NonNull Context context, @NonNull Intent intent) {
        return getBroadcastPendingIntent(context, intent, defaultFlags());
    }

    /**
     * The flags go through exactly as given and nothing adds FLAG_IMMUTABLE, so a caller who wants
     * it must include it.
     */
    @NonNull
    public static PendingIntent getBroadcastPendingIntent(@NonNull Context context, @NonNull Intent intent, int flags) {
        return PendingIntent.getBroadcast(context, REQUEST_CODE.incrementAndGet(), intent, flags);
    }

    /** The app's launcher activity, or null when the package has none. */
    @Nullable
    public static Intent getLaunchIntent(@NonNull Context context) {
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    @NonNull
    public static Intent createClickActionIntent(@NonNull String clickAction) {
        return new Intent(clickAction);
    }

    @NonNull
    public static Intent createViewIntent(@NonNull String link) {
        // Uri.parse does not validate the link, so a malformed string still yields an intent; any
        // problem appears only when the intent is resolved.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(link));
    }
}
