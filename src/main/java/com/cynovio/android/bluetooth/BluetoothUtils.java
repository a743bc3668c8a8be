package com.cynovio.android.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.ParcelUuid;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Bluetooth 관련 유틸리티 클래스 <br/>
 * <p>This class provides methods for check bluetooth properties of device.
 * <p>블루투스 장치 정보 확인을 위한 메소드를 제공합니다. <br/>
 */
public class BluetoothUtils {

    /**
     * Read-only view of one paired device. The constructor is private, so instances come only from
     * getBondedDevices(), and each getter delegates to the wrapped device on every call.
     */
    public static class BluetoothDeviceInfo {
        private final BluetoothDevice device;

        public String getAddress() {
            return device.getAddress();
        }

        @RequiresPermission(anyOf = {"android.permission.BLUETOOTH", "android.permission.BLUETOOTH_CONNECT"})
        public int getBondState() {
            return device.getBondState();
        }

        @RequiresPermission(anyOf = {"android.permission.BLUETOOTH", "android.permission.BLUETOOTH_CONNECT"})
        public int getDeviceClass() {
            return device.getBluetoothClass().getDeviceClass();
        }

        @RequiresPermission(anyOf = {"android.permission.BLUETOOTH", "android.permission.BLUETOOTH_CONNECT"})
        public int getMajorDeviceClass() {
            return device.getBluetoothClass().getMajorDeviceClass();
        }

        @RequiresPermission(anyOf = {"android.permission.BLUETOOTH", "android.permission.BLUETOOTH_CONNECT"})
        public String getName() {
            return device.getName();
        }

        @RequiresPermission(anyOf = {"android.permission.BLUETOOTH", "android.permission.BLUETOOTH_CONNECT"})
        public int getType() {
            return device.getType();
        }

        @RequiresPermission(anyOf = {"android.permission.BLUETOOTH", "android.permission.BLUETOOTH_CONNECT"})
        public ParcelUuid[] getUuids() {
            return device.getUuids();
        }

        private BluetoothDeviceInfo(@NonNull BluetoothDevice device) {
            this.device = device;
        }
    }

    private BluetoothUtils() {
    }

    /**
     * 페어링된 블루투스 기기 목록을 반환합니다.<br/>
     * <p>Returns the paired bluetooth device list.
     *
     * @return 페어링된 블루투스 기기 정보 목록 <br/>
     * <p>A set of {@link BluetoothDeviceInfo}</p>
     */
    @RequiresPermission(anyOf = {"android.permission.BLUETOOTH", "android.permission.BLUETOOTH_CONNECT"})
    public static Set<BluetoothDeviceInfo> getBondedDevices() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Returns null, not an empty set, when the device has no Bluetooth adapter, so callers
        // must check for null.
        if (adapter == null) {
            return null;
        }

        Set<BluetoothDevice> bondedDevices = adapter.getBondedDevices();
        // Also returns null when nothing is paired, so an empty set is never returned.
        if (bondedDevices == null || bondedDevices.isEmpty()) {
            return null;
        }

        // The wrapper does not override equals, so the set keeps one entry per bonded device
        // object.
        Set<BluetoothDeviceInfo> devices = new HashSet<>();
        for (BluetoothDevice device : bondedDevices) {
            devices.add(new BluetoothDeviceInfo(device));
        }

        // Callers get a read-only set, and adding or removing throws
        // UnsupportedOperationException.
        return Collections.unmodifiableSet(devices);
    }

    /**
     * 블루투스가 켜져 있는지 확인합니다.<br/>
     * <p>Check if bluetooth is turned on.
     *
     * @return 블루투스가 켜져 있는 경우 true, 그렇지 않은 경우 false <br/>
     * <p>true if bluetooth is turned on, otherwise false.
     */
    @RequiresPermission("android.permission.BLUETOOTH")
    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A missing adapter counts as turned off rather than as an error.
        return adapter != null && adapter.isEnabled();
    }
}
