package obnoza.drugs;

/**
 * Cleans the drug page before it is loaded into the web view.
 */
final class HtmlUtils {

	private HtmlUtils() {
	}

	/**
	 * Drops every script element, in any case and with its content; the rest of the page, the
	 * star link's onclick included, is left unchanged.
	 */
	static String sanitize(String html) {
		return html.replaceAll("(?is)<script\\b[^>]*>.*?</script\\s*>", "");
	}
}
