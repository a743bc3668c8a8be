/*
 * Opens the purchase flow with the task's activity and params, reading the wrapper's client when
 * it runs.
 */
package com.cynovio.android.iap.google.billing;

class LaunchFlowRunnable implements Runnable {
    final LaunchFlowTask task;

    LaunchFlowRunnable(LaunchFlowTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.impl.billingClient.launchBillingFlow(task.activity, task.params);
    }
}
