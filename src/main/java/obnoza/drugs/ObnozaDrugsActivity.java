/*
 * Drives a drug reference screen: a search list, a drug page built as HTML in a WebView, a help
 * page and a favorites list. Drug pages come from an SQLite database whose description and group
 * fields are decrypted with AesCipher before rendering. Favorites are one string of "$"-wrapped
 * generic IDs, kept in favoritesData and mirrored in a text file on external storage. onCreate
 * must run first: it binds the views, creates the cipher, opens the database, loads favorites and
 * then attaches listener objects that are handed this activity. Tab switches arrive through
 * onActivityResult extras and share currentGenericId and the two restore flags, which let the
 * search tab bring back whatever the help or favorites tab hid.
 */
package obnoza.drugs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Views, data lists and flags are public fields so the listener classes built with this activity
 * in onCreate can read and change them.
 */
public class ObnozaDrugsActivity extends Activity {
    // ////////////////////////////////////////////////////////////////////////////////////////////
    // MEMBER VARIABLES
    // ////////////////////////////////////////////////////////////////////////////////////////////

    // Controls
    public EditText searchInput; // Search input (see main.xml)
    public Button clearButton; // Clear input button
    public ImageView backgroundImage; // Background image
    public ImageButton favoriteTabButton; // Favorite tab button
    public ImageButton searchTabButton; // Search tab button
    public ImageButton helpTabButton; // Help tab button
    public ImageButton sortButton; // Config (sort) button
    public ImageButton editButton; // Edit of favorite list button
    public ImageButton deleteAllButton; // Delete all favorites button
    public ImageButton editRemoveButton; // Remove from favorite list button
    public ImageButton titleButton; // Page title button (help/favorite buttons)
    public ListView wordListView; // Search result list
    public ListView favoritesListView; // Favorite list
    public WebView descriptionView; // Drug description
    public WebView helpView; // Help text
    public ImageView noDrugsImage; // Image shown if there is no item in favorite list
    
    // DB initialize object
    private DatabaseHelper databaseHelper;
    
    // DB connector object
    public SQLiteDatabase database;
    
    // Data initialize flag
    public boolean isLoaded = false;

    // Search/Favorite list
    public List wordList, selectedFavorites, drugLabels;
    
    // Not found html
    public String notFoundHtml;
    
    // Help html
    public String helpHtml;
    
    // Favorite raw data
    public String favoritesData = "", starClass = "class=\"star_off\" ", storedText;
    
    // Decryption object
    AesCipher cipher;
    
    /**
     * Rebuilt on each loadDrugNames call; maps a generic ID string to its list label "GenericName,
     * Trade1, Trade2", so getKeysByValue can turn a clicked label back into its ID.
     */
    public HashMap<String, String> genericNameMap;
    /**
     * currentGenericId is set by selectDrugByName and loadGenericIdByName and read by
     * renderDrugPage for the star state and by the search tab to reload the page; currentHtml
     * keeps the normalized page from renderDrugPage before non-printable stripping and sanitizing.
     */
    public String currentGenericId, currentHtml;
    
    // Favorites edit mode and tab restore flags
    public boolean isEditing, restoreListFlag, restoreDescFlag = false;
    
    // Dialog boxes
    AlertDialog deleteDialog, deleteAllDialog, exitDialog;

