/*
 * Shows a paywall that lists the app's features and its purchasable plans, then starts billing for
 * the plan the user picks. onCreate turns the subscription and one-time products cached on
 * AppSession into PlanItem rows. refreshPlans then applies remotely configured ordering, sorts the
 * rows, selects the first one and binds the list, button and trial text. After that, onCreate
 * starts an "inapp" purchase sync whose result lands in onPurchasesResult, which hands purchases
 * to PurchaseSyncer tasks or chains a "subs" sync when the list is empty. The callbacks
 * onPlanLoaded and onPremiumLoaded mark the owned plan and hide the continue button for premium
 * users, while planItems, selectedPlan, buttonText and trialText are shared state written by
 * several methods.
 */
package com.billing.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.Purchase;
import com.app.email.writer.R;
import com.facebook.ads.AdError;
import com.model.response.PlanOrderingData;
import com.model.response.RCCommonValues;

import adapter.FeatureAdapter;
import adapter.PlanAdapter;
import ads.InterstitialAdManager;
import analytics.EventLogger;
import common.AppBaseActivity;
import common.PlanOrderComparator;
import common.PurchaseComparator;
import util.TextHelper;
import util.JsonUtils;
import model.FeatureItem;
import model.PlanItem;
import product.ProductDetails;
import session.AppSession;
import model.DraftInfo;
import model.SubscriptionState;
import usage.UsageCounter;
import db.FeatureLoader;
import db.PurchaseSyncer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as its own click listener, loader and syncer callback, and interstitial ad listener; the ad
 * callbacks at the end have empty bodies.
 */
public class SubscriptionActivity extends AppBaseActivity implements View.OnClickListener, FeatureLoader.Callback, PurchaseSyncer.Callback, InterstitialAdManager.AdListener {

    /**
     * Read from the launch extras; when true, the close button builds an intent for the class
     * named in a string resource.
     */
    public boolean openDashboard = false;
    /**
     * Read from the launch extras; in the close button's fallback path it picks
     * startActivityForResult with request code 1001 instead of startActivity.
     */
    public boolean startAsResult = false;

    public RecyclerView planRecycler, featureRecycler;
    /**
     * Set to this in onCreate before any helper that receives it is created.
     */
    public Activity activity;
    public PurchaseSyncer purchaseSyncer;
    public LinearLayoutManager featureLayoutManager, planLayoutManager;
    public AppCompatImageView closeButton;
    /**
     * Purchase record from the last onPlanLoaded call; null means no plan is marked as owned.
     */
    public DraftInfo draftInfo;

    public FeatureItem featureItem;
    public ArrayList<FeatureItem> featureItems;
    public FeatureAdapter featureAdapter;
    public AppCompatTextView privacyView, cancelView, planInfoView;
    public AppCompatButton continueButton;

    /**
     * selectedPlan is what launchPurchase bills. pendingPlan is the row being built in onCreate's
     * loop, and applyPricing writes its price fields into it.
     */
    public PlanItem selectedPlan, pendingPlan;
    public ArrayList<PlanItem> planItems;
    public PlanAdapter planAdapter;
    /**
     * Parsed from saved JSON in onCreate. If it stays null there, the feature loader task runs
     * instead of reading isPremium, and its id is passed to every purchase sync task.
     */
    public SubscriptionState subscriptionState = null;
    public RCCommonValues remoteValues;
    public UsageCounter usageCounter;
    /**
     * Remote list of plan_title and plan_order pairs; while null, plans keep the default order set
     * in onCreate.
     */
    public ArrayList<PlanOrderingData> planOrdering;

    /**
     * Written by onCreate, refreshPlans and setTrialInfo, but shown only at the end of
     * refreshPlans.
     */
    public String buttonText = "", trialText = "";
    public FeatureLoader featureLoader;

    /**
     * Passed to every PlanAdapter created here; it overrides no methods.
     */
    public PlanAdapter.PlanClickListener clickListener = new PlanAdapter.PlanClickListener() {

    };

