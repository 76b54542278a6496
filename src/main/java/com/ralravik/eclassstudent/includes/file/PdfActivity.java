/*
 * Shows a PDF whose address arrives in the launching intent, with a toolbar action that opens the
 * same address in another app. onCreate turns the viewer-page path in pdfUrl into the download
 * path and stores the result in url. It then hands this activity and the PDFView to a PdfLoader on
 * a one-thread background executor. The toolbar's open item passes url to an ACTION_VIEW intent.
 */
package com.ralravik.eclassstudent.includes.file;

import androidx.appcompat.app.ActionBar;
import app.ToolbarActivity;

import loader.PdfLoader;

import app.helper.ActivityHelper;

import app.adapter.ViewInflater;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.ralravik.eclassstudent.R;
import com.github.barteksc.pdfviewer.PDFView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PdfActivity extends ToolbarActivity {
    public static final int DEFAULT_TYPE = 0;
    public String url;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this);
        ActivityHelper.applyLocale(this);
        Intent intent = getIntent();

        String pdfUrl = intent.getStringExtra("pdfUrl");
        // Types 0, 1 and 2 take the same path. Type 3 first adds a base built from the schoolUrl
        // extra to relative addresses. Any other type leaves url null.
        int pdfType = intent.getIntExtra("type", DEFAULT_TYPE);
        String schoolUrlExtra = null, schoolUrl = null;

        // Determine the appropriate URL based on the type
        if (pdfType == DEFAULT_TYPE) {
            schoolUrlExtra = pdfUrl.replace("/home/pdf_viewer_module.php", "/home/download_attachment.php");
            url = schoolUrlExtra;
        } else if (pdfType == 1) {
            schoolUrlExtra = pdfUrl.replace("/home/pdf_viewer_module.php", "/home/download_attachment.php");
            url = schoolUrlExtra;
        } else if (pdfType == 2){
            schoolUrlExtra = pdfUrl.replace("/home/pdf_viewer_module.php", "/home/download_attachment.php");
            url = schoolUrlExtra;
        } else if (pdfType == 3) {
            schoolUrl = intent.getStringExtra("schoolUrl");
            // The "https" test is covered by the "http" one. An address such as
            // "/home/pdf_viewer_module.php?id=5" contains neither, so the base is put in front
            // before the path is rewritten.
            if (!pdfUrl.contains("http") && !pdfUrl.contains("https")) {
                String base = ViewInflater.buildPrefix(1, 0, schoolUrl);
                pdfUrl = base + pdfUrl;
            }
            schoolUrlExtra = pdfUrl.replace("/home/pdf_viewer_module.php", "/home/download_attachment.php");
            url = schoolUrlExtra;
        }


        setContentView(R.layout.activity_pdf);
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setTitle("");
        supportActionBar.setDisplayHomeAsUpEnabled(true);

        PDFView pdfView = findViewById(R.id.pdfImageView);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // The executor runs this single task and then stops its thread; shutdown does not cancel
        // the queued load.
        executor.execute(new PdfLoader(12, this, pdfView));
        executor.shutdown();

    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.report_details_toolbar_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.open) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Opens the rewritten download address, not the original viewer-page address.
            intent.setData(Uri.parse(url));
            startActivity(intent);
            return true;
        }

        // The up arrow closes this activity instead of navigating to a parent.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
