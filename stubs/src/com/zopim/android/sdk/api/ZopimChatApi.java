// Stand-in for the Zopim chat SDK's ZopimChatApi (the SDK is not served here): one chat kept in
// memory. There is no chat server: send() adds the visitor's message, receive() is how an agent's
// message arrives (e.g. from a test harness); listeners hear of every new message on that thread.
package com.zopim.android.sdk.api;

import android.content.Context;

import com.zopim.android.sdk.model.ChatMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ZopimChatApi {

    public interface MessageListener {
        void onMessage(ChatMessage message);
    }

    private static final List<ChatMessage> messages = new ArrayList<>();
    private static final List<MessageListener> listeners = new CopyOnWriteArrayList<>();
    private static String[] sessionTags;

    private ZopimChatApi() {
    }

    public static synchronized String[] getSessionTags() {
        return sessionTags;
    }

    public static synchronized List<ChatMessage> getMessages() {
        return new ArrayList<>(messages);
    }

    public static void addMessageListener(MessageListener listener) {
        listeners.add(listener);
    }

    public static void removeMessageListener(MessageListener listener) {
        listeners.remove(listener);
    }

    public static void send(String message) {
        add(new ChatMessage(null, message, true));
    }

    public static void receive(String agentName, String message) {
        add(new ChatMessage(agentName, message, false));
    }

    private static void add(ChatMessage message) {
        synchronized (ZopimChatApi.class) {
            messages.add(message);
        }
        for (MessageListener listener : listeners) {
            listener.onMessage(message);
        }
    }

    public static final class SessionConfig {
        private String[] tags;

        public SessionConfig tags(String... tags) {
            this.tags = tags;
            return this;
        }

        /** Starts the chat session with these settings. */
        public void build(Context context) {
            synchronized (ZopimChatApi.class) {
                sessionTags = tags;
            }
        }
    }
}
