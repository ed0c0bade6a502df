// Stand-in for codbking PickTime's DatePickDialog (com.codbking.widget): a working replacement over Android's
// DatePicker, with a title, the picked date shown in a format, and cancel / confirm buttons.
package com.codbking.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.codbking.widget.bean.DateType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatePickDialog extends Dialog {
    private final TextView title;
    private final TextView message;
    private final DatePicker picker;
    private String messageFormat = "yyyy-MM-dd";
    private OnChangeLisener onChangeLisener;
    private OnSureLisener onSureLisener;

    public DatePickDialog(Context context) {
        super(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        LinearLayout bar = new LinearLayout(context);
        TextView cancel = button(context, android.R.string.cancel);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        TextView sure = button(context, android.R.string.ok);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(sure);
        message = new TextView(context);
        message.setGravity(Gravity.CENTER);
        picker = new DatePicker(context);
        root.addView(bar);
        root.addView(message);
        root.addView(picker);
        setContentView(root);
        setYearLimt(10);
        Calendar now = Calendar.getInstance();
        picker.init(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int month, int day) {
                        showMessage();
                        if (onChangeLisener != null) {
                            onChangeLisener.onChanged(getDate());
                        }
                    }
                });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onSureLisener != null) {
                    onSureLisener.onSure(getDate());
                }
            }
        });
        showMessage();
    }

    private static TextView button(Context context, int text) {
        TextView b = new TextView(context);
        b.setText(text);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        b.setPadding(pad, pad, pad, pad);
        return b;
    }

    /** Years that can be picked: this many before and after the current year. */
    public void setYearLimt(int years) {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        c.clear();
        c.set(year - years, Calendar.JANUARY, 1);
        picker.setMinDate(c.getTimeInMillis());
        c.set(year + years, Calendar.DECEMBER, 31);
        picker.setMaxDate(c.getTimeInMillis());
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    /** TYPE_YMD, the only type, is what the DatePicker shows: year, month and day. */
    public void setType(DateType type) {
    }

    public void setMessageFormat(String format) {
        messageFormat = format;
        showMessage();
    }

    public void setOnChangeLisener(OnChangeLisener listener) {
        onChangeLisener = listener;
    }

    public void setOnSureLisener(OnSureLisener listener) {
        onSureLisener = listener;
    }

    private Date getDate() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        return c.getTime();
    }

    private void showMessage() {
        message.setText(new SimpleDateFormat(messageFormat).format(getDate()));
    }
}
