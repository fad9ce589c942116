package core.connector.email.http.util;

/**
 * Utility class for manipulating HTML forms.
 * 
 */
public final class Forms {

	public static final String getFormAction(final String form) {
		final int actionEq = form.indexOf("action=\"");
		if (actionEq != -1) {
			int beginIndex = actionEq + "action=\"".length();
			int endIndex = form.indexOf("\"", beginIndex);
			return form.substring(beginIndex, endIndex);

		}
		return null;

	}

	/**
	 * Gets the attribute name of a &lt;input&gt; field
	 *
	 * @param field
	 * @return the name of <tt>field</tt>; or <code>null</code> if the field
	 *         does not specifies a name attribute.
	 */
	public static final String getInputName(String field) {
		field = field.replaceAll("name\\s*=\\s*", "name=");
		int index = field.toLowerCase().indexOf("name=\"");
		if (index != -1) {
			int beginIndex = index + "name=\"".length();
			int endIndex = field.indexOf("\"", beginIndex);
			return field.substring(beginIndex, endIndex);
		} else {
			index = field.toLowerCase().indexOf("name=");
			if (index != -1) {
				int beginIndex = index + "name=".length();
				int endIndex = field.indexOf(">", beginIndex);
				String field1 = field.substring(beginIndex, endIndex);
				if (field1.indexOf("value=") != -1)
					return field1.substring(0, field1.indexOf("value=")).trim();
				else
					return field1;
			}
			return null;

		}

	}

	/**
	 * Gets the attribute value of a &lt;input&gt; field
	 *
	 * @param field
	 *            a &lt;input&gt; element.
	 * @return the value of <tt>field</tt>; or <code>null</code> if the field
	 *         does not specifies an attribute value.
	 */
	public static final String getInputValue(String field) {
		field = field.replaceAll("value\\s*=\\s*", "value=");
		int index = field.toLowerCase().indexOf("value=\"");
		if (index != -1) {
			int beginIndex = index + "value=\"".length();
			int endIndex = field.indexOf("\"", beginIndex);
			return field.substring(beginIndex, endIndex);

		}
		return null;

	}

	/**
	 * Gets the real field value by removing the html tags &lt;b&gt; from a String.
	 */
	public static final String retirarNegrito(String string){
		string = string.trim();
		if(string.startsWith("<b>"))
			string = string.substring(3);
		if(string.endsWith("</b>"))
			string = string.substring(0, string.length() - 4);
		
		return string.trim();
	}
}
