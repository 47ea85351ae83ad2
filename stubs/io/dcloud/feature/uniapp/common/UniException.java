package io.dcloud.feature.uniapp.common;

/** Stand-in for the uni-app checked exception. */
public class UniException extends Exception {
    public UniException(String message) {
        super(message);
    }
}
