package io.realm.exceptions;

/**
 * Stand-in for Realm (its native library can't run here): a failed Realm operation.
 */
public class RealmException extends RuntimeException {

    public RealmException(String message) {
        super(message);
    }
}
