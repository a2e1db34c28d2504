/*
 * Tests the favourites kept in favoritewords.txt on external storage as a string of ids, each
 * wrapped in dollar signs, for example "$12$$7$" for Amoxicillin then Aspirin. start writes that
 * file and then builds a fresh main activity, so the file content is what the activity reads at
 * startup. tapStar imitates a tap on the page's star link by passing its "butFav:" URL to the web
 * view client. The tests check the saved file, favoritesData, the favourites list labels and the
 * button drawables for the star, the favourites tab, edit mode, delete all, long press and the
 * separate Favorites screen.
 */
package obnoza.drugs;

import static obnoza.drugs.SearchTest.items;
import static obnoza.drugs.SearchTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

	private static final String AMOXICILLIN = "Amoxicillin, Amoxil, Moxatag";
	private static final String ASPIRIN = "Aspirin, Acetosal";
	private static final String METFORMIN = "Metformin, Glucophage";

	private ObnozaDrugsActivity activity;

	private static File favoritesFile() {
		return new File(Environment.getExternalStorageDirectory(), "favoritewords.txt");
	}

	private static String saved() throws Exception {
		return new String(Files.readAllBytes(favoritesFile().toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * The file has to be written before buildActivity, because the activity reads it at startup;
	 * calling start again in the same test gives a new activity over the new content.
	 */
	private ObnozaDrugsActivity start(String favorites) throws Exception {
		Files.write(favoritesFile().toPath(), favorites.getBytes(StandardCharsets.UTF_8));
		activity = Robolectric.buildActivity(ObnozaDrugsActivity.class).setup().get();
		return activity;
	}

	private void openFavoritesTab() {
		activity.favoriteTabButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void clickFavorite(String label) {
		// Rows are found by label, so tests do not depend on list order; a missing label gives -1
		// and clicks an invalid position.
		int position = items(activity.favoritesListView.getAdapter()).indexOf(label);
		activity.favoritesListView.performItemClick(null, position, position);
	}

	private void openDrug(String name) {
		activity.searchInput.setText(name);
		activity.searchInput.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
	}

	private void tapStar() {
		// Calls shouldOverrideUrlLoading directly with the href of the star link, the same route
		// that a tap on the link takes through the web view.
		shadowOf(activity.descriptionView).getWebViewClient().shouldOverrideUrlLoading(activity.descriptionView, "butFav:");
	}

	static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Enabled and disabled icons are told apart by the resource id that the button's background
	 * drawable was created from.
	 */
	private static int drawableOf(ImageButton button) {
		return shadowOf(button.getBackground()).getCreatedFromResId();
	}

	private void assertEmptyState() {
		assertEquals(View.VISIBLE, activity.noDrugsImage.getVisibility());
		assertEquals(R.drawable.edit_disable, drawableOf(activity.editButton));
		assertEquals(R.drawable.delete_all_disable, drawableOf(activity.deleteAllButton));
	}

	@Test
	public void starAddsAndRemovesTheDrugAndIsReadBackAtStart() throws Exception {
		// Adding id 7 to "$12$" puts the new token first, giving "$7$$12$", and a second tap
		// removes only that token. The third tap adds it back, so the restart below reads
		// "$7$$12$" and shows the star on.
		start("$12$");
		openDrug("Aspirin");
		tapStar();
		assertEquals("$7$$12$", saved());
		tapStar();
		assertEquals("$12$", saved());
		tapStar();

		start(saved());
		assertEquals("$7$$12$", activity.favoritesData);
		openDrug("Aspirin");
		assertTrue(page(activity).contains("class=\"star_on\""));
	}

	@Test
	public void favoritesTabListsLabelsOrShowsTheEmptyState() throws Exception {
		start("$12$$7$");
		openFavoritesTab();
		assertEquals(View.VISIBLE, activity.favoritesListView.getVisibility());
		// Each label is the generic name followed by its trade names, listed in the order of the
		// ids in the file.
		assertEquals(Arrays.asList(AMOXICILLIN, ASPIRIN), items(activity.favoritesListView.getAdapter()));
		assertEquals(R.drawable.edit, drawableOf(activity.editButton));
		assertEquals(R.drawable.delete_all, drawableOf(activity.deleteAllButton));

		// An empty file gives an empty list: the edit button stays visible but shows its disabled
		// drawable, as delete all does.
		start("");
		openFavoritesTab();
		assertEmptyState();
		assertEquals(View.VISIBLE, activity.editButton.getVisibility());
	}

	@Test
	public void anUnreadableFavoritesFileStartsWithNoFavorites() throws Exception {
		// Putting a directory where the file should be makes reading it fail; the activity must
		// still start, with no favourites and the star off.
		assertTrue(favoritesFile().mkdir());
		activity = Robolectric.buildActivity(ObnozaDrugsActivity.class).setup().get();
		openDrug("Aspirin");
		assertTrue(page(activity).contains("href=\"butFav:\" class=\"star_off\""));

		openFavoritesTab();
		assertEquals(View.VISIBLE, activity.noDrugsImage.getVisibility());
	}

	@Test
	public void tappingAFavoriteOpensItsPageOnTheSearchTab() throws Exception {
		start("$12$$7$");
		openFavoritesTab();
		// Tapping a favourite switches to the search tab, puts only the generic name in the field,
		// sets currentGenericId and loads that drug's page.
		clickFavorite(AMOXICILLIN);

		assertEquals("Amoxicillin", activity.searchInput.getText().toString());
		assertEquals(View.VISIBLE, activity.searchInput.getVisibility());
		assertEquals(R.drawable.iconsearchselected, drawableOf(activity.searchTabButton));
		assertEquals("12", activity.currentGenericId);
		assertEquals(View.VISIBLE, activity.descriptionView.getVisibility());
		assertTrue(page(activity).contains("<span>Amoxil, Moxatag</span>"));
	}

	@Test
	public void editModeRemovesTheSelectedDrugs() throws Exception {
		start("$40$$12$$7$");
		openFavoritesTab();
		activity.editButton.performClick();
		assertEquals(R.drawable.edit_selected, drawableOf(activity.editButton));
		clickFavorite(METFORMIN);
		clickFavorite(AMOXICILLIN);
		// A tap in edit mode toggles a row, so the second tap on Amoxicillin unselects it;
		// Metformin (40) and Aspirin (7) are removed and "$12$" is left.
		clickFavorite(AMOXICILLIN);
		assertEquals(View.VISIBLE, activity.editRemoveButton.getVisibility());
		clickFavorite(ASPIRIN);

		activity.editRemoveButton.performClick();
		assertEquals("$12$", saved());
		assertEquals(Arrays.asList(AMOXICILLIN), items(activity.favoritesListView.getAdapter()));
		assertEquals(View.GONE, activity.editRemoveButton.getVisibility());
		assertFalse(activity.isEditing);

		// Removing the last favourite leaves an empty file and the same empty state as a fresh
		// start with no favourites.
		activity.editButton.performClick();
		clickFavorite(AMOXICILLIN);
		activity.editRemoveButton.performClick();
		assertEquals("", saved());
		assertEmptyState();
	}

	@Test
	public void deleteAllAsksAndYesEmptiesWhileNoKeeps() throws Exception {
		start("$12$$7$");
		openFavoritesTab();
		activity.deleteAllButton.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to delete all?", shadowOf(dialog).getMessage());
		// Pressing No leaves favoritesData unchanged; only Yes empties the file and the list.
		press(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertEquals("$12$$7$", activity.favoritesData);

		activity.deleteAllButton.performClick();
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("", saved());
		assertEquals(0, activity.favoritesListView.getAdapter().getCount());
		assertEmptyState();
	}

	@Test
	public void longPressAsksAndOkRemovesThatDrugAlone() throws Exception {
		start("$12$$7$");
		openFavoritesTab();
		// Child 1 is the second visible row, Aspirin for "$12$$7$"; the prompt names that row's
		// label, and OK removes only its id.
		activity.favoritesListView.getChildAt(1).performLongClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete " + ASPIRIN + "?", shadowOf(dialog).getMessage());

		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("$12$", saved());
		assertEquals(Arrays.asList(AMOXICILLIN), items(activity.favoritesListView.getAdapter()));
	}

	@Test
	public void favoritesScreenListsTheGivenIds() throws Exception {
		start("");
		// The Favorites screen takes its ids from the "FavIdList" extra, not from the file, which
		// is empty here.
		Intent intent = new Intent(activity, Favorites.class).putExtra("FavIdList", "$40$$7$");
		Favorites favorites = Robolectric.buildActivity(Favorites.class, intent).setup().get();
		assertEquals(Arrays.asList(METFORMIN, ASPIRIN), items(favorites.wordListView.getAdapter()));
	}

	@Test
	public void idTokensListsAndKeyLookupFollowTheirRules() throws Exception {
		// "$112$" must not count as holding id 12: the star is off for Amoxicillin, adding 12 puts
		// "$12$" in front, and removing it leaves "$112$" whole.
		start("$112$");
		openDrug("Amoxicillin");
		assertTrue(page(activity).contains("class=\"star_off\""));
		tapStar();
		assertEquals("$12$$112$", activity.favoritesData);
		tapStar();
		assertEquals("$112$", activity.favoritesData);

		// The id 7 appears twice but gives a single Aspirin row, followed by Amoxicillin.
		activity.loadDrugNames("$7$$7$$12$", "fav");
		assertEquals(Arrays.asList(ASPIRIN, AMOXICILLIN), items(activity.favoritesListView.getAdapter()));

		Map<String, String> map = new HashMap<String, String>();
		map.put("7", ASPIRIN);
		map.put("8", ASPIRIN);
		map.put("12", AMOXICILLIN);
		// getKeysByValue returns every key that maps to the value, here both 7 and 8, compared as
		// a set.
		assertEquals(new java.util.HashSet<Object>(Arrays.asList("7", "8")), ObnozaDrugsActivity.getKeysByValue(map, ASPIRIN));
	}
}
