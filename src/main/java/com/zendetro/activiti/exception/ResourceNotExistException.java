/*
 * Checked exception raised when a requested resource cannot be found.
 */
package com.zendetro.activiti.exception;

/**
 *  资源不存在
 */
public class ResourceNotExistException extends Exception {

    public ResourceNotExistException(String message) {
        super(message);
    }
}
