/*
 * Lists favorite drugs from a '$'-separated string of generic IDs passed in the FavIdList extra.
 * Each ID is looked up with a join over the generic, trade and group tables, and each row becomes
 * a "generic, trades" string in the list. The database is opened through DatabaseHelper in
 * onCreate and closed in onDestroy.
 */
package obnoza.drugs;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class Favorites extends Activity{
	
	public ListView wordListView;
	
	//Database vars
	private SQLiteDatabase database;
	private DatabaseHelper dbHelper;
	private String idList;
	private List favoriteItems;
	
    /**
     * Drops only adjacent repeats by keeping an item when it differs from the next one, so
     * ["A","A","B","A"] shows "A","B","A"; the last item is always kept.
     */
    private void displayItems(List lst){
    	List noDupWords = new ArrayList();		
		//removing duplicated words
		for (int i=0; i < lst.size(); i++){
			if( i != (lst.size() - 1) ){
				if(!lst.get(i).equals(lst.get(i + 1))){
					noDupWords.add(lst.get(i));
				}
			}
			else{
				noDupWords.add(lst.get(i));
			}
    	}
    	
		wordListView.setAdapter(new ArrayAdapter(this, R.layout.row, noDupWords));
	}
    
    public void loadFavorites(String favString){
    	
		favoriteItems	= new ArrayList();
		
		String fetchQuery = "";
		String[] idParts;
		
		// Collapsing "$$" keeps doubled separators from producing extra parts, e.g. "$12$$34$"
		// becomes "$12$34$" and splits into "", "12", "34"; empty parts are skipped below.
		favString = favString.replace("$$", "$");
		
		idParts = favString.split("\\$");
		
		for (int i = 0; i < idParts.length; i++) {
			if (!idParts[i].equals("")){
				try {
					// GROUP_CONCAT with DISTINCT joins all trade names of the generic into one
					// comma-separated value, and COALESCE turns no trades into an empty string. As
					// an aggregate without GROUP BY, the query yields a single row per ID.
					fetchQuery =   "SELECT COALESCE(GROUP_CONCAT(DISTINCT(t.fDrugTradeName)),'') AS tfDrugTradeName, g.fDrugGenericName FROM tDrugGenerics g LEFT JOIN tDrugTrades t ON t.fDrugGenericID = g.fDrugGenericID LEFT JOIN"
									+ " tMedicalGroupGenerics m ON m.fDrugGenericID = g.fDrugGenericID LEFT JOIN htMedicalGroup mg ON mg.fMedicalGroupID = m.fMedicalGroupID LEFT JOIN tPharmGroupGenerics p"
									+ " ON p.fDrugGenericID = g.fDrugGenericID LEFT JOIN htPharmGroup pg ON pg.fPharmGroupID = p.fPharmGroupID WHERE g.fDrugGenericID = ?";
					Cursor c = database.rawQuery(fetchQuery, new String[] { idParts[i] });

					int genericName = c.getColumnIndex("g.fDrugGenericName");
					int tradeName = c.getColumnIndex("tfDrugTradeName");
					if (c != null && c.moveToFirst()) {
						do {
							favoriteItems.add(c.getString(genericName)+", "+c.getString(tradeName));
						} while (c.moveToNext());
					}

					c.close();
				} catch (SQLException e) 
				{
					System.out.println(e.toString());
				}
			}
				
		}
		
		displayItems(favoriteItems);
    }

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.favorites);
		
		wordListView = (ListView) findViewById(R.id.listViewWords_fav);
		
		//get intent object
		Intent intent = getIntent();
		idList = intent.getStringExtra("FavIdList");
		
		dbHelper = new DatabaseHelper(this);
		database = dbHelper.getReadableDatabase();
		
		// The caller must put FavIdList in the intent; an empty string leaves the list with no
		// adapter.
		if(!idList.equals("")){
			loadFavorites(idList);
		}
	}

	@Override
	protected void onDestroy() {
		dbHelper.close();
		super.onDestroy();
	}
}
