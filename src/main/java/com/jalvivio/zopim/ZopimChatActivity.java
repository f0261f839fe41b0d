package com.jalvivio.zopim;

import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.jalvivio.activity.HomepageActivity_;
import com.zopim.android.sdk.api.ZopimChatApi;
import com.zopim.android.sdk.model.ChatMessage;

/**
 * Chat screen: the chat's messages, a field and a send button. Opened by ZopimSingleton and by the
 * ".../zopim" deep link.
 */
public class ZopimChatActivity extends AppCompatActivity {

    ZopimSingleton zopimSingleton;

    ListView messagesView;

    EditText messageView;

    private ArrayAdapter<String> mMessagesAdapter;

    /**
     * Messages may arrive on any thread, so they are shown from the UI thread.
     */
    private final ZopimChatApi.MessageListener mMessageListener = new ZopimChatApi.MessageListener() {
        @Override
        public void onMessage(final ChatMessage message) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mMessagesAdapter.add(format(message));
                }
            });
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

        // The whole chat is shown again, as messages may have come while the screen was away.
        mMessagesAdapter.clear();
        for (ChatMessage message : ZopimChatApi.getMessages()) {
            mMessagesAdapter.add(format(message));
        }
        ZopimChatApi.addMessageListener(mMessageListener);
        zopimSingleton.setChatVisible(true);
    }

    @Override
    protected void onPause() {
        ZopimChatApi.removeMessageListener(mMessageListener);
        zopimSingleton.setChatVisible(false);
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Opened from a deep link there is nothing below, so Up goes to the homepage.
            if (isTaskRoot()) {
                HomepageActivity_.intent(this).start();
            }
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    void prepareView() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        mMessagesAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        messagesView.setAdapter(mMessagesAdapter);
    }

    /**
     * Empty text is not sent.
     */
    public void send() {
        String message = messageView.getText().toString().trim();
        if (!message.isEmpty()) {
            ZopimChatApi.send(message);
            messageView.setText(null);
        }
    }

    private String format(ChatMessage message) {
        return message.isFromVisitor() ? message.getMessage() : message.getName() + ": " + message.getMessage();
    }
}
