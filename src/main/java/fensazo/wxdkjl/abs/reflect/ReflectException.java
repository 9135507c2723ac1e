/*
 * Unchecked wrapper that carries any Throwable as its cause, so callers need not declare it.
 */
package fensazo.wxdkjl.abs.reflect;

public class ReflectException extends RuntimeException {
    private static final long serialVersionUID = 663038727503637969L;

    public ReflectException(Throwable e) {
        super(e);
    }
}
