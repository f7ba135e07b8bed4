/*
 * Shows a platform date picker whose selectable range and starting day come from the caller, and
 * keeps the day the user confirms as text. showWithRange builds and shows the dialog, and its
 * listener writes selectedDate, so getSelectedDate gives the choice only after the user confirms.
 */
package com.zenlemex.login.dialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;

import java.util.Calendar;
import java.util.Locale;

/**
 * 生日选择：以原生日为初始日期，选定后 getSelectedDate 为 年-月-日，未选择就关闭时为空
 */
public class BirthdayPickerDialog {

    private final Activity activity;
    private final String oldBirthday;
    /**
     * Stays empty until the user confirms a date.
     */
    private String selectedDate = "";

    public BirthdayPickerDialog(Activity activity, String oldBirthday) {
        this.activity = activity;
        this.oldBirthday = oldBirthday;
    }

    /**
     * 显示选择框，可选日期为 [minDate, maxDate]（毫秒）
     */
    public Dialog showWithRange(long maxDate, long minDate) {
        Calendar initial = Calendar.getInstance();
        // Starts at the latest selectable day, which is kept when the old birthday is missing or
        // not three numbers.
        initial.setTimeInMillis(maxDate);
        String[] parts = oldBirthday == null ? new String[0] : oldBirthday.split("-");
        if (parts.length == 3) {
            try {
                // Calendar months count from 0, so "1995-07-20" becomes set(1995, 6, 20); a part
                // that fails to parse leaves the start at maxDate.
                initial.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
            } catch (NumberFormatException ignored) {
                // 原生日不是日期时从可选的最近一天开始
            }
        }
        // Locale.US keeps the digits ASCII, and picking year 1995, month 6, day 3 stores
        // "1995-07-03".
        DatePickerDialog dialog = new DatePickerDialog(activity, (view, year, month, day) ->
                selectedDate = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day),
                initial.get(Calendar.YEAR), initial.get(Calendar.MONTH), initial.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMinDate(minDate);
        dialog.getDatePicker().setMaxDate(maxDate);
        dialog.show();
        return dialog;
    }

    public String getSelectedDate() {
        return selectedDate;
    }
}
