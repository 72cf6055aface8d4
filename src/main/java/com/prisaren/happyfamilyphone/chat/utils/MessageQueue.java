package com.prisaren.happyfamilyphone.chat.utils;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * Bounded FIFO of messages waiting to go to the box: add throws IllegalStateException when full,
 * poll returns null when empty.
 */
public class MessageQueue<E> extends ArrayBlockingQueue<E> {

    public MessageQueue(int capacity) {
        super(capacity);
    }
}
