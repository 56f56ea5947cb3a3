package com.pellalia.fresz.activity;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows a news or activities entry's HTML ("contents") under the title "toolbarName"; the action
 * bar's up button goes back to the list.
 */
public class WebviewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        getSupportActionBar().setTitle(getIntent().getStringExtra("toolbarName"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        webView.loadDataWithBaseURL(null, getIntent().getStringExtra("contents"), "text/html", "UTF-8", null);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
