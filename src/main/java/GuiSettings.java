/*
 * Gives the key names for the window layout settings and reaches the preferences node that holds
 * them. init reloads that node from an XML file at startup and ends the process on any error.
 * getDefaultPref hands callers the node the keys are looked up in.
 */
import java.io.FileInputStream;
import java.io.IOException;
import java.util.prefs.InvalidPreferencesFormatException;
import java.util.prefs.Preferences;

public class GuiSettings
{
	/**
	 * Each constant is a key name inside the GUICONFIG node, not a value; image entries hold file
	 * names and POSX/POSY entries hold coordinates.
	 */
	public static final String COMPANY_NAME = "company_name";
	public static final String BKGNDIMG_FILENAME = "bkgndimg_fname";
	public static final String LOGO_FILENAME = "logo_fname";
	public static final String LOGO_POSX = "logo_posx";
	public static final String LOGO_POSY = "logo_posy";
	public static final String SIGTOWER_FILENAME0 = "sigtowerfname0";
	public static final String SIGTOWER_FILENAME1 = "sigtowerfname1";
	public static final String SIGTOWER_POSX = "sigtower_posx";
	public static final String SIGTOWER_POSY = "sigtower_posy";
	public static final String CONNECTION_IMG_FILENAME = "connection_img_fname";
	public static final String SIGBAR_IMG_FILENAME0 = "sigbar_img_fname0";
	public static final String SIGBAR_IMG_FILENAME1 = "sigbar_img_fname1";
	public static final String SIGBAR_IMG_FILENAME2 = "sigbar_img_fname2";
	public static final String SIGBAR_IMG_FILENAME3 = "sigbar_img_fname3";
	public static final String SIGBAR_IMG_FILENAME4 = "sigbar_img_fname4";
	public static final String QUALITY_IMG_FILENAME0 = "quality_img_fname0";
	public static final String QUALITY_IMG_FILENAME1 = "quality_img_fname1";
	public static final String QUALITY_IMG_FILENAME2 = "quality_img_fname2";
	public static final String QUALITY_IMG_FILENAME3 = "quality_img_fname3";
	public static final String QUALITY_IMG_FILENAME4 = "quality_img_fname4";
	public static final String PCCARD_ICON_FILENAME0 = "pccard_icon_fname0";
	public static final String PCCARD_ICON_FILENAME1 = "pccard_icon_fname1";
	public static final String PAD_ICON_FILENAME0 = "pad_icon_fname0";
	public static final String PAD_ICON_FILENAME1 = "pad_icon_fname1";
	public static final String LABEL_STATUS_POSX = "label_status_posx";
	public static final String LABEL_STATUS_POSY = "label_status_posy";
	public static final String LABEL_SEARCHING_POSX = "label_searching_posx";
	public static final String LABEL_SEARCHING_POSY = "label_searching_posy";
	public static final String LABEL_CONNTIME_POSX = "label_connTime_posx";
	public static final String LABEL_CONNTIME_POSY = "label_connTime_posy";
	public static final String LABEL_CONNRXBYTES_POSX = "label_connRxBytes_posx";
	public static final String LABEL_CONNRXBYTES_POSY = "label_connRxBytes_posy";
	public static final String LABEL_CONNTXBYTES_POSX = "label_connTxBytes_posx";
	public static final String LABEL_CONNTXBYTES_POSY = "label_connTxBytes_posy";
	public static final String IMG_PCCARD_POSX = "img_pccard_posx";
	public static final String IMG_PCCARD_POSY = "img_pccard_posy";
	public static final String IMG_CONNECTION_POSX = "img_connection_posx";
	public static final String IMG_CONNECTION_POSY = "img_connection_posy";
	public static final String LABEL_DURATION_POSX = "label_duration_posx";
	public static final String LABEL_DURATION_POSY = "label_duration_posy";
	public static final String LABEL_RECEIVED_POSX = "label_received_posx";
	public static final String LABEL_RECEIVED_POSY = "label_received_posy";
	public static final String LABEL_SENT_POSX = "label_sent_posx";
	public static final String LABEL_SENT_POSY = "label_sent_posy";
	public static final String LABEL_STRENGTH_POSX = "label_strength_posx";
	public static final String LABEL_STRENGTH_POSY = "label_strength_posy";
	public static final String IMG_STRENGTH_POSX = "img_strength_posx";
	public static final String IMG_STRENGTH_POSY = "img_strength_posy";
	public static final String LABEL_QUALITY_POSX = "label_quality_posx";
	public static final String LABEL_QUALITY_POSY = "label_quality_posy";
	public static final String IMG_QUALITY_POSX = "img_quality_posx";
	public static final String IMG_QUALITY_POSY = "img_quality_posy";
	public static final String IMG_SYSTRAY_IMAGE = "img_trayicon";

	/**
	 * Only static members, so construction is blocked.
	 */
	private GuiSettings(){}

	/**
	 * Returns null instead of throwing when the preferences backing store fails, so callers must
	 * handle a null node.
	 */
	public static Preferences getDefaultPref()
	{
		try{
			Preferences sysPref = Preferences.userNodeForPackage(GuiSettings.class);
			// The path is absolute, so it resolves from the root of the user tree; the package
			// node only selects that tree.
			Preferences defaultPref = sysPref.node("/guisettings/GUICONFIG");
			return defaultPref;
		}catch (Exception ex){
			ex.printStackTrace();
		}
		return null;
	}

	public static void init()throws IOException
	{
		try{
			Preferences sysPref = Preferences.userNodeForPackage(GuiSettings.class);
			Preferences defaultPref = sysPref.node("/guisettings/GUICONFIG");
			// The old node and its children are removed before the import, so keys missing from
			// the file do not survive. If the file then cannot be opened, the settings are already
			// gone when the process exits.
			if (defaultPref != null)
				defaultPref.removeNode();
			// The path is relative to the working directory, so startup must run from the folder
			// holding resource/.
			FileInputStream is = new FileInputStream("resource/guiconfig.xml");
			if( is != null )
			    Preferences.importPreferences(is);
			is.close();
		}
		catch (IOException ioe){
			// Exit code 1 means the file could not be read; 2 means bad XML format or any other
			// failure.
			System.out.println(ioe.toString());
			System.exit(1);
		}
		catch (InvalidPreferencesFormatException ipfe){
			System.out.println(ipfe.toString());
			System.exit(2);
		}
		catch( Exception e )
		{
		    System.out.println(e.toString());
		    System.exit(2);
		}
		    
	}
}
