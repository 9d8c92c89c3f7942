/*
 * Makes ResourceBundle read properties files as UTF-8. getBundle passes a custom Control whose
 * newBundle opens the candidate locale's file through the class loader and parses it with a UTF-8
 * reader.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/*************************************************************************
 Class
	Utf8ResourceBundle
 Description
	This class loads a resource bundle from properties files that are
	written in UTF-8.
************************************************************************/
public class Utf8ResourceBundle
{
	private static final ResourceBundle.Control m_utf8Control = new ResourceBundle.Control()
	{
		public ResourceBundle newBundle(String baseName, Locale locale, String format,
				ClassLoader loader, boolean reload) throws IOException
		{
			// For base name messages and locale de_DE this opens messages_de_DE.properties.
			InputStream is = loader.getResourceAsStream(toResourceName(toBundleName(baseName, locale), "properties"));
			// Returning null lets ResourceBundle try the next candidate locale.
			if (is == null)
				return null;
			try
			{
				return new PropertyResourceBundle(new InputStreamReader(is, "UTF-8"));
			}
			finally
			{
				is.close();
			}
		}
	};

	private Utf8ResourceBundle(){}

	public static ResourceBundle getBundle(String baseName, Locale locale)
	{
		return ResourceBundle.getBundle(baseName, locale, m_utf8Control);
	}
}
