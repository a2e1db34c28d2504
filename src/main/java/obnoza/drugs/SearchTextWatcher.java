/*
 * Drives the live drug search. On every text change, it queries the database for up to 30 generic
 * and trade names that start with the typed term, passes them to showWordList, and keeps wordList
 * in step as "id$name" pairs. When the term differs from storedText, it fades the suggestion list
 * in and, if a description was loaded, fades that out and clears isLoaded. Emptying the box fades
 * the list out again.
 */
package obnoza.drugs;

import android.database.Cursor;
import android.database.SQLException;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Class that listens for events when the user type the drug name
 * in the search field
 */
class SearchTextWatcher implements TextWatcher {
	
	final ObnozaDrugsActivity activity;
	
	SearchTextWatcher(ObnozaDrugsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		
		if(activity.searchInput.getText().toString().equals("")) {
			
			Animation hide = AnimationUtils.loadAnimation(activity.getApplicationContext(), android.R.anim.fade_out);
			activity.wordListView.startAnimation(hide);
			activity.wordListView.setVisibility(View.GONE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start,
			int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start,
			int before, int count) {
			
		try {
			
			String newSearchTerm = activity.searchInput.getText().toString().trim();
			
			// storedText holds the last picked or searched name, so when the box is set to that
			// same name the suggestions stay closed.
			if(!newSearchTerm.equals(activity.storedText)) {
				
				activity.wordListView.setVisibility(View.VISIBLE);
				Animation show = AnimationUtils.loadAnimation(activity.getApplicationContext(), android.R.anim.fade_in);
				activity.wordListView.startAnimation(show);
				
				if(activity.isLoaded) {
					
					Animation hide = AnimationUtils.loadAnimation(activity.getApplicationContext(), android.R.anim.fade_out);
					activity.descriptionView.startAnimation(hide);
					activity.descriptionView.setVisibility(View.GONE);
					activity.isLoaded = false;
				}
			}
			
			// Generic and trade names starting with the search term
			String query = "SELECT fDrugGenericID, fDrugGenericName FROM tDrugGenerics WHERE fDrugGenericName" +
					" LIKE ? " +
					"UNION SELECT fDrugGenericID, fDrugTradeName FROM tDrugTrades " +
					"WHERE fDrugTradeName LIKE ? " +
					"ORDER BY fDrugTradeName, fDrugGenericName LIMIT 30";
			// Appending "%" to the lowercased term makes a prefix match; for example, typing "Asp
			// " becomes "asp%" after trim and lowercase. Both placeholders are bound as
			// parameters, so quotes in the typed text stay part of the pattern.
			String pattern = newSearchTerm.toLowerCase() + "%";
			Cursor cursor = activity.database.rawQuery(query, new String[] { pattern, pattern });

			// A UNION takes its column names from the first SELECT, so trade names also come back
			// under fDrugGenericName.
			int genericIDColumn = cursor.getColumnIndex("fDrugGenericID");
			int genericNameColumn = cursor.getColumnIndex("fDrugGenericName");
			
			List<String> values = new ArrayList<String>();
			activity.wordList = new ArrayList<String>();
			if (cursor != null && cursor.moveToFirst()) {
				do {
					String name = cursor.getString(genericNameColumn);
					String id = cursor.getString(genericIDColumn);
					values.add(name);
					// wordList stores "id$name" pairs in the same order as the names in values.
					activity.wordList.add(id + "$" + name);
				} while (cursor.moveToNext());
			}
			
			activity.showWordList(values, "english");
			
			cursor.close();
		} catch (SQLException e) {
			return;
		}
	}
}
