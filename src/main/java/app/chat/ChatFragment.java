/*
 * Runs a single-turn chat screen. Typed or suggested prompts are shown as user rows, sent to a
 * chat completion service through ApiClient, and the reply choices are appended to the same list.
 * Access is metered by freeMsgCount, which onPlanLoaded seeds and each successful reply
 * decrements; the subscription screen opens when credits run out. Premium and plan state arrive
 * asynchronously from FeatureLoader and PurchaseSyncer callbacks, and ChatTokenCallback fills
 * apiToken after a remote config fetch. Ad and subscription callbacks resume a deferred send by
 * reusing the stored userPrompt.
 */
package app.chat;

import retrofit2.Response;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.email.writer.R;
import com.billing.activity.SubscriptionActivity;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.lib.chat.gpt.main.model.request.ChatRequest;
import com.lib.chat.gpt.main.model.response.ChatData;
import com.lib.chat.gpt.main.model.response.ChatMsgData;
import com.lib.chat.gpt.main.model.response.ChatResp;

import adapter.ChatAdapter;
import ads.InterstitialAdManager;
import analytics.EventLogger;
import api.ApiClient;
import api.ErrorResponse;
import dialog.LoadingDialog;
import interstitial.InterstitialHelper;
import model.DraftInfo;
import model.SubscriptionState;
import usage.UsageCounter;
import db.FeatureLoader;
import db.PurchaseSyncer;
import util.JsonUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

/**
 * The fragment passes itself as the Retrofit callback, the loader callback and the ad listener, so
 * every asynchronous result comes back through one of the overridden methods below.
 */
