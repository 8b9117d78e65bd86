/*
 * Pages through promotion banners, one full-size ImageView per page, loaded through MainActivity.
 * instantiateItem builds the page's view, adds it to the ViewPager and returns the view itself as
 * the page key. That is why isViewFromObject compares by identity and destroyItem removes that
 * same object. Tapping any banner calls the activity's clickPromotions with null, whichever banner
 * it was.
 */
package com.britenex.app.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.britenex.app.activity.MainActivity;
import com.britenex.app.fragment.quickpay.QuickPayFragment;
import com.britenex.app.model.PromotionItem;

import java.util.ArrayList;
import java.util.HashMap;

public class QuickPayMainViewPagerAdapter extends PagerAdapter {
    private ArrayList<PromotionItem> listPromotion;
    private QuickPayFragment quickPayFragment;
    private MainActivity activity;

    /**
     * Looked up by page position before a new ImageView is created.
     */
    private HashMap<Integer, ImageView> hashMap;

    public QuickPayMainViewPagerAdapter(QuickPayFragment quickPayFragment, ArrayList<PromotionItem> listPromotion) {
        this.quickPayFragment = quickPayFragment;
        this.listPromotion = listPromotion;
        this.activity = (MainActivity) quickPayFragment.getActivityApp();

        hashMap = new HashMap<>();
    }

    @Override
    public int getCount() {
        return listPromotion.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView imageView;

        if (hashMap.containsKey(position)){
            imageView = hashMap.get(position);
        }else {
            imageView = new ImageView(activity);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setLayoutParams(lp);
        }

        // The image loads on every instantiation, including when the view comes from the map.
        String imageUrl = "https://dealer.paysite.example/eserviceV3/images/Banner/" + listPromotion.get(position).getImageUrl();
        activity.loadImageFil(imageView, imageUrl);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception from the call is caught and dropped, so a failing tap does not
                // propagate out of the click handler.
                try {
                    activity.clickPromotions(null);
                }catch (Exception e){}
            }
        });


        // The container must be a ViewPager; the cast throws otherwise.
        ViewPager viewPager = (ViewPager) container;
        viewPager.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ViewPager viewPager = (ViewPager) container;
        viewPager.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
