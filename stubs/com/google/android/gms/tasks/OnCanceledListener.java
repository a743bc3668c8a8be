// Stand-in for Google Play services Tasks (com.google.android.gms.tasks.OnCanceledListener).
// The client library (com.google.android.gms:play-services-tasks) is served; its tasks are
// stood in for with the sign-in, as the Play services it talks to do not run here.
package com.google.android.gms.tasks;

public interface OnCanceledListener {
    void onCanceled();
}
