/*
 * Holds the weekday selection for a repeating alarm as seven booleans and shows it as a row of
 * tappable day labels. The constructor builds the localized day names once. Each bind rebuilds the
 * row with one DayButton per day. Every button reads and toggles the owner's shared selectedDays
 * array directly and sets changed. A selected day is drawn with a gold circle behind bold text.
 */
package com.norlatia.englishwithjenniferalarm.settings;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.preference.Preference;

import androidx.preference.PreferenceViewHolder;

import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.icu.util.Calendar;

import java.text.Format;
import java.util.Locale;

public class RepeatingDaysPreference extends Preference {

    /**
     * Set to true only by a button tap and never reset here.
     */
    public boolean changed = false;
    /**
     * Index 0 holds Sunday and index 6 holds Saturday, following the constructor loop. The array
     * must stay at length 7 because dayLabels is indexed in parallel with it.
     */
    public boolean[] selectedDays;
    public String[] dayLabels;

    public RepeatingDaysPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        dayLabels = new String[7];
        // In ICU, the "EEEEEE" pattern gives the short weekday name, so Tuesday becomes "Tu",
        // which is then uppercased to "TU".
        Format format = new SimpleDateFormat("EEEEEE", Locale.getDefault());
        Calendar cal  = Calendar.getInstance();
        // day runs from 1 to 7 (Calendar.SUNDAY to SATURDAY) while iDay runs from 0 to 6. For
        // example, day 3 (Tuesday) goes to dayLabels[2]. The row starts on Sunday whatever the
        // locale's first day is.
        for (int day = 1, iDay = 0; day <= 7; day++, iDay++) {
            cal.set(Calendar.DAY_OF_WEEK, day);
            dayLabels[iDay] = format.format(cal.getTime()).toUpperCase(Locale.getDefault());
        }
        selectedDays = new boolean[7];        // initialize all false
    }

    @Override public void onBindViewHolder(PreferenceViewHolder holder) {
        LinearLayout layout = (LinearLayout)holder.findViewById(com.norlatia.englishwithjenniferalarm.R.id.pref_repeating_container);
        // Clearing the container first keeps repeated binds from stacking a second set of buttons.
        layout.removeAllViews();

        for (int iDay = 0; iDay < selectedDays.length; iDay++) {
            DayButton day = new DayButton(getContext(), this, iDay);
            day.setText(dayLabels[iDay]);
            day.owner.selectedDays[day.index] = selectedDays[iDay];

            day.setTextColor(getContext().getResources().getColor(com.norlatia.englishwithjenniferalarm.R.color.white));
            day.setTypeface(Typeface.DEFAULT_BOLD);
            layout.addView(day);
        }
        super.onBindViewHolder(holder);
    }

    public class DayButton extends AppCompatTextView {

        public RepeatingDaysPreference owner;
        public int index;
        public Paint paint;
        public int padding;

        public DayButton(Context context, RepeatingDaysPreference owner, int index) {
            super(context, null);
            this.owner = owner;
            this.index = index;

            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(ContextCompat.getColor(context, com.norlatia.englishwithjenniferalarm.R.color.gold));
            padding = context.getResources().getDimensionPixelSize(com.norlatia.englishwithjenniferalarm.R.dimen.repeating_day_padding);

            // A width of 0 with weight 1 splits the row width equally among the seven buttons.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            setLayoutParams(layoutParams);
            int height = context.getResources().getDimensionPixelSize(com.norlatia.englishwithjenniferalarm.R.dimen.repeating_day_height);
            setHeight(height);
            setPadding(padding, padding, padding, padding);
            setGravity(Gravity.CENTER);

            setOnClickListener(new OnClickListener() {
                @Override public void onClick(View view) {
                    // Toggles the owner's shared array in place. invalidate redraws only this
                    // button.
                    owner.selectedDays[index] = !owner.selectedDays[index];
                    owner.changed = true;
                    invalidate();
                }
            });
        }

        /**
         * Radius is height/2 − padding in integer pixels. For example, a height of 48 and a
         * padding of 6 give a circle of radius 18 centred in the button.
         */
        @Override public void onDraw(Canvas canvas) {
            int typeface = Typeface.NORMAL;
            if (owner.selectedDays[index]) {
                canvas.drawCircle(getWidth()/2, getHeight()/2, getHeight()/2 - padding, paint);
                typeface = Typeface.BOLD;
            }
            // Runs at every draw and overrides the DEFAULT_BOLD set at bind, so unselected days
            // show in normal weight.
            setTypeface(null, typeface);
            super.onDraw(canvas);
        }
    }
}
