/*
 * Re-schedules alarms when a boot or clock-change broadcast arrives. For either kind, onReceive
 * reads the alarm list from AlarmDao, cancels each enabled alarm through AlarmScheduler, then
 * reads the list again and schedules each enabled alarm. If at least one alarm was enabled, it
 * then asks AlarmNotifications to handle the next-alarm notification. register() creates a single
 * receiver, subscribes it on the application context with a filter for the same actions, and sets
 * the static registered flag so that later calls return early.
 */
package com.norlatia.englishwithjenniferalarm.scheduling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import app.util.AlarmScheduler;

import app.alarm.model.Alarm;
import app.alarm.model.AlarmDao;

import app.alarm.core.notification.AlarmNotifications;

import java.util.ArrayList;

/**
 * Re-schedules the enabled alarms after a reboot or after a change of the time, date or time zone.
 */
public class AlarmRegistrar extends BroadcastReceiver {

    /**
     * Set once the receiver has been registered with the application context.
     */
    public static volatile boolean registered = false;

    /**
     * A null action skips all work. Any action that is neither a boot action nor a clock-change
     * action leaves both flags false, so nothing is cancelled or scheduled.
     */
    @Override public void onReceive(Context context, Intent intent) {
        Log.d("======== AlarmRegistrar", "onReceive: just before intent.getAction check");
        if (intent.getAction() != null) {
            Log.d("======= AlarmRegistrar", "onReceive: passed intent.getAction check");
            String action = intent.getAction();
            boolean bRebooted = false;
            boolean bChangeNeedingRefresh  = false;
            // LOCKED_BOOT_COMPLETED counts as a reboot only on API 24 (N) and above. Below that it
            // matches neither list, so it is ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (action.equals("android.intent.action.LOCKED_BOOT_COMPLETED") ||
                        action.equals("android.intent.action.BOOT_COMPLETED") ||
                        action.equals("android.intent.action.QUICKBOOT_POWERON") ||
                        action.equals("com.htc.intent.action.QUICKBOOT_POWERON") ||
                        action.equals("android.intent.action.ACTION_BOOT_COMPLETED")) {
                    bRebooted = true;
                }
            } else {
                if (action.equals("android.intent.action.BOOT_COMPLETED") ||
                        action.equals("android.intent.action.QUICKBOOT_POWERON") ||
                        action.equals("com.htc.intent.action.QUICKBOOT_POWERON") ||
                        action.equals("android.intent.action.ACTION_BOOT_COMPLETED")) {
                    bRebooted = true;
                }
            }
            // Clock-change actions are tested only when the action was not a boot action. The log
            // line below runs even for actions that match neither list.
            if (!bRebooted) {
                if (action.equals("android.intent.action.TIMEZONE_CHANGED") ||
                        action.equals("android.intent.action.DATE_CHANGED") ||
                        action.equals("android.intent.action.TIME_SET")) {
                    bChangeNeedingRefresh = true;
                }
                Log.d("======== AlarmRegistrar", "onReceive: !bRebooted" );
            }
            // Example: TIME_SET leaves bRebooted false and sets bChangeNeedingRefresh to true, so
            // it takes this branch just as a boot does.
            if (bRebooted || bChangeNeedingRefresh) {
                Log.d("AlarmRegistrar", "========= onReceive: about to run refreshAlarms() -- bRebooted = " + bRebooted + "  bChangeNeedingRefresh = " + bChangeNeedingRefresh);

                // The cast requires getAll() to return an ArrayList; any other List type throws
                // ClassCastException. This first pass cancels every enabled alarm before the
                // second pass schedules them.
                ArrayList<Alarm> alarmArrayList = (ArrayList<Alarm>) AlarmDao.getInstance(context).getAll();
                for (Alarm alarm : alarmArrayList) {
                    if (alarm.enabled) {
                        AlarmScheduler.cancelAlarm(context, alarm);
                    }
                }

                Log.d("====== AlarmRegistrar", "refreshAlarms: just before scheduleAlarms");

                // schedule every enabled alarm again
                boolean alarmsExist = false;
                // The list is fetched again after the cancel pass, and the cast has the same
                // ArrayList requirement as the first fetch.
                alarmArrayList = (ArrayList<Alarm>) AlarmDao.getInstance(context).getAll();
                for (Alarm alarm : alarmArrayList) {
                    if (alarm.enabled) {
                        if (alarm.snoozed) {
                            // A snoozed alarm rings at its snooze time, as it would have without the reboot.
                            AlarmScheduler.scheduleAlarmAt(context, alarm, AlarmNotifications.nextTriggerTime(alarm));
                        } else {
                            // No explicit time is passed here, unlike the snoozed case above.
                            AlarmScheduler.scheduleAlarm(context, alarm);
                        }
                        Log.d("AlarmScheduler", "========== scheduleAlarms: " + alarm);
                        // Stays false when the list is empty or every alarm is disabled, and then
                        // the notification step is skipped.
                        alarmsExist = true;
                    }
                }
                if (alarmsExist) {
                    Log.d("======== AlarmRegistrar", "refreshAlarms: calling .handleNextAlarmNot.");
                    AlarmNotifications.getInstance(context).handleNextAlarmNotification();
                }
            }
        }
    }

    /**
     * Returns at once while registered is true, so repeated calls from different activities add
     * only the first receiver.
     */
    public static void register(Context context) {
        if (registered) return;

        // Registering on the application context ties the receiver to the app rather than to the
        // context of whoever called register.
        Context appContext = context.getApplicationContext();
        BroadcastReceiver receiver = new AlarmRegistrar();
        IntentFilter filter = new IntentFilter();
        // Mirrors the SDK check in onReceive, so the locked-boot action is subscribed only where
        // it is counted as a reboot.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            filter.addAction("android.intent.action.LOCKED_BOOT_COMPLETED");
        }
        filter.addAction("android.intent.action.BOOT_COMPLETED");
        filter.addAction("com.htc.intent.action.QUICKBOOT_POWERON");
        filter.addAction("android.intent.action.QUICKBOOT_POWERON");
        filter.addAction("android.intent.action.ACTION_BOOT_COMPLETED");
        filter.addAction("android.intent.action.DATE_CHANGED");
        filter.addAction("android.intent.action.TIMEZONE_CHANGED");
        filter.addAction("android.intent.action.TIME_SET");
        // For ordered broadcasts, receivers with higher priority values run before those with
        // lower values.
        filter.setPriority(2);

        appContext.registerReceiver(receiver, filter);
        Log.d("AlarmRegistrar", "============= Registered receiver from " + context.getClass().getName());

        // Set only after registerReceiver returns, so if that call throws, a later call to
        // register tries again.
        registered = true;
    }
}
