/*
 * Gives key names for the main application settings and imports them from an XML file at startup.
 * Unlike the GUI settings, the existing node is not removed first.
 */
import java.io.FileInputStream;
import java.io.IOException;
import java.util.prefs.InvalidPreferencesFormatException;
import java.util.prefs.Preferences;

public class MMSettings
{
    public static final String AUTO_LAUNCH_BROWSER = "auto_launch_browser";
    public static final String WEBSITE_ADDRESS = "website_address";
    public static final String AUTO_CHECK_UPDATE = "auto_check_update";
    public static final String NOTIFY_BEFORE_DOWNLOAD = "notify_before_download";
    public static final String CHECK_FOR_UPGRADE_TIMER = "check_for_upgrade_timer";
    public static final String LOCALE_LANGUAGE = "locale_language";
    public static final String LOCALE_COUNTRY = "locale_country";

    private MMSettings(){}

    public static Preferences getDefaultPref()
    {
	Preferences sysPref = Preferences.userNodeForPackage(MMSettings.class);
	return sysPref.node("/mmsettings/MMCONFIG");
    }

    public static void init()throws IOException
    {
	try
	{
	    // Read from the working directory; keys absent from the file keep their stored values.
	    // Exit code 1 means an I/O error, 2 bad XML format.
	    FileInputStream is = new FileInputStream("mmconfig.xml");
	    if( is != null )
		Preferences.importPreferences(is);
	    is.close();
	}
	catch (IOException ioe){
	    System.out.println(ioe.toString());
	    System.exit(1);
	}
	catch (InvalidPreferencesFormatException ipfe){
	    System.out.println(ipfe.toString());
	    System.exit(2);
	}
    }

}
