/*
 * Displays one message's date, subject and text in three edit fields, filled from the launching
 * intent's extras, and closes when the Up arrow is pressed.
 */
package com.evveza.classicmarketing;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.MenuItem;
import android.widget.EditText;

public class SingleChatView extends AppCompatActivity {
    EditText TxtDate, TxtSubject, TxtMessage;
    String getsingleitemcode = "", getsingleitemname = "", getsingleitemdate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_chat_view);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle
                    (Html.fromHtml("<small> View Message</small>"));

        }
        TxtDate = (EditText) findViewById(R.id.singledate);
        TxtSubject = (EditText) findViewById(R.id.singlesub);
        TxtMessage = (EditText) findViewById(R.id.singlemessage);

        // ITEMCODE fills the subject field, ITEMNAME the message field and DATE the date field; a
        // missing extra is null, which setText shows as empty text.
        getsingleitemcode = getIntent().getStringExtra("ITEMCODE");
        getsingleitemname = getIntent().getStringExtra("ITEMNAME");
        getsingleitemdate = getIntent().getStringExtra("DATE");

        TxtSubject.setText(getsingleitemcode);
        TxtMessage.setText(getsingleitemname);
        TxtDate.setText(getsingleitemdate);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The Up arrow finishes this screen and returns to the screen that opened it.
            case android.R.id.home:
                finish();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

}
