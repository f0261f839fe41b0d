// Stand-in for a Zopim chat SDK chat log entry (the SDK is not served here): one message of the chat,
// from the visitor or from an agent.
package com.zopim.android.sdk.model;

public final class ChatMessage {

    private final String name;
    private final String message;
    private final boolean fromVisitor;
    private final long timestamp;

    public ChatMessage(String name, String message, boolean fromVisitor) {
        this.name = name;
        this.message = message;
        this.fromVisitor = fromVisitor;
        this.timestamp = System.currentTimeMillis();
    }

    public String getName() {
        return name;
    }

    public String getMessage() {
        return message;
    }

    public boolean isFromVisitor() {
        return fromVisitor;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
