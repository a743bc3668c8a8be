package app.purchase.constants;

/**
 * 스토어 코드
 */
public class StoreCode {
    /**
     * Values are upper-case, and any equals() check against them is case-sensitive.
     */
    public final static String STORE_SDK = "SDK";                   // 결제 SDK
    public final static String STORE_MOBILL = "MOBILL";             // 모빌
    public final static String STORE_GOOGLE = "GOOGLE";             // 구글 플레이
    public final static String STORE_ONESTORE = "ONESTORE";         // 원스토어
    public final static String STORE_GALAXY = "GALAXY";             // 갤럭시
    public final static String STORE_AMAZON = "AMAZON";             // 아마존
    public final static String STORE_HUAWEI = "HUAWEI";             // 화웨이
}
