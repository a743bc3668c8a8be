package com.cynovio.android.push.analytics.internal;

import androidx.annotation.NonNull;

import com.cynovio.android.push.analytics.AnalyticsEvent;
import com.cynovio.android.push.analytics.util.ObjectQueue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Stores whole events with Java serialization, so queued bytes stay readable only while
 * AnalyticsEvent's serialVersionUID and fields stay compatible.
 */
public class EventSerializer implements ObjectQueue.Converter<AnalyticsEvent> {

    @Override
    public byte[] serialize(@NonNull AnalyticsEvent event) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        oos.writeObject(event);
        return bos.toByteArray();
    }

    @Override
    public AnalyticsEvent deserialize(@NonNull byte[] bytes) throws IOException, ClassNotFoundException {
        ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
        ObjectInputStream ois = new ObjectInputStream(bis);
        // Bytes holding another type fail this cast with ClassCastException; an unknown class
        // raises ClassNotFoundException.
        return (AnalyticsEvent) ois.readObject();
    }
}
