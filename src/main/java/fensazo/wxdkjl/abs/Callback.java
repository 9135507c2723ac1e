/*
 * Single-method callback that delivers one result value of type T.
 */
package fensazo.wxdkjl.abs;

public interface Callback<T> {
    void callback(T bean);
}
