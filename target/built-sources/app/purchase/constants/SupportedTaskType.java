package app.purchase.constants;

/**
 * Nine of TaskType's 25 tasks, with identical string values. Changing a value here but not in
 * TaskType makes the two classes disagree on the same task name.
 */
public class SupportedTaskType {
    public final static String TASK_SETUP = "SETUP";                                                // 초기화

    public final static String TASK_LOGIN = "LOGIN";                                                // 로그인

    public final static String TASK_LAUNCH_PURCHASE = "LAUNCH_PURCHASE";                            // 결제 진행

    public final static String TASK_UPDATE_PURCHASES = "UPDATE_PURCHASES";                          // 결제 건 갱신

    public final static String TASK_QUERY_PRODUCTS = "QUERY_PRODUCTS";                              // 상품 목록 조회

    public final static String TASK_QUERY_CONSUMABLE_PURCHASES = "QUERY_CONSUMABLE_PURCHASES";      // 소비 가능한 결제 목록 조회

    public final static String TASK_QUERY_ACTIVATED_PURCHASES = "QUERY_ACTIVATED_PURCHASES";        // 활성화된 결제 내역 조회

    public final static String TASK_QUERY_SUBSCRIPTIONS_STATUS = "QUERY_SUBSCRIPTIONS_STATUS";      // 구독 상태 조회

    public final static String TASK_REPROCESS_LEGACY_PURCHASES = "REPROCESS_LEGACY_PURCHASES";      // 이전 결제 재처리 목록
}