public class ChatFragment extends ChatBaseFragment implements View.OnClickListener, retrofit2.Callback<ChatResp>, FeatureLoader.Callback, PurchaseSyncer.Callback, InterstitialHelper.Listener, InterstitialAdManager.Callback {
    public static final int DEFAULT_INDEX = 0;
    /**
     * Stays empty until ChatTokenCallback stores the fetched value, so a request sent earlier
     * carries only "Bearer " as its authorization header.
     */
    public String apiToken = "";
    public AppCompatTextView buyPremiumText;
    /**
     * Null until the first message is shown; whenever it is created, chatAdapter is reset so
     * updateChatList builds a fresh adapter over the new list.
     */
    public ArrayList<ChatData> chatMessages;
    public LinearLayoutManager chatLayoutManager;
    public ChatAdapter chatAdapter;
    public ChatRequest chatRequest;
    public ChatResp chatResponse;
    public AppCompatTextView dmFirstText;
    public LinearLayoutCompat explainLayout;
    public AppCompatTextView explainFirstText;
    public AppCompatTextView explainSecondText;
    public AppCompatTextView freeMsgText;
    public AppCompatTextView grFirstText;
    public EditText messageInput;
    public ErrorResponse errorBody;
    public AppCompatTextView translateFirstText;
    public AppCompatTextView typingText;
    public AppCompatTextView weFirstText;
    public AppCompatTextView weSecondText;
    public AppCompatTextView weThirdText;
    public LinearLayoutCompat premiumOptionLayout;
    public SubscriptionState premiumStatus;
    public String userPrompt = "";
    public ImageView sendAudioButton;
    public RecyclerView chatRecyclerView;
    /**
     * Remaining message credits. onPlanLoaded only seeds it while it is 0, and onResponse lowers
     * it by one per successful reply.
     */
    public int freeMsgCount = 0;
    /**
     * Set when a request is enqueued and cleared in onResponse or onFailure; while it is true, the
     * send views ignore clicks, which blocks overlapping requests.
     */
    public boolean requestInProgress = false;
    /**
     * Null means no plan record was loaded, and in that case the remaining count is saved through
     * UsageCounter instead of a plan update.
     */
    public DraftInfo planStatus;
    public LinearLayoutCompat pattiHeaderLayout;
    public AppCompatTextView pattiBuyPremiumText;
    public LoadingDialog progressDialog;
    public PurchaseSyncer planInfoLoader;
    public FeatureLoader premiumInfoLoader;
    public UsageCounter preferencesHelper;
    public View rootView;
    public ImageView sendButton;
    // Action to resume after returning to the screen; 0 shares lastSharedText, -1 means none.
    public int pendingAction = -1;
    public String lastSharedText = "";
    /**
     * For a sharer without premium, or with completed credit, pendingAction is set to 0 before the
     * subscription screen opens, so onResume performs the share when the fragment is shown again.
     */
    public ChatAdapter.OnItemActionListener itemActionListener = new ChatAdapter.OnItemActionListener() {
        // Action 4 shares the row's message, action 5 opens the subscription screen.
        public void onItemAction(ChatData chatData, int action, int position) {
            if (action == 4) {
                ChatFragment.this.lastSharedText = ChatFragment.this.chatMessages.get(position).message.content;
                if (ChatFragment.this.premiumStatus.isPremium) {
                    if (ChatFragment.this.planStatus.creditCompleted) {
                        ChatFragment.this.pendingAction = 0;
                        Toast.makeText(ChatFragment.this.getActivity(), "Plan credit completed, please re-subscribe", 1).show();
                        ChatFragment.this.openSubscription("event_app_chat_expired_premium_started");
                        return;
                    }
                    ChatFragment.this.shareMessage();
                    return;
                }
                ChatFragment.this.pendingAction = 0;
                ChatFragment.this.openSubscription("event_app_chat_chat_row_share_premium_started");
            } else if (action == 5) {
                ChatFragment.this.openSubscription("event_app_chat_chat_row_go_premium_pressed");
            }
        }
    };
    public LinearLayoutCompat llSend;
    /**
     * Registered in a field initializer because registerForActivityResult must be called before
     * the fragment is created.
     */
    public ActivityResultLauncher<Intent> subscriptionLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            // -1 is Activity.RESULT_OK; on any other result the pending prompt is simply dropped
            // and nothing is sent.
            if (result.getResultCode() == -1) {
                EventLogger.logEvent(0L, "", "", "event_app_chat_callback_from_sub_class");
                ChatFragment.this.sendButton.setEnabled(true);
                ChatFragment chatFragment = ChatFragment.this;
                // Replays the prompt saved by sendMessage, because the input box may already have
                // changed while the subscription screen was open.
                chatFragment.showUserMessage(chatFragment.userPrompt);
                ChatFragment.this.requestChatResponse();
            }
        }
    });

    /**
     * A new adapter is built only for a non-empty list with no adapter yet; otherwise the existing
     * adapter is reattached and told its whole data set changed.
     */
    public final void updateChatList() {
        if (this.chatMessages != null && this.chatMessages.size() > 0) {
            if (this.chatAdapter == null) {
                this.chatAdapter = new ChatAdapter(getActivity(), this.chatMessages, this.itemActionListener);
                this.chatRecyclerView.setAdapter(this.chatAdapter);
            } else {
                this.chatRecyclerView.setAdapter(this.chatAdapter);
                this.chatRecyclerView.invalidate();
                this.chatAdapter.notifyDataSetChanged();
            }
        }
        // Stack-from-end keeps the newest rows pinned to the bottom, where replies are appended.
        this.chatLayoutManager = new LinearLayoutManager(getActivity());
        this.chatLayoutManager.setStackFromEnd(true);
        this.chatRecyclerView.setLayoutManager(this.chatLayoutManager);
        this.progressDialog.dismiss();
        this.typingText.setVisibility(View.GONE);
        Activity activity = getActivity();
        // hideSoftInputFromWindow needs a window token, so a throwaway View stands in when nothing
        // has focus.
        View currentFocus = activity.getCurrentFocus();
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow((currentFocus != null ? currentFocus : new View(activity)).getWindowToken(), 0);
    }

    public final void handleErrorResponse(Response<ChatResp> response) {
        try {
            StringBuilder sb = new StringBuilder();
            // Lines are concatenated without separators. If reading fails midway, the lines read
            // so far are still parsed.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(response.errorBody().byteStream()));
            try {
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    sb.append(readLine);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            this.errorBody = JsonUtils.fromJson(sb.toString(), ErrorResponse.class);
            Objects.requireNonNull(this.errorBody);
            // Always ends in the generic error message below.
            Objects.requireNonNull(null);
            throw null;
        } catch (Exception unused) {
            Toast.makeText(getActivity(), "Error, Please try again", Toast.LENGTH_SHORT).show();
            return;
        }
    }

    public final void sendMessage() {
        // Stored in a field so ad and subscription callbacks can resend the same text after the
        // input has been cleared.
        this.userPrompt = this.messageInput.getText().toString().trim();
        EventLogger.logEvent(0L, "", "", "event_app_chat_send_button_pressed");
        if (this.userPrompt.length() == 0) {
            Toast.makeText(getActivity(), "Please enter some text", Toast.LENGTH_SHORT).show();
            return;
        }
        getActivity().getResources().getInteger(R.integer.default_free_msg_count);
        // Premium users skip the credit checks and go straight to sending. A non-premium user with
        // no plan and freeMsgCount 0 is sent to the subscription screen instead.
        if (!this.premiumStatus.isPremium) {
            DraftInfo draftInfo = this.planStatus;
            if (draftInfo != null) {
                if (!draftInfo.creditCompleted) {
                    return;
                }
                Toast.makeText(getActivity(), "Plan credit completed, please re-subscribe", 1).show();
                openSubscription("event_app_chat_expired_premium_started");
                return;
            }
            if (this.freeMsgCount == 0) {
                openSubscription("event_app_chat_premium_started");
                return;
            }
        }
        showUserMessage(this.userPrompt);
        requestChatResponse();
    }

    public final void showUserMessage(String message) {
        this.explainLayout.setVisibility(View.GONE);
        // The header strip appears only in builds whose app name lacks "Email" and only for
        // non-premium users.
        if (getResources().getString(R.string.app_name).contains("Email") || this.premiumStatus.isPremium) {
            this.pattiHeaderLayout.setVisibility(View.GONE);
        } else {
            this.pattiHeaderLayout.setVisibility(View.VISIBLE);
        }
        this.chatRecyclerView.setVisibility(View.VISIBLE);
        ChatMsgData chatMsgData = new ChatMsgData();
        chatMsgData.content = message;
        // The "user" role marks this row as the user's own message; reply rows come from the
        // service's choices.
        chatMsgData.role = "user";
        ChatData chatData = new ChatData();
        chatData.message = chatMsgData;
        if (this.chatMessages == null) {
            this.chatMessages = new ArrayList<>();
            this.chatAdapter = null;
        }
        this.chatMessages.add(chatData);
        updateChatList();
    }

    public void shareMessage() {
        EventLogger.logEvent(0L, "", "", "event_app_chat_share_msg_pressed");
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, this.lastSharedText);
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.app_name)));
    }

    /**
     * Example: with 3 credits left and premium_available true, the text reads "You have  3 free
     * messages left. " and the buy link shows. At 10 or more credits, the link is hidden.
     */
    public final void updateFreeMessageCount() {
        EventLogger.logEvent(0L, String.valueOf(this.freeMsgCount), "", "event_app_chat_message_count_updated");
        this.freeMsgText.setText("You have  " + this.freeMsgCount + " free messages left. ");
        if (this.freeMsgCount >= 10 || !getActivity().getResources().getBoolean(R.bool.premium_available)) {
            this.buyPremiumText.setVisibility(View.GONE);
        } else {
            this.buyPremiumText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Whatever the branch above chose, the last three lines always hide the premium option and buy
     * link and show the free-message text.
     */
    public final void updatePremiumViews() {
        if (this.premiumStatus.isPremium) {
            this.premiumOptionLayout.setVisibility(View.GONE);
            this.buyPremiumText.setVisibility(View.GONE);
            this.pattiHeaderLayout.setVisibility(View.GONE);
        } else {
            this.premiumOptionLayout.setVisibility(View.VISIBLE);
            this.buyPremiumText.setVisibility(View.VISIBLE);
            if (this.explainLayout.getVisibility() == View.GONE) {
                this.pattiHeaderLayout.setVisibility(View.VISIBLE);
            }
        }
        this.premiumOptionLayout.setVisibility(View.GONE);
        this.buyPremiumText.setVisibility(View.GONE);
        this.freeMsgText.setVisibility(View.VISIBLE);
    }

    public final void openSubscription(String event) {
        EventLogger.logEvent(0L, "", "", event);
        // Uses the request-code form of launching rather than subscriptionLauncher, so its result
        // never reaches the launcher's callback.
        startActivityForResult(new Intent(getActivity(), SubscriptionActivity.class), 100);
    }

    /**
     * Sends only the current prompt as a single message with no earlier rows, so each request is
     * answered without conversation history.
     */
    public final void requestChatResponse() {
        if (ApiClient.isNetworkAvailable(getActivity())) {
            this.messageInput.setText("");
            this.requestInProgress = true;
            this.typingText.setVisibility(View.VISIBLE);
            this.chatRequest = new ChatRequest();
            this.chatRequest.model = "gpt-4";
            this.chatRequest.temperature = 0.5d;
            // The reply length cap depends on the subscription: premium users get 500 tokens and
            // others 200.
            this.chatRequest.max_tokens = this.premiumStatus.isPremium ? 500L : 200L;
            ChatMsgData chatMsgData = new ChatMsgData();
            chatMsgData.content = this.userPrompt;
            chatMsgData.role = "user";
            ArrayList<ChatMsgData> messages = new ArrayList<>();
            messages.add(chatMsgData);
            this.chatRequest.messages = messages;
            // Enqueue runs asynchronously; because the fragment itself is the callback, the
            // outcome arrives in onResponse or onFailure.
            ApiClient.getService(getActivity()).getChatCompletion("Bearer " + this.apiToken, this.chatRequest).enqueue(this);
            return;
        }
        Toast.makeText(getActivity(), "You are not connected to Internet.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAdDismissed() {
        EventLogger.logEvent(0L, "", "", "event_app_chat_inter_ad_dismiss_pressed");
        this.sendButton.setEnabled(true);
        showUserMessage(this.userPrompt);
        requestChatResponse();
    }

    @Override
    public void onAdError(AdError adError) {
        // When both the premium_available and show_paywall_at_send_click resources are true, a
        // failed ad leads to the paywall. The send then happens only if the launcher reports
        // RESULT_OK; otherwise the prompt is sent at once.
        if (getActivity().getResources().getBoolean(R.bool.premium_available) && getActivity().getResources().getBoolean(R.bool.show_paywall_at_send_click)) {
            EventLogger.logEvent(0L, "", "", "event_app_chat_inter_ad_show_failed");
            Intent intent = new Intent(getActivity(), SubscriptionActivity.class);
            intent.putExtra("startAsResult", true);
            this.subscriptionLauncher.launch(intent, null);
        } else {
            this.sendButton.setEnabled(true);
            showUserMessage(this.userPrompt);
            requestChatResponse();
        }
    }

    @Override
    public void onAdImpression() {
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onClick(View view) {
        String str;
        String prompt;
        StringBuilder sb;
        EditText editText;
        // Each suggestion view copies its trimmed text into the input box without sending it. It
        // also logs an event built from the lowercased text, for example "Hi" gives
        // "event_app_chat_hi_pressed".
        if (view.getId() == R.id.txtExplainFirst) {
            prompt = this.explainFirstText.getText().toString().trim();
            sb = new StringBuilder();
            str = "event_app_chat_";
            sb.append(str);
            sb.append(prompt.toLowerCase());
            sb.append("_pressed");
            EventLogger.logEvent(0L, "", "", sb.toString());
            editText = this.messageInput;
            sb = new StringBuilder();
        } else if (view.getId() == R.id.txtExplainSecond) {
            prompt = this.explainSecondText.getText().toString().trim();
            sb = new StringBuilder();
            str = "event_app_chat_";
            sb.append(str);
            sb.append(prompt.toLowerCase());
            sb.append("_pressed");
            EventLogger.logEvent(0L, "", "", sb.toString());
            editText = this.messageInput;
            sb = new StringBuilder();
        } else {
            // These branches only choose the prompt and the event prefix; the shared logging and
            // input update after the chain runs for them. Action buttons return early and skip it.
            if (view.getId() == R.id.txtWEFirst) {
                prompt = this.weFirstText.getText().toString().trim();
                sb = new StringBuilder();
                str = "event_app_chat_";
            } else if (view.getId() == R.id.txtWESecond) {
                prompt = this.weSecondText.getText().toString().trim();
                sb = new StringBuilder();
                str = "event_app_chat_";
            } else if (view.getId() == R.id.txtWEThird) {
                prompt = this.weThirdText.getText().toString().trim();
                sb = new StringBuilder();
                str = "event_app_chat_";
            } else if (view.getId() == R.id.txtTranslateFirst) {
                prompt = this.translateFirstText.getText().toString().trim();
                sb = new StringBuilder();
                str = "event_app_chat_";
            } else if (view.getId() == R.id.txtGRFirst) {
                prompt = this.grFirstText.getText().toString().trim();
                sb = new StringBuilder();
                str = "event_app_chat_";
            } else if (view.getId() == R.id.txtDMFirst) {
                prompt = this.dmFirstText.getText().toString().trim();
                sb = new StringBuilder();
                str = "event_app_chat_";
            } else if (view.getId() == R.id.txtBuyPremium) {
                openSubscription("event_app_chat_go_premium_pressed");
                return;
            } else if (view.getId() == R.id.txtHeaderPattiBuyPremium) {
                openSubscription("event_app_chat_header_patti_go_premium_pressed");
                return;
            } else if (view.getId() == R.id.llSend) {
                // Both send views route to sendMessage only when no request is outstanding.
                if (!this.requestInProgress) {
                    sendMessage();
                    return;
                }
                return;
            } else if (view.getId() == R.id.imvSendMsg) {
                if (!this.requestInProgress) {
                    sendMessage();
                    return;
                }
                return;
            } else if (view.getId() == R.id.imvSendAudio) {
                EventLogger.logEvent(0L, "", "", "event_app_chat_send_audio_button_pressed");
                return;
            } else {
                return;
            }
            sb.append(str);
            sb.append(prompt.toLowerCase());
            sb.append("_pressed");
            EventLogger.logEvent(0L, "", "", sb.toString());
            editText = this.messageInput;
            sb = new StringBuilder();
        }
        sb.append("");
        sb.append(prompt);
        editText.setText(sb.toString());
    }

    @Override
    public void onAdCompleted() {
    }

    @Override
    public void onAdStarted() {
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.frag_chat, viewGroup, false);
        EventLogger.logEvent(0L, "", "", "event_app_chat_screen_shown");
        this.progressDialog = new LoadingDialog(getActivity());
        this.preferencesHelper = new UsageCounter(getActivity());
        // Restores the last saved subscription state from JSON, so premium checks have a value
        // before FeatureLoader reports.
        this.premiumStatus = (SubscriptionState) JsonUtils.fromJson(this.preferencesHelper.getSavedState(), SubscriptionState.class);
        this.premiumInfoLoader = new FeatureLoader(getActivity(), this);
        this.planInfoLoader = new PurchaseSyncer(getActivity(), this);
        this.explainLayout = this.rootView.findViewById(R.id.llChatSectionMain);
        this.explainFirstText = this.rootView.findViewById(R.id.txtExplainFirst);
        this.explainSecondText = this.rootView.findViewById(R.id.txtExplainSecond);
        this.weFirstText = this.rootView.findViewById(R.id.txtWEFirst);
        this.weSecondText = this.rootView.findViewById(R.id.txtWESecond);
        this.weThirdText = this.rootView.findViewById(R.id.txtWEThird);
        this.translateFirstText = this.rootView.findViewById(R.id.txtTranslateFirst);
        this.grFirstText = this.rootView.findViewById(R.id.txtGRFirst);
        this.dmFirstText = this.rootView.findViewById(R.id.txtDMFirst);
        this.chatRecyclerView = this.rootView.findViewById(R.id.rvChat);
        this.typingText = this.rootView.findViewById(R.id.txtTyping);
        this.premiumOptionLayout = this.rootView.findViewById(R.id.llPremiumOption);
        this.freeMsgText = this.rootView.findViewById(R.id.txtTotalFreeMsg);
        this.buyPremiumText = this.rootView.findViewById(R.id.txtBuyPremium);
        this.messageInput = this.rootView.findViewById(R.id.eTextMsg);
        this.llSend = this.rootView.findViewById(R.id.llSend);
        this.sendButton = this.rootView.findViewById(R.id.imvSendMsg);
        this.sendAudioButton = this.rootView.findViewById(R.id.imvSendAudio);
        this.pattiHeaderLayout = this.rootView.findViewById(R.id.llHeaderPatti);
        this.pattiBuyPremiumText = this.rootView.findViewById(R.id.txtHeaderPattiBuyPremium);
        this.explainFirstText.setOnClickListener(this);
        this.explainSecondText.setOnClickListener(this);
        this.weFirstText.setOnClickListener(this);
        this.weSecondText.setOnClickListener(this);
        this.weThirdText.setOnClickListener(this);
        this.translateFirstText.setOnClickListener(this);
        this.grFirstText.setOnClickListener(this);
        this.dmFirstText.setOnClickListener(this);
        this.buyPremiumText.setOnClickListener(this);
        this.pattiBuyPremiumText.setOnClickListener(this);
        this.llSend.setOnClickListener(this);
        this.sendButton.setOnClickListener(this);
        this.sendAudioButton.setOnClickListener(this);
        this.messageInput.addTextChangedListener(new MessageTextWatcher(this));
        this.explainLayout.setVisibility(View.VISIBLE);
        this.chatRecyclerView.setVisibility(View.GONE);
        updatePremiumViews();
        // Loads the API token parameter; ChatTokenCallback stores it once the fetch completes.
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        // A minimum fetch interval of 0 lets every fetch go to the server instead of reusing a
        // cached result.
        remoteConfig.setConfigSettingsAsync(new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(0L).build());
        HashMap<String, Object> defaults = new HashMap<>();
        // The default key depends on the app name and must match the key ChatTokenCallback reads,
        // or the token lookup would miss the fetched value.
        defaults.put(getResources().getString(R.string.app_name).contains("AI Chat") ? "user_of_param_ai_chat" : "use_of_params", "params_value");
        remoteConfig.setDefaultsAsync(defaults);
        remoteConfig.fetchAndActivate().addOnCompleteListener(getActivity(), new ChatTokenCallback(this, remoteConfig));
        InterstitialAdManager.getInstance().loadBanner(getActivity(), this.rootView.findViewById(R.id.banner_container), AdSize.BANNER_HEIGHT_50);
        return this.rootView;
    }

    @Override
    public void onFailure(retrofit2.Call<ChatResp> call, Throwable th) {
        // Drops the last row, which is the user message showCreated just before the request, so a
        // failed send leaves no unanswered prompt on screen.
        this.chatMessages.remove(this.chatMessages.size() - 1);
        updateChatList();
        EventLogger.logEvent(0L, "", th.getMessage(), "event_app_chat_send_msg_error_occurred");
        Toast.makeText(getActivity(), "Error :- " + th.getMessage() + "\nPlease retry", Toast.LENGTH_SHORT).show();
        this.requestInProgress = false;
    }

    @Override
    public void onInterstitialAdResult(g4.a_2 adError) {
        if (getActivity().getResources().getBoolean(R.bool.premium_available) && getActivity().getResources().getBoolean(R.bool.show_paywall_at_send_click)) {
            EventLogger.logEvent(0L, "", "", "event_app_chat_inter_ad_show_failed");
            Intent intent = new Intent(getActivity(), SubscriptionActivity.class);
            intent.putExtra("startAsResult", true);
            this.subscriptionLauncher.launch(intent, null);
        } else if (this.pendingAction == 1) {
            this.sendButton.setEnabled(true);
            showUserMessage(this.userPrompt);
            requestChatResponse();
        }
    }

    @Override
    public void onInterstitialClosed() {
        if (this.pendingAction == 1) {
            EventLogger.logEvent(0L, "", "", "event_app_chat_inter_ad_dismiss_pressed");
            this.sendButton.setEnabled(true);
            showUserMessage(this.userPrompt);
            requestChatResponse();
        }
    }

    @Override
    public void onPlanLoaded(long requestId, DraftInfo draftInfo) {
        this.planStatus = draftInfo;
        // A count already in memory wins. Example: with freeMsgCount 0, no plan and a saved count
        // of 5, the count becomes 5; with freeMsgCount 2, loaded values are ignored.
        int i = this.freeMsgCount;
        if (draftInfo == null) {
            if (i == 0) {
                i = this.preferencesHelper.getCount();
                this.freeMsgCount = i;
            }
        } else if (i == 0) {
            i = draftInfo.count;
            this.freeMsgCount = i;
        }
        updateFreeMessageCount();
    }

    @Override
    public void onPremiumLoadEmpty() {
    }

    @Override
    public void onPremiumLoaded(long requestId, SubscriptionState subscriptionState) {
        this.premiumStatus = subscriptionState;
        updatePremiumViews();
    }

    @Override
    public void onResponse(retrofit2.Call<ChatResp> call, Response<ChatResp> response) {
        // A non-200 code or an empty body goes to handleErrorResponse, which ends in a toast.
        // Typing text and the in-progress flag are still reset at the end.
        if (response.body() == null || response.code() != 200) {
            handleErrorResponse(response);
        } else {
            this.chatResponse = response.body();
            EventLogger.logEvent(0L, "Prompt token = " + this.chatResponse.usage.prompt_tokens + "\nCompletion Tokens = " + this.chatResponse.usage.completion_tokens + "\n Total Tokens = " + this.chatResponse.usage.total_tokens, "", "event_app_chat_response_generated_successfully");
            // A credit is consumed on every successful reply, whether or not the user is premium.
            int i = this.freeMsgCount - 1;
            this.freeMsgCount = i;
            if (this.planStatus == null) {
                UsageCounter usageCounter = this.preferencesHelper;
                usageCounter.editor.putInt("default_msg_count", i);
                usageCounter.editor.commit();
            } else {
                this.planStatus.count = i;
                // Example: freeMsgCount 1 drops to 0, so the plan is marked creditCompleted and
                // both loaders persist that state. Any nonzero remainder clears the flag and saves
                // only the new count.
                if (i == 0) {
                    DraftInfo draftInfo = this.planStatus;
                    draftInfo.creditCompleted = true;
                    this.planInfoLoader.new UpdateTask(true, this.freeMsgCount, draftInfo.id).execute(new Void[0]);
                    this.premiumInfoLoader.new UpdateTask(false, true).execute(new Void[0]);
                } else {
                    DraftInfo draftInfo2 = this.planStatus;
                    draftInfo2.creditCompleted = false;
                    this.planInfoLoader.new UpdateTask(false, this.freeMsgCount, draftInfo2.id).execute(new Void[0]);
                }
            }
            updateFreeMessageCount();
            if (this.chatMessages == null) {
                this.chatMessages = new ArrayList<>();
                this.chatAdapter = null;
            }
            this.chatMessages.addAll(this.chatResponse.choices);
            this.messageInput.setText("");
            updateChatList();
            this.requestInProgress = false;
        }
        this.typingText.setVisibility(View.GONE);
        this.requestInProgress = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.premiumStatus == null) {
            this.premiumInfoLoader.new LoadTask().execute(new Void[0]);
        }
        if (this.planStatus == null) {
            // Uses premiumStatus.id, so this relies on premiumStatus already being restored in
            // onCreateView.
            this.planInfoLoader.new LoadTask(this.premiumStatus.id).execute(new Void[0]);
        }
        if (this.pendingAction == 0) {
            // Reset before sharing so a later resume does not share the same text again.
            this.pendingAction = -1;
            shareMessage();
        }
    }
}
