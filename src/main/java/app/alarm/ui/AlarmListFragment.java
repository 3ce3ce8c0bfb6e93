/*
 * Shows the stored alarms in a RecyclerView under a collapsing toolbar, with an empty-state view
 * when there are none. Alarms flow from AlarmDao.getAll through refreshAlarms into the adapter,
 * which is created once and later handed new lists; refreshAlarms runs when the view is created
 * and on every resume. New alarms come from the floating button or the add menu item, are inserted
 * into the database and handed to the host activity, which must implement AlarmListListener
 * because onAttach casts the context to it. Swipes delete alarms and the row switch schedules or
 * cancels one, each reporting back through onAlarmsChanged.
 */
package app.alarm.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.alarm.model.Alarm;
import app.alarm.model.AlarmDao;
import app.util.AlarmScheduler;

import com.norlatia.englishwithjenniferalarm.R;
import com.norlatia.englishwithjenniferalarm.appcore.AlarmApplication;
import com.norlatia.englishwithjenniferalarm.appcore.AlarmFloatingActionButton;
import com.norlatia.englishwithjenniferalarm.appcore.MainActivity_AlarmScreen;
import com.norlatia.englishwithjenniferalarm.globalsettings.AlarmGlobalSettingsActivity;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.icu.util.Calendar;

