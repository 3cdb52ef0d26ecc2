/*
 * Activity that only inflates the table layout, with no state or logic of its own.
 */
package com.mideto.copa_america_brasil_2019.cover;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.mideto.copa_america_brasil_2019.R;

public class DevTableViewActivity extends AppCompatActivity {

   @Override
   protected void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.table);
   }
}
