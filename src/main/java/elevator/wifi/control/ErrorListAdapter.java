/*
 * Adapts two parallel string arrays into list rows, showing a number and its error text side by
 * side in each row.
 */
package elevator.wifi.control;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

class ErrorListAdapter extends ArrayAdapter<String> {

    private final Activity activity;
    private  String[] numbers;
    private  String[] errors;
    String text="";
    String code="";
    String description="";


    private final static char[] hexChars =  "0123456789abcdef".toCharArray();

    public ErrorListAdapter(Activity context,
                        String[] numberList, String[] errorList) {
        super(context, R.layout.voicelistviewerrors, numberList);
        this.activity = context;
        this.numbers = numberList;
        this.errors = errorList;


    }
/**
 * Inflates a fresh row on each call and fills it from index position of both arrays. The row count
 * comes from numberList, so errorList must be at least as long, or this throws
 * ArrayIndexOutOfBoundsException.
 */
@Override
public View getView(int position, View view, ViewGroup parent) {
    LayoutInflater inflater = activity.getLayoutInflater();
    View rowView = inflater.inflate(R.layout.voicelistviewerrors, null, true);

    TextView numberText = (TextView) rowView.findViewById(R.id.text1number);
    TextView errorsText = (TextView) rowView.findViewById(R.id.text2errors);

    rowView.setClickable(true);


    numberText.setText(numbers[position]);
    errorsText.setText(errors[position]);

    return rowView;

}




}
