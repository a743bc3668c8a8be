package com.cynovio.android.iap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 구매 내역 조회를 위한 매개 변수를 가지고 있습니다. {@link QueryPurchasesParamsBuilder} 코드를 사용하여 이 객체를 생성합니다.
 */
public final class QueryPurchasesParams {
    /**
     * Key for toJson. The class holds one immutable flag.
     */
    private static final String KEY_IS_QUERY_ALL_STORES = "isQueryAllStores";

    /**
     * true이면 모든 스토어에서 결제한 결제를 쿼리합니다. false이면 현재 선택한 스토어에서
     * 결제한 결제를 쿼리합니다.
     */
    private final boolean queryAllStores;

    /**
     * Creates the instance of QueryPurchasesParamsBuilder used to create the QueryPurchasesParams object.
     *
     * @return QueryPurchasesParamsBuilder object.
     */
    public static QueryPurchasesParamsBuilder newBuilder() {
        return new QueryPurchasesParamsBuilder();
    }

    /**
     * Determines whether to query payments made in all the stores.
     *
     * @return true if you query payments made in all the stores; otherwise, false.
     */
    public boolean isQueryAllStores() {
        return this.queryAllStores;
    }

    @NonNull
    public JSONObject toJson() throws JSONException {
        // queryAllStores is a primitive, so the key is always written, false included.
        return new JSONObject()
                .putOpt(KEY_IS_QUERY_ALL_STORES, queryAllStores);
    }

    @Nullable
    public String toPrettyString() {
        try {
            JSONObject jsonObject = toJson();
            // Two-space indent. On JSONException the trace is printed and null is returned.
            return jsonObject.toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Nullable
    public String toJsonString() {
        try {
            JSONObject object = toJson();
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    @NonNull
    public String toString() {
        return "IapQueryPurchasesParams: " + toPrettyString();
    }

    /**
     * Creates an instance of QueryPurchasesParams.
     *
     * @param queryAllStores true를 지정하면 모든 스토어에서 이루어진 결제를 쿼리합니다.
     */
    private QueryPurchasesParams(boolean queryAllStores) {
        this.queryAllStores = queryAllStores;
    }

    /**
     * This class creates an instance of QueryPurchasesParams object.
     */
    public static class QueryPurchasesParamsBuilder {
        /**
         * Defaults to false, so without withQueryAllStores only the currently selected store is
         * queried.
         */
        private boolean queryAllStores = false;

        /**
         * Builds a query purchases params object with the specified values in this builder.
         *
         * @return QueryPurchasesParams object.
         */
        public QueryPurchasesParams build() {
            // build() copies the current flag, so later changes to the builder do not affect
            // params already built.
            return new QueryPurchasesParams(queryAllStores);
        }

        /**
         * 모든 스토어에서 결제한 내역을 쿼리할지 설정합니다.
         *
         * 기본값은 false입니다.
         *
         * @param queryAllStores true를 설정하면 모든 스토어에서 결제한 내역을 쿼리합니다. false를 설정하면 현재 선택한 스토어에서 결제한 내역을 쿼리합니다.
         * @return The query purchases params builder.
         * @see QueryPurchasesParams
         */
        public QueryPurchasesParamsBuilder withQueryAllStores(boolean queryAllStores) {
            this.queryAllStores = queryAllStores;
            return this;
        }
    }
}
