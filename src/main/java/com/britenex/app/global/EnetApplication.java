package com.britenex.app.global;

import android.app.Application;

import com.britenex.app.model.ESCategory;
import com.britenex.app.model.PromotionItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Holds in memory the last service catalogue and promotion list fetched by the Quick Pay tab (both
 * empty until then), and hands out the app's single Picasso.
 */
public class EnetApplication extends Application {
    private ArrayList<PromotionItem> listPromotion = new ArrayList<>();
    private ArrayList<ESCategory> listCategory = new ArrayList<>();

    public Picasso getPicasso() {
        return Picasso.with(this);
    }

    public ArrayList<PromotionItem> getListPromotion() {
        return listPromotion;
    }

    public void setListPromotion(ArrayList<PromotionItem> listPromotion) {
        this.listPromotion = listPromotion;
    }

    public ArrayList<ESCategory> getListCategory() {
        return listCategory;
    }

    public void setListCategory(ArrayList<ESCategory> listCategory) {
        this.listCategory = listCategory;
    }
}
