package app.alarm.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.alarm.model.Alarm;
import app.alarm.model.AlarmDao;

import com.norlatia.englishwithjenniferalarm.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launched app shows the alarm list: the empty view, or a row with time and title for each stored alarm. */
@RunWith(RobolectricTestRunner.class)
public class AlarmListScreenTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AlarmDao.instance = null; // the singleton outlives a test's database
    }

    private Activity launch() throws Exception {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> activityClass =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(activityClass, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void store(int hour, int minute, String title) {
        Alarm alarm = new Alarm();
        alarm.hour = hour;
        alarm.minute = minute;
        alarm.title = title;
        AlarmDao.getInstance(context).database.insert("alarms", null, AlarmDao.toContentValues(alarm));
    }

    @Test
    public void withNoAlarmTheEmptyViewShows() throws Exception {
        Activity activity = launch();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.alarm_recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void eachStoredAlarmHasARowWithTimeAndTitle() throws Exception {
        store(7, 5, "Wake up");
        store(18, 30, "Evening lesson");

        Activity activity = launch();
        RecyclerView list = activity.findViewById(R.id.alarm_recycler_view);

        assertEquals(View.GONE, activity.findViewById(R.id.empty_view).getVisibility());
        assertEquals(2, list.getChildCount());
        assertRow(list.getChildAt(0), "7:05 AM", "Wake up");
        assertRow(list.getChildAt(1), "6:30 PM", "Evening lesson");
    }

    private static void assertRow(View row, String time, String title) {
        assertEquals(time, ((TextView) row.findViewById(R.id.list_item_alarm_time_text_view)).getText().toString());
        assertEquals(title, ((TextView) row.findViewById(R.id.list_item_alarm_title_text_view)).getText().toString());
    }
}
