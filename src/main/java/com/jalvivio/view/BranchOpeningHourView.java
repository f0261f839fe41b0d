/*
 * Row that shows a day's name and its opening hours, with one line per hour range. It is hidden
 * when the day has no ranges.
 */
package com.jalvivio.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvivio.response.BranchesResponse;

public class BranchOpeningHourView extends LinearLayout {

    TextView dayView;

    TextView hoursView;

    public BranchOpeningHourView(Context context) {
        super(context);
    }

    public void bind(BranchesResponse.Branch.OpeningHour.Day day) {
        dayView.setText(day.getDay());

        // A null or empty list hides the hours view completely, so it takes no layout space.
        if (day.getHours() == null || day.getHours().isEmpty()) {
            hoursView.setVisibility(View.GONE);
        } else {
            StringBuilder hourBuilder = new StringBuilder();
            // The separator is empty for the first range and a newline after it. For example,
            // ranges 08:00–12:00 and 14:00–18:00 give two lines, "08:00 12:00" and "14:00 18:00",
            // with no leading or trailing break.
            String newlineSeparator = "";
            for (BranchesResponse.Branch.OpeningHour.Day.Hour hour : day.getHours()) {
                hourBuilder.append(newlineSeparator).append(hour.getSince()).append(" ").append(hour.getUntil());
                newlineSeparator = "\n";
            }
            hoursView.setText(hourBuilder.toString());
            // Visibility is set back explicitly, since the other branch may have hidden this view
            // in an earlier bind.
            hoursView.setVisibility(View.VISIBLE);
        }
    }
}
