package api;

/**
 * Paths of the points (integral) API, relative to the server's base URL.
 */
public class ApiPaths {
    public static final String URL_INTEGRAL_USER_INFO = "api/ex/v3/integral/userInfo";
    public static final String URL_INTEGRAL_EXCHANGE = "api/ex/v3/integral/exchange";
    public static final String URL_INTEGRAL_SKU_LIST = "api/ex/v3/integral/skuList";
    public static final String URL_INTEGRAL_DETAILS_LIST = "api/ex/v3/integral/detailsList";
    public static final String URL_USER_POWER_LIST = "api/ex/v3/integral/userPowerList";
    public static final String URL_REPORT = "api/ex/v3/integral/report";
    /** A points QR scanned by the user: first step, answers a confirm_code. */
    public static final String EXCHANGE_POINTS = "api/ex/v3/integral/scanExchange";
    /** Second step: the user confirms the exchange with the confirm_code. */
    public static final String CONFIRM_EXCHANGE = "api/ex/v3/integral/confirmExchange";
}
