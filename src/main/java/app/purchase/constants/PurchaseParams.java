package app.purchase.constants;

import com.cynovio.android.audit.AuditKeys;

/**
 * Case-sensitive key names for parameter maps. Fields ending in _TEXT map to keys starting with
 * "txt". Copy keys from here rather than retyping them.
 */
public class PurchaseParams extends AuditKeys {
    /**
     * Ends in upper-case "ID", as productID does. Spelling it "paymentId" would make a separate
     * key.
     */
    public final static String PAYMENT_ID = "paymentID";                                    // 결제 식별자

    public final static String RECEIPT_TEXT = "txtReceipt";                                 // 결제 영수증 텍스트

    public final static String DEVELOPER_PAYLOAD = "developerPayload";                      // 개발자 페이로드

    public final static String IS_PROMOTION = "isPromotion";                                // 프로모션 여부

    public final static String PURCHASE_TEXT = "txtPurchase";                               // 결제 정보 텍스트

    public final static String PURCHASES_TEXT = "txtPurchases";                             // 결제 정보 목록 텍스트

    public final static String PURCHASE_STATE = "purchaseState";                            // 결제 정보 상태

    public final static String SUBSCRIPTIONS_STATUS_TEXT = "txtSubscriptionsStatus";        // 구독 상태 텍스트

    public final static String ERROR_CODE = "errorCode";                                    // 에러 코드

    public final static String ERROR_MESSAGE = "errorMessage";                              // 에러 메시지

    public final static String DETAIL_ERROR_CODE = "detailErrorCode";                       // 세부 에러 코드

    public final static String DETAIL_ERROR_MESSAGE = "detailErrorMessage";                 // 세부 에러 메시지

    public final static String STACK_TRACE_TEXT = "txtStackTrace";                          // 스택 추적 텍스트

    public final static String APP_KEY = "appKey";                                          // 응용 프로그램 키

    public final static String STORE_CODE = "storeCode";                                    // 스토어 코드

    public final static String SERVICE_ZONE = "serviceZone";                                // 서비스 영역

    public final static String SOURCE = "source";                                           // 소스

    public final static String TASK = "task";                                               // 현재 수행 중인 태스크

    public final static String ACTION = "action";                                           // 현재 수행 중인 액션

    /**
     * A product has both a sequence number and an identifier under separate keys. Keep them
     * distinct.
     */
    public final static String PRODUCT_SEQ = "productSeq";                                  // 상품 번호

    public final static String PRODUCT_ID = "productID";                                    // 상품 식별자

    public final static String PRODUCT_TYPE = "productType";                                // 상품 유형

    public final static String PRODUCT_ACTIVATED = "productActivated";                      // 상품 활성화 여부

    public final static String PRODUCTS = "products";                                       // 모든 상품 정보

    /**
     * Invalid products go under their own key, apart from the products key.
     */
    public final static String INVALID_PRODUCTS = "invalidProducts";                        // 유효하지 않은 상품 정보

    public final static String RESERVATION_TEXT = "txtReservation";                         // 결제 예약 정보 텍스트

    /**
     * A payment has both paymentSeq and paymentID. They are separate keys for separate values.
     */
    public final static String PAYMENT_SEQ = "paymentSeq";                                  // 결제 번호
}
