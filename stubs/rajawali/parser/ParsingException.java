// Stand-in for Rajawali 0.10 (not available here): a model file that could not be read.
package rajawali.parser;

public class ParsingException extends Exception {
	private static final long serialVersionUID = 1L;

	public ParsingException(String message) {
		super(message);
	}

	public ParsingException(String message, Throwable cause) {
		super(message, cause);
	}
}