    @Override
    public void onPlanLoaded(long purchaseRecord, DraftInfo draftInfo) {
        // Stored before the null check, so a null record also clears any earlier one.
        this.draftInfo = draftInfo;

        // Plans before the match get purchased set to false, and the loop stops at the match, so
        // plans after it keep their old flag. For example, productId "weekly_subscription" with
        // quantity 0 marks the weekly plan purchased, checked and expired, and logs the expired
        // event.
        if (draftInfo != null) {
            String activeProductId = draftInfo.productId,
                    productType = draftInfo.productType;
            int purchaseQuantity = draftInfo.quantity;
            boolean itemExists = false;
            // Mark the plan that matches the recorded purchase
            for (int pi = 0; pi < planItems.size(); pi++) {
                if (!planItems.get(pi).productId.equals(activeProductId)) {
                    planItems.get(pi).purchased = false;
                    continue;
                } else {
                    planItems.get(pi).purchased = true;
                    planItems.get(pi).checked = true;
                    if (purchaseQuantity > 0) {
                        planItems.get(pi).expired = false;
                        EventLogger.logEvent(0, planItems.get(pi).productId.toLowerCase(), "", "event_app_sub_plan_activated");
                    } else {
                        planItems.get(pi).expired = true;
                        EventLogger.logEvent(0, "", planItems.get(pi).productId.toLowerCase(), "event_app_sub_plan_expired");
                    }
                    selectedPlan = planItems.get(pi);
                    itemExists = true;
                    break;
                }
            }
            // refreshPlans(true) skips picking the recommended plan, but it still re-sorts and
            // ends by selecting the first row, which replaces the selectedPlan set above.
            if (itemExists) {
                refreshPlans(itemExists);
                return;
            }
            // No plan matched an in-app record, so a subscription sync starts and its result
            // returns through onPurchasesResult.
            if (productType.equals("inapp")) {
                EventLogger.logEvent(0, "", "", "event_app_sub_sync_purchase_start");
                AppSession.getInstance().syncPurchases(activity, "subs", this, this);
            }
        }
    }

