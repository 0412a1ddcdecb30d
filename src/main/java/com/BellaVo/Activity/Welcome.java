/*
 * Sends a member with a stored Msrno straight to the MPIN screen. Everyone else gets a pager of
 * text slides from a string array, a row of dots marking the current slide, and Next and Skip
 * buttons. A page listener keeps the dots and the Next label in step with swipes. Skip, or Next on
 * the last slide, opens Login and finishes this screen.
 */
package com.BellaVo.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.BellaVo.R;

// launcher: intro slider, or the MPIN screen for a member already logged in
public class Welcome extends AppCompatActivity {

    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.layoutBars)
    LinearLayout layoutBars;
    @BindView(R.id.next)
    Button next;
    @BindView(R.id.skip)
    Button skip;

    private String[] slides;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty or missing Msrno means no saved login; the check runs before setContentView so
        // a returning member never inflates the slider.
        if (!TextUtils.isEmpty(getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE).getString("Msrno", ""))) {
            startActivity(new Intent(this, MPinActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_welcome);
        ButterKnife.bind(this);
        slides = getResources().getStringArray(R.array.welcome_slides);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return slides.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            // Each slide is a plain TextView built on demand; returning the view itself is what
            // isViewFromObject compares against.
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView slide = new TextView(Welcome.this);
                slide.setText(slides[position]);
                slide.setTextSize(22);
                slide.setPadding(48, 200, 48, 48);
                container.addView(slide);
                return slide;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showBars(position);
            }
        });
        // onPageSelected does not fire for the first page, so the dots are drawn once here.
        showBars(0);
    }

    /**
     * Rebuilds every dot on each page change and gives only the current one the accent colour; on
     * the last slide Next reads "Start", as for index 2 of 3 slides.
     */
    private void showBars(int current) {
        layoutBars.removeAllViews();
        for (int i = 0; i < slides.length; i++) {
            TextView dot = new TextView(this);
            dot.setText("\u2022");
            dot.setTextSize(30);
            dot.setTextColor(ContextCompat.getColor(this, i == current ? R.color.colorAccent : R.color.colorPrimary));
            layoutBars.addView(dot);
        }
        next.setText(current == slides.length - 1 ? "Start" : "Next");
    }

    @OnClick({R.id.next, R.id.skip})
    public void onViewClicked(View view) {
        int current = viewPager.getCurrentItem();
        // Next moves one slide forward; Skip, or Next on the last slide, leaves for Login. With 3
        // slides and the pager at index 2, Next opens Login.
        if (view.getId() == R.id.next && current < slides.length - 1) {
            viewPager.setCurrentItem(current + 1);
        } else {
            startActivity(new Intent(this, Login.class));
            finish();
        }
    }
}
