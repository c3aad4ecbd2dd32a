package network;

/**
 * The success code of the protobuf answers (ApiResult.code).
 */
public class ApiResultCodes {
    public static boolean isSuccessCode(int code) {
        return code == 200;
    }
}
