package review;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.review.ReviewException;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;

/**
 * Review manager that never shows UI. requestReviewFlow always succeeds, and launchReviewFlow
 * completes at once unless it is given a ReviewInfo other than the last one handed out.
 */
public class ReviewManagerImpl implements ReviewManager {
    private final Context context;
    private ReviewInfo reviewInfo;

    public ReviewManagerImpl(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public Task<ReviewInfo> requestReviewFlow() {
        // Each call replaces the stored ReviewInfo, so an older instance passed to
        // launchReviewFlow afterwards fails.
        reviewInfo = ReviewInfo.b(PendingIntent.getBroadcast(context, 0, new Intent(), 67108864), false);
        return Tasks.forResult(reviewInfo);
    }

    @NonNull
    @Override
    public Task<Void> launchReviewFlow(@NonNull Activity activity, @NonNull ReviewInfo reviewInfo) {
        // The check is by identity, not equality, and a mismatch fails with code -2.
        if (reviewInfo != this.reviewInfo) {
            return Tasks.forException(new ReviewException(-2));
        }
        return Tasks.forResult(null);
    }
}
