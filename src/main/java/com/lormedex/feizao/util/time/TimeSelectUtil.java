/*
 * Builds and shows a DatePickerDialog in the constructor, starting on a day parsed from the given
 * text, and records each confirmed day in resultTime. The setters act on the dialog that is
 * already showing.
 */
package com.lormedex.feizao.util.time;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A day picker shown at once, starting on the given day ("yyyy年MM月dd日"). The picked day is
 * resultTime ("yyyy-MM-dd"), empty until the user confirms one; read it when the dialog closes.
 */
public class TimeSelectUtil {
    private final DatePickerDialog dialog;
    /**
     * Stays empty when the dialog is cancelled; a later confirm overwrites it.
     */
    private String resultTime = "";

    public TimeSelectUtil(Context context, String initialDate) {
        Calendar day = Calendar.getInstance();
        try {
            // Parsed with the default locale; on ParseException the calendar keeps the current
            // day.
            day.setTime(new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault()).parse(initialDate));
        } catch (ParseException e) {
            // an unreadable day starts on today
        }
        // Picker months are 0-based like Calendar's, so they go straight into set.
        dialog = new DatePickerDialog(context, (view, year, month, dayOfMonth) -> {
            Calendar picked = Calendar.getInstance();
            picked.set(year, month, dayOfMonth);
            resultTime = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(picked.getTime());
        }, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    /** The latest day that can be picked. */
    public void setMaxTime(long millis) {
        dialog.getDatePicker().setMaxDate(millis);
    }

    public void setTitle(String title) {
        dialog.setTitle(title);
    }

    public void setConfirmText(String text) {
        // AlertDialog buttons exist only after show, and the constructor already called show, so
        // the positive button is there.
        Button confirm = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        confirm.setText(text);
    }

    public DatePickerDialog getDialog() {
        return dialog;
    }

    public String getResultTime() {
        return resultTime;
    }
}
