/*
 * Forwards a deep link once the app's bulk data has loaded. onCreate starts the bulk service, and
 * onStart asks Branch for the link's parameters when a Branch key is configured. onBulkUpdated
 * redirects only after Branch has answered; an earlier event is parked in pendingBulkUpdate for
 * the Branch callback to replay. A Branch path is first rebuilt into the older scheme URL, then
 * the resolver picks the target and the activity finishes.
 */
package com.jalvivio.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.jalvivio.analytics.Trackers;
import com.jalvivio.aqt.R;
import com.jalvivio.event.BulkUpdateEvent;
import com.jalvivio.service.BulkService_;
import com.jalvivio.service.DeepLinkActionResolver;
import com.crashlytics.android.Crashlytics;
import com.squareup.otto.Subscribe;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import java.util.Iterator;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.json.JSONObject;

@EActivity(R.layout.activity_deep_link)
public class DeepLinkActivity extends JalvivioActivity {

    @Bean
    DeepLinkActionResolver deepLinkActionResolver;

    /**
     * Null when no key is configured, before Branch answers, or after an error; the activity's own
     * intent is then used.
     */
    JSONObject branchParams = null;

    // A bulk result that came before Branch answered: the redirect waits for the answer.
    BulkUpdateEvent pendingBulkUpdate = null;

    /**
     * Set only by the Branch callback; while false with a key configured, onBulkUpdated defers.
     */
    boolean branchAnswered = false;

    @Override
    public Trackers.Screen getScreen() {
        return Trackers.Screen.get(Trackers.Screen.SCREEN_TYPE.UNDEFINED);
    }

    @Override
    protected void track() {

    }

    @Override
    protected void onStart() {
        super.onStart();

        if (hasAppBranchId()) {
            // The callback writes branchParams. A BulkUpdateEvent that arrives before it waits for it.
            Branch.getInstance().initSession(new Branch.BranchReferralInitListener() {
                @Override
                public void onInitFinished(JSONObject referringParams, BranchError error) {
                    if (error == null) {
                        branchParams = referringParams;
                    } else {
                        Log.e("DeepLinkActivity", "Branch.io onInitFinished with error " + error.getMessage());
                        Crashlytics.getInstance().core.log(Log.ERROR, "DeepLinkActivity", "Branch.io onInitFinished with error " + error.getMessage());
                        branchParams = null;
                    }
                    branchAnswered = true;
                    // isFinishing stops a replay from starting a second target after the activity
                    // has already finished.
                    if (pendingBulkUpdate != null && !isFinishing()) {
                        onBulkUpdated(pendingBulkUpdate);
                    }
                }
            }, getIntent().getData(), this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BulkService_.intent(this).start();
    }

    private boolean hasAppBranchId () {
        // The resource holds the literal no_key when Branch is not set up.
        return !getString(R.string.branch_io_key).equals("no_key");
    }

    private Intent createBackCompIntentFromBranch () {
        StringBuilder urlRebuilder = new StringBuilder();
        urlRebuilder.append(getString(R.string.api_domain)).append("://").append(branchParams.optString("path","")).append("?");
        Iterator<String> iterator = branchParams.keys();
        while (iterator.hasNext()) {
            String branchKey = iterator.next();
            String paramValue = branchParams.optString(branchKey, "");
            // The path key and keys starting with $, + or ~ stay out of the query.
            if (!"path".equals(branchKey) && !branchKey.startsWith("$") && !branchKey.startsWith("+") && !branchKey.startsWith("~")) {
                urlRebuilder.append(branchKey).append("=").append(paramValue);
                if (iterator.hasNext()) {
                    urlRebuilder.append("&");
                }
            }
        }

        Intent compatibleIntent = new Intent();
        compatibleIntent.setData(Uri.parse(urlRebuilder.toString()));
        return compatibleIntent;
    }

    @Subscribe
    public void onBulkUpdated(BulkUpdateEvent event) {
        // Without a Branch key nothing is awaited, so the first event redirects.
        if (hasAppBranchId() && !branchAnswered) {
            pendingBulkUpdate = event;
            return;
        }
        Intent deepLinkIntent = getIntent();

        //to keep backward compatibility, replace new branch.io url to old one
        if (branchParams != null && branchParams.has("path")) {
            deepLinkIntent = createBackCompIntentFromBranch();
        }
        startActivity(deepLinkActionResolver.resolve(
                deepLinkIntent
        ));
        // The activity only forwards, so it closes once the target starts.
        finish();
    }
}
