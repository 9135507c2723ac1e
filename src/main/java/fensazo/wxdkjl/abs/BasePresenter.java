/*
 * Contract for presenters: a single start() entry point with no arguments.
 */
package fensazo.wxdkjl.abs;

public interface BasePresenter {
    void start();
}
