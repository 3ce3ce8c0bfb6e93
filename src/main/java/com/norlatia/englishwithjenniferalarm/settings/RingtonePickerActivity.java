/*
 * Lets the user choose an alarm sound from two tabs, songs and device ringtones. The choice goes
 * back to the calling screen as an extra on the result intent, and the activity then finishes. The
 * activity also runs in-app billing. onCreate builds a BillingClient and connects it. Once setup
 * succeeds, owned purchases are fetched and sent through the same listener used for new buys,
 * which acknowledges completed purchases and saves them to Realm. The same setup callback then
 * loads two lesson bundles into static flow params, which onAlbumSelected uses to launch a
 * purchase.
 */
package com.norlatia.englishwithjenniferalarm.settings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.norlatia.englishwithjenniferalarm.R;
import com.google.android.material.tabs.TabLayout;

import app.db.AlarmEntity;
import app.db.CategoryEntity;
import app.alarm.settings.RingtonePickerFragment;
import app.alarm.main.settings.SavePurchasesTransaction;
import app.alarm.settings.SongPickerFragment;
import common.logging.util.AppLogger;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the listener for both picker fragments. Every pick except an album ends the activity
 * with RESULT_OK, while an album pick starts a purchase and leaves the activity open.
 */
public class RingtonePickerActivity extends AppCompatActivity implements SongPickerFragment.SongPickerListener, BillingClientStateListener, RingtonePickerFragment.RingtonePickedListener {

    public ViewPager viewPager;
    public SettingsPagerAdapter pagerAdapter;

    /**
     * Holds the value the caller passed under "current_ringtone_uri", which may be null. A
     * ringtone choice has the form "ringtone|" followed by the URI.
     */
    public String currentRingtoneUri;
    public PurchasesUpdatedListener purchaseListener;
    public BillingClient billingClient;

    /**
     * These are static, so they outlive this activity and are shared by every instance. Each stays
     * null until the details query returns its product, and onAlbumSelected passes them straight
     * to launchBillingFlow.
     */
    public static BillingFlowParams lessonBundle1;
    public static BillingFlowParams lessonBundle2;
    /**
     * Assigned at the end of onCreate, after startConnection has been called. purchaseListener
     * reads it when acknowledging a purchase.
     */
    public AcknowledgePurchaseResponseListener acknowledgeListener;

    public static final String logTag =RingtonePickerActivity.class.getName();

