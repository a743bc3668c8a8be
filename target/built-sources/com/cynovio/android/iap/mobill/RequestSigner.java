package com.cynovio.android.iap.mobill;

import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.TimeZone;

import app.crypto.HmacSigner;

class RequestSigner {
    @NonNull
    static String createSignature(@NonNull BaseRequest request, long timestamp) throws NoSuchAlgorithmException, InvalidKeyException {
        String input = request.getUrl() + request.getBody();
        return signMessage(input, request.getAppKey(), timestamp);
    }

    @NonNull
    static String createSignatureForUrl(@NonNull AbstractMobillRequest request, long timestamp) throws NoSuchAlgorithmException, InvalidKeyException {
        String input = request.getUrl().toString();
        return signMessage(input, request.getAppKey(), timestamp);
    }

    @VisibleForTesting
    @NonNull
    static String rotateLeft(String input, int times) {
        int realMoveTimes = times % input.length();
        return input.substring(realMoveTimes) + input.substring(0, realMoveTimes);
    }

    @VisibleForTesting
    @NonNull
    static String rotateRight(String input, int times) {
        int realMoveTimes = times % input.length();
        int cutPoint = input.length() - realMoveTimes;
        return input.substring(cutPoint) + input.substring(0, cutPoint);
    }

    // 앱 키와 요청 시각(UTC)으로 서명 키를 만들고, 시각에 따른 오프셋만큼 회전합니다.
    @VisibleForTesting
    @NonNull
    static String buildSecret(@NonNull String appKey, long timestamp) {
        Calendar gc = getUtcCalendar(timestamp);
        String rawTicket = appKey + timestamp + (gc.get(11) + gc.get(12) + gc.get(13));
        int signTime = getTimeOffset(timestamp);
        return signTime < 0 ? rotateLeft(rawTicket, Math.abs(signTime)) : rotateRight(rawTicket, Math.abs(signTime));
    }

    @VisibleForTesting
    @NonNull
    static String hmacBase64(@NonNull String input, @NonNull String ticket) throws InvalidKeyException, NoSuchAlgorithmException {
        byte[] hmac = HmacSigner.hmac(input.getBytes(), ticket.getBytes());
        return Base64.encodeToString(hmac, 2);
    }

    @VisibleForTesting
    @NonNull
    static String signMessage(@NonNull String input, @NonNull String appKey, long timestamp) throws InvalidKeyException, NoSuchAlgorithmException {
        String ticket = buildSecret(appKey, timestamp);
        return hmacBase64(input, ticket);
    }

    // 일(day)과 시(hour)의 차이를 크기로, 분과 초의 차이를 부호로 하는 회전 오프셋을 계산합니다.
    static int getTimeOffset(long timestamp) {
        Calendar calendar = getUtcCalendar(timestamp);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        int minuteMinusSecond = calendar.get(Calendar.MINUTE) - calendar.get(Calendar.SECOND);
        int plusMinus = minuteMinusSecond < 0 ? -1 : 1;
        return plusMinus * Math.abs(dayOfMonth - hourOfDay);
    }

    private static Calendar getUtcCalendar(long timestamp) {
        Calendar gc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        gc.setTimeInMillis(timestamp);
        return gc;
    }
}
