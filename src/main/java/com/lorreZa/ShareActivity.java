/*
 * Shows AppConfig.shareBitmap, which must be set before this activity starts, and on a tap shares
 * it with another app through the system chooser.
 */
package com.lorreZa;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.FormalPartyInvitationCardsGreetingCards.R;
import com.lorreZa.util.AppConfig;

/**
 * Shows the card captured by MainActivity's ShareTask and sends it to other apps.
 */
public class ShareActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ((ImageView) findViewById(R.id.shareImage)).setImageBitmap(AppConfig.shareBitmap);

        findViewById(R.id.shareButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picture is stored where other apps can read it, then offered to them.
                String url = MediaStore.Images.Media.insertImage(getContentResolver(), AppConfig.shareBitmap, "card", null);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/png");
                // insertImage returns the stored picture's content URI as a string; sent as
                // EXTRA_STREAM, it lets the receiving app read the picture from the media store.
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(url));
                // The chooser is titled with the share string and lists the apps that accept an
                // image/png send.
                startActivity(Intent.createChooser(intent, getString(R.string.share)));
            }
        });
    }
}
