/*
 * Exercises the search tab of the main activity. Typing fills wordListView with matching generic
 * and trade names, and picking a suggestion or pressing the search key loads the drug page into
 * descriptionView, with currentGenericId set to the generic record that was opened. page returns
 * the HTML last passed to loadDataWithBaseURL, so the assertions read the markup that the activity
 * built, not a rendered view. The last tests call helpers directly: showWordList's duplicate
 * handling, AesCipher's padding and hex conversion, and HtmlUtils.sanitize.
 */
package obnoza.drugs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	private ObnozaDrugsActivity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(ObnozaDrugsActivity.class).setup().get();
	}

	static List<String> items(ListAdapter adapter) {
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			items.add(adapter.getItem(i).toString());
		}
		return items;
	}

	static String page(ObnozaDrugsActivity activity) {
		// Only the most recent load is returned, so after two loads a test sees the second page.
		return shadowOf(activity.descriptionView).getLastLoadDataWithBaseURL().data;
	}

	private void pickSuggestion(String typed, String name) {
		activity.searchInput.setText(typed);
		int position = items(activity.wordListView.getAdapter()).indexOf(name);
		activity.wordListView.performItemClick(null, position, position);
	}

	@Test
	public void typingListsMatchingGenericAndTradeNamesAndClearingHidesThem() {
		// Matching ignores case: "aM" lists the generic and trade names together, in this order.
		activity.searchInput.setText("aM");
		assertEquals(View.VISIBLE, activity.wordListView.getVisibility());
		assertEquals(Arrays.asList("Amoxicillin", "Amoxil", "Ampicillin"), items(activity.wordListView.getAdapter()));

		activity.searchInput.setText("");
		assertEquals(View.GONE, activity.wordListView.getVisibility());
	}

	@Test
	public void suggestionOpensTheDrugPageWithDecryptedGroups() {
		pickSuggestion("asp", "Aspirin");

		assertEquals(View.GONE, activity.wordListView.getVisibility());
		assertEquals(View.VISIBLE, activity.descriptionView.getVisibility());
		assertEquals("7", activity.currentGenericId);
		String page = page(activity);
		assertTrue(page.contains("<div class=\"title\">Aspirin</div>"));
		assertTrue(page.contains("<span>Acetosal</span>"));
		// The group and indication fields come out decrypted on the page; each string is passed as
		// the assertion message, so a failure names the one that is missing.
		for (String shown : new String[] { "Analgesics", "Antiplatelet agents", "Salicylates", "NSAIDs", "D",
				"Mild to moderate pain, fever" }) {
			assertTrue(shown, page.contains(shown));
		}
		// A fresh start has no favourites, so the star link carries star_off.
		assertTrue(page.contains("href=\"butFav:\" class=\"star_off\""));
	}

	@Test
	public void aDrugWithoutAPregnancyGroupStillOpensItsPage() {
		// Clears Aspirin's pregnancy group in the activity's own database; the page must still be
		// built, and it must not print "null".
		activity.database.execSQL("UPDATE tDrugGenerics SET fPregnancyGroup = NULL WHERE fDrugGenericID = ?", new Object[] { 7 });
		pickSuggestion("asp", "Aspirin");

		assertTrue(page(activity).contains("<div class=\"title\">Aspirin</div>"));
		assertFalse(page(activity).contains("null"));
	}

	@Test
	public void suggestionWithAGroupCodeOpensItsGroupRecord() {
		// The suggestion "Cetirizine" opens record 31, whose title, "Cetirizine Hydrochloride",
		// differs from the name that was picked.
		pickSuggestion("cet", "Cetirizine");

		assertEquals("31", activity.currentGenericId);
		assertTrue(page(activity).contains("<div class=\"title\">Cetirizine Hydrochloride</div>"));
	}

	@Test
	public void searchKeyOpensTheExactNameInAnyCaseOrTheNotFoundPage() {
		// The search key needs the whole name, matched without case: "gLUCOPHAGE" opens Metformin
		// (40), while the prefix "Glucoph" loads notFoundHtml unchanged.
		activity.searchInput.setText("gLUCOPHAGE");
		activity.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("40", activity.currentGenericId);
		assertTrue(page(activity).contains("<div class=\"title\">Metformin</div>"));
		assertEquals(View.VISIBLE, activity.descriptionView.getVisibility());

		activity.searchInput.setText("Glucoph");
		activity.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(activity.notFoundHtml, page(activity));
	}

	@Test
	public void clearButtonShowsWhileTheFieldHasTextAndEmptiesIt() {
		assertEquals(View.INVISIBLE, activity.clearButton.getVisibility());
		activity.searchInput.setText("met");
		assertEquals(View.VISIBLE, activity.clearButton.getVisibility());

		activity.clearButton.performClick();
		assertEquals("", activity.searchInput.getText().toString());
		assertEquals(View.INVISIBLE, activity.clearButton.getVisibility());
	}

	@Test
	public void scrollingTheSuggestionsHidesTheKeyboard() {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		activity.searchInput.setText("a");
		imm.showSoftInput(activity.searchInput, 0);
		assertTrue(shadowOf(imm).isSoftInputVisible());

		// reportScrollStateChange is the AbsListView method that notifies its scroll listener. It
		// is called through reflection because no real touch scroll happens here, and the listener
		// must hide the soft keyboard.
		ReflectionHelpers.callInstanceMethod(activity.wordListView, "reportScrollStateChange",
				ClassParameter.from(int.class, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL));
		assertFalse(shadowOf(imm).isSoftInputVisible());
	}

	@Test
	public void suggestionListDropsOnlyAdjacentDuplicates() {
		// Only runs of equal neighbours collapse, so an "A" separated from another by "B" stays.
		activity.showWordList(Arrays.asList("A", "A", "B"), "english");
		assertEquals(Arrays.asList("A", "B"), items(activity.wordListView.getAdapter()));
		activity.showWordList(Arrays.asList("A", "B", "A"), "english");
		assertEquals(Arrays.asList("A", "B", "A"), items(activity.wordListView.getAdapter()));
	}

	@Test
	public void aesCipherRoundTripsAndHexHelpersHandleEdges() {
		AesCipher cipher = new AesCipher();
		byte[] encrypted = cipher.encrypt("Salicylates");
		// "Salicylates" has 11 characters and encrypts to one 16-byte block; decrypt returns it
		// padded with five spaces, which the non-ASCII round trip below removes with trim.
		assertEquals(16, encrypted.length);
		assertEquals("Salicylates     ", new String(cipher.decrypt(AesCipher.bytesToHex(encrypted))));
		String persian = "\u0622\u0633\u067e\u0631\u06cc\u0646";
		assertEquals(persian, new String(cipher.decrypt(AesCipher.bytesToHex(cipher.encrypt(persian)))).trim());

		assertEquals("0fa0", AesCipher.bytesToHex(new byte[] { 0x0f, (byte) 0xa0 }));
		assertArrayEquals(new byte[] { 0x0f, (byte) 0xa0 }, AesCipher.hexToBytes("0fa0"));
		// Hex of odd length gives null, and so does a null byte array.
		assertNull(AesCipher.hexToBytes("f"));
		assertNull(AesCipher.bytesToHex(null));
		try {
			cipher.decrypt("");
			// AssertionError is an Error, not an Exception, so it passes through the catch and
			// fails the test if decrypt returns normally.
			throw new AssertionError("empty input must be refused");
		} catch (Exception expected) {
			assertTrue(expected.getMessage().contains("Empty string"));
		}
	}

	@Test
	public void sanitizeDropsScriptsAndKeepsTheStarLink() {
		String star = "<div class=\"star\"><a href=\"butFav:\" class=\"star_off\" onclick=\"this.className='star_on'\"></a></div>";
		String page = "<style>.a{}</style>" + star + "<SCRIPT type=\"x\">alert(1)</Script><products>P</products>";
		// The script element is removed with its content, although its tags differ in case; the
		// style element and the star link's onclick stay.
		assertEquals("<style>.a{}</style>" + star + "<products>P</products>", HtmlUtils.sanitize(page));
	}
}
