/*
 * Immutable box for a fallback value, built only through fallback and read directly by this
 * package.
 */
package com.norletor.commonframework.hardware;

/**
 * The value a board without a hardware description answers for a key.
 */
public final class Legacy<T> {
    final T value;

    private Legacy(T value) {
        this.value = value;
    }

    public static <T> Legacy<T> fallback(T value) {
        return new Legacy<T>(value);
    }
}
