// Stand-in for uCrop's crop screen (see UCrop.java): shows the picture; its Crop button saves the
// largest centred part of the requested aspect ratio to the output Uri, compressed as the options
// say, and answers RESULT_OK with that Uri (RESULT_ERROR with the error when the picture can't be
// read or written).
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {
    Bitmap source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView picture = new ImageView(this);
        try (InputStream in = getContentResolver().openInputStream(getIntent().getParcelableExtra(UCrop.EXTRA_INPUT_URI))) {
            source = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            source = null;
        }
        picture.setImageBitmap(source);
        Button crop = new Button(this);
        crop.setText("Crop");
        crop.setOnClickListener(v -> crop());
        layout.addView(crop);
        layout.addView(picture, new LinearLayout.LayoutParams(-1, 0, 1));
        setContentView(layout);
    }

    void crop() {
        Intent intent = getIntent();
        Uri output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            float x = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0), y = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0);
            int width = source.getWidth(), height = source.getHeight();
            if (x > 0 && y > 0) {
                // For a 400x300 picture asked for 1:1, 400 is more than 300, so width becomes 300
                // and the cut starts at x 50; with no ratio the whole picture is kept, whereas
                // uCrop lets the user move and size the frame.
                if (width * y > height * x) width = Math.round(height * x / y);
                else height = Math.round(width * y / x);
            }
            Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
            String format = intent.getStringExtra(UCrop.Options.EXTRA_COMPRESSION_FORMAT_NAME);
            try (OutputStream out = getContentResolver().openOutputStream(output)) {
                cropped.compress(format == null ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.valueOf(format), intent.getIntExtra(UCrop.Options.EXTRA_COMPRESSION_QUALITY, 90), out);
            }
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (Exception e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        finish();
    }
}
