/*
 * Immutable event carrying one string; getInstance builds a new one on every call.
 */
package com.web.webproject.eventbus;

/**
 * EventBus 消息
 */
public class MessageWrap {
    public final String message;

    public static MessageWrap getInstance(String message) {
        return new MessageWrap(message);
    }

    private MessageWrap(String message) {
        this.message = message;
    }
}
