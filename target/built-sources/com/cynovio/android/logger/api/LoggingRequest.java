package com.cynovio.android.logger.api;

import androidx.annotation.NonNull;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.JsonWrapper;
import app.util.Preconditions;

/**
 * 로그 전송 정보.
 */
@SuppressWarnings("WeakerAccess")
public class LoggingRequest {

    @NonNull
    private final URL url;

    @NonNull
    private final List<Map<String, Object>> data;

    /**
     * 로그 전송 정보 빌더를 생성한다.
     *
     * @param url 전송 요청 URL
     *
     * @return 로그 전송 정보 빌더
     * @throws MalformedURLException 잘못된 URL 형식일 경우
     */
    public static LoggingRequestBuilder newBuilder(@NonNull String url) throws MalformedURLException {
        // The string is parsed here, so a malformed URL fails when the builder is made, not at
        // build().
        return new LoggingRequestBuilder(url);
    }

    /**
     * 로그 전송 정보 빌더를 생성한다.
     *
     * @param url 전송 요청 URL
     *
     * @return 로그 전송 정보 빌더
     */
    public static LoggingRequestBuilder newBuilderFromUrl(@NonNull URL url) {
        return new LoggingRequestBuilder(url);
    }

    /**
     * 로그 가변 데이터 목록을 반환한다.
     *
     * @return 로그 가변 데이터 목록
     */
    @NonNull
    List<Map<String, Object>> getData() {
        // Returns the same list the builder filled, not a copy.
        return data;
    }

    /**
     * Get the URL
     *
     * @return Url
     */
    @NonNull
    URL getUrl() {
        return url;
    }

    /**
     * Get string to show
     *
     * @return String
     */
    @NonNull
    @Override
    public String toString() {
        try {
            // Used only for debug output. If serialisation fails, the default Object form is
            // returned.
            return new JSONObject().putOpt("url", url)
                                   .putOpt("data", (new JsonWrapper(data)).getJsonArray())
                                   .toString(2);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
            return super.toString();
        }
    }

    /**
     * 생성자.
     *
     * @param url 전송 요청 URL
     * @param data 가변 데이터
     */
    @SuppressWarnings("ConstantConditions")
    private LoggingRequest(@NonNull URL url, @NonNull List<Map<String, Object>> data) {
        this.url = url;
        this.data = data;
    }

    /**
     * 로그 전송 정보 빌더.
     */
    public static class LoggingRequestBuilder {

        @NonNull
        private final URL url;

        @NonNull
        private final List<Map<String, Object>> data = new ArrayList<>();

        /**
         * 로그 가변 데이터를 모두 추가한다.
         *
         * @param dataList 로그 가변 데이터 목록
         *
         * @return 로그 전송 정보 빌더
         */
        public LoggingRequestBuilder addAllData(@NonNull List<? extends Map<String, Object>> dataList) {
            // Maps are added by reference, so later changes to them show up in the data that is
            // sent.
            data.addAll(dataList);
            return this;
        }

        /**
         * 로그 가변 데이터를 추가한다.
         *
         * @param item 로그 가변 데이터
         *
         * @return 로그 전송 정보 빌더
         */
        public LoggingRequestBuilder addData(@NonNull Map<String, Object> item) {
            data.add(item);
            return this;
        }

        /**
         * 로그 전송 정보를 생성한다.
         *
         * @return 로그 전송 정보
         */
        @SuppressWarnings("ConstantConditions")
        public LoggingRequest build() {
            // These checks guard the non-null contract on url and data.
            Preconditions.checkNotNull(url, "URL cannot be null.");
            Preconditions.checkNotNull(data, "Data cannot be null.");
            // A request with no log items is rejected, so every request sends at least one item.
            if (data.isEmpty()) {
                throw new IllegalArgumentException("Data is empty.");
            }
            // The builder's list is passed as is, so adding to the builder after build() also
            // changes this request.
            return new LoggingRequest(url, data);
        }

        private LoggingRequestBuilder(@NonNull String url) throws MalformedURLException {
            this(new URL(url));
        }

        private LoggingRequestBuilder(@NonNull URL url) {
            this.url = url;
        }
    }
}
