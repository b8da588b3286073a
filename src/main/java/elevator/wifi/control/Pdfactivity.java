/*
 * Shows a grid of two PDF documents and opens the tapped one with an ACTION_VIEW intent for its
 * web address. The adapter and the click listener share selectedIndex, pdfName and pdfUrl: each
 * sets selectedIndex, calls selectPdf to fill in the name and address, and only then reads them.
 * Because getView changes selectedIndex while cells are drawn, that field holds no lasting
 * selection.
 */
package elevator.wifi.control;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

public class Pdfactivity extends Activity {

    GridView gridView;
    PdfGridAdapter adapter;

    String pdfUrl;
    String pdfName;
    int selectedIndex;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.gridpdf);

        gridView = (GridView) findViewById(R.id.gridpdf);
        adapter = new PdfGridAdapter();
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                    // selectPdf reads selectedIndex, which getView also sets while binding cells,
                    // so the tapped position is put there first.
                    selectedIndex = position;
                    selectPdf();
                    openPdf();

            }
        });
    }

    private class PdfGridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Two cells, matching the two indices, 0 and 1, that selectPdf handles.
            return 2;
        }

        @Override
        public Object getItem(int position) {
            return itemAt(position);
        }

        @Override
        public long getItemId(int position) {
            // Every cell reports id 0, so the click listener works from position alone.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;

            if (view == null)
                view = LayoutInflater.from(Pdfactivity.this).inflate(R.layout.gridforpdf, null);

            // The format string has no placeholder, so position is ignored and fileName is "pdf"
            // for both cells. Both cells look up the same drawable, and getIdentifier returns 0
            // when no drawable of that name exists.
            String fileName=String.format("pdf",position);
            int resImage=  getResources().getIdentifier(fileName, "drawable", getPackageName());

            ImageView imageView = (ImageView) view.findViewById(R.id.imgViewpdf);
            TextView caption = (TextView) view.findViewById(R.id.txtViewpdf);
            selectedIndex=position;
            imageView.setImageResource(resImage);
            // selectPdf fills pdfName from the cell's position: position 0 gives the caption
            // "pdf1" and position 1 gives "pdf2".
            selectPdf();
            caption.setText(pdfName);

            return view;
        }

        /**
         * Returns null for every position, so getItem gives null for every cell.
         */
        public Object itemAt(int position) {
            return null;
        }
    }

    /**
     * Only indices 0 and 1 are matched. Any other index leaves pdfName and pdfUrl with their
     * previous values, or null if nothing has set them yet.
     */
    public void selectPdf(){

        if(selectedIndex==0){
            pdfName="pdf1";
            pdfUrl="https://www.vendor.example/custom/pdf/ecosys%20plus%20-%20manufacturer's%20declaration.pdf";

        }
        if(selectedIndex==1){
            pdfName="pdf2";
            pdfUrl="https://www.vendor.example/custom/pdf/ecosys%20plus%20-%20%CE%95%CE%B3%CF%87%CE%B5%CE%B9%CF%81%CE%AF%CE%B4%CE%B9%CE%BF%20(quick%20-%20ECSP.160919.3.6.8).pdf";

        }

    }

    public void openPdf(){
        // The addresses are already percent-encoded, so Uri.parse takes them as they are.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(pdfUrl));
        startActivity(browserIntent);

    }
}
