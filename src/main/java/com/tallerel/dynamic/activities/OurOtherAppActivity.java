/*
 * Shows a plain list of package names. A tap opens that package's store page through a market:
 * link, falling back to the web store page when no app handles that link.
 */
package com.tallerel.dynamic.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Lists the other apps this one points to; a tap opens the app's store page, in the store app or
 * else on the web.
 */
public class OurOtherAppActivity extends AppCompatActivity {
    static final String[] PACKAGES = {"com.example.clearprocesses", "com.example.amoledpowerwallpaper",
            "net.redwarp.gifwallpaper_branch"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, PACKAGES));
        // position indexes PACKAGES directly, because the adapter was built from that same array
        // in the same order.
        list.setOnItemClickListener((parent, view, position, id) -> {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PACKAGES[position])));
            } catch (ActivityNotFoundException anfe) {
                // Reached when no installed app handles market: links; the https link then opens
                // in a browser.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + PACKAGES[position])));
            }
        });
        setContentView(list);
    }
}
