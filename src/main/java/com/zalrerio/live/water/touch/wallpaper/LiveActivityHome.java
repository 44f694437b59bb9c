/*
 * Home screen that makes a gallery pick or a camera photo the wallpaper background and toggles
 * automatic ripples. A picked or captured image goes to the cropper, and the path of its result is
 * written to the real_water_settings preferences as settings_bg_image before the live wallpaper
 * chooser opens for LiveWallpaperService. An interstitial is loaded in onCreate, shown if ready
 * before a capture, a ripple toggle or an exit, and reloaded after each close by HomeAdListener.
 * Back and the exit button open a RateDialog instead of closing the screen.
 */
package com.zalrerio.live.water.touch.wallpaper;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;

public class LiveActivityHome extends Activity implements View.OnClickListener
{
	LinearLayout captureButton;
	/**
	 * Read from the stored settings_auto_ripples in onCreate (its default from prefrences.xml), so
	 * the tick and the first tap follow the stored state.
	 */
	private boolean autoRipplesOn = true;
	LinearLayout galleryButton;
	LinearLayout cameraButton;
	ImageView autoDropsTick;
	Context context;
	LinearLayout autoDropsButton;
	Activity activity;
	/**
	 * The last URI handed to the camera; the case 4 branch calls tempImageUri() again rather than
	 * relying on this field.
	 */
	private Uri tempImageUri;
	boolean toggled = false;
	
	private void pickImage() {
	    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
	    photoPickerIntent.setType("image/*");
	    // The result comes back with request code 3, which onActivityResult sends to the cropper.
	    startActivityForResult(photoPickerIntent, 3);
	  }
	
