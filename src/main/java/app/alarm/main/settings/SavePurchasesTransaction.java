/*
 * Realm.executeTransaction calls execute inside one write transaction, so all the setUnlocked
 * calls are committed together or not at all.
 */
package app.alarm.main.settings;

import com.android.billingclient.api.Purchase;

import app.db.AlarmEntity;

import io.realm.Realm;

import java.util.List;

/**
 * Transaction body that unlocks every song whose productId one of the purchases holds.
 */
public final class SavePurchasesTransaction implements Realm.Transaction {
    public final List<Purchase> purchases;
    public final Realm realm;

    @Override
    public final void execute(Realm transactionRealm) {
        for (Purchase purchase : this.purchases) {
            // Each purchase's SKU is matched against productId. Several songs may share one, and a
            // purchase that matches none changes nothing.
            for (AlarmEntity song : this.realm.where(AlarmEntity.class).equalTo("productId", purchase.getSku()).findAll()) {
                song.setUnlocked(true);
            }
        }
    }

    public SavePurchasesTransaction(List<Purchase> purchases, Realm realm) {
        this.purchases = purchases;
        this.realm = realm;
    }
}