    // ////////////////////////////////////////////////////////////////////////////////////////////
    // GLOBAL FUNCTIONS
    // ////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Get keys from hash map by values
     * 
     * @param map
     *            Hash map
     * @param value
     *            Values of map
     * @return Keys set
     */
    public static Set getKeysByValue(Map map, Object value) {
        // Linear scan over all entries; returns every key whose value equals the given one, or an
        // empty set if none does. equals is called on each stored value, so the map must not hold
        // null values.
        Set result = new HashSet();
        for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            if (entry.getValue().equals(value)) {
                result.add(entry.getKey());
            }
        }
        return result;
    }

    /**
     * Removes only adjacent duplicates by comparing each item with the next and keeping the last
     * of each run: [a, a, b, a] gives [a, b, a]. Input must already be sorted for every duplicate
     * to go.
     */
    void showWordList(List myWords, String searchText) {
        List noDupWords = new ArrayList();

        for (int i = 0; i < myWords.size(); i++) {
            if (i != (myWords.size() - 1)) {
                if (!myWords.get(i).equals(myWords.get(i + 1))) {
                    noDupWords.add(myWords.get(i));
                }
            } else {
                noDupWords.add(myWords.get(i));
            }
        }

        // Each row is drawn with the R.layout.row layout; replacing the adapter discards the
        // previous result list.
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.row,
                noDupWords);
        wordListView.setAdapter(adapter);
    }

    /**
     * Show favorite list (fav mode) and edit favorite list (edit mode)
     */
    private void showFavoriteList(List favoriteNames, String mode) {
        // Uses the same adjacent-duplicate filter as showWordList, so a sorted label list is
        // needed for full de-duplication.
        List noDupWords = new ArrayList();

        for (int i = 0; i < favoriteNames.size(); i++) {
            if (i != (favoriteNames.size() - 1)) {
                if (!favoriteNames.get(i).equals(favoriteNames.get(i + 1))) {
                    noDupWords.add(favoriteNames.get(i));
                }
            } else {
                noDupWords.add(favoriteNames.get(i));
            }
        }

        // A mode other than "fav" or "edit" leaves the current adapter in place.
        if (mode.equals("fav")) {
        	ArrayAdapter adapter = new ArrayAdapter(this, R.layout.row,
                    noDupWords);
            favoritesListView.setAdapter(adapter);
            // to support long click
            registerForContextMenu(favoritesListView);
        } else if (mode.equals("edit")) {
            // Edit mode uses a multiple-choice row layout so items can be checked; the list's
            // CHOICE_MODE_MULTIPLE is set once in onCreate.
            ArrayAdapter adapter = new ArrayAdapter(this,
                    R.layout.choice_mode_multiple, noDupWords);
            favoritesListView.setAdapter(adapter);
        }
    }
    /**
    * Hide all views at one time
    */
   final void hideAllViews() {
       // The favorites list is made INVISIBLE rather than GONE, so it keeps its layout space. The
       // search list, drug page and help page are not touched; callers hide or restore those.
       backgroundImage.setVisibility(View.GONE);
       editButton.setVisibility(View.GONE);
       deleteAllButton.setVisibility(View.GONE);
       editRemoveButton.setVisibility(View.GONE);
       titleButton.setVisibility(View.GONE);
       favoritesListView.setVisibility(View.INVISIBLE);
       noDrugsImage.setVisibility(View.GONE);
   }

    /**
     * Lookup alternative record ID for a drug ID, empty if there is none
     * 
     * @param id
     * @return
     */
    String lookupGroupCode(int id) {
        // Returns the alternative ID as a string, or "" for any ID without an entry. Several
        // inputs can share one result, such as 25 and 27.
        String result = "";

        switch (id) {
        case 16:
            result = "31";
            break;
        case 25:
            result = "519";
            break;
        case 27:
            result = "519";
            break;
        case 38:
            result = "879";
            break;
        case 61:
            result = "59";
            break;
        case 98:
            result = "322";
            break;
        case 102:
            result = "662";
            break;
        case 107:
            result = "663";
            break;
        case 139:
            result = "112";
            break;
        case 142:
            result = "137";
            break;
        case 151:
            result = "162";
            break;
        case 189:
            result = "410";
            break;
        case 192:
            result = "523";
            break;
        case 242:
            result = "383";
            break;
        case 266:
            result = "419";
            break;
        case 279:
            result = "645";
            break;
        case 342:
            result = "314";
            break;
        case 367:
            result = "518";
            break;
        case 368:
            result = "419";
            break;
        case 462:
            result = "402";
            break;
        case 499:
            result = "504";
            break;
        case 513:
            result = "634";
            break;
        case 546:
            result = "881";
            break;
        case 605:
            result = "49";
            break;
        case 606:
            result = "884";
            break;
        case 627:
            result = "558";
            break;
        case 675:
            result = "875";
            break;
        case 676:
            result = "875";
            break;
        case 711:
            result = "882";
            break;
        case 728:
            result = "564";
            break;
        case 730:
            result = "259";
            break;
        case 744:
            result = "44";
            break;
        case 754:
            result = "335";
            break;
        case 805:
            result = "873";
            break;
        case 940:
            result = "747";
            break;
        default:
            break;
        }

        return result;
    }

    // ////////////////////////////////////////////////////////////////////////////////////////////
    // FUNCTIONS
    // ////////////////////////////////////////////////////////////////////////////////////////////

    public void saveFavorites() {
        // Save favorites to file
        File file = new File(Environment.getExternalStorageDirectory(),
                "favoritewords.txt");

        // Try-with-resources closes the writer even on failure. The file is overwritten with the
        // whole favoritesData string; errors are only logged, so memory and file can then differ.
        try (BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file.getAbsoluteFile()))) {
            bufferedWriter.write(favoritesData);
        } catch (Exception e) {
            Log.e("TAG", "Error opening Log.", e);
        }
    }

    /**
     * The dialog has only an OK button, whose listener receives the label of the item to remove.
     */
    public void showDeleteDialog(final String drugName) {
        // Delete item confirmation dialog box
        deleteDialog = new AlertDialog.Builder(this).create();
        deleteDialog.setTitle("Delete from list");
        deleteDialog.setMessage("Delete " + drugName + "?");
        deleteDialog.setButton("OK", new RemoveFavDialogListener(this, drugName));
        deleteDialog.show();
    }

    /**
     * ids is the favorites string, such as "$12$$40$". After replacing "$$" with "$" and splitting
     * on "$" it gives ["", "12", "40"], since split drops trailing empties, and empty parts are
     * skipped below.
     */
    public void loadDrugNames(String ids, String mode) {
        drugLabels = new ArrayList();
        genericNameMap = new HashMap();
        ids = ids.replace("$$", "$");
        String[] idParts = ids.split("\\$");

        for (int i = 0; i < idParts.length; i++) {
            if (!idParts[i].equals("")) {
                try {
                    // An aggregate without GROUP BY, so SQLite returns one row per ID; COALESCE
                    // turns a drug with no trade names into "" instead of NULL.
                    String querySql = "SELECT COALESCE(GROUP_CONCAT(DISTINCT(t.fDrugTradeName)),'') AS tfDrugTradeName, g.fDrugGenericName FROM tDrugGenerics g LEFT JOIN tDrugTrades t ON t.fDrugGenericID = g.fDrugGenericID LEFT JOIN tMedicalGroupGenerics m ON m.fDrugGenericID = g.fDrugGenericID LEFT JOIN htMedicalGroup mg ON mg.fMedicalGroupID = m.fMedicalGroupID LEFT JOIN tPharmGroupGenerics p ON p.fDrugGenericID = g.fDrugGenericID LEFT JOIN htPharmGroup pg ON pg.fPharmGroupID = p.fPharmGroupID WHERE g.fDrugGenericID = ?";
                    Cursor cursor = database.rawQuery(querySql, new String[] { idParts[i] });
                    int genericNameColumn = cursor.getColumnIndex("g.fDrugGenericName");
                    int tradeNameColumn = cursor.getColumnIndex("tfDrugTradeName");
                    String drugName = "";
                    String drugTradeName = "";

                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            do {
                                drugName = cursor.getString(genericNameColumn);
                                // GROUP_CONCAT joins with bare commas; this adds a space, so "A,B"
                                // becomes "A, B".
                                drugTradeName = cursor.getString(tradeNameColumn).replace(",", ", ");
                                String key = idParts[i];
                                // Label and map value share one format, "Generic, Trade1, Trade2",
                                // so a label taken from the list can be found again in
                                // genericNameMap.
                                genericNameMap.put(key, drugName + ", "
                                        + drugTradeName);
                                drugLabels.add(drugName + ", "
                                        + drugTradeName);
                            } while (cursor.moveToNext());
                        }
                    }

                    cursor.close();
                } catch (SQLException sqle) {
                    // A failing query only prints the error; that ID is skipped and the loop goes
                    // on with the rest.
                    System.out.println(sqle.toString());
                }
            }
        }

        // Labels are passed in favorites-file order, so only labels that end up next to each other
        // are merged.
        showFavoriteList(drugLabels, mode);
    }

    public void showDrugInfo(String info, String name, String tradeNames,
            String pregnancyGroup, String medicalGroups, String pharmGroups) {
        String html = "";

        // A null description, as when decryption failed in showDrugById, counts as empty, and an
        // empty description renders nothing, leaving the previous page on screen.
        if (info != null) {
            html = info;
        }

        if (!html.equals("")) {
            // Each marker tag is removed only on an exact character match with the stored text,
            // attributes and spacing included; any difference leaves it in the page.
            html = html.replace("<link TitlePe=\"\u0627\u0631\u062c\u0627\u0639\" />", "");
            html = html.replace("<products TitlePe=\"\u0645\u062d\u0635\u0648\u0644\u0627\u062a\"direction=\"ltr\" />", "");
            html = html.replace("<indications TitlePe=\"\u0627\u0646\u062f\u06cc\u06a9\u0627\u0633\u06cc\u0648\u0646\u0647\u0627\u060c \u0631\u0627\u0647 \u0645\u0635\u0631\u0641 \u0648 \u062f\u0648\u0632\u0627\u0698\" />", "");
            html = html.replace("<pharmaco TitlePe=\"\u0641\u0627\u0631\u0645\u0627\u06a9\u0648\u062f\u06cc\u0646\u0627\u0645\u06cc\u06a9 \u0648 \u0641\u0627\u0631\u0645\u0627\u06a9\u0648\u06a9\u06cc\u0646\u062a\u06cc\u06a9\" />", "");
            html = html.replace("<counterindications TitlePe=\"\u06a9\u0646\u062a\u0631\u0627\u0646\u062f\u06cc\u06a9\u0627\u0633\u06cc\u0648\u0646\u0647\u0627 \u0648 \u0645\u0648\u0627\u0631\u062f \u0627\u062d\u062a\u06cc\u0627\u0637\" />", "");
            html = html.replace("<interactions TitlePe=\"\u062a\u062f\u0627\u062e\u0644\u0627\u062a\" />", "");
            html = html.replace("<complications TitlePe=\"\u0648\u0627\u06a9\u0646\u0634\u200c\u0647\u0627\u06cc \u0646\u0627\u062e\u0648\u0627\u0633\u062a\u0647 \u0648 \u0639\u0648\u0627\u0631\u0636 \u062c\u0627\u0646\u0628\u06cc\" />", "");
            html = html.replace("<clinical_notes TitlePe=\"\u062a\u0648\u062c\u0647\u0627\u062a \u0628\u0627\u0644\u06cc\u0646\u06cc\" />", "");
            html = html.replace("<education TitlePe=\"\u0622\u0645\u0648\u0632\u0634 \u0628\u06cc\u0645\u0627\u0631 / \u062e\u0627\u0646\u0648\u0627\u062f\u0647\" />", "");
            html = html.replace("<lactation TitlePe=\"\u0645\u0635\u0631\u0641 \u062f\u0631 \u062f\u0648\u0631\u0627\u0646 \u0634\u06cc\u0631\u062f\u0647\u06cc\" />", "");
            // The details wrapper is dropped, and the newline-to-br step after it keeps the source
            // line breaks visible in HTML.
            html = html.replace("<details>", "");
            html = html.replace("</details>", "");
            html = html.replace("\n", "<br/>");

            renderDrugPage(html, name, tradeNames, pregnancyGroup, medicalGroups, pharmGroups);
        }
    }

    /**
     * Yes and No go to separate listener objects; this method only builds and shows the dialog.
     */
    public void showExitDialog() {
        exitDialog = new AlertDialog.Builder(ObnozaDrugsActivity.this).create();
        exitDialog.setTitle("Exit");
        exitDialog.setMessage("Are you sure you want to exit?");
        exitDialog.setButton("Yes", new ExitDialogListener(this));
        exitDialog.setButton2("No", new DismissDialogListener(this));
        exitDialog.show();
    }

    /**
     * The Yes listener receives this activity so it can clear the favorites state.
     */
    public void showDeleteAllDialog() {
        deleteAllDialog = new AlertDialog.Builder(ObnozaDrugsActivity.this).create();
        deleteAllDialog.setTitle("Delete...");
        deleteAllDialog.setMessage("Are you sure you want to delete all?");
        deleteAllDialog.setButton("Yes", new ClearFavDialogListener(this));
        deleteAllDialog.setButton2("No", new CancelDialogListener(this));
        deleteAllDialog.show();
    }

    /**
     * Matches the name case-insensitively against both generic and trade names; UNION merges the
     * two result sets and removes duplicate IDs.
     */
    void loadGenericIdByName(String name) {
        try {
            String querySql = "SELECT fDrugGenericID FROM tDrugGenerics WHERE fDrugGenericName = ? collate NOCASE UNION SELECT fDrugGenericID FROM tDrugTrades WHERE fDrugTradeName = ? collate NOCASE";
            Cursor cursor = database.rawQuery(querySql, new String[] { name, name });
            int genericIdColumn = cursor.getColumnIndex("fDrugGenericID");
            String genericId = "";

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        genericId = cursor.getString(genericIdColumn);
                        // Only updated when a row is found; with no match genericId stays "",
                        // currentGenericId keeps its old value and showDrugById shows the
                        // not-found page.
                        currentGenericId = genericId;
                    } while (cursor.moveToNext());
                }
            }

            cursor.close();

            // SQL errors in this method are swallowed, so nothing is shown for them.
            showDrugById(genericId);
        } catch (SQLException sqle) {
        }
    }

    /**
     * Builds the full page from the header fields and the cleaned description, normalizes
     * characters, then loads it into descriptionView.
     */
    void renderDrugPage(String html, String name, String tradeNames, String pregnancyGroup, String medicalGroups, String pharmGroups) {
        // Render HTML page and save for favorite use
        tradeNames = tradeNames.replace(",", ", ");

        // The ID is wrapped in "$" so a plain substring test cannot match part of a longer ID:
        // "$12$" is not found in "$112$".
        if (favoritesData.contains("$" + currentGenericId + "$")) {
            // starClass is reset to star_off after the page is built, so each new page starts with
            // the star off unless this check turns it on.
            starClass = "class=\"star_on\" ";
        }

        // Asset URLs are written into the CSS directly, so the star images load even though the
        // page is loaded with a null base URL.
        String baseUrl = "file:///android_asset/";
        String css = "<style>.star a:before {content: ''}.star a {-webkit-tap-highlight-color: rgba(0,0,0,0); text-decoration: none; position: absolute; z-index: 99; right: 10px; top:0; margin: 10px 5px 0 0; padding:0; width: 25px; height:26px; display:block;}.star_off {background: url("
                + baseUrl
                + "favaddgrey.png) no-repeat;}.star_on {background: url("
                + baseUrl
                + "favaddyellow.png) no-repeat;}body { text-align: right; direction: rtl; margin: 0; font-size: 16px; font-family: 'helvetica'; }.title { text-align: left; direction: ltr; font-size:20px; font-weight:bold; display:block; color: #e05400; text-shadow: #cccccc 0 1px 0; padding: 10px 10px 5px 10px;}span { text-align:left; direction: ltr; display:block; margin: 0 10px 10px 10px; padding: 0 0 10px 0; color:#999999; border-bottom: solid 1px #cccccc}ul  { list-style-type:none; padding:0; margin: 0 10px 10px 10px; display:block}products { text-align: left; direction:ltr; display: block; padding: 0 10px 30px 10px; }indications, pharmaco, counterindications, interactions, complications, clinical_notes, education, lactation {line-height:30px; text-align: right; display: block; padding: 0 10px 30px 10px; }products:before { content:'\u0645\u062d\u0635\u0648\u0644\u0627\u062a'; }indications:before { content:'\u0627\u0646\u062f\u064a\u0643\u0627\u0633\u064a\u0648\u0646\u0647\u0627\u060c \u0631\u0627 \u0647 \u0645\u0635\u0631\u0641 \u0648 \u062f\u0648\u0632\u0627\u0698'; }pharmaco:before { content:'\u0641\u0627\u0631\u0645\u0627\u0643\u0648\u062f\u064a\u0646\u0627\u0645\u064a\u0643 \u0648 \u0641\u0627\u0631\u0645\u0627\u0643\u0648\u0643\u064a\u0646\u062a\u064a\u0643'; }counterindications:before { content:'\u0643\u0646\u062a\u0631\u0627\u0646\u062f\u064a\u0643\u0627\u0633\u064a\u0648\u0646\u0647\u0627 \u0648 \u0645\u0648\u0627\u0631\u062f \u0627\u062d\u062a\u064a\u0627\u0637'; }interactions:before { content:'\u062a\u062f\u0627\u062e\u0644\u0627\u062a'; }complications:before { content:'\u0648\u0627\u0643\u0646\u0634\u200c\u0647\u0627\u064a \u0646\u0627\u062e\u0648\u0627\u0633\u062a\u0647 \u0648 \u0639\u0648\u0627\u0631\u0636 \u062c\u0627\u0646\u0628\u064a'; }clinical_notes:before { content:'\u062a\u0648\u062c\u0647\u0627\u062a \u0628\u0627\u0644\u064a\u0646\u064a'; }education:before { content:'\u0622\u0645\u0648\u0632\u0634 \u0628\u064a\u0645\u0627\u0631 / \u062e\u0627\u0646\u0648\u0627\u062f\u0647'; }lactation:before { content:'\u0645\u0635\u0631\u0641 \u062f\u0631 \u062f\u0648\u0631\u0627\u0646 \u0634\u064a\u0631\u062f\u0647\u064a'; }a:before { content: ' \u0645\u0631\u0627\u062c\u0639\u0647 \u0634\u0648\u062f \u0628\u0647 '; }a { padding: 0 10px 30px 10px; }products:before, indications:before, pharmaco:before, counterindications:before, interactions:before, complications:before, clinical_notes:before,education:before, lactation:before { text-align: right;  direction:rtl;  display: block;  font-size:18px;  background:#f2efec;  padding: 5px 5px; margin: 0 0 10px 0; border: solid 1px #ffffff; -moz-box-shadow: rgba(0,0,0,0.5) 0 0 2px; -webkit-box-shadow: rgba(0,0,0,0.5) 0 0 2px; box-shadow: rgba(0,0,0,0.3) 0 0 2px; -moz-border-radius: 3px; -webkit-border-radius: 3px; border-radius: 3px; color: #e05400; font-weight: bold; text-shadow: #ffffff 0 1px 0; }complications:before { font-size:16px; }</style>";
        // The star link's onclick flips its class inside the page so the star changes at once;
        // this needs the JavaScript enabled on descriptionView in onCreate. Header order is title,
        // star, trade names, then pharmacological, medical and pregnancy groups.
        html = css + "<div class=\"title\">" + name
                + "</div><div class=\"star\"><a href=\"butFav:\" " + starClass
                + "onclick=\"if(this.className=='star_off'){this.className='star_on'}else{this.className='star_off'};\"></a></div><span>"
                + tradeNames + "</span><ul><li>"
                + "<strong>\u0637\u0628\u0642\u0647 \u0628\u0646\u062f\u06cc \u0641\u0627\u0631\u0645\u0627\u06a9\u0648\u0644\u0648\u0698\u06cc\u06a9:</strong>"
                + pharmGroups
                + "</li><li><strong>\u0637\u0628\u0642\u0647 \u0628\u0646\u062f\u06cc \u062f\u0631\u0645\u0627\u0646\u06cc:</strong>"
                + medicalGroups
                + "</li><li><strong>\u0637\u0628\u0642\u0647 \u0628\u0646\u062f\u06cc \u0645\u0635\u0631\u0641 \u062f\u0631 \u062f\u0648\u0631\u0627\u0646 \u062d\u0627\u0645\u0644\u06af\u06cc:</strong>"
                + pregnancyGroup
                + "</li></ul>"
                + html;
        // Normalize Arabic presentation forms and letters to Persian ones
        html = html.replace("\u200c", " ");
        // The replacements run on the whole assembled page, the CSS included, so the section
        // titles set in the CSS are normalized the same way as the description.
        html = html.replace("\uFEF2", "\u06cc");
        html = html.replace("\uFEF1", "\u06cc");
        html = html.replace("\uFBFC", "\u06cc");
        html = html.replace("\uFBFD", "\u06cc");
        html = html.replace("\u064a", "\u06cc");
        html = html.replace("\uFB8E", "\u06a9");
        html = html.replace("\uFB90", "\u06a9");
        html = html.replace("\uFB91", "\u06a9");
        html = html.replace("\uFB8F", "\u06a9");
        html = html.replace("\u06a9", "\u06a9");
        html = html.replace("\u0643", "\u06a9");
        html = html.replace("\uFEE9", "\u0647");
        html = html.replace("\uFEEB", "\u0647");
        html = html.replace("\uFEEC", "\u0647");
        html = html.replace("\uFEEA", "\u0647");
        html = html.replace("\u0629", "\u0647");
        html = html.replace("\u0640", "");
        html = html.replace("\u0640", "-");
        html = html.replace("\u061b", ";");
        html = html.replace("\u0627\u064b", "\u0627");
        html = html.replace("\u0627\u064b", "\u0627");

        // Saved before stripping and sanitizing, so currentHtml still holds every character the
        // normalization left.
        currentHtml = html;

        // Strip non-printable characters
        html = html.replaceAll("[^\\p{Print}\\p{Space}]", "");
        html = html.trim();
        html = HtmlUtils.sanitize(html);

        // Reset star
        starClass = "class=\"star_off\" ";

        // Load html page
        descriptionView.loadDataWithBaseURL(null,html, "text/html", "UTF-8", "about:blank");
        // Made visible each time, since tab handling may have hidden it.
        descriptionView.setVisibility(View.VISIBLE);
        
        // Fade in animation for show drug infomation among drug list
        Animation fadeinAnimation = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_in);
        descriptionView.startAnimation(fadeinAnimation);
    }

    /**
     * Reads the same external-storage file that saveFavorites writes.
     */
    public void loadFavorites() {
        // Load favorites from file, creating the file if it is missing
        File root = Environment.getExternalStorageDirectory();
        File file = new File(root, "favoritewords.txt");

        try {
            // A failed create is only logged; opening the reader then throws
            // FileNotFoundException, an IOException caught below, and favoritesData is left as it
            // was.
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            Log.e("IOException", "exception in createNewFile() method");
        }

        BufferedReader bufferedreader;
        StringBuilder stringbuilder = new StringBuilder();

        try {
            bufferedreader = new BufferedReader(new FileReader(file));
            String readString;

            // readLine drops line breaks, and lines are joined with nothing between them, so a
            // file spread over several lines reads as one string. A file that was just created is
            // empty and gives "", which the favorites tab shows as the empty list. If the reader
            // cannot be opened, favoritesData keeps its previous value, "" at start.
            while ((readString = bufferedreader.readLine()) != null) {
                stringbuilder.append(readString);
            }
            bufferedreader.close();
            favoritesData = stringbuilder.toString();
        } catch (IOException e) {
        }
    }
    
    /**
     * Each wordList entry is an "id$name" string; the first entry whose name equals the given one
     * exactly, case included, supplies the ID.
     */
    void selectDrugByName(String name) {
        // Select drug from local DB and show on drug page
        String genericId = "";
        String[] items;
        
        for (int i = 0; i < wordList.size(); i++) {
            // "40$Aspirin" splits into ["40", "Aspirin"]; every entry needs a "$", otherwise
            // items[1] does not exist.
            items = wordList.get(i).toString().split("\\$");

            if (items[1].equals(name)) {
                genericId = items[0];
                break;
            }
        }
        /**
		 * Retrieve appropriate record ID from data store
		 */
        if(!genericId.equals("") && lookupGroupCode(Integer.parseInt(genericId))!= "")
        	genericId = lookupGroupCode(Integer.parseInt(genericId));
        
       
        // Holds the ID that is about to be shown, so the star check in renderDrugPage and any
        // later favorite change use the same value as the page.
        currentGenericId = genericId;

        // If no name matched, the ID is "" and the not-found page is shown.
        showDrugById(genericId);
    }

    /**
     * Loads one drug by generic ID, decrypts its encrypted fields and hands them to showDrugInfo;
     * an empty ID shows the not-found page instead.
     */
    void showDrugById(String id) {
        if (!id.equals("")) {
            try {
                // One aggregate row; trade names and medical and pharmacological group names each
                // arrive as a comma-joined string, "" when there are none.
                String querySql = "SELECT g.fDescription, COALESCE(GROUP_CONCAT(DISTINCT(t.fDrugTradeName)),'') AS tfDrugTradeName, g.fDrugGenericName, g.fPregnancyGroup, COALESCE(GROUP_CONCAT(DISTINCT(mg.fMedicalGroupName)),'') AS mgfMedicalGroupName, COALESCE(GROUP_CONCAT(DISTINCT(pg.fPharmGroupName)),'') AS pgfPharmGroupName FROM tDrugGenerics g LEFT JOIN tDrugTrades t ON t.fDrugGenericID = g.fDrugGenericID LEFT JOIN tMedicalGroupGenerics m ON m.fDrugGenericID = g.fDrugGenericID LEFT JOIN htMedicalGroup mg ON mg.fMedicalGroupID = m.fMedicalGroupID LEFT JOIN tPharmGroupGenerics p ON p.fDrugGenericID = g.fDrugGenericID LEFT JOIN htPharmGroup pg ON pg.fPharmGroupID = p.fPharmGroupID WHERE g.fDrugGenericID = ?";
                Cursor cursor = database.rawQuery(querySql, new String[] { id });
                int descriptionColumn = cursor.getColumnIndex("g.fDescription");
                int genericNameColumn = cursor.getColumnIndex("g.fDrugGenericName");
                int tradeNameColumn = cursor.getColumnIndex("tfDrugTradeName");
                int pregnancyGroupColumn = cursor.getColumnIndex("g.fPregnancyGroup");
                int medicalGroupColumn = cursor.getColumnIndex("mgfMedicalGroupName");
                int pharmGroupColumn = cursor.getColumnIndex("pgfPharmGroupName");
                String html = "";
                String name = "";
                String trade = "";
                String pregnancyGroup = "";
                String medicalGroups = "";
                String pharmGroups = "";


                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            html = cursor.getString(descriptionColumn);
                            name = cursor.getString(genericNameColumn);
                            trade = cursor.getString(tradeNameColumn);
                            pregnancyGroup = cursor.getString(pregnancyGroupColumn);
                            medicalGroups = cursor.getString(medicalGroupColumn);
                            pharmGroups = cursor.getString(pharmGroupColumn);
                        } while (cursor.moveToNext());
                    }
                }

                cursor.close();

                // decryptedHtml stays null if the first decrypt throws, and showDrugInfo then
                // renders nothing.
                String decryptedHtml = null;
                String decryptedPregnancyGroup = "";
                StringBuilder decryptedMedicalGroups = new StringBuilder();
                StringBuilder decryptedPharmGroups = new StringBuilder();

                try {
                    // Decrypted bytes become text with the platform default charset.
                    decryptedHtml = new String(cipher.decrypt(html));
                    decryptedPregnancyGroup = new String(cipher.decrypt(pregnancyGroup));

                    // A comma-joined list holds several encrypted values; each is decrypted on its
                    // own and joined again, so "c1,c2" becomes "p1,p2". Spaces are removed before
                    // splitting.
                    if (medicalGroups.contains(",")) {
                        medicalGroups = medicalGroups.replace(" ", "");
                        decryptedMedicalGroups = new StringBuilder();
                        String[] medicalParts = medicalGroups.split(",");

                        for (int i = 0; i < medicalParts.length; i++) {
                            decryptedMedicalGroups.append(new String(
                                    cipher.decrypt(medicalParts[i])));

                            if (i != medicalParts.length - 1) {
                                decryptedMedicalGroups.append(",");
                            }
                        }
                    } else {
                        // Without a comma the whole string is decrypted as one value.
                        decryptedMedicalGroups = new StringBuilder();
                        decryptedMedicalGroups.append(new String(
                                cipher.decrypt(medicalGroups)));
                    }

                    if (pharmGroups.contains(",")) {
                        pharmGroups = pharmGroups.replace(" ", "");
                        decryptedPharmGroups = new StringBuilder();

                        String[] pharmParts = pharmGroups.split(",");

                        for (int i = 0; i < pharmParts.length; i++) {
                            decryptedPharmGroups.append(new String(cipher
                                    .decrypt(pharmParts[i])));

                            if (i != pharmParts.length - 1) {
                                decryptedPharmGroups.append(",");
                            }
                        }
                    } else {
                        decryptedPharmGroups = new StringBuilder();
                        decryptedPharmGroups.append(new String(
                                cipher.decrypt(pharmGroups)));
                    }

                } catch (Exception e1) {
                   // Fields are decrypted in the order description, pregnancy group, medical
                   // groups, pharmacological groups; a failure keeps whatever was done so far, and
                   // the rest stay empty.
                   Log.v("encryption", e1.toString());
                }
                // renderDrugPage prints the groups in the order pharmGroups, medicalGroups,
                // pregnancyGroup.
                showDrugInfo(decryptedHtml, name, trade, decryptedPregnancyGroup,
                        decryptedMedicalGroups.toString(), decryptedPharmGroups.toString());
            } catch (SQLException sqle) {
            }
        } else {
            // The not-found page is a fixed image page built in onCreate; currentGenericId is not
            // changed here.
            descriptionView.loadDataWithBaseURL(null,notFoundHtml, "text/html", "UTF-8", "about:blank");
            descriptionView.setVisibility(View.VISIBLE);
            
            // Fade in animation for show drug infomation among drug list
            Animation fadeinAnimation = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_in);
            descriptionView.startAnimation(fadeinAnimation);
        }
    }

    // ////////////////////////////////////////////////////////////////////////////////////////////
    // ACTIVITY CALLBACKS
    // ////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed to show the exit dialog, so it never closes the activity
        // directly; other keys go to the default handling.
        boolean res = false;

        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            showExitDialog();

            res = true;

            break;
        default:
            res = super.onKeyDown(keyCode, event);

            break;
        }

        return res;
    }

    /**
     * Only RESULT_OK results are handled. The extras are checked in the order myData1 to myData4
     * and the first one present decides the action; a value other than the expected word does
     * nothing.
     */
    @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (data.hasExtra("myData1")) {
                Bundle extras = data.getExtras();
                String choice = extras.getString("myData1");
                if (choice.equals("exit")) {
                    // Ends the whole process at once, without the normal activity finishing steps.
                    System.exit(0);  // quit
                }
            } else if (data.hasExtra("myData2")) {
                Bundle extras = data.getExtras();
                String choice = extras.getString("myData2");
                if (choice.equals("help")) {
                    //-- Help view
                    hideAllViews();
                    searchTabButton.setBackgroundResource(R.drawable.iconsearch);
                    favoriteTabButton.setBackgroundResource(R.drawable.iconfav);
                    helpTabButton.setBackgroundResource(R.drawable.iconhelpselected);
                    searchInput.setVisibility(View.GONE);
                    clearButton.setVisibility(View.INVISIBLE);
                    titleButton.setBackgroundResource(R.drawable.help_title);
                    titleButton.setVisibility(View.VISIBLE);
                    helpView.loadDataWithBaseURL(null,helpHtml, "text/html", "UTF-8", "about:blank");
                    helpView.setVisibility(View.VISIBLE);
                    
                    // Only one restore flag is set, for whichever of the search list or drug page
                    // was open, so the search tab knows what to bring back.
                    if (wordListView.isShown()) { // if search list view is open
                        wordListView.setVisibility(View.GONE);
                        restoreListFlag = true;
                    } else if (descriptionView.isShown()) { // or drug page is open
                        descriptionView.setVisibility(View.GONE);
                        restoreDescFlag = true;
                    }
                }
            } else if (data.hasExtra("myData3")) {
                Bundle extras = data.getExtras();
                String choice = extras.getString("myData3");
                if (choice.equals("search")) {
                    //-- Search view
                	hideAllViews();

                    searchTabButton.setBackgroundResource(R.drawable.iconsearchselected);
                    favoriteTabButton.setBackgroundResource(R.drawable.iconfav);
                    helpTabButton.setBackgroundResource(R.drawable.iconhelp);
                    searchInput.setVisibility(View.VISIBLE);
                    helpView.setVisibility(View.GONE);
                    
                    if (!searchInput.getText().toString().equals("")) {
                        clearButton.setVisibility(View.VISIBLE);
                    }

                    // The list is only made visible again, while the drug page is queried again
                    // from currentGenericId, so it shows current favorite state.
                    if (restoreListFlag) { // need to reload list
                        wordListView.setVisibility(View.VISIBLE);
                        restoreListFlag = false;
                    } else if (restoreDescFlag) { // need to reload drug
                        descriptionView.setVisibility(View.VISIBLE);
                        showDrugById(currentGenericId);
                        restoreDescFlag = false;
                    }
                }
            } else if (data.hasExtra("myData4")) {
                Bundle extras = data.getExtras();
                String choice = extras.getString("myData4");
                if (choice.equals("favorite")) {
                    //-- Favorite view
                    selectedFavorites = new ArrayList();
                    searchTabButton.setBackgroundResource(R.drawable.iconsearch);
                    helpTabButton.setBackgroundResource(R.drawable.iconhelp);
                    favoriteTabButton.setBackgroundResource(R.drawable.iconfavselected);
                    searchInput.setVisibility(View.GONE);
                    clearButton.setVisibility(View.INVISIBLE);
                    titleButton.setBackgroundResource(R.drawable.favourite_title);
                    titleButton.setVisibility(View.VISIBLE);
                    helpView.setVisibility(View.GONE);
                    
                    // An empty favorites string shows the empty-list images and the disabled edit
                    // and delete-all icons, though the buttons stay visible.
                    if (!favoritesData.equals("")) {
                        // Load favorite list
                    	loadDrugNames(favoritesData, "fav");
                        
                        editButton.setVisibility(View.VISIBLE);
                        editButton.setBackgroundResource(R.drawable.edit);
                        deleteAllButton.setVisibility(View.VISIBLE);
                        deleteAllButton.setBackgroundResource(R.drawable.delete_all);
                        
                        // This branch does not call hideAllViews, so it hides the search list or
                        // drug page itself and records which one for restore.
                        if (wordListView.isShown()) { // if search list view is open
                            wordListView.setVisibility(View.GONE);
                            restoreListFlag = true;
                        } else if (descriptionView.isShown()) { // or drug page is open
                            descriptionView.setVisibility(View.GONE);
                            restoreDescFlag = true;
                        }
                        
                        favoritesListView.setVisibility(View.VISIBLE);
                    } else {
                        backgroundImage.setVisibility(View.VISIBLE);
                        noDrugsImage.setVisibility(View.VISIBLE);
                        
                        // Edit button
                        editButton.setVisibility(View.VISIBLE);
                        editButton.setBackgroundResource(R.drawable.edit_disable);
                        // Delete all button
                        deleteAllButton.setVisibility(View.VISIBLE);
                        deleteAllButton.setBackgroundResource(R.drawable.delete_all_disable);
                    }
                }
            }
        }
    }
    
    /**
     * Deletion starts from onCreateContextMenu through a dialog, so no menu item is ever chosen
     * here.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // called when a context menu item is selected
        // Returning true marks the selection as handled.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.main);
        
        // Init the layout objects (all view object)
        try {
       	 // Any exception in this block is only printed and onCreate goes on, so a view that failed
       	 // to bind stays null for the code after it.
       	 searchInput = (EditText) this.findViewById(R.id.clearable_edit);
       	 wordListView = (ListView) this.findViewById(R.id.listViewWords);
            
            // Favorite tab button on title bar
            favoriteTabButton = (ImageButton) this.findViewById(R.id.imageButton3);
            
            // Search tab button on title bar
            searchTabButton = (ImageButton) this.findViewById(R.id.imageButton1);
            searchTabButton.setBackgroundResource(R.drawable.iconsearchselected);
            
            // Help tab button on title bar
            helpTabButton = (ImageButton) this.findViewById(R.id.imageButton2);
            
            // Sort help button on title bar
            sortButton = (ImageButton) this.findViewById(R.id.imageButton4);
            
            // Edit button on title bar
            editButton = (ImageButton) this.findViewById(R.id.imageButton5);
            editButton.setVisibility(View.GONE);
            
            // Delete all button on title bar
            deleteAllButton = (ImageButton) this.findViewById(R.id.imageButton6);
            deleteAllButton.setVisibility(View.GONE);
            
            // Remove selection button on title bar
            editRemoveButton = (ImageButton) this.findViewById(R.id.imageButton7);
            editRemoveButton.setVisibility(View.GONE);
            
            // Title button on title bar
            titleButton = (ImageButton) this.findViewById(R.id.imageButton8);
            titleButton.setVisibility(View.GONE);
            
            // Clear input text button
            clearButton = (Button) this.findViewById(R.id.clearable_button_clear);
            
            // Favorite view, create as configured mode
            favoritesListView = (ListView) this.findViewById(R.id.listViewWordsFav);
            // Multiple choice is set once here; only the edit-mode adapter shows check boxes.
            favoritesListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            favoritesListView.setVisibility(View.GONE);
            
            // Drug page
            descriptionView = (WebView) this.findViewById(R.id.webViewDesc);
            descriptionView.setBackgroundColor(Color.TRANSPARENT);
            // JavaScript is needed for the star's onclick toggle on the drug page.
            descriptionView.getSettings().setJavaScriptEnabled(true);
            descriptionView.setVisibility(View.GONE);
            
            // Help page
            helpView = (WebView) this.findViewById(R.id.webViewHelp);
            helpView.setBackgroundColor(Color.TRANSPARENT);
            helpView.getSettings().setJavaScriptEnabled(true);
            helpView.setVisibility(View.GONE);
            
            // No drugs in favorite list image
            noDrugsImage = (ImageView) this.findViewById(R.id.imageViewNoDrugs);
            noDrugsImage.setVisibility(View.GONE);
            
            // Background image on drug page
            backgroundImage = (ImageView) this.findViewById(R.id.imageViewBackG);
            backgroundImage.setVisibility(View.GONE);
            
         // Init favorite list
            selectedFavorites = new ArrayList();
            
            // 404 Drug not found
            notFoundHtml = "<html><meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><body><div style='text-align:center;margin-top:30px;'><img src='file:///android_asset/notfound.png' border='0' style='width: 100%' height='80'/></div></body></html>";
           // Help html
            helpHtml = "<html><meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><body><div style='text-align:center;margin-top:0px;'><img src='file:///android_asset/help_text.png' border='0' style='width: 100%' height='1700px'/></div></body></html>";
            
            // Decryption object for description data
            cipher = new AesCipher();               
            new String(cipher.decrypt("36a15967c2258b546e7bce21dcde142b"));
            String text = AesCipher.bytesToHex(cipher.encrypt("test"));

            System.out.print(text);
        } catch (Exception e) {
       	 System.out.println(e.toString());
        }

        // An IOException from prepareDatabase becomes an Error, which is not an Exception, so the
        // catch below does not take it and it leaves onCreate.
        databaseHelper = new DatabaseHelper(ObnozaDrugsActivity.this);
        try {
            try {
                databaseHelper.prepareDatabase();
            } catch (IOException ioe) {
                throw new Error("Unable to create database");
            }
            // All queries in this activity are SELECTs, so a readable database is enough.
            database = databaseHelper.getReadableDatabase();
        } catch (Exception sqle) {
            Log.e("tag", sqle.getMessage());
        }
        
        // Load favorite list
        loadFavorites();

        // Search input text watcher
        searchInput.addTextChangedListener(new SearchTextWatcher(this));
        
        // Search result listview clicked behavior
        wordListView.setOnItemClickListener(new SuggestionClickListener(this));
        // Listeners are attached only after the views, database and favorites are ready; each gets
        // this activity to work on.
        wordListView.setOnScrollListener(new ListScrollListener(this));
        // Search editor action
        searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
        
        // Favorites url request behavior
        descriptionView.setWebViewClient(new FavUrlWebViewClient(this));
        
        // Favorites tab button behavior
        favoriteTabButton.setOnClickListener(new FavTabClickListener(this));
        // Search tab button behavior
        searchTabButton.setOnClickListener(new SearchTabClickListener(this));
        // Edit button behavior
        editButton.setOnClickListener(new EditClickListener(this));
        // 'DELETE ALL' Action
        deleteAllButton.setOnClickListener(new ActionClickListener(this));
        // Edit remove button behavior
        editRemoveButton.setOnClickListener(new FavDeleteClickListener(this));

        // Help tab button behavior
        helpTabButton.setOnClickListener(new HelpClickListener(this));
        // Settings button behavior
        sortButton.setOnClickListener(new SettingsClickListener(this));

        // Listview item click behavior
        favoritesListView.setOnItemClickListener(new ListItemClickListener(this));
    }

    /**
     * Registered for the favorites list in fav mode only; no menu items are added, and a long
     * click goes straight to the delete dialog.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Ask to delete the long-clicked favorite
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // The label passed is the "Generic, Trades" text of the pressed row, as built in
        // loadDrugNames.
        showDeleteDialog(favoritesListView.getItemAtPosition(info.position).toString());
    }
}
