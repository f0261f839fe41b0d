package com.jalvivio.zopim;

/**
 * Carries the number of unread chat messages, shown on the chat widget.
 */
public class ZopimMessageCountChangeEvent {
    private final int messageCount;

    public ZopimMessageCountChangeEvent(int messageCount) {
        this.messageCount = messageCount;
    }

    public int getMessageCount() {
        return messageCount;
    }

    @Override
    public String toString() {
        return "ZopimMessageCountChangeEvent{" +
                "messageCount=" + messageCount +
                '}';
    }
}
