/*
 * Dialog offering cancel, exit and rate buttons, wired to CancelClickListener, ExitClickListener
 * and RateClickListener, which reach the home screen through the activity field. Building the
 * dialog shows it at once, so callers only construct it. It also loads its own interstitial with
 * the shared ad unit id and reloads it after each close through RateDialogAdListener.
 */
package com.zalrerio.live.water.touch.wallpaper;

import android.app.Dialog;
import android.graphics.Typeface;
import android.view.Window;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class RateDialog extends Dialog {

    public static Typeface contentFont;
    public static Typeface headerFont;
    public static Typeface buttonFont;
    LiveActivityHome activity;

    private InterstitialAd interstitialAd;

    @SuppressWarnings("deprecation")
	public RateDialog(LiveActivityHome _activity, int i) {
        super(_activity,i);
        activity = _activity;
        // requestWindowFeature has to come before setContentView, or the window rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialograte);
        setupAds();
        // The three fonts are static fields and are loaded again from assets each time a dialog is
        // built.
        headerFont = Typeface.createFromAsset(activity.getAssets(),
                "fonts/fonttype1.ttf");

        buttonFont = Typeface.createFromAsset(activity.getAssets(),
                "fonts/fonttype2.ttf");
        contentFont = Typeface.createFromAsset(activity.getAssets(),
                "fonts/fonttype7.ttf");

        // Touches outside the dialog don't close it, so one of its buttons or back has to be used.
        setCanceledOnTouchOutside(false);

        TextView btCancel = (TextView) findViewById(R.id.btCancle);
        TextView btExit = (TextView) findViewById(R.id.btExit);
        TextView btRate = (TextView) findViewById(R.id.btRate);

        btCancel.setTypeface(buttonFont);
        btExit.setTypeface(buttonFont);
        btRate.setTypeface(buttonFont);

        TextView titleTxtView = (TextView) findViewById(R.id.tvRateTitle);
        TextView contentTxtView = (TextView) findViewById(R.id.tvRateContent);

        titleTxtView.setTypeface(buttonFont);
        contentTxtView.setTypeface(contentFont);

        btCancel.setOnClickListener(new CancelClickListener(this));

        btExit.setOnClickListener(new ExitClickListener(this));

        btRate.setOnClickListener(new RateClickListener(this));
        show();
    }

    public void setupAds() {
        interstitialAd = new InterstitialAd(activity);

        interstitialAd.setAdUnitId(AdUnitIds.adUnitId);

        interstitialAd.setAdListener(new RateDialogAdListener(this));

        requestAd();
    }

    protected void requestAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        interstitialAd.loadAd(adRequest);

    }

}
