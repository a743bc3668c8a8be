package com.cynovio.android.gms;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class AdvertisingIdClient {

    /**
     * Retrieves the user's Advertising ID and the limit ad tracking setting.
     *
     * <p>IMPORTANT: This must be called from a worker thread.
     *
     * @param context The Context for the application retrieving the advertising ID.
     * @return The Advertising ID and ad tracking limit (opt out) setting for the device.
     * @throws IOException           if Google Play services can't be contacted
     * @throws IllegalStateException if the advertising ID is retrieved on main thread.
     */
    public static AdvertisingIdInfo getAdvertisingIdInfo(Context context) throws Exception {
        // Fails fast on the main thread because takeBinder blocks for up to one second.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }

        PackageManager pm = context.getPackageManager();
        // Throws PackageManager.NameNotFoundException when the Play Store package is absent,
        // ending the call before any bind.
        pm.getPackageInfo("com.android.vending", 0);

        AdvertisingServiceConnection connection = new AdvertisingServiceConnection();
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        // When bindService returns false the flow falls through to the IOException below.
        if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            try {
                IBinder binder = connection.takeBinder();
                if (binder != null) {
                    AdvertisingIdServiceProxy proxy = new AdvertisingIdServiceProxy(binder);
                    // Both remote reads use the same binder before unbinding.
                    return new AdvertisingIdInfo(proxy.getAdvertisingId(), proxy.isLimitAdTrackingEnabled(true));
                }
            } finally {
                // In finally so the connection is released even when a remote call throws or no
                // binder arrived.
                context.unbindService(connection);
            }
        }
        // Reached when binding fails or no binder arrived within one second.
        throw new IOException("Google Play connection failed");
    }

    /**
     * This is the info container for Advertising ID.
     * <p>Thread safety: This class is thread safe since it is effectively immutable.
     */
    public static final class AdvertisingIdInfo {
        private final String advertisingId;
        private final boolean limitAdTracking;

        AdvertisingIdInfo(String advertisingId, boolean isLimitAdTrackingEnabled) {
            this.advertisingId = advertisingId;
            this.limitAdTracking = isLimitAdTrackingEnabled;
        }

        /**
         * @return The Advertising ID for the device.
         */
        public String getAdvertisingId() {
            return this.advertisingId;
        }

        /**
         * @return Whether the user wants to limit ad tracking.
         */
        public boolean isLimitAdTrackingEnabled() {
            return this.limitAdTracking;
        }
    }

    private static final class AdvertisingServiceConnection implements ServiceConnection {
        /**
         * Set by the first takeBinder call; a second call throws IllegalStateException, so each
         * connection serves one take.
         */
        boolean bound = false;

        /**
         * Capacity 1 holds the single binder delivered by onServiceConnected.
         */
        private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<IBinder>(1);

        /**
         * Gets the {@link IBinder} object, waiting up to one second for it.
         *
         * @return binder, or null if none arrived in time
         * @throws InterruptedException if interrupted while waiting
         */
        IBinder takeBinder() throws InterruptedException {
            if (bound) {
                throw new IllegalStateException();
            }

            this.bound = true;
            return this.binderQueue.poll(1L, TimeUnit.SECONDS);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // Hands the binder to the worker thread waiting in takeBinder.
                binderQueue.put(service);
            } catch (InterruptedException localInterruptedException) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }

    private static final class AdvertisingIdServiceProxy implements IInterface {
        private IBinder remote;

        AdvertisingIdServiceProxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return this.remote;
        }

        public String getAdvertisingId() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                // The interface token must come first so the service accepts the parcel.
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                this.remote.transact(1, data, reply, 0);
                // Rethrows an exception the service wrote into the reply before the result is
                // read.
                reply.readException();
                return reply.readString();
            } finally {
                // Pooled parcels are recycled in finally, even when transact or readException
                // throws.
                reply.recycle();
                data.recycle();
            }
        }

        boolean isLimitAdTrackingEnabled(boolean paramBoolean) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                // The boolean travels as an int: true as 1, false as 0.
                data.writeInt(paramBoolean ? 1 : 0);
                this.remote.transact(2, data, reply, 0);
                reply.readException();
                // Any non-zero int reads as true.
                return reply.readInt() != 0;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }
}
