/*
 * Shows a dialog with the string from the "Barcode" argument both as text and as a CODE_128
 * barcode image. onCreate stores the argument, and onCreateDialog removes the title bar and makes
 * the window background transparent. onViewCreated fills the inflated layout, draws the barcode
 * bitmap and sets the dialog window to full brightness. The dismiss icon gets a ClickHandler built
 * with this dialog.
 */
package app.payment4;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.ebook.ClickHandler;

import com.ralravik.eclassstudent.R;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Arrays;

public class BarcodeDialog extends DialogFragment {
    /**
     * Stays null when no arguments were given and is "" when the key is missing. Either case skips
     * drawing the barcode, and the text view is set to that value.
     */
    public String barcode;

    @Override
    public final void onCreate(Bundle  savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null)
            barcode = args.getString("Barcode", "");
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        return dialog;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pps_barcode_dialog, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImageView dismiss = view.findViewById(R.id.pps_dismiss);
        ImageView barcodeImage = view.findViewById(R.id.pps_barcode);
        TextView value = view.findViewById(R.id.value);

        TextView textView = value;
        textView.setText(barcode);

        // Converts 60 dp by 280 dp to pixels, rounding to the nearest pixel. At density 2.0 that
        // gives a height of 120 and a width of 560.
        final float scale = getContext().getResources().getDisplayMetrics().density;
        int height = (int) (60 * scale + 0.5f);
        int width = (int) (280 * scale + 0.5f);

        Bitmap bitmap = null;
        if(barcode != null && !barcode.isEmpty()) {
            MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
            try {
                // The height is 1 because only one row is read. Each column is then stretched to
                // the full height below. The matrix can be wider than the requested width, so the
                // bitmap is sized by ww, not by width.
                BitMatrix bitMatrix = multiFormatWriter.encode(barcode, BarcodeFormat.CODE_128, width, 1);
                int ww = bitMatrix.getWidth();
                bitmap = Bitmap.createBitmap(ww, height, Bitmap.Config.ARGB_8888);
                // Each column of the first matrix row becomes a full-height stripe
                for (int ii = 0; ii < ww; ii++) {
                    int[] colors = new int[height];
                    Arrays.fill(colors, bitMatrix.get(ii, 0) ? Color.BLACK : Color.WHITE);
                    bitmap.setPixels(colors, 0, 1, ii, 0, 1, height);
                }
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }

        if(bitmap != null)
            barcodeImage.setImageBitmap(bitmap);

        Dialog theDialog = getDialog();
        WindowManager.LayoutParams layout = theDialog.getWindow().getAttributes();
        // 1F asks for full screen brightness, only while this dialog's window is showing.
        layout.screenBrightness = 1F;
        theDialog.getWindow().setAttributes(layout);

        dismiss.setOnClickListener(new ClickHandler(12, this));
    }
}