    // Once connected, loads the lesson bundles and prepares their billing flow params.
    public BillingClientStateListener skuDetailsStateListener = new BillingClientStateListener() {
        // Runs once startConnection completes. The activity's own setup handler runs first, so
        // owned purchases are restored on every OK connection before bundle details are requested.
        @Override
        public void onBillingSetupFinished(BillingResult result) {
            RingtonePickerActivity.this.onBillingSetupFinished(result); // restores earlier purchases
            int responseCode = result.getResponseCode();
            if (responseCode == BillingClient.BillingResponseCode.OK) {
                List<String> skuList = new ArrayList<>();
                skuList.add("lesson_bundle_1");
                skuList.add("lesson_bundle_2");
                // Both bundles are requested in one query as one-time INAPP products. The ids must
                // match those compared in the loop below and in onAlbumSelected.
                SkuDetailsParams params = SkuDetailsParams.newBuilder()
                        .setSkusList(skuList)
                        .setType(BillingClient.SkuType.INAPP)
                        .build();
                billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult detailsResult, List<SkuDetails> skuDetailsList) {
                        // A null list or a non-OK code leaves the static params as they were. Only
                        // an ERROR code is reported to the user; other failures pass silently.
                        if (skuDetailsList != null && detailsResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            for (SkuDetails skuDetails : skuDetailsList) {
                                String sku = skuDetails.getSku();
                                skuDetails.getPrice();
                                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                        .setSkuDetails(skuDetails)
                                        .build();
                                // Products with any other id are skipped, so an unexpected result
                                // never overwrites either bundle.
                                if ("lesson_bundle_1".equals(sku)) {
                                    lessonBundle1 = flowParams;
                                } else if ("lesson_bundle_2".equals(sku)) {
                                    lessonBundle2 = flowParams;
                                } else {
                                    continue;
                                }
                                skuDetails.getType();
                            }
                        } else if (detailsResult.getResponseCode() == BillingClient.BillingResponseCode.ERROR) {
                            Toast.makeText(RingtonePickerActivity.this, "Error", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } else if (responseCode == BillingClient.BillingResponseCode.SERVICE_TIMEOUT) {
                // A timeout only shows a toast and the bundle params stay null, so a later album
                // purchase has nothing to launch.
                Toast.makeText(RingtonePickerActivity.this, "Service timeout", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(RingtonePickerActivity.this, "Failed to connect to billing client", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onBillingServiceDisconnected() {
            Toast.makeText(RingtonePickerActivity.this, "Disconnected from the client", Toast.LENGTH_LONG).show();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringtone_picker);
        currentRingtoneUri = getIntent().getStringExtra("current_ringtone_uri");

        Toolbar toolbar = findViewById(R.id.settings_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Tints the up arrow gold; SRC_ATOP keeps the icon's shape and replaces only its colour.
        toolbar.getNavigationIcon().setColorFilter(getApplicationContext().getResources().getColor(R.color.gold), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationOnClickListener(v -> onBackPressed()); // the arrow leaves as Back does
        // Create the adapter that will return a fragment for each section of the activity.
        pagerAdapter = new SettingsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        viewPager = findViewById(R.id.container);
        viewPager.setAdapter(pagerAdapter);

        TabLayout tabLayout = findViewById(R.id.tabs);
        // setupWithViewPager takes the tab labels from getPageTitle, so the tabs read Songs and
        // Ringtones.
        tabLayout.setupWithViewPager(viewPager);

        // Handles both new purchases coming from the billing flow and the owned list replayed by
        // onBillingSetupFinished.
        purchaseListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult result, List<com.android.billingclient.api.Purchase> purchases) {
                AppLogger.debug(logTag, "In App Purchase Response Code: %s", result);
                int responseCode = result.getResponseCode();

                if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {

                    List<Purchase> completedPurchases = new ArrayList<>();
                    for (Purchase purchase : purchases) {
                        // Only PURCHASED purchases count. Pending or other states map to 0 and are
                        // dropped without being acknowledged or saved.
                        int state = purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED ? 0 : 1;
                        if (state == 1) {
                            completedPurchases.add(purchase);
                            // Checking isAcknowledged avoids acknowledging again when the same
                            // purchases are replayed on each setup.
                            if (!purchase.isAcknowledged()) {
                                AcknowledgePurchaseParams mAcknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken())
                                        .build();
                                billingClient.acknowledgePurchase(mAcknowledgePurchaseParams, acknowledgeListener);
                            }
                        }
                    }
                    // The transaction runs even when the completed list is empty. The Realm
                    // instance is opened and closed around this single write.
                    Realm realm = Realm.getDefaultInstance();
                    realm.executeTransaction(new SavePurchasesTransaction(completedPurchases, realm));
                    realm.close();
                } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                    // Handle an error caused by a user cancelling the purchase flow.
                    Toast.makeText(RingtonePickerActivity.this, "Error! Purchase Canceled.", Toast.LENGTH_LONG).show();
                } else {
                    // Handle any other error codes.
                    Toast.makeText(RingtonePickerActivity.this, "Purchase error! Purchase Canceled.", Toast.LENGTH_LONG).show();
                }


            }
        };

        // Create a new BillingClient in onCreate().
        billingClient = BillingClient.newBuilder(this)
                .setListener(purchaseListener)
                .build();
        // The connection reports to skuDetailsStateListener rather than to this activity, which is
        // why that listener calls this class's onBillingSetupFinished itself.
        billingClient.startConnection(skuDetailsStateListener);

        acknowledgeListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                Toast.makeText(RingtonePickerActivity.this, "Purchase acknowledged", Toast.LENGTH_LONG).show();
            }
        };
    }

    @Override
    public void onBackPressed() {
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public void onRandomAllSelected() {
        Intent returnIntent = new Intent();
        // The random-over-everything choice is returned as the boolean extra "random_all" set to
        // true.
        returnIntent.putExtra("random_all", true);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public void onAlbumSelected(AlarmEntity alarm) {
        // Any exception while choosing or launching the flow is logged and shown as a toast. This
        // includes a null product id failing at equals.
        try {
            // Stays 88 when the product id matches neither bundle, so the log below reports not
            // OK; 0 is BillingResponseCode.OK.
            int responseCode = 88;
            if (alarm.getProductId().equals("lesson_bundle_1")) {
                // The activity stays open here; the outcome arrives later through
                // purchaseListener.
                responseCode = billingClient.launchBillingFlow(this, lessonBundle1).getResponseCode();

            } else if (alarm.getProductId().equals("lesson_bundle_2")) {
                responseCode = billingClient.launchBillingFlow(this, lessonBundle2).getResponseCode();


            }
            if (responseCode == 0) {
                AppLogger.debug(logTag, "response code ok: %d", responseCode);
            } else {
                AppLogger.debug(logTag,"response code not OK");
            }
        } catch (Exception e) {
            AppLogger.error(logTag, "onBuySongNow() launch billing flow error: %s", e.getMessage());
            Toast.makeText(this, "Error with billing", Toast.LENGTH_LONG).show();

        }
    }

    @Override
    public void onSongSelected(CategoryEntity category) {
        Intent returnIntent = new Intent();
        // Returns the chosen category's id under "random_for_hero".
        returnIntent.putExtra("random_for_hero", category.getId());
        setResult(Activity.RESULT_OK, returnIntent);
        finish();

    }

    @Override
    public void onPlaylistSelected(AlarmEntity alarm) {
        Intent returnIntent = new Intent();
        // Returns the chosen song's id under "selected_song_id".
        returnIntent.putExtra("selected_song_id", alarm.getId());
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public void onRingtoneUriPicked(Uri uri) {

        // A null URI finishes without setting a result, so the caller receives RESULT_CANCELED and
        // no extra.
        if (uri != null) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("ringtone", uri.toString());
            setResult(Activity.RESULT_OK, returnIntent);
        }


        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onBillingSetupFinished(BillingResult result) {
        AppLogger.debug(logTag, "Billing setup finished with code: %s", result);
        int responseCode = result.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            Purchase.PurchasesResult result1 = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
            List<Purchase> purchases = result1.getPurchasesList();
            if (purchases != null) {
                AppLogger.debug(logTag, "Queried existing purchases; received code %s and %s purchases", result1.getBillingResult(), purchases.size());
                // The setup result, already known to be OK, is passed in place of the query's own
                // result. The listener therefore takes its OK branch whenever the list is
                // non-null.
                purchaseListener.onPurchasesUpdated(result, purchases);
            } else {
                AppLogger.warn(logTag, "Purchase query returned null with code %s", result1.getBillingResult());
            }
        }
    }


    @Override
    public void onBillingServiceDisconnected() {
        AppLogger.debug(logTag, "Billing service disconnected");
    }

    /**
     * FragmentStatePagerAdapter may destroy and rebuild pages, and getItem makes a new fragment
     * each time. The arguments are rebuilt from currentRingtoneUri on every call.
     */
    public class SettingsPagerAdapter extends FragmentStatePagerAdapter {
        public SettingsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        // Tab 0 lists the songs, tab 1 the device's ringtones; each starts at the current value.
        @Override
        public Fragment getItem(int position) {
            Bundle args = new Bundle();
            Fragment fragment;
            if (position == 0) {
                fragment = new SongPickerFragment();
                args.putString("ringtone", currentRingtoneUri);
            } else {
                fragment = new RingtonePickerFragment();
                if (currentRingtoneUri != null && currentRingtoneUri.startsWith("ringtone|")) {
                    args.putParcelable("ringtone_uri", Uri.parse(currentRingtoneUri.substring("ringtone|".length())));
                }
            }
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            // Must agree with getItem and getPageTitle, which treat every position other than 0 as
            // the ringtone tab.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? "Songs" : "Ringtones";
        }

    }

}
