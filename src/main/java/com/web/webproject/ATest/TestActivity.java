/*
 * Shows a one-column list of strings through BaseRecycleAdapter, where strings starting with
 * "http" show as images loaded by Glide and all others as text. A load-more request from the
 * adapter posts a message that, six seconds later, calls loadMoreData. page counts down from 5,
 * each call adds 20 strings, and once page drops below 1 the adapter is told loading has finished.
 */
package com.web.webproject.ATest;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.web.mdbrowser.R;
import com.web.webproject.adapter.BaseRecycleAdapter;
import com.web.webproject.utils.Los;

import java.util.ArrayList;

public class TestActivity extends AppCompatActivity {
   private BaseRecycleAdapter<String> baseRecycleAdapter;
   protected RecyclerView recycle;

   ArrayList<String> strings = new ArrayList<>();

   @Override
   protected void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      super.setContentView(R.layout.activity_test);
      initView();
      // Fills the first 20 rows before the adapter exists, which is why loadMoreData checks the
      // adapter for null.
      loadMoreData();
      GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
      recycle.setLayoutManager(layoutManager);
      baseRecycleAdapter = new BaseRecycleAdapter<String>(TestActivity.this, strings, R.layout.item_textview, R.layout.item_text) {
         @Override
         public int getItemViewType(int position) {
            // Positions at or past the size of strings fall back to the base adapter's view type.
            if (strings.size() > position) {
               if (strings.get(position).startsWith("http")) {
                  return 1;
               } else {
                  return 0;
               }
            }
            return super.getItemViewType(position);
         }

         @Override
         public void loadingMore() {
            super.loadingMore();
            // The message's what value is never read; any message makes handleMessage call
            // loadMoreData.
            handler.sendEmptyMessageDelayed(1, 6000);
         }

         @Override
         public void bindView(BaseRecycleAdapter<String>.MyViewHolder holder, String data, int position) {
            int viewType = getItemViewType(position);
            Los.e("bindview --->  positon: " + position + "      data :" + data);
            switch (viewType) {
               case 0:
                  TextView textView = holder.find(R.id.text);
                  textView.setText(data);
                  break;
               case 1:
                  ImageView image = holder.find(R.id.image);
                  // Type 1 means the string is an http URL, so it is loaded as an image with the
                  // error logo as placeholder while it loads.
                  Glide.with(TestActivity.this).load(data).placeholder(R.mipmap.logo_error).into(image);
                  break;
            }
         }
      };
      baseRecycleAdapter.openLoadMore();
      recycle.setAdapter(baseRecycleAdapter);
   }

   int page = 5;
   /**
    * Created on the main thread while the activity is built, so handleMessage, and with it the
    * list change, runs on the main thread.
    */
   Handler handler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
         super.handleMessage(msg);
         loadMoreData();
      }
   };

   public void loadMoreData() {
      // After five calls, page 5 down to 1, the list holds 100 strings and the next call only ends
      // loading.
      if (page < 1) {
         baseRecycleAdapter.finishLoadingMore();
         return;
      }
      for (int i = 0; i < 20; i++) {
         // String concatenation runs left to right, so with page 5 this adds "条目：250" up to
         // "条目：2519" rather than summed numbers.
         strings.add("条目：" + page * 5 + i);
      }
      page--;
      if (baseRecycleAdapter != null)
         baseRecycleAdapter.notifyDataSetChanged();
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      // A pending load-more message would otherwise still run on the closed screen.
      handler.removeCallbacksAndMessages(null);
   }

   private void initView() {
      recycle = findViewById(R.id.recycle);
   }

}