import java.text.Format;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class AlarmListFragment extends Fragment implements AlarmFloatingActionButton.VisibilityListener {

    /**
     * Position of the first row, which onBindViewHolder draws taller than the rest.
     */
    public static final int zeroIndex = 0;
    public AlarmAdapter adapter;
    public CollapsingToolbarLayout collapsingToolbar;
    public AppBarLayout appBar;
    public RelativeLayout emptyView;
    public RecyclerView alarmList;
    /**
     * Read by onCreateOptionsMenu: the toolbar's add item is visible only while this is true.
     */
    public boolean fabHidden;
    /**
     * Set from the host context in onAttach and cleared in onDetach, so it is non-null only while
     * the fragment is attached.
     */
    public AlarmListListener listener;

    /**
     * Writes a default alarm flagged as new straight into the "alarms" table and opens it in the
     * host; the list is not refreshed here and shows the row on the next refreshAlarms, such as
     * the one in onResume.
     */
    public final void addAlarm() {
        Alarm alarm = new Alarm();
        alarm.isNew = true;
        AlarmDao alarmDao = AlarmDao.getInstance(getActivity());
        ContentValues values = AlarmDao.toContentValues(alarm);
        alarmDao.database.insert("alarms", null, values);
        listener.onAlarmOpened(alarm);
    }

    public final void updateScrollFlags(boolean toolbarEnabled) {
        // Expanding first keeps the toolbar from being left half collapsed once scrolling no
        // longer moves it.
        if (!toolbarEnabled) {
            appBar.setExpanded(true);
        }
        AppBarLayout.LayoutParams params =
                (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
        // Enabled, the toolbar scrolls with the list and collapses; disabled, it only snaps.
        // refreshAlarms always passes false.
        params.setScrollFlags(toolbarEnabled ?
                AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
                        AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED :
                AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
        // The flags take effect only once the params are set back on the view.
        collapsingToolbar.setLayoutParams(params);
    }

    /**
     * Needs the views found in onCreateView. An empty list also hides the activity's shared banner
     * view; a non-empty one leaves it as it is.
     */
    public void refreshAlarms() {
        AlarmDao alarmsDb = AlarmDao.getInstance(getActivity());
        List<Alarm> alarms = alarmsDb.getAll();
        if (adapter == null) {
            adapter = new AlarmAdapter(alarms);
            alarmList.setAdapter(adapter);
        } else {
            adapter.alarms = alarms;
            adapter.notifyDataSetChanged();
        }
        if (alarms.isEmpty()) {
            alarmList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            MainActivity_AlarmScreen.adView.setVisibility(View.GONE);
        } else {
            alarmList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        updateScrollFlags(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_alarm_list,
                container, false);
        alarmList =
                rootView.findViewById(R.id.alarm_recycler_view);
        alarmList.addItemDecoration(new DividerItemDecoration(getActivity(), 1));

        // Shrink the root view by the banner height once it has been laid out
        rootView.post(new Runnable() {
            @Override
            public void run() {
                // Posting defers this until after layout; read earlier, getWidth and getHeight
                // would be 0. For example, a measured height of 1800 px with a bannerSize of 150
                // gives 1650 px.
                ViewGroup.LayoutParams params = rootView.getLayoutParams();
                params.width = rootView.getWidth();
                params.height = rootView.getHeight() - AlarmApplication.bannerSize;
                rootView.setLayoutParams(params);
            }
        });

        Toolbar toolbar = rootView.findViewById(R.id.settings_toolbar);
        toolbar.setTitle(R.string.alarm_list_title);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        // The options menu is inflated into this toolbar; the cast requires an AppCompatActivity
        // host.
        activity.getDelegate().setSupportActionBar(toolbar);

        AlarmFloatingActionButton fab = (AlarmFloatingActionButton) rootView.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addAlarm();
            }
        });
        // Visibility changes of the button are reported to this fragment.
        fab.setVisibilityListener(this);

        emptyView = (RelativeLayout) rootView.findViewById(R.id.empty_view);
        collapsingToolbar = (CollapsingToolbarLayout) rootView.findViewById(R.id.toolbar_layout);
        appBar = rootView.findViewById(R.id.app_bar);
        // The layout manager must be set before refreshAlarms attaches the adapter.
        alarmList.setLayoutManager(new LinearLayoutManager(getActivity()));
        refreshAlarms();

        // Relies on refreshAlarms above having created the adapter; built before it, the callback
        // would get null.
        ItemTouchHelper.Callback callback = new SwipeDeleteCallback(adapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(alarmList);

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            Context ctx = getActivity();
            Intent intent = new Intent(ctx, AlarmGlobalSettingsActivity.class);
            startActivity(intent);
            // The transition override applies to the activity just started, so it must follow
            // startActivity.
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            return true;
        } else if (id == R.id.action_add_alarm) {
            // This branch falls through to return false, so the item is reported as not consumed.
            addAlarm();
        }

        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the database so alarms added or edited elsewhere, including one inserted by
        // addAlarm, appear.
        refreshAlarms();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement AlarmListListener.
        listener = (AlarmListListener) context;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_alarm_list, menu);
        MenuItem addAlarm = menu.findItem(R.id.action_add_alarm);
        addAlarm.setVisible(fabHidden);
    }

    /**
     * onAlarmOpened is called for a row tap or a new alarm; onAlarmsChanged after a swipe delete
     * or a switch toggle.
     */
    public interface AlarmListListener {
        void onAlarmOpened(Alarm alarm);

        void onAlarmsChanged();
    }

    public class AlarmAdapter extends RecyclerView.Adapter<AlarmViewHolder>
            implements SwipeDeleteCallback.SwipeActionListener {

        /**
         * Replaced wholesale by refreshAlarms and shrunk in place by onItemSwiped; adapter
         * positions index into it.
         */
        public List<Alarm> alarms;

        public AlarmAdapter(List<Alarm> alarms) {
            this.alarms = alarms;
        }

        /**
         * Deletes the swiped alarm and its schedule, then tells the host.
         */
        @Override
        public void onItemSwiped(int position) {
            Alarm alarm = alarms.remove(position);
            alarm.delete();
            // Notifying after the removal keeps positions in step with the list and animates only
            // that row.
            notifyItemRemoved(position);
            if (alarms.isEmpty()) {
                // When the last alarm goes, a full reload shows the empty view and hides the
                // banner.
                refreshAlarms();
            }
            listener.onAlarmsChanged();
        }

        @Override
        public int getItemCount() {
            return alarms.size();
        }

        @Override
        public void onBindViewHolder(AlarmViewHolder holder, int position) {
            Alarm alarm = alarms.get(position);
            // The first row gets the tall height plus a top padding equal to the difference; with
            // 200 px tall and 150 px normal, the padding is 50 px, so its content sits in the
            // bottom 150 px like every other row.
            if (position == zeroIndex) {
                int height = getContext().getResources()
                        .getDimensionPixelSize(R.dimen.alarm_list_item_height_tall);
                TableRow.LayoutParams params = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                holder.container.setLayoutParams(params);

                int defaultHeight = getContext().getResources()
                        .getDimensionPixelSize(R.dimen.alarm_list_item_height);
                int extra = height - defaultHeight;
                holder.container.setPadding(0, extra, 0, 0);
            } else {
                // A recycled first-row holder gets the normal height and no top padding back.
                holder.container.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        getContext().getResources().getDimensionPixelSize(R.dimen.alarm_list_item_height)));
                holder.container.setPadding(0, 0, 0, 0);
            }
            holder.alarm = alarm;
            String title = alarm.getTitle();
            // Non-repeating alarms show only their title.
            if (!alarm.isNonRepeating()) {
                // Collect the repeat days as 1 (Sunday) .. 7 (Saturday)
                ArrayList<Integer> dayList = new ArrayList<>();
                for (int day = 1; day <= 7; day++) {
                    if (alarm.repeatDays[day - 1]) {
                        dayList.add(day);
                    }
                }
                // Unboxed into an int array so Arrays.equals can compare it with the fixed day
                // patterns below.
                Integer[] boxedDays = dayList.toArray(new Integer[dayList.size()]);
                int length = boxedDays.length;
                int[] days = new int[length];
                for (int i = 0; i < boxedDays.length; i++) {
                    days[i] = boxedDays[i];
                }
                Context context = getContext();
                int[] weekdays = {2, 3, 4, 5, 6};
                int[] everyDay = {1, 2, 3, 4, 5, 6, 7};
                String repeatText;
                // Only exact matches count: {1, 7} is weekend, {2..6} weekdays and all seven every
                // day; any other set, such as {2, 4}, is spelled out as uppercased short day
                // names, "MO WE" in English.
                if (Arrays.equals(days, new int[]{1, 7})) {
                    repeatText = context.getString(R.string.alarm_list_weekend);
                } else if (Arrays.equals(days, weekdays)) {
                    repeatText = context.getString(R.string.alarm_list_weekdays);
                } else if (!Arrays.equals(days, everyDay)) {
                    Format format = new SimpleDateFormat("EEEEEE", Locale.getDefault());
                    Calendar calendar = Calendar.getInstance();
                    repeatText = null;
                    for (int i = 0; i < length; i++) {
                        // Field 7 is the day-of-week field, whose values 1 to 7 match the days
                        // collected above.
                        calendar.set(7, days[i]);
                        if (i == 0) {
                            repeatText = format.format(calendar.getTime()).toUpperCase(Locale.getDefault());
                        } else {
                            repeatText = repeatText + " "
                                    + format.format(calendar.getTime()).toUpperCase(Locale.getDefault());
                        }
                    }
                } else {
                    repeatText = context.getString(R.string.alarm_list_every_day);
                }
                // A title "Work" repeating on weekdays becomes "Work (" plus the weekdays text
                // plus ")"; an empty title becomes the repeat text alone.
                if (title != null && !title.isEmpty()) {
                    title = title + " (" + repeatText + ")";
                } else {
                    title = repeatText;
                }
            }
            if (title != null && !title.isEmpty()) {
                holder.titleView.setVisibility(View.VISIBLE);
                holder.titleView.setText(title);
            } else {
                // Hidden rather than left blank when there is nothing to show.
                holder.titleView.setVisibility(View.GONE);
            }

            holder.timeView.setText(
                    AlarmScheduler.formatTime(getContext(), holder.alarm.hour, holder.alarm.minute));
            // setChecked does not fire the switch's click listener, so binding never schedules or
            // cancels anything.
            holder.enabledSwitch.setChecked(holder.alarm.enabled);
        }

        @Override
        public AlarmViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(AlarmListFragment.this.getActivity());
            View view = inflater.inflate(R.layout.list_item_alarm,
                    parent, false);
            return new AlarmViewHolder(view);
        }
    }

    /**
     * The alarm field is reset on each bind and read by both click handlers, so a recycled holder
     * acts on the alarm it currently shows.
     */
    public class AlarmViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        public RelativeLayout container;
        public Alarm alarm;
        public TextView titleView;
        public TextView timeView;
        public SwitchCompat enabledSwitch;

        public AlarmViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            titleView =
                    itemView.findViewById(R.id.list_item_alarm_title_text_view);
            timeView =
                    itemView.findViewById(R.id.list_item_alarm_time_text_view);
            enabledSwitch =
                    itemView.findViewById(R.id.list_item_alarm_enabled_switch);
            container = itemView.findViewById(R.id.list_item_container);

            enabledSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // By the time onClick runs the switch has already toggled, so isChecked is the
                    // new state.
                    if (enabledSwitch.isChecked()) {
                        // schedule returns the trigger time, which the toast turns into time
                        // remaining; enabling an alarm also shows the shared banner again.
                        long alarmTime = alarm.schedule();
                        Toast.makeText(getActivity(),
                                AlarmScheduler.timeUntil(getActivity(), alarmTime),
                                Toast.LENGTH_LONG).show();
                        MainActivity_AlarmScreen.adView.setVisibility(View.VISIBLE);
                    } else {
                        // Disabling clears both enabled and snoozed, cancels the pending alarm,
                        // then persists the change.
                        Alarm disabled = alarm;
                        Context context = AlarmApplication.appContext;
                        disabled.enabled = false;
                        disabled.snoozed = false;
                        AlarmScheduler.cancelAlarm(context, disabled);
                        AlarmDao.getInstance(context).update(disabled);
                    }
                    // Both branches notify the host.
                    listener.onAlarmsChanged();
                }
            });
        }

        @Override
        public void onClick(View v) {
            // Tapping anywhere on the row opens its alarm.
            listener.onAlarmOpened(alarm);
        }
    }
}
