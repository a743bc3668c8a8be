package app.purchase.constants;

/**
 * Task names as string constants. The string value, not the field name, is what other code
 * receives, so changing a value breaks anything matching the old text. SupportedTaskType repeats
 * nine of these 25 with identical values, so keep the two in step.
 */
public class TaskType {
    public final static String TASK_SETUP = "SETUP";                                                // 초기화

    public final static String TASK_LOGIN = "LOGIN";                                                // 로그인

    public final static String TASK_CHECK_USER_ID = "CHECK_USER_ID";

    public final static String TASK_CHECK_PRODUCT = "CHECK_PRODUCT";                                // 상품 존재 여부 확인

    public final static String TASK_QUERY_PRODUCT = "QUERY_PRODUCT";                                // 상품 조회

    public final static String TASK_QUERY_PRODUCTS = "QUERY_PRODUCTS";                              // 상품 목록 조회

    public final static String TASK_QUERY_PRODUCT_DETAILS = "QUERY_PRODUCT_DETAILS";                // 상품 상세 조회

    public final static String TASK_QUERY_PRODUCTS_DETAILS = "QUERY_PRODUCTS_DETAILS";              // 상품 목록 상세 조회

    public final static String TASK_PREPARE_PURCHASE = "PREPARE_PURCHASE";                          // 결제 예약 준비

    public final static String TASK_RESERVE_PURCHASE = "RESERVE_PURCHASE";                          // 결제 예약

    public final static String TASK_LAUNCH_PURCHASE = "LAUNCH_PURCHASE";                            // 결제 진행

    public final static String TASK_UPDATE_PURCHASES = "UPDATE_PURCHASES";                          // 결제 건 갱신

    public final static String TASK_ACKNOWLEDGE_PURCHASE = "ACKNOWLEDGE_PURCHASE";                  // 결제의 구매 확인

    public final static String TASK_VERIFY_PURCHASE = "VERIFY_PURCHASE";                            // 결제 상태 검증

    public final static String TASK_CHANGE_PURCHASE_STATUS = "CHANGE_PURCHASE_STATUS";              // 결제 상태 변경

    public final static String TASK_CONSUME_PURCHASE = "CONSUME_PURCHASE";                          // 구매 항목 소비

    public final static String TASK_QUERY_PURCHASES = "QUERY_PURCHASES";                            // 결제 목록 조회

    public final static String TASK_QUERY_CONSUMABLE_PURCHASES = "QUERY_CONSUMABLE_PURCHASES";      // 소비 가능한 결제 목록 조회

    public final static String TASK_QUERY_ACTIVATED_PURCHASES = "QUERY_ACTIVATED_PURCHASES";        // 활성화된 결제 내역 조회

    public final static String TASK_QUERY_SUBSCRIPTIONS_STATUS = "QUERY_SUBSCRIPTIONS_STATUS";      // 구독 상태 조회

    public final static String TASK_PROCESS_PURCHASE = "PROCESS_PURCHASE";                          // 결제 처리

    public final static String TASK_REPROCESS_PURCHASE = "REPROCESS_PURCHASE";                      // 결제 재처리

    public final static String TASK_REPROCESS_PURCHASES = "REPROCESS_PURCHASES";                    // 결제 재처리 목록

    /**
     * Of the reprocess tasks, only this one is also listed in SupportedTaskType.
     */
    public final static String TASK_REPROCESS_LEGACY_PURCHASES = "REPROCESS_LEGACY_PURCHASES";      // 이전 결제 재처리 목록

    public final static String TASK_LOG_PURCHASE_EVENT = "LOG_PURCHASE_EVENT";                      // 결제 이벤트 로그
}
