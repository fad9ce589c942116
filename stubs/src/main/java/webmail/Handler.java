/*
 * Part of the webmail stand-in (see WebmailProxy): one implementation per webmail provider.
 */
package webmail;

public interface Handler {

	/** The host names this handler answers, e.g. "webmail.pop.com.br". */
	String[] hosts();

	/** Answers one request through the Exchange (request fields in, x.page/x.file/... out). */
	void handle(Exchange x) throws Exception;
}
