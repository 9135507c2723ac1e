/*
 * Stand-in for the WeChat open SDK's base response (under another name): errCode 0 paid,
 * -1 failed, -2 cancelled by the user.
 */
package wxmodel;

public class BaseResponse {
    public static final int ERR_OK = 0;
    public static final int ERR_COMM = -1;
    public static final int ERR_USER_CANCEL = -2;

    public int errCode;
    public String errStr;
}
