package com.jalvivio;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.jalvivio.activity.DetailActivity_;
import com.jalvivio.activity.HomepageActivity_;
import com.jalvivio.aqt.R;
import com.jalvivio.host.Host;
import com.jalvivio.preferences.Configuration_;
import com.jalvivio.view.widget.product.ZopimQuestionWidgetView;
import com.jalvivio.zopim.ZopimChatActivity_;
import com.zopim.android.sdk.api.ZopimChat;
import com.zopim.android.sdk.api.ZopimChatApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Chat over the Zopim stand-in, as the bulk's chat settings configure it. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    @Test
    public void chatButtonsOpenTheChatWithTheVisitorAndTagsAndTheBadgeCountsUnread() throws Exception {
        start("target/shop-chat.json", settings -> {
            ObjectNode chat = (ObjectNode) settings.get("chat");
            ((ObjectNode) chat.get("appearance")).put("floating_button", true);
            ((ObjectNode) chat.get("trackers").get(0).get("data").get("visitor"))
                    .put("name", "Jana").put("email", "jana@shop.example").put("phone", "+420 600 100 200");
        });
        ActivityController<HomepageActivity_> home = Robolectric.buildActivity(HomepageActivity_.class).setup();
        View chatButton = home.get().findViewById(R.id.chat_widget);
        assertTrue("the chat button is not shown", Host.runUntil(() -> chatButton.getVisibility() == View.VISIBLE, 30000));

        chatButton.performClick();
        Intent chat = Host.nextStartedActivity();
        assertEquals(ZopimChatActivity_.class.getName(), chat.getComponent().getClassName());
        assertEquals("Jana", ZopimChat.getVisitorInfo().getName());
        assertEquals("jana@shop.example", ZopimChat.getVisitorInfo().getEmail());
        assertEquals("+420 600 100 200", ZopimChat.getVisitorInfo().getPhoneNumber());

        // messages read on the chat screen leave no badge; one that comes later shows on it
        ActivityController<ZopimChatActivity_> chatScreen = Robolectric.buildActivity(ZopimChatActivity_.class, chat).setup();
        ZopimChatApi.receive("Eva", "Hello, how can I help?");
        Host.run(100);
        assertTrue(Host.texts(chatScreen.get().findViewById(R.id.messages)).contains("Eva: Hello, how can I help?"));
        chatScreen.pause().stop();
        ZopimChatApi.receive("Eva", "Are you still there?");
        assertTrue("the unread message did not reach the badge",
                Host.runUntil(() -> Host.texts(chatButton).trim().equals("1"), 5000));

        // the product's question button opens the chat with the widget's tags
        DetailActivity_ detail = Robolectric.buildActivity(DetailActivity_.class,
                DetailActivity_.intent(RuntimeEnvironment.getApplication()).product("101").get()).setup().get();
        ZopimQuestionWidgetView[] widget = new ZopimQuestionWidgetView[1];
        assertTrue("no chat question button on the product", Host.runUntil(
                () -> (widget[0] = find(detail.getWindow().getDecorView(), ZopimQuestionWidgetView.class)) != null, 30000));
        Button question = find(widget[0], Button.class);
        assertEquals("Chat with us", question.getText().toString());
        while (Host.nextStartedActivity() != null) {
            // only the question's start counts
        }
        question.performClick();
        Host.run(100);
        assertEquals(ZopimChatActivity_.class.getName(), Host.nextStartedActivity().getComponent().getClassName());
        String[] tags = ZopimChatApi.getSessionTags();
        assertEquals(1, tags.length);
        assertTrue(tags[0], tags[0].matches("\\(\\d\\d:\\d\\d\\)product"));
        assertEquals(tags[0], ZopimChat.getDefaultConfig().getVisitorPathOne());
    }

    @Test
    public void withoutChatSettingsTheChatButtonStaysHidden() throws Exception {
        start("target/shop-nochat.json", settings -> settings.remove("chat"));
        HomepageActivity_ home = Robolectric.buildActivity(HomepageActivity_.class).setup().get();
        ViewGroup widgets = (ViewGroup) home.findViewById(R.id.widget_list);
        String bulk = "aqt/bulk [" + new Configuration_(home).id().get() + "]";
        assertTrue(Host.runUntil(() -> widgets.getChildCount() > 1 && !Host.backendLog(bulk).isEmpty(), 30000));
        Host.run(200);
        assertTrue(home.findViewById(R.id.chat_widget).getVisibility() != View.VISIBLE);
    }

    /** Starts the stand-in with the default shop whose settings are changed as given. */
    private static void start(String path, Consumer<ObjectNode> settings) throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        ObjectNode shop = (ObjectNode) mapper.readTree(new File(Host.DEFAULT_DATA));
        settings.accept((ObjectNode) shop.get("settings"));
        mapper.writeValue(new File(path), shop);
        Host.backend(path);
        Host.bindSpiceServices();
        Host.installed();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
