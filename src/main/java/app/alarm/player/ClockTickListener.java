package app.alarm.player;

import app.db.AlarmEntity;

import app.data.d0;

import java.util.Date;

/**
 * On every a(d0) call, stamps the entity with the current time. The store argument is ignored.
 */
public final class ClockTickListener implements d0.a {
    public final AlarmEntity clock;

    @Override
    public final void a(d0 store) {
        this.clock.setScheduledAt(new Date());
    }

    public ClockTickListener(AlarmEntity alarmEntity) {
        this.clock = alarmEntity;
    }
}