	private void captureImage() {

	    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

	    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempImageUri());
	    // Request code 4; the photo is expected in the file behind the URI passed as EXTRA_OUTPUT,
	    // not in the returned intent.
	    this.startActivityForResult(cameraIntent, 4);

	  }
	
	/**
	 * Stores the URI in the field as well. The file name never changes, so each capture overwrites
	 * the previous one. The file is in the app's cache, and the camera gets FileProvider's content
	 * URI for it, because a file URI may not leave the app.
	 */
	public Uri tempImageUri() {

	    tempImageUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(getCacheDir(),

	        "temp_image.png"));

	    return tempImageUri;

	  }
	
	
	
	private InterstitialAd interstitial;
	public void loadInterstitial() {
	        // This must run before any click or back press, since those call isLoaded on this
	        // field; onCreate does it first.
	        interstitial = new InterstitialAd(this);
	    interstitial.setAdUnitId(AdUnitIds.adUnitId);

	    interstitial.setAdListener(new HomeAdListener(this));

	    requestAdRequest();
	}

	protected void requestAdRequest() {
	    // Loads a fresh ad into the same interstitial, both at start and again from HomeAdListener
	    // after each close.
	    AdRequest adRequest = new AdRequest.Builder()

	        .build();


	    interstitial.loadAd(adRequest);
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	  // Cancelled results and any other codes skip the whole switch below, so backing out of the
	  // picker, camera or cropper changes nothing.
	  super.onActivityResult(requestCode, resultCode, data);

	  // 204 is the cropper's error result for request 203, and takes its own branch.
	  if (resultCode == Activity.RESULT_OK || resultCode == 204) {

	    // 3: image picked from the gallery, 4: camera capture, 203: cropped image
	    switch (resultCode == 204 ? resultCode : requestCode) {
	    case 3:
	      if (resultCode == Activity.RESULT_OK) {
	        try {

	          // Starts the cropper on the picked image with guidelines on; its result comes back
	          // under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
	          CropImage.activity(data.getData())

                      .setGuidelines(CropImageView.Guidelines.ON)

                      .start(this);

	        } catch (Exception e1) {
	          // A failure while starting the cropper, such as a result with no data, is only
	          // logged, and nothing else happens.
	          Log.e("error", "Error while creating temp file", e1);

	        }
	      }
	      break;

	    case 4:
	      try {

	            // The camera writes the photo to the output that captureImage() gives it, and a result
	            // that names another URI is cropped instead. An empty URI shows the message and
	            // nothing is cropped.
	            Uri photoUri = data == null || data.getData() == null ? tempImageUri() : data.getData();
	            if(photoUri == null)
	            {
	                Toast.makeText(this, "Error in loading image please try again!", Toast.LENGTH_LONG).show();
	            }
	            else if(photoUri.toString().isEmpty())
	            {
	                Toast.makeText(this, "Error in loading image please try again!", Toast.LENGTH_LONG).show();
	            }
	            else
	            {
	                CropImage.activity(photoUri)
	            .setGuidelines(CropImageView.Guidelines.ON)
	            .start(this);
	            }

	      } catch (Exception e) {
	        Log.e("error", "Error while creating temp file", e);
	      }
	      break;

	    case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:

	        // Only the path of the cropped file is kept, because LiveWallpaperService checks the
	        // stored setting with new File(path).exists().
	        Uri resultUri = CropImage.getActivityResult(data).getUri();

	        if (resultUri != null)
	        {
	            String imagePath =resultUri.getPath();
	            Log.e("LiveActivityHome", imagePath);
	            // With readAgain false, the XML defaults are written only on the first call, so
	            // settings that already exist are not overwritten.
	            PreferenceManager.setDefaultValues(
	                    getApplicationContext(),
	                    "real_water_settings",
	                    Context.MODE_PRIVATE, R.xml.prefrences, false);
	            SharedPreferences p = getSharedPreferences("real_water_settings", Context.MODE_PRIVATE);
	            SharedPreferences.Editor editor = p.edit();
		        editor.putString("settings_bg_image", imagePath);
		        // commit writes synchronously, so the path is stored before the wallpaper chooser
		        // opens and the service reads it.
		        editor.commit();
		        
		        // Opens the system preview for this app's wallpaper service so the user can set
		        // it.
		        Intent intent = new Intent(
	            WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);

	            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
	                new ComponentName(LiveActivityHome.this,
	                    LiveWallpaperService.class));

	            startActivity(intent);
	      
	        }
	        else
	        {
	            Toast.makeText(this, "Error in loading image please try again!", Toast.LENGTH_LONG).show();
	        }
	        break;

	    case 204:

	        Toast.makeText(this, "Error in loading image please try again!", Toast.LENGTH_LONG).show();
	        break;

	    }

	  }

	}
	
	
	@Override
	public void onBackPressed()
	{
		// Back never calls super, so the activity stays open; leaving goes through the dialog's
		// exit or rate button.
		if (this.interstitial.isLoaded()) {
		    
			this.interstitial.show();

			}
		
		// Uses the Holo dialog theme from Honeycomb on; theme 0 gives the default dialog theme on
		// older versions.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
      	  new RateDialog(this, android.R.style.Theme_Holo_Dialog_NoActionBar);
        else
      	  new RateDialog(this, 0);
	}

	

	@Override
	public void onClick(View v)
	{
		SharedPreferences.Editor p ;
		if(v == this.captureButton){
		
			if (this.interstitial.isLoaded()) {
			    
				this.interstitial.show();

				}
			
			captureImage();
		}
		else if(v == this.galleryButton){
		
		        ActivityCompat.requestPermissions(this,
		                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
		                1);
		        pickImage();
		}
		else if(v == this.cameraButton){
		
        		// The camera starts once the permission is granted, because the system refuses
        		// to start it for an app that asks for the permission and does not hold it.
        		ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        2);
			
		}
		else if(( v == this.autoDropsButton)){
			
			if (this.interstitial.isLoaded()) {
			    
				this.interstitial.show();

				}
			
			// The flag, the tick's visibility and the stored settings_auto_ripples change
			// together, so they stay in step: turning off hides the tick and stores false, and
			// turning on shows it and stores true.
			if (this.autoRipplesOn){
				autoDropsTick.setVisibility(View.GONE);
			    this.autoRipplesOn = false;
			    PreferenceManager.setDefaultValues(getApplicationContext(), "real_water_settings",
			            Context.MODE_PRIVATE, R.xml.prefrences, false);
			    p = getSharedPreferences("real_water_settings", Context.MODE_PRIVATE).edit();
			 	p.putBoolean("settings_auto_ripples", false);
			 	  // Commit the edits!
			 	p.commit();
			}
			else if(!this.autoRipplesOn){
				autoDropsTick.setVisibility(View.VISIBLE);
			    this.autoRipplesOn = true;
			    PreferenceManager.setDefaultValues(getApplicationContext(), "real_water_settings",
			            Context.MODE_PRIVATE, R.xml.prefrences, false);
			    p = getSharedPreferences("real_water_settings", Context.MODE_PRIVATE).edit();
			 	p.putBoolean("settings_auto_ripples", true);
			 	// Commit the edits!
			 	p.commit();
			}
		}
		else if((v == this.exitButton))
		{
			if (this.interstitial.isLoaded()) {
			    
				this.interstitial.show();

				}
			
			// Opens the same dialog as the back button.
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
	      	  new RateDialog(this, android.R.style.Theme_Holo_Dialog_NoActionBar);
	        else
	      	  new RateDialog(this, 0);
	 
		}
	}

	@Override
	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		setContentView(R.layout.activityhome);
		// Loaded before the listeners are attached, so every handler that calls isLoaded finds an
		// interstitial.
		loadInterstitial();
		this.activity = this;
		final AdView adView = (AdView) findViewById(R.id.adView);
        final AdRequest adRequest = new AdRequest.Builder().build();
        // The banner in the layout loads its own request, apart from the interstitial.
        adView.loadAd(adRequest);
		this.context = this;
		this.galleryButton = (LinearLayout)findViewById(R.id.gallerybtn);
		this.exitButton = (LinearLayout)findViewById(R.id.exit);
		this.cameraButton = (LinearLayout)findViewById(R.id.camera);
		this.autoDropsTick = (ImageView)findViewById(R.id.tike);
		this.autoDropsButton = (LinearLayout)findViewById(R.id.autodrops);
		PreferenceManager.setDefaultValues(getApplicationContext(), "real_water_settings",
		        Context.MODE_PRIVATE, R.xml.prefrences, false);
		this.autoRipplesOn = getSharedPreferences("real_water_settings", Context.MODE_PRIVATE).getBoolean("settings_auto_ripples", true);
		this.autoDropsTick.setVisibility(this.autoRipplesOn ? View.VISIBLE : View.GONE);
		// Every listener is this activity, and onClick tells the buttons apart by comparing the
		// view with each field.
		this.cameraButton.setOnClickListener(this);
		this.autoDropsButton.setOnClickListener(this);
		galleryButton.setOnClickListener(this);
		exitButton.setOnClickListener(this);
	}
	

	LinearLayout exitButton;
	  @Override

		public void onRequestPermissionsResult(int requestCode,

		        String permissions[], int[] grantResults) {

		    switch (requestCode) {

		        // The storage request uses code 1 and the camera request code 2; a granted camera
		        // starts, and a denial names what was refused.
		        case 1:
		        case 2: {

		            // If request is cancelled, the result arrays are empty.

		            if (grantResults.length > 0

		                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
		            	// Only grantResults[0] is checked, because each request carries a single
		            	// permission.
		            	if (requestCode == 2) {
		            		captureImage();
		            	}
		    		}
		            else
		            {
		            	 Toast.makeText(this, requestCode == 2 ? "Permission denied to use your camera" : "Permission denied to read your External storage", Toast.LENGTH_SHORT).show();
		            }

		        }

		    }

		}


}
