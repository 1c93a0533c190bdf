/*
 * Unchecked exception that carries only a message, for misuse of the DB module.
 */
package com.xiaomi.greendao;

/**
 * Thrown when the DB module is used against its rules.
 */
public class DaoException extends RuntimeException {

    public DaoException(String message) {
        super(message);
    }
}
