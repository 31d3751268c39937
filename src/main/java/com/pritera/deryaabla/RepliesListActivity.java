package com.pritera.deryaabla;

import ZalsaBex.ReplyListAsyncler;
import ZalsaBex.ReplyPostAsynclsler;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import unnamed.AppHelper;
import unnamed.ReplyItem;

/**
 * The replies under one comment, with a box to write a new one. Extras: id (comment) and
 * UserName (writer of the comment, who is told of the reply).
 */
public class RepliesListActivity extends AppCompatActivity {

    public String commentId, commentOwner;
    public ListView listView;
    public ProgressBar progressBar;
    public EditText replyInput;
    public ImageView sendButton;
    public ArrayList<ReplyItem> replies = new ArrayList<>();
    public AppHelper appHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replies_list);
        appHelper = new AppHelper(this);
        commentId = getIntent().getStringExtra("id");
        commentOwner = getIntent().getStringExtra("UserName");
        listView = findViewById(R.id.replyList);
        progressBar = findViewById(R.id.progressBarReply);
        replyInput = findViewById(R.id.replyText);
        sendButton = findViewById(R.id.replySend);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = replyInput.getText().toString().trim();
                if (text.equals("")) {
                    appHelper.showMessage(getResources().getString(R.string.no_comment), "Tamam", 3);
                    return;
                }
                replyInput.setText("");
                new ReplyPostAsynclsler(RepliesListActivity.this, replyInput, 1, true, listView, replies,
                        getSupportFragmentManager(), progressBar).execute("dertyorumlari_reply_ekle", commentId, text, commentOwner);
            }
        });
        new ReplyListAsyncler(this, listView, replies, 1, null, getSupportFragmentManager(), progressBar).execute(commentId, commentOwner);
    }
}
