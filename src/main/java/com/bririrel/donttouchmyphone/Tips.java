/*
 * Shows tips as swipeable pages, one per entry in the titles string array, each paired with the
 * description at the same index. The activity loads both arrays, hands them to the inner adapter,
 * and the back button finishes it.
 */
package com.bririrel.donttouchmyphone;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class Tips extends AppCompatActivity {
    ImageView bk_btn;
    String []titles,descps;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tips);
        bk_btn=findViewById(R.id.bk_btn);

        titles = getApplicationContext().getResources().getStringArray(R.array.titles);
        descps = getApplicationContext().getResources().getStringArray(R.array.descriptions);
        ViewPager viewPager = findViewById(R.id.viewPager);
        MyViewPagerAdapter pagerAdapter = new MyViewPagerAdapter(Tips.this,titles,descps);
        viewPager.setAdapter(pagerAdapter);

        bk_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * The page count is the length of titles, so descps needs at least as many entries, or
     * instantiateItem fails on the last pages.
     */
    protected class MyViewPagerAdapter extends PagerAdapter {
        private Context context;
        String []titles,descps;
        MyViewPagerAdapter(Context context,String []titles,String []descps) {
            this.context = context;
            this.titles=titles;
            this.descps=descps;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = LayoutInflater.from(context);
            ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.pager_item, container, false);

            TextView title, descp, index;
            descp= layout.findViewById(R.id.descp);
            index=layout.findViewById(R.id.index);

            title= layout.findViewById(R.id.title);
            title.setText(titles[position]);
            descp.setText(descps[position]);
            // The counter shows position + 1 over a fixed 6. For example, position 0 shows "1/6".
            index.setText(String.valueOf(position+1)+"/6");
            container.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            container.removeView((View) view);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    }
}
