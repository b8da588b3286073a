/*
 * Fills a list with one row per error, showing its code and a from floor and a to floor, each
 * beside its label, all taken from five parallel arrays at the row's position. The adapter only
 * displays: it sets no listeners and never writes to the arrays.
 */
package elevator.wifi.control;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.net.Socket;

/**
 * Shows one row per error code. fromFloorLabels, fromFloors, toFloorLabels and toFloors are read
 * at the same position, so each must be at least as long as errorCodes.
 */
class ErrorsListAdapter extends ArrayAdapter<String> {
    private final Activity activity;
    String[] errorCodes;
    String[] fromFloorLabels;
    String placeholderA = "";
    String placeholderB = "";
    String placeholderC = "";
    String[] fromFloors;
    String[] toFloorLabels;
    String[] toFloors;


    /**
     * Keeps the arrays by reference; errorCodes also backs the ArrayAdapter, so its length sets
     * the row count.
     */
    public ErrorsListAdapter(ErrorsActivity context, String[] errorCodes, String[] fromFloorLabels,
                             String[] fromFloors, String[] toFloorLabels, String[] toFloors, Socket socket) {
        super(context, R.layout.listviewerrors, errorCodes);
        this.activity = context;
        this.errorCodes = errorCodes;
        this.fromFloorLabels = fromFloorLabels;
        this.fromFloors = fromFloors;
        this.toFloorLabels = toFloorLabels;
        this.toFloors = toFloors;
    }

    /**
     * Inflates a fresh row on every call instead of reusing view, then copies the five values at
     * position into its text views.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {

        LayoutInflater inflater = activity.getLayoutInflater();
        View rowView = inflater.inflate(R.layout.listviewerrors, null, true);

        final TextView errorCodeText = (TextView) rowView.findViewById(R.id.text2errors);
        final TextView fromFloorLabelText = (TextView) rowView.findViewById(R.id.textfromfloor);
        final TextView fromFloorText = (TextView) rowView.findViewById(R.id.textfloor);
        final TextView toFloorLabelText = (TextView) rowView.findViewById(R.id.texttofloor);
        final TextView toFloorText = (TextView) rowView.findViewById(R.id.tofloor);


        errorCodeText.setText(this.errorCodes[position]);
        fromFloorLabelText.setText(this.fromFloorLabels[position]);
        fromFloorText.setText(this.fromFloors[position]);
        toFloorLabelText.setText(this.toFloorLabels[position]);
        toFloorText.setText(this.toFloors[position]);



        return rowView;

    }
}
