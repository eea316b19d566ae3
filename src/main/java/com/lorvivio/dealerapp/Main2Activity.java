/*
 * Takes a code typed into a text field and, on the button press, opens MainActivity with it under
 * the "d_code" extra.
 */
package com.lorvivio.dealerapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import app.dealer2.LayoutRes;
import app.dealer2.ViewIds;

public class Main2Activity extends AppCompatActivity {

    Button goButton;
    EditText editNo;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_main2);

        goButton = findViewById(ViewIds.btnGo);
        editNo = (EditText) findViewById(ViewIds.textNo);

        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Main2Activity.this, MainActivity.class);
                // The text is passed as typed, with no check, so an empty field sends an empty
                // code.
                intent.putExtra("d_code", editNo.getText().toString());
                startActivity(intent);
            }
        });

    }
}