    @Override
    public void onPremiumLoaded(long planCount, SubscriptionState subscriptionState) {
        this.subscriptionState = subscriptionState;
        // INVISIBLE keeps the button's layout space, unlike the GONE used when no products exist.
        continueButton.setVisibility(subscriptionState.isPremium ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Both guard branches show the same toast but log different reasons. Otherwise billing is
     * launched for the selected plan's product details with this activity as host.
     */
    public final void launchPurchase() {
        if (selectedPlan == null) {
            EventLogger.logEvent(0, "", "null selected product data", "event_app_sub_subscribe_button_pressed_failed");
            Toast.makeText(activity, "Please check at least one plan to buy", Toast.LENGTH_SHORT).show();
        } else if (selectedPlan.productDetails == null) {
            EventLogger.logEvent(0, "", "null selected product data product details", "event_app_sub_subscribe_button_pressed_failed");
            Toast.makeText(activity, "Please check at least one plan to buy", Toast.LENGTH_SHORT).show();
        } else {
            EventLogger.logEvent(0, selectedPlan.productDetails.productId.toLowerCase(), "", "event_app_sub_subscribe_button_pressed");
            AppSession.getInstance().launchBilling(this, selectedPlan.productDetails);
        }
    }

    /**
     * Each pricing phase overwrites the price fields in turn, so the last phase wins. For example,
     * phases [trial, 4.99] leave 4.99 on the plan. With null pricingPhases the fields stay
     * unchanged; pendingPlan must already be set.
     */
    public final void applyPricing(ProductDetails.OfferDetails offerDetails) {
        if (offerDetails.pricingPhases != null) {
            List<ProductDetails.PricingPhase> pricingSlabList = offerDetails.pricingPhases.pricingPhaseList;
            for (int pi = 0; pi < pricingSlabList.size(); pi++) {
                pendingPlan.price = pricingSlabList.get(pi).formattedPrice;
                pendingPlan.priceAmount = pricingSlabList.get(pi).priceAmount;
                pendingPlan.priceCurrency = pricingSlabList.get(pi).priceCurrency;
            }
        }
    }

    /**
     * Selects a plan, applies remote ordering, sorts, forces the first row to be recommended and
     * selected, binds the adapter and renders the button and trial text. The final rendering also
     * runs when planItems is empty.
     */
    public final void refreshPlans(boolean itemExists) {

        // Without an owned plan, the first row already flagged recommended is checked and
        // selected, and the button text is set from its trial status.
        if (!itemExists) {
            for (int pi = 0; pi < planItems.size(); pi++) {
                if (planItems.get(pi).recommended) {
                    planItems.get(pi).checked = true;
                    selectedPlan = planItems.get(pi);
                    if (selectedPlan.hasFreeTrial) {
                        buttonText = getResources().getString(R.string.label_3_days_free_trial_button);
                        setTrialInfo(selectedPlan);
                    } else {
                        buttonText = getResources().getString(R.string.label_continue);
                        trialText = "";
                    }
                    break;
                }
            }
        }

        if (planItems != null)
            if (planItems.size() > 0) {
                // An empty remote config string skips parsing, so planOrdering keeps its previous
                // value, which is null on the first call.
                if (usageCounter.getRemoteConfig().length() > 0) {
                    // The key checks below run in order and the first match wins; if none match,
                    // planOrdering is left as it was.
                    remoteValues = JsonUtils.fromJson(usageCounter.getRemoteConfig(), RCCommonValues.class);
                    // Pick the plan ordering configured for this app variant
                    if (TextHelper.hasKey(this, R.string.sub_firebase_remote_config_key, "app_ai_story_plans_ordering")) {
                        planOrdering = remoteValues.app_ai_story_plans_ordering;
                    } else if (TextHelper.hasKey(this, R.string.sub_firebase_remote_config_key, "app_ai_essay_plans_ordering")) {
                        planOrdering = remoteValues.app_ai_essay_plans_ordering;
                    } else if (TextHelper.hasKey(this, R.string.sub_firebase_remote_config_key, "app_ai_novel_plans_ordering")) {
                        planOrdering = remoteValues.app_ai_novel_plans_ordering;
                    } else if (TextHelper.hasKey(this, R.string.sub_firebase_remote_config_key, "app_ai_email_plans_ordering")) {
                        planOrdering = remoteValues.app_ai_email_plans_ordering;
                    } else if (TextHelper.hasKey(this, R.string.sub_firebase_remote_config_key, "app_ai_para_plans_ordering")) {
                        planOrdering = remoteValues.app_ai_para_plans_ordering;
                    } else if (TextHelper.hasKey(this, R.string.sub_firebase_remote_config_key, "app_ai_academic_plans_ordering")) {
                        planOrdering = remoteValues.app_ai_academic_plans_ordering;
                    } else if (TextHelper.hasKey(this, R.string.sub_firebase_remote_config_key, "app_ai_blog_plans_ordering")) {
                        planOrdering = remoteValues.app_ai_blog_plans_ordering;
                    } else if (TextHelper.hasKey(this, R.string.sub_firebase_remote_config_key, "app_ai_e_book_plans_ordering")) {
                        planOrdering = remoteValues.app_ai_e_book_plans_ordering;
                    } else if (TextHelper.hasKey(this, R.string.sub_firebase_remote_config_key, "app_ai_tweet_plans_ordering")) {
                        planOrdering = remoteValues.app_ai_tweet_plans_ordering;
                    } else if (TextHelper.hasKey(this, R.string.sub_firebase_remote_config_key, "app_ai_script_plans_ordering")) {
                        planOrdering = remoteValues.app_ai_script_plans_ordering;
                    } else if (TextHelper.hasKey(this, R.string.sub_firebase_remote_config_key, "app_ai_poem_plans_ordering")) {
                        planOrdering = remoteValues.app_ai_poem_plans_ordering;
                    } else if (TextHelper.hasKey(this, R.string.sub_firebase_remote_config_key, "app_ai_newsletter_plans_ordering")) {
                        planOrdering = remoteValues.app_ai_newsletter_plans_ordering;
                    } else if (TextHelper.hasKey(this, R.string.sub_firebase_remote_config_key, "app_ai_quote_plans_ordering")) {
                        planOrdering = remoteValues.app_ai_quote_plans_ordering;
                    } else if (TextHelper.hasKey(this, R.string.sub_firebase_remote_config_key, "app_ai_legal_doc_plans_ordering")) {
                        planOrdering = remoteValues.app_ai_legal_doc_plans_ordering;
                    } else if (TextHelper.hasKey(this, R.string.sub_firebase_remote_config_key, "app_ai_cover_letter_plans_ordering")) {
                        planOrdering = remoteValues.app_ai_cover_letter_plans_ordering;
                    } else if (TextHelper.hasKey(this, R.string.sub_firebase_remote_config_key, "app_ai_rewrite_plans_ordering")) {
                        planOrdering = remoteValues.app_ai_rewrite_plans_ordering;
                    } else if (TextHelper.hasKey(this, R.string.sub_firebase_remote_config_key, "app_ai_summary_plans_ordering")) {
                        planOrdering = remoteValues.app_ai_summary_plans_ordering;
                    } else if (TextHelper.hasKey(this, R.string.sub_firebase_remote_config_key, "app_ai_bio_plans_ordering")) {
                        planOrdering = remoteValues.app_ai_bio_plans_ordering;
                    } else if (TextHelper.hasKey(this, R.string.sub_firebase_remote_config_key, "app_ai_travel_plans_ordering")) {
                        planOrdering = remoteValues.app_ai_travel_plans_ordering;
                    } else if (TextHelper.hasKey(this, R.string.sub_firebase_remote_config_key, "app_ai_recipe_plans_ordering")) {
                        planOrdering = remoteValues.app_ai_recipe_plans_ordering;
                    } else if (TextHelper.hasKey(this, R.string.sub_firebase_remote_config_key, "app_ai_meal_planner_ordering")) {
                        planOrdering = remoteValues.app_ai_meal_planner_ordering;
                    } else if (TextHelper.hasKey(this, R.string.sub_firebase_remote_config_key, "app_ai_email_reply_plans_ordering")) {
                        planOrdering = remoteValues.app_ai_email_reply_plans_ordering;
                    }
                }

                // Maps each product id to a title: annual to "Yearly", monthly to "Monthly",
                // weekly to "Weekly", lifetime to "Lifetime". Every matching entry overwrites, so
                // the last duplicate wins. For example, [{Weekly,1},{Yearly,2}] sets weekly to 1
                // and annual to 2, while lifetime keeps its default of 4.
                if (planOrdering != null) {
                    for (int pi = 0; pi < planItems.size(); pi++) {
                        for (int ol = 0; ol < planOrdering.size(); ol++) {
                            if (planItems.get(pi).productId.equals("annual_subscription")) {
                                if (planOrdering.get(ol).plan_title.equals("Yearly")) {
                                    planItems.get(pi).planOrder = planOrdering.get(ol).plan_order;
                                }
                            } else if (planItems.get(pi).productId.equals("monthly_subscription")) {
                                if (planOrdering.get(ol).plan_title.equals("Monthly")) {
                                    planItems.get(pi).planOrder = planOrdering.get(ol).plan_order;
                                }
                            } else if (planItems.get(pi).productId.equals("weekly_subscription")) {
                                if (planOrdering.get(ol).plan_title.equals("Weekly")) {
                                    planItems.get(pi).planOrder = planOrdering.get(ol).plan_order;
                                }
                            } else if (planItems.get(pi).productId.equals("lifetime_subscription")) {
                                if (planOrdering.get(ol).plan_title.equals("Lifetime")) {
                                    planItems.get(pi).planOrder = planOrdering.get(ol).plan_order;
                                }
                            }
                        }
                    }
                }

                // The comparator decides the order; the first row after sorting becomes the
                // recommended, checked and selected plan, whatever was selected earlier.
                Collections.sort(planItems, new PlanOrderComparator(this));
                planItems.get(0).recommended = true;
                planItems.get(0).checked = true;
                selectedPlan = planItems.get(0);
                // Recomputes the button and trial text from the final selection, replacing
                // anything set while the rows were built.
                if (selectedPlan.hasFreeTrial) {
                    buttonText = getResources().getString(R.string.label_3_days_free_trial_button);
                    setTrialInfo(selectedPlan);
                } else {
                    buttonText = getResources().getString(R.string.label_continue);
                    trialText = "";
                }
                EventLogger.logEvent(planItems.size(), "", "", "event_app_sub_list_size_final");
                // The adapter is created on the first call; later calls refresh the existing one
                // because it holds the same planItems list.
                if (planAdapter == null) {
                    planAdapter = new PlanAdapter(activity, planItems, clickListener);
                    planRecycler.setAdapter(planAdapter);
                } else {
                    planRecycler.invalidate();
                    planAdapter.notifyDataSetChanged();
                }
            }

        // Creates a new layout manager on every call, including calls where no plans were bound.
        planLayoutManager = new LinearLayoutManager(activity);
        planRecycler.setLayoutManager(planLayoutManager);
        // The button label comes from buttonText; the info line comes from trialText, which is
        // empty when the selected plan has no trial.
        continueButton.setText(TextHelper.newBuilder("").append(buttonText).toString());
        TextHelper.setStyledText(TextHelper.newBuilder(""), trialText, planInfoView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);
        activity = this;

        // Without extras, both flags stay false.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("openDashboard"))
                openDashboard = getIntent().getExtras().getBoolean("openDashboard");
            if (getIntent().getExtras().containsKey("startAsResult"))
                startAsResult = getIntent().getExtras().getBoolean("startAsResult");
        }

        EventLogger.logEvent(0, "", "", "event_app_sub_shown");

        usageCounter = new UsageCounter(activity);
        // May yield null; that case is handled at the end of onCreate.
        subscriptionState = JsonUtils.fromJson(usageCounter.getSavedState(), SubscriptionState.class);
        featureLoader = new FeatureLoader(activity, this);
        purchaseSyncer = new PurchaseSyncer(activity, this);
        // commit writes the flag synchronously before the rest of setup runs.
        usageCounter.editor.putBoolean("is_free_trial_shown_at_start_up", true);
        usageCounter.editor.commit();

        // Views must be looked up before listeners are attached and before featureRecycler gets
        // its layout manager.
        initControls();
        initListeners();

        featureLayoutManager = new LinearLayoutManager(activity);
        featureRecycler.setLayoutManager(featureLayoutManager);

        // One FeatureItem is created per string in the array; an empty array logs the
        // features-empty event instead of binding.
        String[] featureNames = getResources().getStringArray(R.array.sub_features_list);
        featureItems = new ArrayList<>();

        for (int fi = 0; fi < featureNames.length; fi++) {
            featureItem = new FeatureItem();
            featureItem.title = featureNames[fi];
            featureItems.add(featureItem);
        }

        if (featureItems != null && featureItems.size() > 0) {
            if (featureAdapter == null) {
                featureAdapter = new FeatureAdapter(activity, featureItems);
                featureRecycler.setAdapter(featureAdapter);
            } else {
                featureRecycler.invalidate();
                featureAdapter.notifyDataSetChanged();
            }
        } else EventLogger.logEvent(0, "", "", "event_app_sub_features_list_empty");


        // Without cached subscription products, the button is hidden, a toast is shown and
        // onCreate returns early, which skips the purchase sync and the premium check below.
        if (AppSession.getInstance().subscriptionProducts != null) {
            List<ProductDetails> subscriptionProducts = AppSession.getInstance().subscriptionProducts;
            if (subscriptionProducts.size() == 0)
                EventLogger.logEvent(AppSession.getInstance().subscriptionProducts.size(), "", "", "event_app_sub_cant_handle_sub_products");
            else
                EventLogger.logEvent(AppSession.getInstance().subscriptionProducts.size(), "", "", "event_app_sub_handling_sub_products");

            if (planItems == null)
                planItems = new ArrayList<>();

            PlanItem planItem;
            for (int i = 0; i < subscriptionProducts.size(); i++) {
                pendingPlan = new PlanItem();
                pendingPlan.productId = subscriptionProducts.get(i).productId;
                pendingPlan.productDetails = subscriptionProducts.get(i);
                // Two offers means the first one is the free trial phase
                if (subscriptionProducts.get(i).subscriptionOfferDetails.size() == 2) {
                    pendingPlan.hasFreeTrial = true;
                    // With two offers the second is priced; with one, the first is priced. Any
                    // other count leaves hasFreeTrial and the price untouched.
                    applyPricing(subscriptionProducts.get(i).subscriptionOfferDetails.get(1));
                } else if (subscriptionProducts.get(i).subscriptionOfferDetails.size() == 1) {
                    pendingPlan.hasFreeTrial = false;
                    applyPricing(subscriptionProducts.get(i).subscriptionOfferDetails.get(0));
                }

                // Default ids and orders are annual 1, monthly 2, weekly 3 and lifetime 4; remote
                // ordering in refreshPlans may override the order.
                if (pendingPlan.productId.equals("annual_subscription")) {
                    pendingPlan.planId = 1;
                    pendingPlan.planOrder = 1;
                    pendingPlan.recommended = false;
                    if (pendingPlan.hasFreeTrial) {
                        pendingPlan.title = getResources().getString(R.string.label_3_days_free_trial) + " than";
                        // Button and trial text written here are recomputed later by refreshPlans
                        // from the final selection.
                        buttonText = getResources().getString(R.string.label_3_days_free_trial_button);
                        setTrialInfo(pendingPlan);
                    } else {
                        pendingPlan.title = getResources().getString(R.string.label_yearly);
                        buttonText = getResources().getString(R.string.label_continue);
                        trialText = "";
                    }
                    // Built from the yearly label, " - ", the price, "/" and the lowercased
                    // per-year label; for example, price 9.99 gives label + " - 9.99/" + per-year
                    // label.
                    pendingPlan.description = getResources().getString(R.string.label_yearly) + " - " + pendingPlan.price + "/" + getResources().getString(R.string.label_per_year).toLowerCase();
                } else if (pendingPlan.productId.equals("monthly_subscription")) {
                    pendingPlan.planId = 2;
                    pendingPlan.planOrder = 2;
                    pendingPlan.checked = false;
                    if (pendingPlan.hasFreeTrial) {
                        pendingPlan.title = getResources().getString(R.string.label_3_days_free_trial);
                    } else {
                        pendingPlan.title = getResources().getString(R.string.label_monthly);
                    }
                    pendingPlan.description = getResources().getString(R.string.label_monthly) + " - " + pendingPlan.price + "/" + getResources().getString(R.string.label_per_month).toLowerCase();
                } else if (pendingPlan.productId.equals("weekly_subscription")) {
                    pendingPlan.planId = 3;
                    pendingPlan.planOrder = 3;
                    pendingPlan.checked = false;
                    pendingPlan.recommended = false;
                    if (pendingPlan.hasFreeTrial) {
                        pendingPlan.title = getResources().getString(R.string.label_3_days_free_trial);
                    } else {
                        pendingPlan.title = getResources().getString(R.string.label_weekly);
                    }
                    pendingPlan.description = getResources().getString(R.string.label_weekly) + " - " + pendingPlan.price + "/" + getResources().getString(R.string.label_per_week).toLowerCase();
                }
                // Monthly rows are built but not added, so the list holds annual, weekly and any
                // other subscription ids, plus lifetime from below.
                if (!pendingPlan.productId.equals("monthly_subscription"))
                    planItems.add(pendingPlan);
            }

            // Only the first product whose id is "lifetime_subscription" becomes a row, because of
            // the break.
            if (AppSession.getInstance().inAppProducts != null) {
                List<ProductDetails> inAppProducts = AppSession.getInstance().inAppProducts;
                if (inAppProducts.size() == 0)
                    EventLogger.logEvent(AppSession.getInstance().inAppProducts.size(), "", "", "event_app_sub_cant_handle_in_app_products");
                else
                    EventLogger.logEvent(AppSession.getInstance().inAppProducts.size(), "", "", "event_app_sub_handling_in_app_products");

                if (planItems == null)
                    planItems = new ArrayList<>();

                if (inAppProducts.size() > 0) {
                    for (int i = 0; i < inAppProducts.size(); i++) {
                        if (inAppProducts.get(i).productId.equals("lifetime_subscription")) {
                            planItem = new PlanItem();
                            planItem.productId = inAppProducts.get(i).productId;
                            planItem.productDetails = inAppProducts.get(i);
                            // Without a one-time offer, the price fields stay unset.
                            if (inAppProducts.get(i).getOneTimeOffer() != null) {
                                planItem.price = inAppProducts.get(i).getOneTimeOffer().formattedPrice;
                                planItem.priceAmount = inAppProducts.get(i).getOneTimeOffer().priceAmount;
                                planItem.priceCurrency = inAppProducts.get(i).getOneTimeOffer().priceCurrency;
                            }
                            planItem.planId = 4;
                            planItem.planOrder = 4;
                            if (!getResources().getString(R.string.app_name).contains("ART"))
                                getResources().getString(R.string.app_name).contains("Artify");
                            planItem.title = getResources().getString(R.string.label_lifetime);
                            planItem.description = getResources().getString(R.string.label_purchase_lifetime) + " - " + planItem.price;
                            planItem.recommended = false;
                            planItems.add(planItem);
                            break;
                        }
                    }
                }
                // Both branches call refreshPlans(false), so a recommended plan is picked whether
                // or not in-app products exist.
                refreshPlans(false);
            } else {
                EventLogger.logEvent(0, "inapp", "", "event_app_sub_products_not_found");
                refreshPlans(false);
            }

            // Always starts with the in-app sync; onPurchasesResult chains the subscription sync
            // when this one returns no purchases.
            EventLogger.logEvent(0, "inapp", "", "event_app_sub_sync_purchase_start");
            AppSession.getInstance().syncPurchases(activity, "inapp", this, this);
        } else {
            continueButton.setVisibility(View.GONE);
            EventLogger.logEvent(0, "subs", "", "event_app_sub_products_not_found");
            Toast.makeText(activity, "Unable to fetch plans right now, please try again", Toast.LENGTH_SHORT).show();
            return;
        }

        // A missing saved state starts the feature loader task; a saved state decides the button's
        // visibility right away.
        if (subscriptionState == null) {
            featureLoader.new LoadTask().execute();
        } else {
            continueButton.setVisibility(subscriptionState.isPremium ? View.INVISIBLE : View.VISIBLE);
        }

    }

    @Override
    public void onPurchasesResult(List<Purchase> purchases, String productType) {
        // The superclass handles the result first; the UI work below is posted to the main thread.
        super.onPurchasesResult(purchases, productType);

        // runOnUiThread runs the Runnable at once when already on the UI thread, so its exceptions
        // then reach this catch; otherwise they are thrown later on the UI thread, outside it.
        try {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    EventLogger.logEvent(purchases != null ? purchases.size() : 0, productType, "", "event_app_sub_sync_purchase_result");
                    // Reloads the saved state only if it is still null and the stored string is
                    // non-empty; the sync tasks below read subscriptionState.id.
                    if (subscriptionState == null)
                        if (usageCounter.getSavedState().length() > 0)
                            subscriptionState = JsonUtils.fromJson(usageCounter.getSavedState(), SubscriptionState.class);
                    // With no purchases, apps whose name contains "Chat" run ChatSyncTask for any
                    // product type; other apps run SubsSyncTask only for "subs".
                    if (purchases.size() == 0) {
                        if (getResources().getString(R.string.app_name).contains("Chat"))
                            purchaseSyncer.new ChatSyncTask(true, 0, subscriptionState.id, productType).execute();
                        else {
                            if (productType.equals("subs"))
                                purchaseSyncer.new SubsSyncTask(subscriptionState.id).execute();
                        }

                        // Nothing bought in-app, so continue with the subscriptions
                        if (productType.equals("inapp")) {
                            EventLogger.logEvent(0, "subs", "", "event_app_sub_sync_purchase_start");
                            AppSession.getInstance().syncPurchases(activity, "subs", null, SubscriptionActivity.this);
                        }
                    } else {
                        // Purchases are sorted with PurchaseComparator before the whole list goes
                        // to PurchaseListSyncTask with the false flag.
                        Collections.sort(purchases, new PurchaseComparator(SubscriptionActivity.this));
                        purchaseSyncer.new PurchaseListSyncTask(purchases, productType, subscriptionState.id, false).execute();
                    }
                }
            });
        } catch (Exception pe) {
            EventLogger.logEvent(0, "", pe.getMessage(), "event_app_sub_sync_purchase_failed");
        }
    }

    /**
     * The back button does nothing here, so the screen can only be left through the close button.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * The suffix depends on the product id. For example, weekly with price 4.99 gives "then 4.99
     * /weekly. Cancel Anytime."; other ids get an empty suffix. A null plan leaves trialText
     * unchanged.
     */
    public final void setTrialInfo(PlanItem pendingPlan) {
        if (pendingPlan != null) {
            String duration = pendingPlan.productId.equals("weekly_subscription") ? "/weekly" : pendingPlan.productId.equals("annual_subscription") ? "/yearly" : pendingPlan.productId.equals("lifetime_subscription") ? "/lifetime" : "";
            trialText = TextHelper.newBuilder("then ").append(pendingPlan.price).append(" ").append(duration).append(". Cancel Anytime.").toString();
        }
    }

    /**
     * Must run after setContentView, because every lookup reads the inflated layout.
     */
    private void initControls() {
        closeButton = findViewById(R.id.imvClose);
        LinearLayoutCompat featuresLayout = findViewById(R.id.llFeatures);
        AppCompatTextView featureHeading = findViewById(R.id.txtFHeading);
        featureRecycler = findViewById(R.id.rvSubFeatures);
        planRecycler = findViewById(R.id.rvSubPlans);
        privacyView = findViewById(R.id.txtPrivacyPolicy);
        cancelView = findViewById(R.id.txtCancelAnytime);
        continueButton = findViewById(R.id.btnSubContinue);
        planInfoView = findViewById(R.id.txtPlanInfo);
    }

    /**
     * All four views send clicks to onClick, which dispatches by view id.
     */
    private void initListeners() {
        closeButton.setOnClickListener(this);
        privacyView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        continueButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imvClose) {
            EventLogger.logEvent(0, "", "", "event_app_sub_close_button_pressed");
            // Stays null unless openDashboard is set.
            Intent intent = null;
            if (openDashboard)
                try {
                    // A class name that cannot be found is rethrown as a RuntimeException from the
                    // click handler.
                    intent = new Intent(activity, Class.forName(getResources().getString(R.string.sub_close_redirection_class)));
                } catch (ClassNotFoundException e) {
                    throw new RuntimeException(e);
                }
            // With ads enabled, the ad helper opens the target. If it throws, an interstitial is
            // loaded with this as listener, the target is started directly and the screen
            // finishes.
            if (getResources().getBoolean(R.bool.enable_fb_ads)) {
                try {
                    EventLogger.openWithAd(activity, intent, startAsResult, true);
                } catch (Exception e) {
                    InterstitialAdManager.getInstance().load(activity, this);
                    if (intent != null)
                        if (startAsResult)
                            startActivityForResult(intent, 1001);
                        else
                            startActivity(intent);
                    finish();
                    e.printStackTrace();
                }
            } else EventLogger.launchActivity(activity, intent, startAsResult, true);
        } else if (view.getId() == R.id.btnSubContinue) {
            // Continue only starts billing; the purchase result is not handled in this method.
            launchPurchase();
        } else if (view.getId() == R.id.txtPrivacyPolicy) {
            // The privacy and cancel links act only when the app name contains "Blog". The privacy
            // intent is pinned to a single browser package.
            if (getResources().getString(R.string.app_name).contains("Blog")) {
                EventLogger.logEvent(0, "", "", "event_app_sub_privacy_policy_pressed");
                Intent editorIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.privacy_policy_url)));
                editorIntent.setPackage("com.android.chrome");
                startActivity(editorIntent);
            }
        } else if (view.getId() == R.id.txtCancelAnytime) {
            if (getResources().getString(R.string.app_name).contains("Blog")) {
                try {
                    // If no app can open the link, ActivityNotFoundException is caught and
                    // printed.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions?sku=$sku&package=$packageName"));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * These listener methods receive events from the interstitial loaded in the close fallback,
     * and their bodies are empty.
     */
    @Override
    public void onAdShown() {
    }

    @Override
    public void onAdClicked() {

    }

    @Override
    public void onAdClosed() {

    }

    @Override
    public void onAdDismissed() {

    }

    @Override
    public void onAdError(AdError adError) {

    }
}
