/*
 * Checks ZendeskManager under Robolectric, with a GameActivity set up before each test. show is
 * expected to write info.json beside the given save path and open the help centre. init is
 * expected to set the identity and link the support SDKs only when a name and email are stored.
 * showRequest is expected to fill the request screen, and the other show methods to open their
 * screens, read from the activities the game's shadow recorded.
 */
package com.quanevo.bfg.placeholder.support.Zendesk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.firebase.messaging.FirebaseMessaging;
import com.quanevo.bfg.placeholder.GameActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import zendesk.answerbot.AnswerBot;
import zendesk.chat.Chat;
import zendesk.core.AnonymousIdentity;
import zendesk.core.Zendesk;
import zendesk.support.CustomField;
import zendesk.support.Support;
import zendesk.support.SupportEngine;

@RunWith(RobolectricTestRunner.class)
public class ZendeskManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private GameActivity game;

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    private String openedScreen() {
        // Each call consumes the next recorded start, so checks must come in the same order as the
        // screens were opened.
        return shadowOf(game).getNextStartedActivity().getComponent().getShortClassName();
    }

    @Test
    public void showWritesInfoBesideTheSaveProfileAndOpensHelpCentre() throws Exception {
        // The JSON's own keys are expected in info.json together with added game and device keys;
        // the file lands in the save path's folder, not under the save file's name.
        ZendeskManager.show("{\"Player\":\"p1\"}", folder.getRoot() + "/save.dat");
        JSONObject info = new JSONObject(Files.readString(new File(folder.getRoot(), "info.json").toPath()));
        assertEquals("p1", info.get("Player"));
        assertEquals("Placeholder", info.get("Game_Name"));
        for (String key : new String[]{"Device", "OS_Version", "AppID", "Game_Version", "TargetPlatformSDK", "Resolution"}) {
            assertNotNull(key, info.opt(key));
        }
        assertEquals("zendesk.support.guide.HelpCenterActivity", openedScreen());

        // Text that is not JSON is expected to write no file, yet the help centre still opens.
        ZendeskManager.show("not json", folder.getRoot() + "/other/save.dat");
        assertFalse(new File(folder.getRoot(), "other/info.json").exists());
        assertEquals("zendesk.support.guide.HelpCenterActivity", openedScreen());
    }

    @Test
    public void initSetsTheIdentityOnlyWithAStoredNameAndEmail() {
        // With no stored profile, the Zendesk URL is expected to be set, while no identity is set
        // and Support stays unlinked.
        ZendeskManager.getInstance().init();
        assertEquals("http://localhost/", Zendesk.INSTANCE.getUrl());
        assertNull(Zendesk.INSTANCE.getIdentity());
        assertNull(Support.INSTANCE.getZendesk());

        // commit writes at once, so the profile is in the preferences before the second init reads
        // them.
        game.getSharedPreferences(Global.PREFERENCES, 0).edit().putString("name", "Ann").putString("email", "ann@example.com").commit();
        ZendeskManager.getInstance().init();
        // The stored name and email are expected as an anonymous identity, with Support linked to
        // Zendesk and AnswerBot to Support.
        AnonymousIdentity identity = (AnonymousIdentity) Zendesk.INSTANCE.getIdentity();
        assertEquals("Ann", identity.getName());
        assertEquals("ann@example.com", identity.getEmail());
        assertEquals(Zendesk.INSTANCE, Support.INSTANCE.getZendesk());
        assertEquals(Support.INSTANCE, AnswerBot.INSTANCE.getSupport());

        // Task listeners run on the main looper, so idling lets the push-token work finish before
        // the chat token is compared with Firebase's.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(),
                Chat.INSTANCE.providers().pushNotificationsProvider().getPushToken());
    }

    @Test
    public void showRequestAttachesTheFileWithSubjectAndGameName() {
        ZendeskManager.getInstance().showRequest("Crash", "/data/info.json");
        Intent request = shadowOf(game).getNextStartedActivity();
        assertEquals("zendesk.support.request.RequestActivity", request.getComponent().getShortClassName());
        assertEquals("Crash", request.getStringExtra("subject"));
        assertEquals(List.of(new File("/data/info.json")), request.getSerializableExtra("files"));
        // The first custom field is expected to carry id 0 and the game name.
        CustomField field = ((List<CustomField>) request.getSerializableExtra("custom_fields")).get(0);
        assertEquals(0L, field.getId());
        assertEquals("Placeholder", field.getValue());
    }

    @Test
    public void eachSupportScreenOpens() {
        ZendeskManager manager = ZendeskManager.getInstance();
        manager.showViewArticle();
        assertEquals("zendesk.support.guide.ViewArticleActivity", openedScreen());
        manager.showRequestList();
        assertEquals("zendesk.support.requestlist.RequestListActivity", openedScreen());
        manager.showMessaging();
        // The messaging intent is read directly, not through openedScreen, because its extras are
        // checked too.
        Intent messaging = shadowOf(game).getNextStartedActivity();
        assertEquals("zendesk.messaging.MessagingActivity", messaging.getComponent().getShortClassName());
        assertEquals("Abobus", messaging.getStringExtra("bot_label"));
        assertTrue(((List<?>) messaging.getSerializableExtra("engines")).get(0) instanceof SupportEngine);
    }
}
