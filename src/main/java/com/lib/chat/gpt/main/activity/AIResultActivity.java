/*
 * Shows one generated text result, either by sending the launch intent's prompt to the completion
 * service or by displaying a finished result passed in the intent. A successful response is
 * animated in the TypeWriter view, lowers the remaining message count and stores the reply in
 * history. The count lives either in UsageCounter preferences or in a DraftInfo loaded through
 * PurchaseSyncer, and it is written back through update tasks. The user state is parsed from saved
 * JSON in onCreate or fetched by FeatureLoader in onResume, and onPremiumLoaded then chains the
 * PurchaseSyncer load whose onPlanLoaded seeds the count. The copy, share and mail buttons act on
 * the intent's result when present, otherwise on the last response.
 */
package com.lib.chat.gpt.main.activity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import analytics.EventLogger;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import api.ApiClient;
import api.ErrorResponse;

import common.AppBaseActivity;
import base.DelayedTask;

import com.app.email.writer.R;
import com.billing.activity.SubscriptionActivity;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.lib.chat.gpt.main.custom.TypeWriter;
import com.lib.chat.gpt.main.model.request.FirebaseAPIRequest;
import com.lib.chat.gpt.main.model.response.ChatResp;

import db.FeatureLoader;
import db.HistoryLoader;
import db.PurchaseSyncer;

import dialog.LoadingDialog;

import model.DraftInfo;
import history.HistoryItem;
import model.SubscriptionState;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Objects;

import util.JsonUtils;

import usage.UsageCounter;

import util.TextHelper;

/**
 * The activity is its own click listener, Retrofit callback and listener for all three loaders, so
 * every asynchronous result arrives in one of the methods below and updates the shared fields.
 */
