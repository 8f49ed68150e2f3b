/*
 * No load here ever fails, so onAdFailedToLoad is never called, unlike the real banner, which
 * reports failed loads through it.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for Google Mobile Ads' banner (there is no ad network here): a plain placeholder view
 * of its size. A load answers onAdLoaded on the main thread after the call returns, as a network
 * answer would; isLoading() tells whether a load is still under way. A tap on the placeholder opens the ad:
 * it reports onAdOpened, onAdLeftApplication and onAdClosed, in that order, as a player who leaves
 * the app for the ad and comes back.
 */
public class AdView extends TextView {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private boolean loading;

    public AdView(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.parseColor("#546e7a"));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adListener != null) {
                    adListener.onAdOpened();
                    adListener.onAdLeftApplication();
                    adListener.onAdClosed();
                }
            }
        });
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * There is no check that a size and unit id were set, unlike the real loadAd, which throws
     * IllegalStateException when either is missing.
     */
    public void loadAd(AdRequest request) {
        loading = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(Math.round(adSize.getWidth() * density), Math.round(adSize.getHeight() * density));
    }
}
