/*
 * Mutable one-field box; val stays null until it is assigned.
 */
package fensazo.wxdkjl.abs;

public class Value<T> {
    public T val;
}
