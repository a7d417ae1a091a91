package com.lannezo.rallania;

import android.os.Bundle;

import rallania.ui.AboutClickListener;
import rallania.ui.TrackedActivity;

/**
 * About screen; its button shows the open-source notices from getAboutHtml.
 */
public class AboutActivity extends TrackedActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);
        // The listener is given this activity, the object that provides getAboutHtml.
        findViewById(R.id.about_licenses).setOnClickListener(new AboutClickListener(this));
    }

    /**
     * Returns HTML markup, one link and license line per project, so it must be rendered as HTML,
     * not plain text.
     */
    public String getAboutHtml()
    {
        return "<p>本应用使用了以下开源项目：</p>"
                + "<p><a href=\"https://developer.android.com/jetpack/androidx\">AndroidX</a><br>Apache License 2.0</p>"
                + "<p><a href=\"https://github.com/material-components/material-components-android\">Material Components for Android</a><br>Apache License 2.0</p>"
                + "<p><a href=\"https://github.com/bumptech/glide\">Glide</a><br>BSD License, 部分为 MIT License 和 Apache License 2.0</p>";
    }
}
