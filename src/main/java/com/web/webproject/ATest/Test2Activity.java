/*
 * Opens a search screen in the app's base activity layout and gives its auto-complete text field
 * focus as soon as the screen is built.
 */
package com.web.webproject.ATest;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.AutoCompleteTextView;

import com.web.mdbrowser.R;
import com.web.webproject.BaseActivity;

public class Test2Activity  extends BaseActivity{



   @Override
   protected void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentLayout(R.layout.activity_test2);
      setDefaultTitle("Search");
      initView();
   }


   private void initView() {
      AutoCompleteTextView et_search = findViewById(R.id.et_search);
      // Focusable in touch mode is set so requestFocus can take effect while the device is in
      // touch mode.
      et_search.setFocusable(true);
      et_search.setFocusableInTouchMode(true);
      et_search.requestFocus();
   }

}
