/*
 * Shows a date picker and reports the chosen day through a callback as a zero-padded yyyy-MM-dd
 * string, optionally refusing days after today. Also provides the current date, the current time,
 * and conversion of such a string back to milliseconds. The picked-date string and getNowDate use
 * the same format, so getDateTime can parse the output of either.
 */
package com.pd.petdiary.util;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.pd.petdiary.MyApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimerUtil {

    /**
     * The dialog opens on the year, month and day of the given calendar, and themeResId is passed
     * straight to DatePickerDialog.
     */
    public static void showDatePickerDialog(Activity activity, int themeResId, Calendar calendar, final boolean judgeDateOutOfNowDate, final PickDateComplete pickDateComplete) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, themeResId, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month,
                                  int dayOfMonth) {
                String dayText = "" + dayOfMonth;
                // DatePicker months are zero-based, so month 2 becomes "3" and is then padded to
                // "03". Day 5 likewise becomes "05".
                String monthText = "" + (month + 1);
                if (month + 1 < 10) {
                    monthText = "0" + monthText;
                }
                if (dayOfMonth < 10) {
                    dayText = "0" + dayText;
                }
                if (judgeDateOutOfNowDate) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Date date = null;
                    try {
                        date = sdf.parse(year + "-" + monthText + "-" + dayText);
                        // The parsed date is local midnight of the picked day, so today passes the
                        // check. Only later days are rejected, which shows a toast and skips the
                        // callback.
                        if (date != null && date.getTime() > System.currentTimeMillis()) {
                            ToastUtil.showToast(MyApplication.getContext(), "选择日期不能大于当前日期");
                            return;
                        } else {
                            if (pickDateComplete != null) {
                                pickDateComplete.complete(year + "-" + monthText + "-" + dayText);
                            }
                        }
                    } catch (ParseException e) {
                        // A parse failure still reports the picked date, skipping the future-date
                        // check.
                        e.printStackTrace();
                        if (pickDateComplete != null) {
                            pickDateComplete.complete(year + "-" + monthText + "-" + dayText);
                        }
                    }
                } else {
                    if (pickDateComplete != null) {
                        pickDateComplete.complete(year + "-" + monthText + "-" + dayText);
                    }
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    public interface PickDateComplete {
        void complete(String date);
    }

    //获取系统当前时间
    public static String getNowDate() {
        String mYear, mMonth, mDay;
        Calendar calendar = Calendar.getInstance();// 获取当前年月日
        mYear = calendar.get(Calendar.YEAR) + "";
        // Calendar.MONTH is zero-based, so values 0 to 8 are months 1 to 9 and get a leading zero.
        // For example, 8 gives "09" and 9 gives "10".
        mMonth = calendar.get(Calendar.MONTH) < 9 ? "0" + (calendar.get(Calendar.MONTH) + 1) : (calendar.get(Calendar.MONTH) + 1) + "";
        mDay = calendar.get(Calendar.DAY_OF_MONTH) < 10 ? "0" + calendar.get(Calendar.DAY_OF_MONTH) : calendar.get(Calendar.DAY_OF_MONTH) + "";
        return mYear + "-" + mMonth + "-" + mDay;
    }

    //获取时间
    public static String getNowTime() {
        // Uses the 24-hour clock, so two in the afternoon is formatted as 14:00:00.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        return dateFormat.format(new Date());
    }

    //获取日期对应的时间戳
    public static long getDateTime(String date) {
        // Returns milliseconds since the epoch for local midnight of the given date. An unparsable
        // string is logged and gives 0.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date d = sdf.parse(date);
            return d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
