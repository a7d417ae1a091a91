package com.lannezo.rallania;

import android.os.Bundle;

import rallania.ui.FeedbackClickListener;
import rallania.ui.TrackedActivity;

/**
 * Donate screen; its button shows the donate image, which can be saved to Download.
 */
public class FeedbackActivity extends TrackedActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set first, or findViewById below returns null.
        setContentView(R.layout.feedback_activity);
        findViewById(R.id.feedback_donate).setOnClickListener(new FeedbackClickListener(this));
    }
}
