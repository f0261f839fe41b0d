package com.jalvivio.zopim;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.jalvivio.event.JalvivioBus;
import com.zopim.android.sdk.api.ZopimChat;
import com.zopim.android.sdk.api.ZopimChatApi;
import com.zopim.android.sdk.model.ChatMessage;

import java.util.List;

/**
 * Holds the chat for the whole app: counts the agent messages that arrive while the chat screen
 * is not shown and posts the count as ZopimMessageCountChangeEvent.
 */
public class ZopimSingleton {

    JalvivioBus jalvivioBus;

    private boolean mListening;

    private boolean mChatVisible;

    private int mMessageCount;

    /**
     * Messages may arrive on any thread; the bus only accepts posts on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final ZopimChatApi.MessageListener mMessageListener = new ZopimChatApi.MessageListener() {
        @Override
        public void onMessage(final ChatMessage message) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!message.isFromVisitor() && !mChatVisible) {
                        mMessageCount++;
                        postCount();
                    }
                }
            });
        }
    };

    /**
     * Called after ZopimChat.init on every bulk load; the chat is listened to once.
     */
    public void init() {
        if (!mListening) {
            ZopimChatApi.addMessageListener(mMessageListener);
            mListening = true;
        }
    }

    /**
     * The caller has already applied the session config and tags to the chat.
     */
    public void startChatActivity(Activity activity, ZopimChat.SessionConfig sessionConfig, List<String> tags) {
        ZopimChatActivity_.intent(activity).start();
    }

    /**
     * While the chat screen is shown every message counts as read.
     */
    void setChatVisible(boolean visible) {
        mChatVisible = visible;
        if (visible) {
            mMessageCount = 0;
            postCount();
        }
    }

    private void postCount() {
        jalvivioBus.post(new ZopimMessageCountChangeEvent(mMessageCount));
    }
}
