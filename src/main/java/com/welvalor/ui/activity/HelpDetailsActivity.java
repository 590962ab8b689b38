/*
 * Shows one help entry. After setting the layout and a dark status bar theme, it looks up the
 * views and fills the title, time, image and body from the starting intent's extras title,
 * created_at, img and desc. The title bar gets a fixed caption.
 */
package com.welvalor.ui.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.bumptech.glide.Glide;
import com.welvalor.R;
import com.welvalor.ui.activity.base.BaseActivity;
import com.welvalor.ui.title.TitleBar;

/**
 * @ClassName HelpDetailsActivity
 * @Description 帮助详情页面
 */
public class HelpDetailsActivity extends BaseActivity {

    private TitleBar tb_help_title;
    private TextView tv_help_title;
    private TextView tv_help_time;
    private ImageView img_help_show;
    private TextView tv_help_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_details);
        setStatusBar();
        setStatusBarDarkTheme(HelpDetailsActivity.this, true);
        tb_help_title = findViewById(R.id.tb_help_title);
        tv_help_title = findViewById(R.id.tv_help_title);
        tv_help_time = findViewById(R.id.tv_help_time);
        img_help_show = findViewById(R.id.img_help_show);
        tv_help_content = findViewById(R.id.tv_help_content);
        // The title bar text comes from a string resource, while the heading below it comes from
        // the intent.
        tb_help_title.setTitle(R.string.Help_details_title);
        tv_help_title.setText(getIntent().getStringExtra("title"));
        tv_help_time.setText(getIntent().getStringExtra("created_at"));
        // Glide loads the image from the img extra in the background into img_help_show, and ties
        // the request to this activity's lifecycle.
        Glide.with(HelpDetailsActivity.this).load(getIntent().getStringExtra("img")).into(img_help_show);
        // desc is parsed as HTML in compact mode, so tags in the text are rendered as styled text
        // rather than shown literally.
        tv_help_content.setText(HtmlCompat.fromHtml(getIntent().getStringExtra("desc"),HtmlCompat.FROM_HTML_MODE_COMPACT));
    }
}
