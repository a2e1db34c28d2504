/*
 * Covers tab switching, the settings screen and the exit prompts. Settings is started for a result
 * from the sort button, and returnFrom clicks a button on a SettingsPage built from that intent,
 * checks that it finished with RESULT_OK and one string extra, and hands the result intent to the
 * main activity. The extras seen are myData1 "exit", myData2 "help", myData3 "search" and myData4
 * "favorite", and the main activity opens the tab that the value names.
 */
package obnoza.drugs;

import static obnoza.drugs.FavoritesTest.press;
import static obnoza.drugs.SearchTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TabsSettingsTest {

	private ObnozaDrugsActivity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(ObnozaDrugsActivity.class).setup().get();
	}

	private static void pressBack(Activity screen) {
		// A single ACTION_DOWN, with no key-up, is what each screen here gets; it raises the exit
		// prompt on the main and settings screens and finishes AboutUs.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private void openAspirin() {
		activity.searchInput.setText("aspirin");
		activity.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	private SettingsPage openSettings() {
		activity.sortButton.performClick();
		// Robolectric records the intent without launching the screen, so the page is built from
		// that same intent.
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(SettingsPage.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(SettingsPage.class, intent).setup().get();
	}

	/** Presses a settings button and hands its result to the main screen, as the framework does. */
	private void returnFrom(SettingsPage page, View button, String extra, String value) {
		button.performClick();
		assertTrue(page.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		Intent result = shadowOf(page).getResultIntent();
		assertEquals(value, result.getStringExtra(extra));
		shadowOf(activity).receiveResult(new Intent(activity, SettingsPage.class), Activity.RESULT_OK, result);
	}

	@Test
	public void helpTabShowsHelpAndSearchTabRestoresWhatWasOpen() {
		openAspirin();
		activity.helpTabButton.performClick();
		assertEquals(View.VISIBLE, activity.helpView.getVisibility());
		assertTrue(shadowOf(activity.helpView).getLastLoadDataWithBaseURL().data.contains("help_text.png"));
		assertEquals(R.drawable.help_title, shadowOf(activity.titleButton.getBackground()).getCreatedFromResId());
		assertEquals(View.GONE, activity.searchInput.getVisibility());
		assertEquals(View.GONE, activity.descriptionView.getVisibility());

		// The description page is blanked first, so the Aspirin markup checked after returning
		// proves that the search tab loads the drug page again instead of leaving what was there.
		activity.descriptionView.loadDataWithBaseURL(null, "", "text/html", "UTF-8", null);
		activity.searchTabButton.performClick();
		assertEquals(View.GONE, activity.helpView.getVisibility());
		assertEquals(View.VISIBLE, activity.descriptionView.getVisibility());
		assertTrue(page(activity).contains("<div class=\"title\">Aspirin</div>"));

		activity.searchInput.setText("am");
		activity.helpTabButton.performClick();
		// The suggestion list is hidden while help is shown and comes back with the search tab,
		// because the field still holds "am".
		assertEquals(View.GONE, activity.wordListView.getVisibility());
		activity.searchTabButton.performClick();
		assertEquals(View.VISIBLE, activity.wordListView.getVisibility());
	}

	@Test
	public void settingsShowsTheVersionAndItsButtonsReturnToThatTab() {
		openAspirin();
		SettingsPage page = openSettings();
		// Opening settings hides the description page; returning through searchButton shows it
		// again with Aspirin, the drug that was open.
		assertEquals(View.GONE, activity.descriptionView.getVisibility());
		assertEquals("1.0", page.versionView.getText().toString());

		returnFrom(page, page.helpButton, "myData2", "help");
		assertEquals(View.VISIBLE, activity.helpView.getVisibility());

		page = openSettings();
		returnFrom(page, page.favoritesButton, "myData4", "favorite");
		// With no saved favourites, the favourites tab shows its empty-state image.
		assertEquals(View.VISIBLE, activity.noDrugsImage.getVisibility());
		assertEquals(R.drawable.iconfavselected, shadowOf(activity.favoriteTabButton.getBackground()).getCreatedFromResId());

		page = openSettings();
		returnFrom(page, page.searchButton, "myData3", "search");
		assertEquals(View.VISIBLE, activity.searchInput.getVisibility());
		assertEquals(View.VISIBLE, activity.descriptionView.getVisibility());
		assertTrue(page(activity).contains("<div class=\"title\">Aspirin</div>"));
	}

	@Test
	public void websiteContactAndAboutOpenTheirScreens() {
		SettingsPage page = openSettings();
		page.websiteView.performClick();
		Intent browser = shadowOf(page).getNextStartedActivity();
		// The website link starts an ACTION_VIEW intent for the site address.
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://activation.example/", browser.getDataString());

		page.contactView.performClick();
		Intent chooser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		// With activity checking on, startActivity throws when no activity resolves the intent, so
		// the contact link falls back to a toast. Checking is then turned off so that later starts
		// are recorded again.
		shadowOf(page.getApplication()).checkActivities(true);
		page.contactView.performClick();
		assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
		shadowOf(page.getApplication()).checkActivities(false);

		page.aboutView.performClick();
		Intent about = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals(AboutUs.class.getName(), about.getComponent().getClassName());
		AboutUs aboutUs = Robolectric.buildActivity(AboutUs.class, about).setup().get();
		// Back on AboutUs finishes it directly, with no dialog.
		pressBack(aboutUs);
		assertTrue(aboutUs.isFinishing());
	}

	@Test
	public void backOnTheMainScreenAsksToExitAndNoStays() {
		pressBack(activity);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Exit", shadowOf(dialog).getTitle());
		assertEquals("Are you sure you want to exit?", shadowOf(dialog).getMessage());
		// Reads the positive button's Message from the dialog's AlertController through
		// reflection, to check that its listener is an ExitDialogListener without pressing Yes.
		Message yes = ReflectionHelpers.getField(ReflectionHelpers.getField(dialog, "mAlert"), "mButtonPositiveMessage");
		assertTrue(yes.obj instanceof ExitDialogListener);

		press(dialog, DialogInterface.BUTTON_NEGATIVE);
		// No dismisses the dialog and leaves the activity running.
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void backOnSettingsAsksToExitAndYesReturnsExit() {
		SettingsPage page = openSettings();
		pressBack(page);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to exit?", shadowOf(dialog).getMessage());
		press(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(page.isFinishing());

		pressBack(page);
		// Yes on the settings screen finishes it with "exit" in myData1, which is the result that
		// the main activity receives.
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(page.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		assertEquals("exit", shadowOf(page).getResultIntent().getStringExtra("myData1"));
	}
}
