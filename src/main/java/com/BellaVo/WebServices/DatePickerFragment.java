package com.BellaVo.WebServices;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

// date picker opened at the "year", "month", "day" arguments; the picked date goes to the call back
public class DatePickerFragment extends DialogFragment {
    private DatePickerDialog.OnDateSetListener onDateSet;

    public void setCallBack(DatePickerDialog.OnDateSetListener onDate) {
        onDateSet = onDate;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        return new DatePickerDialog(requireActivity(), onDateSet, args.getInt("year"), args.getInt("month"), args.getInt("day"));
    }
}
