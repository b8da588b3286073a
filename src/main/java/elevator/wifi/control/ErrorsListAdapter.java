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

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        LayoutInflater inflater = activity.getLayoutInflater();
        View rowView = inflater.inflate(R.layout.listviewerrors, null, true);

        // These locals hide the fields with the same names, so the arrays are reached through
        // this.
        final TextView errorCodes = (TextView) rowView.findViewById(R.id.text2errors);
        final TextView fromFloorss = (TextView) rowView.findViewById(R.id.textfromfloor);
        final TextView floorss = (TextView) rowView.findViewById(R.id.textfloor);
        final TextView toFloorss = (TextView) rowView.findViewById(R.id.texttofloor);
        final TextView toFloors = (TextView) rowView.findViewById(R.id.tofloor);


        errorCodes.setText(this.errorCodes[position]);
        fromFloorss.setText(this.fromFloorLabels[position]);
        floorss.setText(this.fromFloors[position]);
        toFloorss.setText(this.toFloorLabels[position]);
        toFloors.setText(this.toFloors[position]);



        return rowView;

    }
}
