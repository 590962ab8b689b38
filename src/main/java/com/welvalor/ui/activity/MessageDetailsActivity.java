/*
 * Shows one system message taken from the starting intent's extras. type picks the icon; title,
 * created_at and desc fill the text views; the title bar gets a fixed caption.
 */
package com.welvalor.ui.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvalor.R;
import com.welvalor.ui.activity.base.BaseActivity;
import com.welvalor.ui.title.TitleBar;

/**
 * @ClassName MessageDetailsActivity
 * @Description 系统消息详情
 */
public class MessageDetailsActivity extends BaseActivity {

    private TitleBar tb_message_title;
    private ImageView tv_message_icon;
    private TextView tv_message_name;
    private TextView tv_message_title;
    private TextView tv_message_time;
    private TextView tv_message_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_details);
        setStatusBar();
        setStatusBarDarkTheme(MessageDetailsActivity.this, true);
        tb_message_title = findViewById(R.id.tb_message_title);
        tv_message_icon = findViewById(R.id.tv_message_icon);
        tv_message_title = findViewById(R.id.tv_message_title);
        tv_message_time = findViewById(R.id.tv_message_time);
        tv_message_name = findViewById(R.id.tv_message_name);
        tv_message_content = findViewById(R.id.tv_message_content);
        // A missing type extra defaults to 0, so only an explicit 1 gets the baojinx icon. A 0, a
        // 2 or any other value gets renwux.
        int type = getIntent().getIntExtra("type",0);
        if(type==1){
            tv_message_icon.setImageResource(R.drawable.baojinx);
        }else{
            tv_message_icon.setImageResource(R.drawable.renwux);
        }
        tb_message_title.setTitle(R.string.message_details_title);
        // Text extras are set as given; a missing extra yields null from getStringExtra.
        tv_message_title.setText(getIntent().getStringExtra("title"));
        tv_message_time.setText(getIntent().getStringExtra("created_at"));
        // desc is shown as plain text here, unlike the help details screen, which parses it as
        // HTML.
        tv_message_content.setText(getIntent().getStringExtra("desc"));
    }
}
