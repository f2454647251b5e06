/*
 * Singleton that connects the game to the Zendesk support SDK. init sets up the core and Chat SDKs
 * using IDs from string resources. It sets an anonymous identity and initialises Support and
 * AnswerBot only when the stored profile has both a name and an email. It also registers the
 * Firebase push token with Chat once that token arrives. show writes a JSON file of device and
 * game details next to the save profile and asks the activity to display support; the show methods
 * launch the SDK's screens from the game activity.
 */
package com.quanevo.bfg.placeholder.support.Zendesk;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.quanevo.bfg.placeholder.GameActivity;
import com.quanevo.bfg.placeholder.support.Zendesk.model.UserProfile;
import com.quanevo.cc5.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import zendesk.answerbot.AnswerBot;
import zendesk.chat.Chat;
import zendesk.chat.PushNotificationsProvider;
import zendesk.core.AnonymousIdentity;
import zendesk.core.Identity;
import zendesk.core.Zendesk;
import zendesk.messaging.Engine;
import zendesk.messaging.MessagingActivity;
import zendesk.support.CustomField;
import zendesk.support.Support;
import zendesk.support.SupportEngine;
import zendesk.support.guide.HelpCenterActivity;
import zendesk.support.guide.ViewArticleActivity;
import zendesk.support.request.RequestActivity;
import zendesk.support.requestlist.RequestListActivity;

public class ZendeskManager {

    private static final String TAG = "ZendeskManager";

    private static ZendeskManager instance;

    public String saveProfilePath;
    public String jsonParamsPath;
    private ZendeskManager() {
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance. show is static
     * and reaches the shared fields through this method.
     */
    public static synchronized ZendeskManager getInstance() {
        if (instance == null) {
            instance = new ZendeskManager();
        }
        return instance;
    }

    private static String getScreenResolution(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // Returns pixel width and height in braces, e.g. a 1080 by 2340 display gives
        // "{1080,2340}".
        return "{" + width + "," + height + "}";
    }

    public static void show(String arg, String saveProfilePath) {
        getInstance().saveProfilePath = saveProfilePath;
        try {
            // arg must be JSON object text. Otherwise a JSONException skips the file write, but
            // showZendesk below still runs.
            JSONObject obj = new JSONObject(arg);
            obj.put("Device", Build.BRAND + " " + Build.MODEL);
            obj.put("OS_Version", Build.VERSION.RELEASE);
            obj.put("Game_Name", GameActivity.getGameActivity().getGameName());
            obj.put("AppID", "com.quanevo.cow.free2play");
            obj.put("Game_Version", "19(1.0.19)");
            obj.put("TargetPlatformSDK", Build.VERSION.SDK_INT);
            obj.put("Resolution", getScreenResolution(GameActivity.getGameActivity()));

            // info.json is written next to the save profile
            String[] saveProfilePathTemp = saveProfilePath.split("/");
            // The last path segment is dropped and info.json appended: "a/b/profile.sav" gives
            // "a/b/info.json". A path with no slash keeps no segments and gives "/info.json".
            getInstance().jsonParamsPath = String.join("/",Arrays.copyOf(saveProfilePathTemp,saveProfilePathTemp.length-1)) + "/info.json";
            // PrintWriter creates or truncates the file. A file that cannot be opened throws an
            // IOException, which is caught below, so no info.json is written.
            PrintWriter writer = new PrintWriter(getInstance().jsonParamsPath, "UTF-8");
            writer.println(obj.toString());
            writer.close();
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
        GameActivity.getGameActivity().showZendesk();
    }

    public void init() {
        Zendesk.INSTANCE.init(GameActivity.getGameActivity(), GameActivity.getGameActivity().getString(R.string.zendesk_url),
                GameActivity.getGameActivity().getString(R.string.zendesk_appID),
                GameActivity.getGameActivity().getString(R.string.zendesk_clientID));

        Chat.INSTANCE.init(GameActivity.getGameActivity(), GameActivity.getGameActivity().getString(R.string.zendesk_appID),
                GameActivity.getGameActivity().getString(R.string.zendesk_clientID));

        UserProfile userProfile = Global.getStorage(GameActivity.getGameActivity()).getUserProfile();
        // Support and AnswerBot are initialised only in this branch, together with the identity.
        // With an empty name or email, only the core and Chat SDKs are set up.
        if (!userProfile.getEmail().isEmpty() && !userProfile.getName().isEmpty()) {
            Identity identity = new AnonymousIdentity.Builder()
                    .withNameIdentifier(userProfile.getName())
                    .withEmailIdentifier(userProfile.getEmail())
                    .build();
            Zendesk.INSTANCE.setIdentity(identity);

            Support.INSTANCE.init(Zendesk.INSTANCE);
            AnswerBot.INSTANCE.init(Zendesk.INSTANCE, Support.INSTANCE);
        }

        // The token arrives asynchronously, after init has returned. A failed fetch is only
        // logged, and the token is registered only if Chat provides a push provider.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                            return;
                        }
                        String deviceToken = task.getResult();
                        PushNotificationsProvider pushProvider = Chat.INSTANCE.providers().pushNotificationsProvider();
                        if (pushProvider != null) {
                            pushProvider.registerPushToken(deviceToken);
                        }
                    }
                });
    }

    public void showHelperCenter() {
        Intent myIntent = HelpCenterActivity.builder().intent(GameActivity.getGameActivity());
        GameActivity.getGameActivity().startActivity(myIntent);
    }

    public void showMessaging() {
        Engine messagingEngine = SupportEngine.engine();
        MessagingActivity.builder()
                .withEngines(messagingEngine)
                .withBotLabelString("Abobus")
                .show(GameActivity.getGameActivity());
    }

    public void showRequest(String subject, String desc) {
        ArrayList<CustomField> customFields = new ArrayList<>();
        // The game name is sent in the custom field with id 0.
        customFields.add(new CustomField(0L, GameActivity.getGameActivity().getGameName()));
        Intent myIntent = RequestActivity.builder()
                .withFiles(new File(desc))
                .withCustomFields(customFields)
                .withRequestSubject(subject)
                .intent(GameActivity.getGameActivity());
        GameActivity.getGameActivity().startActivity(myIntent);
    }

    public void showRequestList() {
        Intent myIntent = RequestListActivity.builder().intent(GameActivity.getGameActivity());
        GameActivity.getGameActivity().startActivity(myIntent);
    }

    public void showViewArticle() {
        Intent myIntent = ViewArticleActivity.builder().intent(GameActivity.getGameActivity());
        GameActivity.getGameActivity().startActivity(myIntent);
    }
}
