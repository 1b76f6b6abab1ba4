/*
 * Each time the screen resumes, it loads the user through FeatureLoader. If there is no user, it
 * creates a non-premium one and has it reported. The reported user triggers PurchaseSyncer to load
 * the plan record, and only then are taps accepted. Tapping a tool sends its name and both
 * records, as JSON, to FormActivity.
 */
package com.app.email.writer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import db.FeatureLoader;
import db.PurchaseSyncer;
import model.DraftInfo;
import model.SubscriptionState;
import util.JsonUtils;

/**
 * The start: makes sure the user exists, loads the user's plan record (again on each return, as
 * results and purchases change them) and lists the tools of R.array.home_tools; a tap opens the
 * tool in FormActivity with the user and the record.
 */
public class HomeActivity extends AppCompatActivity implements FeatureLoader.Callback, PurchaseSyncer.Callback,
        AdapterView.OnItemClickListener {
    public SubscriptionState user;
    public DraftInfo plan;
    /**
     * False from the start of each reload until onPlanLoaded, so taps before both records exist
     * are ignored.
     */
    public boolean loaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ListView tools = findViewById(R.id.lvTools);
        tools.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset before reloading, so taps during the reload don't send a stale plan.
        loaded = false;
        new FeatureLoader(this, this).new LoadTask().execute();
    }

    @Override
    public void onPremiumLoadEmpty() {
        // The false flag creates a non-premium user, and the true flag makes it report back to
        // onPremiumLoaded, continuing the chain.
        new FeatureLoader(this, this).new UpdateTask(false, true).execute();
    }

    @Override
    public void onPremiumLoaded(long id, SubscriptionState state) {
        user = state;
        // The plan is loaded only once the user is known; it arrives in onPlanLoaded.
        new PurchaseSyncer(this, this).new LoadTask(id).execute();
    }

    @Override
    public void onPlanLoaded(long id, DraftInfo record) {
        plan = record;
        loaded = true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!loaded) {
            return;
        }
        Intent intent = new Intent(this, FormActivity.class);
        // The row's text is the tool name that FormActivity's switch matches.
        intent.putExtra("tool", (String) parent.getItemAtPosition(position));
        intent.putExtra("user", JsonUtils.GSON.toJson(user));
        intent.putExtra("plan", JsonUtils.GSON.toJson(plan));
        startActivity(intent);
    }
}
