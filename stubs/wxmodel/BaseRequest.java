/*
 * Stand-in for the WeChat open SDK's base request (under another name); WXPayEntryActivity ignores requests.
 */
package wxmodel;

public class BaseRequest {
}
