/*
 * Settings screen built from prefrences.xml on the real_water_settings file, with click handlers
 * attached to the about and custom image entries. A gallery result with request code 3 is turned
 * into a file path through MediaStore and stored as settings_bg_image, the key
 * LiveWallpaperService reads for its background.
 */
package com.zalrerio.live.water.touch.wallpaper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;

public class livewallPrefrences extends PreferenceActivity
{

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
		// The default label comes first, but Java matches labels by value, so request 3 still
		// reaches its case and any other code just returns.
		default:
			return;
		case 3:

				// Cancelled picks change nothing.
				if (resultCode == RESULT_OK)
				{
					String dataColumn = MediaStore.Images.Media.DATA;
					Cursor cursor = null;
					try
					{
						Uri selectedImage = data.getData();
						String[] filePathColumn = { dataColumn };

						// Resolves the picked URI to a file path through the MediaStore DATA
						// column. A null cursor or missing row throws a RuntimeException, which is
						// logged below, and the cursor closed.
						cursor = getContentResolver().query(selectedImage,
								filePathColumn, null, null, null);
						cursor.moveToFirst();

						int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
						String picturePath = cursor.getString(columnIndex);
						cursor.close();
						// Writes the XML defaults only if that was never done before, leaving
						// existing settings as they are.
						PreferenceManager.setDefaultValues(
				                getApplicationContext(),
				                "real_water_settings",
				                Context.MODE_PRIVATE, R.xml.prefrences, false);
						SharedPreferences p = getSharedPreferences("real_water_settings", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = p.edit();
				        editor.putString("settings_bg_image", picturePath);
				        // Commit the edits!
				        editor.commit();
					}
					catch (RuntimeException e)
					{
						Log.e("MyPreferences activity", "Error while getting path to custom image: " + e);
						if (cursor != null) {
							cursor.close();
						}
					}

				}
				return;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The file name must be set before the preferences are inflated, so they read and write
		// real_water_settings instead of the default file.
		getPreferenceManager().setSharedPreferencesName("real_water_settings");
		addPreferencesFromResource(R.xml.prefrences);

		Preference aboutPref = findPreference("settings_about");
		aboutPref.setOnPreferenceClickListener(new AboutClickListener(this));

		Preference pickPref = findPreference("settings_custom_image");
		pickPref.setOnPreferenceClickListener(new PickImageClickListener(this));
	}
}