public class AIResultActivity extends AppBaseActivity implements View.OnClickListener, Callback<ChatResp>, PurchaseSyncer.Callback,
        FeatureLoader.Callback, HistoryLoader.HistoryListener {

    public Toolbar toolbar;
    public ImageView crownButton;
    public TypeWriter typeWriter;
    public AppCompatTextView headingText;
    public ScrollView scrollView;
    public RelativeLayout retryLayout;
    public LoadingDialog progressDialog;
    public ReviewManager reviewManager;
    public UsageCounter preferences;
    public AppCompatImageView mailButton;
    public AppCompatImageView bottomCrownButton;
    public AppCompatImageView copyButton;
    public AppCompatImageView shareButton;
    /**
     * Remaining message count; it starts at 0 and drops by one per successful response. Zero also
     * means "not yet seeded", so onPlanLoaded overwrites it only while it is still 0.
     */
    public int messageCount = 0;

    /**
     * Only one of prompt and emailResult is filled from the intent; a non-empty prompt starts
     * generation, a non-empty emailResult is shown as is.
     */
    public String prompt = "";
    public String emailResult = "";
    public String subject = "";
    /**
     * Chooses the heading label in onCreate and is stored with each history entry; values outside
     * 4 to 11 fall back to the generic heading.
     */
    public int resultType = 0;
    /**
     * Serves as index 0 for the first choice and the first split line, and as the "unseeded"
     * marker for messageCount.
     */
    public static final int DEFAULT_VALUE = 0;

    public ChatResp chatResponse;
    public Handler handler;
    public Activity activity;
    public PurchaseSyncer chatTasks;
    public ErrorResponse errorBody;
    public FeatureLoader userTasks;
    public HistoryLoader historyTasks;
    public SubscriptionState userStatus;
    /**
     * Stays null until onPlanLoaded receives a non-null DraftInfo; while null, counts are saved to
     * preferences instead.
     */
    public DraftInfo chatState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ai_result);
        activity = this;
        // The presence of "msg" decides the mode: a prompt to generate, otherwise a finished text
        // read from "email_result".
        if (getIntent().getExtras().containsKey("msg")) {
            prompt = this.getIntent().getExtras().getString("msg");
        } else {
            emailResult = this.getIntent().getExtras().getString("email_result");
        }

        if (getIntent().getExtras().containsKey("subject")) {
            subject = this.getIntent().getExtras().getString("subject");
        }

        if (getIntent().getExtras().containsKey("type")) {
            resultType = this.getIntent().getExtras().getInt("type");
        }

        EventLogger.logEvent(0, "", "", "event_app_ai_result_shown" );

        progressDialog = new LoadingDialog(activity);
        preferences = new UsageCounter(activity);
        reviewManager = ReviewManagerFactory.create(this);
        handler = new Handler();

        // If the saved state parses to null, the crown visibility below is left at its default and
        // onResume loads the user through FeatureLoader.
        userStatus = (SubscriptionState) JsonUtils.fromJson(preferences.getSavedState(), SubscriptionState.class);

        userTasks = new FeatureLoader(activity, this);
        chatTasks = new PurchaseSyncer(activity, this);
        historyTasks = new HistoryLoader(activity, this);

        toolbar = findViewById(R.id.toolbar);
        crownButton = findViewById(R.id.imvCrown);
        headingText = findViewById(R.id.txtHeading);
        scrollView = findViewById(R.id.svMain);
        retryLayout = findViewById(R.id.rlRetry);
        typeWriter = findViewById(R.id.txtEmailResult);
        mailButton = findViewById(R.id.imvMail);
        bottomCrownButton = findViewById(R.id.imvBottomCrown);
        copyButton = findViewById(R.id.imvCopyMsg);
        shareButton = findViewById(R.id.imvShareMsg);

        crownButton.setOnClickListener(this);
        retryLayout.setOnClickListener(this);
        mailButton.setOnClickListener(this);
        bottomCrownButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        // Shown by default; the premium check below hides it only when a saved state exists and
        // says premium.
        crownButton.setVisibility(View.VISIBLE);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Each known type maps to its own label resource, e.g. type 7 uses label_your_rewriter and
        // type 3 gets label_result_page_heading.
        if (resultType == 4) {
            headingText.setText(TextHelper.newBuilder("").append(getResources().getString(R.string.label_your_characters)).toString());
        } else if (resultType == 5) {
            headingText.setText(TextHelper.newBuilder("").append(getResources().getString(R.string.label_your_outline)).toString());
        } else if (resultType == 6) {
            headingText.setText(TextHelper.newBuilder("").append(getResources().getString(R.string.label_your_plot_twist)).toString());
        } else if (resultType == 7) {
            headingText.setText(TextHelper.newBuilder("").append(getResources().getString(R.string.label_your_rewriter)).toString());
        } else if (resultType == 8) {
            headingText.setText(TextHelper.newBuilder("").append(getResources().getString(R.string.label_your_title)).toString());
        } else if (resultType == 9) {
            headingText.setText(TextHelper.newBuilder("").append(getResources().getString(R.string.label_your_content)).toString());
        } else if (resultType == 10) {
            headingText.setText(TextHelper.newBuilder("").append(getResources().getString(R.string.label_your_article)).toString());
        } else if (resultType == 11) {
            headingText.setText(TextHelper.newBuilder("").append(getResources().getString(R.string.label_your_reply)).toString());
        } else {
            headingText.setText(TextHelper.newBuilder("").append(getResources().getString(R.string.label_result_page_heading)).toString());
        }

        // The mail button depends on the app_name string, so a build whose name lacks "Email"
        // never shows it.
        if (getResources().getString(R.string.app_name).contains("Email")) {
            mailButton.setVisibility(View.VISIBLE);
        } else {
            mailButton.setVisibility(View.GONE);
        }

        typeWriter.setMovementMethod(new ScrollingMovementMethod());

        // A finished result is set directly with no animation and no network call.
        if (emailResult.length() > 0) {
            scrollView.setVisibility(View.VISIBLE);
            retryLayout.setVisibility(View.GONE);
            typeWriter.setText(TextHelper.newBuilder("").append(emailResult).toString());
        }

        if (userStatus != null) {
            if (userStatus.isPremium) {
                crownButton.setVisibility(View.GONE);
                bottomCrownButton.setVisibility(View.GONE);
            } else {
                crownButton.setVisibility(View.VISIBLE);
                bottomCrownButton.setVisibility(View.VISIBLE);
            }
        }

        // Generation starts only after every view and listener is wired, because the response
        // callback writes to those views.
        if (prompt.length() > 0) {
            generateResult();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returns true for every item, so any menu selection counts as handled even when it is not
        // home.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (userStatus == null) {
            userTasks.new LoadTask().execute();
        }

        // The chat state is fetched on every resume until onPlanLoaded stores a non-null one; a
        // user still loading fetches it in onPremiumLoaded.
        if (chatState == null && userStatus != null) {
            chatTasks.new LoadTask(userStatus.id).execute();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        String event_name = "";
        if (v.getId() == R.id.imvCrown) {
            event_name = "event_app_ai_result_header_crown_pressed";
            openSubscription(event_name);
        } else if (v.getId() == R.id.rlRetry) {
            EventLogger.logEvent(0, "", "", "event_app_ai_result_retry_pressed" );
            generateResult();
        } else if (v.getId() == R.id.imvMail) {
            String taskTitle = "";
            // The buttons prefer the intent's result and otherwise take the first choice of the
            // last response.
            if (emailResult.length() == 0) {
                taskTitle = chatResponse.choices.get(DEFAULT_VALUE).message.content;
            } else {
                taskTitle = emailResult;
            }
            sendViaGmail(taskTitle);
        } else if (v.getId() == R.id.imvBottomCrown) {
            event_name = "event_app_ai_result_bottom_crown_pressed";
            openSubscription(event_name);
        } else if (v.getId() == R.id.imvCopyMsg) {
            String taskTitle = "";
            if (emailResult.length() == 0) {
                taskTitle = chatResponse.choices.get(DEFAULT_VALUE).message.content;
            } else {
                taskTitle = emailResult;
            }
            copyToClipboard(taskTitle);
        } else if (v.getId() == R.id.imvShareMsg) {
            String taskTitle = "";
            if (emailResult.length() == 0) {
                taskTitle = chatResponse.choices.get(DEFAULT_VALUE).message.content;
            } else {
                taskTitle = emailResult;
            }
            shareResult(taskTitle);
        }
    }

    @Override
    public void onResponse(Call<ChatResp> call, final Response<ChatResp> response) {

        // Only a non-null body() together with code() 200 counts as a result;
        // anything else goes to the error path and shows the retry row.
        if (response.body() != null && response.code() == 200) {
            if (handler != null) {
                // DelayedTask is posted to run 5000 after the response, and only on the success
                // path.
                handler.postDelayed(new DelayedTask(this), 5000);
            }

            chatResponse = response.body();

            EventLogger.logEvent(0, TextHelper.newBuilder("Prompt token = ").append(chatResponse.usage.prompt_tokens).append("\nCompletion Tokens = ").append(chatResponse.usage.completion_tokens).append("\n Total Tokens = ").append(chatResponse.usage.total_tokens).toString(), "", "event_app_ai_result_generated" );
            // Example: with a count of 3 and a loaded chatState, the count becomes 2, is copied
            // into chatState and saved with UpdateTask(false, 2, id).
            messageCount = messageCount - 1;

            if (chatState == null) {
                // With no DraftInfo, the count is kept under "default_msg_count", and commit
                // writes it synchronously.
                preferences.editor.putInt("default_msg_count", messageCount);
                preferences.editor.commit();
            } else {
                chatState.count = messageCount;

                // Reaching 0 marks the credits completed, saves that through PurchaseSyncer and
                // also runs FeatureLoader's UpdateTask(false, true).
                if (messageCount == 0) {
                    chatState.creditCompleted = true;
                    chatTasks.new UpdateTask(true, messageCount, chatState.id).execute();
                    userTasks.new UpdateTask(false, true).execute();
                } else {
                    chatState.creditCompleted = false;
                    chatTasks.new UpdateTask(false, messageCount, chatState.id).execute();
                }
            }

            EventLogger.logEvent(0, String.valueOf(messageCount), "", "event_app_chat_message_count_updated" );

            // Trimmed for display only; the history insert below stores the untrimmed content.
            String result = chatResponse.choices.get(DEFAULT_VALUE).message.content.trim();

            scrollView.setVisibility(View.VISIBLE);
            retryLayout.setVisibility(View.GONE);
            // Resetting the delay before each animation keeps retries at the same typing speed.
            typeWriter.setCharacterDelay(30);
            typeWriter.animateText("" + result);

            // Re-checked here because userStatus may have been loaded after onCreate ran.
            if (userStatus != null && userStatus.isPremium) {
                crownButton.setVisibility(View.GONE);
                bottomCrownButton.setVisibility(View.GONE);
            } else {
                crownButton.setVisibility(View.VISIBLE);
                bottomCrownButton.setVisibility(View.VISIBLE);
            }

            // With no user loaded yet, the entry is kept under id 0.
            historyTasks.new InsertHistoryTask(resultType, subject, chatResponse.choices.get(DEFAULT_VALUE).message.content, userStatus == null ? 0 : userStatus.id).execute();
        } else {
            handleErrorResponse(response);
            retryLayout.setVisibility(View.VISIBLE);
        }

        // Reached on both branches, so the dialog shown by generateResult is closed after success
        // and after an HTTP error alike.
        if (!isFinishing() && progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onFailure(Call<ChatResp> call, Throwable t) {
        // Everything sits in the try so that an exception while logging, toasting or dismissing is
        // printed instead of propagating out of the callback.
        try {
            EventLogger.logEvent(0, "", t.getMessage(), "event_app_ai_result_error_occurred" );

            Toast.makeText(activity, "Error :- " + t.getMessage() + "\nPlease retry", Toast.LENGTH_SHORT).show();
            retryLayout.setVisibility(View.VISIBLE);
            progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPremiumLoaded(long id, SubscriptionState user) {
        // This is the second step of the chain started in onResume: once the user exists, its id
        // is used to load the chat state if none is held yet.
        userStatus = user;
        if (chatState == null) {
            chatTasks.new LoadTask(id).execute();
        }
    }

    @Override
    public void onPlanLoaded(long id, DraftInfo music) {
        // Example: with messageCount 0 and a DraftInfo count of 5 the count becomes 5; with
        // messageCount already 2 it stays 2. A null DraftInfo seeds from preferences instead.
        chatState = music;
        if (chatState == null) {
            if (messageCount == DEFAULT_VALUE) {
                messageCount = preferences.getCount();
            }
        } else {
            if (messageCount == DEFAULT_VALUE) {
                messageCount = music.count;
            }
        }

        EventLogger.logEvent(0, String.valueOf(messageCount), "", "event_app_chat_message_count_updated" );
    }

    @Override
    public void onHistoryLoaded(long id, List<HistoryItem> historyList) {

    }

    /**
     * Without a network the method only shows a toast, so no dialog is left open and no callback
     * follows.
     */
    public final void generateResult() {
        if (ApiClient.isNetworkAvailable(activity)) {
            progressDialog.show();
            FirebaseAPIRequest request = new FirebaseAPIRequest();
            request.temperature = 0.2;
            request.top_p = 0.2;
            // One completion is requested, which is why the callers always read choice index 0.
            request.n = 1;
            request.prompt = prompt;

            final Call<ChatResp> call = ApiClient.getService(activity).getCompletion(request);
            // enqueue runs the call asynchronously; the outcome comes back through onResponse or
            // onFailure on this activity.
            call.enqueue(this);
        } else {
            Toast.makeText(activity, "You are not connected to Internet.", Toast.LENGTH_SHORT).show();
        }
    }

    public final void copyToClipboard(String text) {
        EventLogger.logEvent(0, "", "", "event_app_ai_result_copy_pressed" );
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The label "Copied Text" is only the clip description; the clipboard holds the full text.
        ClipData clip = ClipData.newPlainText("Copied Text", text);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(activity, "Copied successfully, paste any where you want.", Toast.LENGTH_SHORT).show();
    }

    public final void sendViaGmail(String text) {
        EventLogger.logEvent(0, "", "", "event_app_ai_result_gmail_pressed" );
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // The first line becomes the subject, e.g. "Hi team\nBody" gives subject "Hi team". Text
        // without a newline makes the whole text the subject.
        String taskTitle = text.split("\n")[DEFAULT_VALUE];
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, taskTitle);
        emailIntent.setType("text/plain");

        // Every occurrence of the subject line followed by a newline is removed, so "Hi
        // team\nBody" leaves "Body"; when no newline follows, the body keeps the full text.
        text = text.replace(TextHelper.newBuilder("").append(taskTitle).append("\n").toString(), "");
        emailIntent.putExtra(Intent.EXTRA_TEXT, text);

        ResolveInfo best = null;
        PackageManager pm = getPackageManager();
        final List<ResolveInfo> matches = pm.queryIntentActivities(emailIntent, 0);
        // The loop keeps the last match whose package ends in ".gm" or whose activity name
        // contains "gmail"; if none match, the intent stays implicit and the system resolves it.
        for (final ResolveInfo info : matches)
            if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail"))
                best = info;
        if (best != null)
            emailIntent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
        startActivity(emailIntent);
    }

    public final void openSubscription(String event) {
        EventLogger.logEvent(0, "", "", event );
        // The event is logged even when premium_available is false and no screen opens.
        if (getResources().getBoolean(R.bool.premium_available)) {
            Intent intent = new Intent(activity, SubscriptionActivity.class);
            startActivityForResult(intent, 100);
        }
    }

    public final void handleErrorResponse(Response<ChatResp> response) {
        try {
            // Lines are joined without separators, which keeps the JSON intact for parsing.
            StringBuilder stringBuilder = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(response.errorBody().byteStream()));

            String line;
            try {
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            Objects.requireNonNull(errorBody = JsonUtils.fromJson(stringBuilder.toString(), ErrorResponse.class));
            // Every parsed error body falls through to the generic message below.
            throw new NullPointerException();
        } catch (Exception e) {
            // Any failure here, including the exception thrown above, ends in this one generic
            // toast.
            Toast.makeText(activity, "Error, Please try again", Toast.LENGTH_SHORT).show();
        }
    }

    public void shareResult(String taskTitle) {
        EventLogger.logEvent(0, "", "", "event_app_ai_result_share_pressed" );
        // The chooser is titled with the app name, and the plain-text extra carries the chosen
        // result.
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, taskTitle);
        startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.app_name)));
    }
}
