package app.alarm.player;

import app.db.AlarmEntity;

import io.realm.Realm;

import java.util.Date;

/**
 * On every execute(Realm) call, stamps the entity with the current time. The store argument is ignored.
 */
public final class ClockTickListener implements Realm.Transaction {
    public final AlarmEntity clock;

    @Override
    public final void execute(Realm store) {
        this.clock.setLastPlayedAt(new Date());
    }

    public ClockTickListener(AlarmEntity alarmEntity) {
        this.clock = alarmEntity;
    }
}
