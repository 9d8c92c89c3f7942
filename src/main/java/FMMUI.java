/*
 * A status window for a driver-backed device. The constructor reads the program version from an
 * inventory file, then initComponents builds the window from two preference stores and a localized
 * resource bundle: a background panel with absolutely placed labels and icons, and the menus. It
 * then opens a driver connection, starts a periodic update timer and starts the main thread. The
 * public state fields (m_State, m_padStat, m_DriverEnabled) are read back by updateText and the
 * display* methods, which swap label text and icons. The menu bar items, and on Windows a
 * reflectively built tray icon, route to the menu* methods or to MenuActionListener, and
 * toggleEnableMenu keeps the enable/disable entry at index 1 of both menus matching
 * m_DriverEnabled.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.EventHandler;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.Timer;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class FMMUI extends JFrame
{
	public int m_DeviceType;
	/**
	 * Driver on/off flag mirrored by the label of the item at index 1 in the Options menu and the
	 * tray popup; change it only together with a toggleEnableMenu call so both stay in step.
	 */
	public boolean m_DriverEnabled;

	public long m_hMonitor;
	public long m_hPadMonitor;

	/**
	 * Handle returned by the driver open call; it is set to -1 before opening, and a negative
	 * value is read as no open connection, which makes the non-Windows enable/disable paths return
	 * early.
	 */
	public long m_Connection;

	/**
	 * Connection state code read by updateText: 0 idle, 1 searching, 2 connected, 3 waiting, 4
	 * sleeping, 5 no coverage, any other non-negative value is shown as sleeping, and a negative
	 * value is shown as disabled.
	 */
	public int m_State;

	/**
	 * Status snapshot whose byte counters and connection time updateText shows verbatim while
	 * m_State is 2.
	 */
	public PAD_STAT  m_padStat       = new PAD_STAT();
	public boolean   bNewPadAvalable = false;
	public boolean   bNewPcCardAvalable = false;

	/**
	 * Blink phase for the searching label; updateText flips it on every call made in state 1.
	 */
	public boolean	 bDrawSearching = false;

	public FMMMainThread mainThread; 

	public boolean m_bAutoLaunchBrowser = false;
	public String m_websiteAddress = "";
	public boolean m_bAutoCheckUpdate = false;
	/**
	 * Static so its value is shared by every instance; it is loaded from preferences and passed to
	 * each ProcUpgrade.
	 */
	public static boolean m_bNotifyBFDownload = false;
	/**
	 * Milliseconds between automatic update checks; it is used as the Swing Timer delay.
	 */
	public int	 m_chkUpgradeIntval;

	public Timer m_updateTimer;

	/**
	 * Text taken from the VERSION attribute in inventory.xml and shown in both About dialogs.
	 */
	public String m_MMVersion;
	public String m_company;
	public String m_localeLanguage;
	public String m_localeCountry;

	/**
	 * Guard set by CheckUpdate so only one ProcUpgrade is started. This class never clears it.
	 */
	public boolean m_updateInProgress = false;

	/**
	 * Must be loaded before any getString call; initComponents loads it before it builds any menu
	 * or label.
	 */
	public ResourceBundle m_resBundle = null; 

	/**
	 * Background panel with no layout manager, so every child needs an explicit location and size.
	 */
	JImagePanel         jPanelBkg = null;

	/**
	 * Set to false in initComponents when the caption or an image for that field is missing;
	 * updateText and the display methods then leave that field alone.
	 */
	private boolean m_showDuration = true;
	private boolean m_showReceived = true;
	private boolean m_showSent = true;
	private boolean m_showStrength = true;
	private boolean m_showQuality = true;
	/**
	 * Held as Object because the tray icon is created through reflection; it stays null off
	 * Windows or when creation fails.
	 */
	private Object m_trayIcon;

    /**
     * Class constructor
     *
     */
    public FMMUI()
    {
		// Any failure while reading settings or the version ends the process with status 1, before
		// any window exists.
		try 
		{
			GuiSettings.init();
			MMSettings.init();
			
			// The whole file is read in one read call sized by available(); the bytes are decoded
			// with the platform charset.
			FileInputStream fIn = new FileInputStream("inventory.xml");
			byte buf[] = new byte[fIn.available()];
			fIn.read (buf, 0, buf.length);
			fIn.close();
			String xmlString = new String(buf);
			// Cuts from the first "<SOFTPKG NAME", skips the 9 characters of VERSION=" and keeps
			// text up to the next quote: VERSION="2.1.0" gives 2.1.0.
			String tmp = xmlString.substring(xmlString.indexOf("<SOFTPKG NAME"));
			tmp = tmp.substring(tmp.indexOf("VERSION=") + 9);
			m_MMVersion = tmp.substring(0, tmp.indexOf('\"'));
		} 
		catch (Exception e) 
		{
			System.out.println(e.toString());
			System.exit(1);
		}

		// An FMMException from a missing or unreadable configured image ends the process with
		// status 2.
		try  {
			initComponents();
			m_trayIcon = createTrayIcon();
			// Called again here because the call inside initComponents ran while m_trayIcon was
			// still null; this one puts the enable or disable entry into the tray popup as well.
			toggleEnableMenu();
		} catch (FMMException e) {
			System.out.println(e.toString());
			System.exit(2);
		}
    }

	/**
	 * Stops the main thread only; the window and the timer are left as they are.
	 */
	public void Terminate()
	{
		mainThread.terminate();
    }

	/**
	 * Builds the window, menus and status images from the preferences
	 * and opens the driver connection.
	 * 
	 * @exception FMMException 
	 */
	private void initComponents() throws FMMException {

		// Layout, image paths and company come from the GUI store; behaviour flags, locale and the
		// update interval come from the MM store.
		Preferences pref = GuiSettings.getDefaultPref();
		Preferences mmpref = MMSettings.getDefaultPref();
		
		m_company = pref.get ("company_name", "carrierco");
		m_platform = System.getProperty("os.name");
		m_bAutoLaunchBrowser = mmpref.getBoolean("auto_launch_browser", false);
		m_websiteAddress = mmpref.get("website_address", "");
		m_bAutoCheckUpdate = mmpref.getBoolean("auto_check_update", false);
		m_bNotifyBFDownload = mmpref.getBoolean("notify_before_download", false);
		// The default is one week: 60*60*24*7*1000 = 604,800,000 ms, which still fits in an int.
		m_chkUpgradeIntval = mmpref.getInt("check_for_upgrade_timer", 60*60*24*7*1000);

		m_localeLanguage = mmpref.get("locale_language", "en");
		m_localeCountry = mmpref.get("locale_country", "US");
		// Language and country default to en and US; every caption and menu label below is looked
		// up in this bundle.
		m_resBundle = Utf8ResourceBundle.getBundle("MMResource", new Locale(m_localeLanguage, m_localeCountry));

		// The site is opened only when the flag is set and the address is not blank; a launch
		// failure is printed and startup goes on.
		if (m_bAutoLaunchBrowser && m_websiteAddress.trim().length()!=0) 
		{
			try 
			{
				// The platform is matched by substring of os.name; a platform that matches none of
				// the three does nothing.
				if (m_platform.indexOf("Win") >= 0) 
					Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + m_websiteAddress);
				else if (m_platform.indexOf("Mac") >= 0)
					Runtime.getRuntime().exec("open " + m_websiteAddress);
				else if (m_platform.indexOf("Linux") >= 0)
					Runtime.getRuntime().exec("mozilla " + m_websiteAddress);
			} 
			catch (Exception e) 
			{
				System.out.println(e.toString());
			} 
		}

       jMenuBar = new JMenuBar();
        jMenuOptions = new JMenu();
        jMenuHelp = new JMenu();
		jMenuHome = new JMenu();

        setTitle(m_resBundle.getString("TITLE_NAME"));
        // On Windows closing only hides the frame, which the tray icon can restore on a double
        // click; elsewhere the default close does nothing, leaving it to the window listener added
        // next.
        if(m_platform.indexOf("Win") >=0)
            setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
        else
            setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        
        setResizable(true);

		// Mouse press and release listeners take the frame for mousePressed and mouseDrag.
		addWindowListener(new FMMUIClosure(this));

		addMouseListener(new FMMUIReleaseListener(this));

		addMouseListener(new FMMUIPressListener(this));

		addComponentListener(new FMMUIResizeListener(this));

		String title = m_resBundle.getString("MENU_BAR_OPTIONS");			
		jMenuOptions.setText(title);
		title = m_resBundle.getString("MENU_BAR_HELP");			
		jMenuHelp.setText(title);

		jMenuBar.add(jMenuOptions);
		jMenuBar.add(jMenuHelp);

        jMenuBar.add(Box.createHorizontalGlue());
		
		title = m_resBundle.getString("MENU_ITEM_USERGUIDE");
        // Each menu item calls a public no-argument method of this frame by name through
        // EventHandler, so renaming a menu* method breaks its item without a compile error.
        jMenuItem = new JMenuItem(title, KeyEvent.VK_H);
		jMenuItem.addActionListener(
			EventHandler.create(ActionListener.class, this, "menuUserGuide"));
 		jMenuHelp.add(jMenuItem); 

		title = m_resBundle.getString("MENU_ITEM_INFORMATION");			
        jMenuItem = new JMenuItem(title, KeyEvent.VK_I);
		jMenuItem.addActionListener(
			EventHandler.create(ActionListener.class, this, "menuInformation"));
 		jMenuOptions.add(jMenuItem); 

		// This item must stay second in the Options menu, because toggleEnableMenu replaces
		// whatever sits at index 1.
		title = m_resBundle.getString("MENU_ITEM_ENABLE");			
        jMenuItem = new JMenuItem(title, KeyEvent.VK_E);
		jMenuItem.addActionListener(
			EventHandler.create(ActionListener.class, this, "menuEnableDisable"));
 		jMenuOptions.add(jMenuItem); 

		title = m_resBundle.getString("MENU_ITEM_UPGRADE");			
        jMenuItem = new JMenuItem(title, KeyEvent.VK_C);
		jMenuItem.addActionListener(
			EventHandler.create(ActionListener.class, this, "menuCheckUpgrade"));
 		jMenuOptions.add(jMenuItem); 

		title = m_resBundle.getString("MENU_ITEM_ABOUT");			
        jMenuItem = new JMenuItem(title, KeyEvent.VK_A);
		jMenuItem.addActionListener(
			EventHandler.create(ActionListener.class, this, "menuAbout"));
		jMenuOptions.add(jMenuItem);

		title = m_resBundle.getString("MENU_ITEM_HIDE");			
        jMenuItem = new JMenuItem(title, KeyEvent.VK_H);
		jMenuItem.addActionListener(
			EventHandler.create(ActionListener.class, this, "menuHide"));
		jMenuOptions.add(jMenuItem);

		title = m_resBundle.getString("MENU_ITEM_EXIT");			
		jMenuItem = new JMenuItem(title, KeyEvent.VK_X);
		jMenuItem.addActionListener(
			EventHandler.create(ActionListener.class, this, "menuExit"));
 		jMenuOptions.add(jMenuItem); 

        setJMenuBar(jMenuBar);

		//=================================================================================	
		//   Load background image 
		//=================================================================================	

		String path = "";
		// The background image is required; with no key set an empty path is tried, and a width
		// below zero means the image could not be loaded.
		String bkg_fname = pref.get ("bkgndimg_fname",path);
		ImageIcon anImage = new ImageIcon(bkg_fname);

		if (anImage.getIconWidth() < 0)
			throw new FMMException("Can not read the background image file : " + bkg_fname);

		setLocation(300,200);

		jPanelBkg = new JImagePanel(anImage);

		// With a null layout the panel places children at their set bounds, which is why each
		// label below gets setLocation and setSize.
		jPanelBkg.setLayout(null);
		
		int ww = anImage.getIconWidth();
		int hh = anImage.getIconHeight();
        
		// The preferred size is the image size, so pack() sizes the frame to the background plus
		// the menu bar.
		jPanelBkg.setPreferredSize(new Dimension(ww, hh));
		jPanelBkg.setLocation(0, 0);
		getContentPane().add(jPanelBkg, BorderLayout.CENTER);	
		//=================================================================================

		String text = m_resBundle.getString("LABEL_STATUS_DISABLED");	
		// A blank caption still leaves a label object that is never added to the panel, so
		// updateText can set text on it without a null check.
		if (text.trim().length() > 0)
		{	
			jLabelDisabled = new JLabel(text);
			int x = pref.getInt ("label_status_posx", 50);
			int y = pref.getInt ("label_status_posy", 140);
			jLabelDisabled.setLocation(x, y);
			// Width is 20 pixels per character, so an 8-character caption gets a 160 by 20 box.
			jLabelDisabled.setSize(20*text.length(),20);
			jPanelBkg.add(jLabelDisabled);
		}
		else
			jLabelDisabled = new JLabel("");

		text = m_resBundle.getString("LABEL_STATUS_SEARCHING");	
        if (text.trim().length() > 0)
        {	
            jLabelState = new JLabel(text);
            int x = pref.getInt ("label_searching_posx", 140);
            int y = pref.getInt ("label_searching_posy", 100);
            jLabelState.setLocation(x, y);
            jLabelState.setSize(20*text.length(),20);
			// Starts hidden; updateText shows it once a state is known.
			jLabelState.setVisible(false);
            jPanelBkg.add(jLabelState);
        }
        else
            jLabelState = new JLabel("");

		// The three value labels start hidden and are filled and shown by updateText in state 2;
		// displayConnection hides them again.
		jLabelConnectionTime = new JLabel("  ");
		int x = pref.getInt ("label_connTime_posx", 150);
		int y = pref.getInt ("label_connTime_posy", 180);
		jLabelConnectionTime.setLocation(x, y);
		jLabelConnectionTime.setSize(100,20);
		jLabelConnectionTime.setVisible(false);
		jPanelBkg.add(jLabelConnectionTime);

        jLabelConnRxBytes = new JLabel(" ");
        x = pref.getInt ("label_connRxBytes_posx", 150);
        y = pref.getInt ("label_connRxBytes_posy", 200);
        jLabelConnRxBytes.setLocation(x, y);
        jLabelConnRxBytes.setSize(100,20);
        jLabelConnRxBytes.setVisible(false);
        jPanelBkg.add(jLabelConnRxBytes);

    	jLabelConnTxBytes = new JLabel(" ");
		x = pref.getInt ("label_connTxBytes_posx", 150);
		y = pref.getInt ("label_connTxBytes_posy", 220);
		jLabelConnTxBytes.setLocation(x, y);
		jLabelConnTxBytes.setSize(100,20);
		jLabelConnTxBytes.setVisible(false);
		jPanelBkg.add(jLabelConnTxBytes);

		//=================================================================================
        //  Add company logo
        //=================================================================================	

		String logo_fname = pref.get ("logo_fname",path);
        // The logo is optional: it is skipped when the key is unset, but a configured file that
        // fails to load aborts startup.
        if(!logo_fname.equalsIgnoreCase(path))
		{
            ImageIcon logoImage = new ImageIcon(logo_fname);

            if (logoImage.getIconWidth() < 0)
                throw new FMMException("Can not read the company logo image file : " + logo_fname);

			int posx = pref.getInt("logo_posx", 30);
			int posy = pref.getInt("logo_posy", 60);

			Image newIcn = logoImage.getImage();
			// Scaled to fit the limits in getLogoNewDimension before it is placed.
			Dimension newDesiredSize = getLogoNewDimension(newIcn); 
		 		
			int newW = newDesiredSize.width;
			int newH = newDesiredSize.height;
 		    		 			
			Image scaledIcn = newIcn.getScaledInstance(newW, newH, Image.SCALE_SMOOTH);

			JLabel label = new JLabel(new ImageIcon(scaledIcn));
			label.setLocation(posx, posy);
			label.setSize(newW, newH);
			jPanelBkg.add(label);
		}

        //=================================================================================
        //  Load signal tower icons
        //=================================================================================	

		jBaseStationImgArray = new ImageIcon[2];

		int ik;

		String keyword = "sigtowerfname";
		String sigstr_fname="";
		path = "";

		// Keys sigtowerfname0 and sigtowerfname1; an unset key leaves a null entry and, unlike the
		// other images, a set one is not checked for a load failure.
		for(ik=0;ik<2; ik++) 
		{
			sigstr_fname = pref.get (keyword + new Integer(ik).toString(),path);		
			jBaseStationImgArray[ik] = (sigstr_fname.equalsIgnoreCase(path)) ? null : new ImageIcon(sigstr_fname);		
		}

		x = pref.getInt ("sigtower_posx", 200);
		y = pref.getInt ("sigtower_posy", 80);

		// The tower label exists only when image 0 is configured, and displaySignalTower then
		// swaps icons on it.
		if(jBaseStationImgArray[0] != null)
		{
			jBaseStateImg = new JLabel(jBaseStationImgArray[0]);
			jBaseStateImg.setLocation(x, y);
			jBaseStateImg.setSize(jBaseStationImgArray[0].getIconWidth(), jBaseStationImgArray[0].getIconHeight());
    		jPanelBkg.add(jBaseStateImg);
		}	
        
		//=================================================================================
        //  Load pccard icons
        //=================================================================================	

		jPcCardImgArray = new ImageIcon[2];

		path = "";

		// Keys pccard_icon_fname0 and 1; an unset key leaves a null entry, which displayMobile
		// ignores.
		for(ik=0;ik<2; ik++) 
		{
            String pccard_path = pref.get("pccard_icon_fname" + new Integer(ik).toString(), path);
            if (pccard_path.equalsIgnoreCase(path))
				continue;
			
            jPcCardImgArray[ik] = new ImageIcon(pccard_path);

			if (jPcCardImgArray[ik].getIconWidth() < 0)
				throw new FMMException("Can not read PCCard Icon image file : " + pccard_path);
		}

        // The card label is created only when image 0 is configured; hideMobile checks for null
        // because of this.
        if (jPcCardImgArray[0] != null)
        {
			jLabelPcCardImg = new JLabel(jPcCardImgArray[0]);
			x = pref.getInt("img_pccard_posx", 50);
			y = pref.getInt("img_pccard_posy", 90);
			jLabelPcCardImg.setLocation(x, y);
			jLabelPcCardImg.setSize(jPcCardImgArray[0].getIconWidth(), jPcCardImgArray[0].getIconHeight());
			jPanelBkg.add(jLabelPcCardImg);
		} 

		//=================================================================================
        //  Load connection icon
        //=================================================================================	

		String connection_img_fname = pref.get ("connection_img_fname",path);

		// The connection icon is optional and starts hidden; displayConnection shows it for an
		// index above zero.
		if(!connection_img_fname.equalsIgnoreCase(path))
		{
			ImageIcon connectionImage = new ImageIcon(connection_img_fname);

	        if (connectionImage.getIconWidth() < 0)
				throw new FMMException("Can not read the connection icon image file : " + connection_img_fname);

			jLabelConnectionImg = new JLabel(connectionImage);
			x = pref.getInt ("img_connection_posx", 130);
			y = pref.getInt ("img_connection_posy", 120);
			jLabelConnectionImg.setLocation(x, y);
			jLabelConnectionImg.setSize(connectionImage.getIconWidth(), connectionImage.getIconHeight());
			jLabelConnectionImg.setVisible(false);
			jPanelBkg.add(jLabelConnectionImg);
		}

		//=================================================================================
        //  Labels of connection time, Rx bytes, Tx bytes and strength (left side)
        //=================================================================================	

        text = m_resBundle.getString("LABEL_DURATION");
        // A blank caption drops the field from updateText by clearing its show flag; the same
        // holds for the received, sent and strength captions below.
        if (text.trim().length() != 0)
        {
            JLabel label = new JLabel(text);
            x = pref.getInt ("label_duration_posx", 40);
            y = pref.getInt ("label_duration_posy", 180);
            label.setLocation(x, y);
            label.setSize(20*text.length(),20);
            jPanelBkg.add(label);
        }
        else
            m_showDuration = false;

        text = m_resBundle.getString("LABEL_RECEIVED");
        if (text.trim().length() != 0)
        {
            JLabel label = new JLabel(text);
            x = pref.getInt ("label_received_posx", 40);
            y = pref.getInt ("label_received_posy", 200);
            label.setLocation(x, y);
            label.setSize(20*text.length(),20);
            jPanelBkg.add(label);
        }
        else
            m_showReceived = false;

        text = m_resBundle.getString("LABEL_SENT");
        if (text.trim().length() != 0)
        {
            JLabel label = new JLabel(text);
            x = pref.getInt ("label_sent_posx", 40);
            y = pref.getInt ("label_sent_posy", 220);
            label.setLocation(x, y);
            label.setSize(20*text.length(),20);
            jPanelBkg.add(label);
        }
        else
            m_showSent = false;

        text = m_resBundle.getString("LABEL_STRENGTH");
        if (text.trim().length() != 0)
        {
            JLabel label = new JLabel(text);
            x = pref.getInt ("label_strength_posx", 40);
            y = pref.getInt ("label_strength_posy", 250);
            label.setLocation(x, y);
            label.setSize(20*text.length(),20);
            jPanelBkg.add(label);
        }
        else
            m_showStrength = false;

		//=================================================================================
        //  Load signal strength bars
        //=================================================================================	

		jBarImgArray = new ImageIcon[5];
		
		keyword = "sigbar_img_fname";

		// Keys sigbar_img_fname0 to 4 set the images for strength indexes 0 to 4; any unset key
		// turns the strength display off altogether.
		for(ik=0;ik<5; ik++) 
		{
			sigstr_fname = pref.get (keyword + new Integer(ik).toString(),path);	      
            if (sigstr_fname.equalsIgnoreCase(path))
                m_showStrength = false;

			// An icon is built even for an unset key, so entries are never null; only configured
			// names are checked for a load failure.
			jBarImgArray[ik] = new ImageIcon(sigstr_fname);

			if (!sigstr_fname.equalsIgnoreCase(path) && jBarImgArray[ik].getIconWidth() < 0)
				throw new FMMException("Can not read signal strength bar image file 0 : " + sigstr_fname);
		}

		// The bar label exists only when the flag survived the caption and image checks;
		// displaySignalStrength checks the same flag first for that reason.
		if (m_showStrength)
		{
			// Display default signal strength image
			jLabelStrengthBarImg = new JLabel(jBarImgArray[0]);
			x = pref.getInt ("img_strength_posx", 120);
			y = pref.getInt ("img_strength_posy", 260);
			jLabelStrengthBarImg.setLocation(x, y);
			jLabelStrengthBarImg.setSize(jBarImgArray[0].getIconWidth(),jBarImgArray[0].getIconHeight());
			jPanelBkg.add(jLabelStrengthBarImg);
		}
			
		//=================================================================================
        //  Load Quality Images 
        //=================================================================================	

 		jBarQualityImgArray = new ImageIcon[5];

		keyword = "quality_img_fname";
		// Same rules as the strength bars, with keys quality_img_fname0 to 4 and the LABEL_QUALITY
		// caption.
		for(ik=0;ik<5; ik++) 
		{
			sigstr_fname = pref.get (keyword + new Integer(ik).toString(),path);	      
			if (sigstr_fname.equalsIgnoreCase(path))
				m_showQuality = false;

			jBarQualityImgArray[ik] = new ImageIcon(sigstr_fname);

			if (!sigstr_fname.equalsIgnoreCase(path) && jBarQualityImgArray[ik].getIconWidth() < 0)
                throw new FMMException("Can not read signal strength bar image file 0 : " + sigstr_fname);

        }

		text = m_resBundle.getString("LABEL_QUALITY");	
        if (text.trim().length() != 0)
        {
            JLabel label = new JLabel(text);
            x = pref.getInt ("label_quality_posx", 40);
            y = pref.getInt ("label_quality_posy", 280);
            label.setLocation(x, y);
            label.setSize(20*text.length(),20);
            jPanelBkg.add(label);		
        }
        else
            m_showQuality = false;
		
		// Display default signal quality image
		jLabelQualityBarImg = new JLabel(jBarQualityImgArray[0]);
		// The quality label is always created but added to the panel only when shown, so
		// displaySignalQuality can set its icon without a null check.
		if (m_showQuality)
		{
			x = pref.getInt ("img_quality_posx", 120);
			y = pref.getInt ("img_quality_posy", 280);
			jLabelQualityBarImg.setLocation(x, y);
			jLabelQualityBarImg.setSize(jBarQualityImgArray[0].getIconWidth(),jBarQualityImgArray[0].getIconHeight());
			jPanelBkg.add(jLabelQualityBarImg);
		}

		//=================================================================================

		pack();

		// Marks no connection until one of the open calls below returns a handle.
		m_Connection = -1; 

		// The thread gets this frame but is not started until the frame is fully set up.
		mainThread = new FMMMainThread(this);

		// Shows the enable entry first; only a successful open below switches it to disable.
		m_DriverEnabled = false; 
		toggleEnableMenu();

		String strPlatform = System.getProperty("os.name");
 
		System.out.println("Platform is " + strPlatform);

		// Windows goes through the service open call and other systems through the other open
		// call; a negative result means the open failed.
		if (strPlatform.indexOf("Win") >=0)
		{
			m_Connection = mainThread.FMMServiceOpen();
			System.out.println("Calling FMMServiceOpen");
		}
		else
			m_Connection = mainThread.FOamOpen();

		if (m_Connection < 0) 
		{
			m_DriverEnabled = false;
			toggleEnableMenu();
		} 
		else 
		{
			m_DriverEnabled = true;
			toggleEnableMenu();
		}

		m_DeviceType = Constants.UnKnownDevice;

		// Timed checks pass false, which marks them as not user-requested for ProcUpgrade.
		ActionListener updateTask = new ActionListener() 
			{
				public void actionPerformed(ActionEvent evt) 
				{
					CheckUpdate(false);
				}
			};

		// A Swing Timer repeats by default, so a check runs on the event thread every interval
		// after startup.
		m_updateTimer = new Timer(m_chkUpgradeIntval, updateTask);
		m_updateTimer.start();

		// Started last so the thread sees menus, labels and m_Connection already in place.
		mainThread.start();
    } 


	/**
	 * Builds the tray icon only on Windows; the result is null elsewhere or when any step throws,
	 * and the failure is only printed.
	 */
	private Object createTrayIcon() 
	{
		Object trayIcon = null;
		try
		{
			if (System.getProperty("os.name").indexOf("Win") >=0)
			{
				// SystemTray and TrayIcon are reached by reflection, so a runtime without them
				// fails here with ClassNotFoundException, which is caught.
				Class cls       = Class.forName("java.awt.SystemTray");
				Method  m       = cls.getMethod("getSystemTray", null);
				Object  tray    = m.invoke(null, null);
				
				Preferences pref = GuiSettings.getDefaultPref();

				String img_name = pref.get("img_trayicon", "");
					
			    Image i = Toolkit.getDefaultToolkit().getImage(img_name);
		    
				MouseListener mouseListener = new MouseListener() 
				{
		
					public void mouseClicked(MouseEvent e) 
					{
						// A double click restores and shows the frame that closing had hidden.
						if (e.getClickCount() == 2) 
						{
							FMMUI.this.setState(Frame.NORMAL);
							FMMUI.this.setVisible(true);
						}
					}
	    
					public void mouseEntered(MouseEvent e) {}
	    
					public void mouseExited(MouseEvent e) {}
	    
					public void mousePressed(MouseEvent e) {}
	    
					public void mouseReleased(MouseEvent e) {}
				};
						    	
				ActionListener listenerExit = new ActionListener() 
				{
					public void actionPerformed(ActionEvent e) 
					{
						System.exit(0);
					}
				};

				String title;
				MenuItem aboutItem = null;
				MenuItem exitItem = null;
				// The item order matters: information 0, enable 1, upgrade 2, about 3, user guide
				// 4, exit 5, and toggleEnableMenu swaps index 1.
				PopupMenu popup = new PopupMenu();					

				title = m_resBundle.getString("MENU_ITEM_INFORMATION");			
				MenuItem infoItem = new MenuItem(title);
				infoItem.addActionListener(
					EventHandler.create(ActionListener.class, this, "menuInformation"));
				popup.add(infoItem);

				// Its label is replaced right after this method returns, when the constructor
				// calls toggleEnableMenu.
				title = m_resBundle.getString("MENU_ITEM_ENABLE");			
				MenuItem enableItem = new MenuItem(title);
				enableItem.addActionListener(
					EventHandler.create(ActionListener.class, this, "menuEnableDisable"));
				popup.add(enableItem);

				title = m_resBundle.getString("MENU_ITEM_UPGRADE");			
				MenuItem autoItem = new MenuItem(title);
				autoItem.addActionListener(
					EventHandler.create(ActionListener.class, this, "menuCheckUpgrade"));
				popup.add(autoItem);

				title = m_resBundle.getString("MENU_ITEM_ABOUT");			
				aboutItem = new MenuItem(title);
				aboutItem.addActionListener(
					EventHandler.create(ActionListener.class, this, "menuAbout"));
				popup.add(aboutItem);

				title = m_resBundle.getString("MENU_ITEM_USERGUIDE");			
				MenuItem userguideItem = new MenuItem(title);
				userguideItem.addActionListener(
					EventHandler.create(ActionListener.class, this, "menuUserGuide"));
				popup.add(userguideItem);

				// Unlike the other entries, this label is fixed rather than taken from the bundle.
				exitItem = new MenuItem("Exit");
				exitItem.addActionListener(
					EventHandler.create(ActionListener.class, this, "menuExit"));
				popup.add(exitItem);

				title = m_resBundle.getString("TRAY_ICON_CAPTION");			
				Class trayIconClass = Class.forName("java.awt.TrayIcon"); 
				Class[] argsParam = 
					new Class[]{
						Image.class, 
						String.class, 
						PopupMenu.class
					};

				// Picks the TrayIcon(Image, String, PopupMenu) constructor, which takes the image,
				// caption and popup built above.
				Constructor trayIconConstructorCls = trayIconClass.getConstructor(argsParam);
	
				Object[] args = new Object[]{i, title, popup};

				trayIcon = trayIconConstructorCls.newInstance(args);

				ActionListener listener = new ActionListener() 
				{
					public void actionPerformed(ActionEvent e) 
					{
					}
				};

				// One parameter-type array and one argument array are reused for each lookup, so
				// each call needs its slot set right before the matching getMethod and invoke.
				Method _m;
				Class[] clsArr = new Class[1];
				clsArr[0] = Boolean.TYPE;

				// Auto size lets the tray scale the configured image to its slot.
				_m = trayIconClass.getMethod("setImageAutoSize", clsArr);
				args = new Object[1];
				args[0] = new Boolean(true);
				_m.invoke(trayIcon, args);

				clsArr[0] = ActionListener.class;
							
				_m = trayIconClass.getMethod("addActionListener", clsArr);
				args[0] = listener;
				_m.invoke(trayIcon, args);

				clsArr[0] = MouseListener.class;
				
				_m = trayIconClass.getMethod("addMouseListener", clsArr);
				args[0] = mouseListener;
				_m.invoke(trayIcon, args);

				// The icon shows only after it is added to the system tray; it is returned even if
				// this last step fails.
				clsArr[0] = Class.forName("java.awt.TrayIcon");				
				_m = cls.getMethod("add", clsArr);
				args[0] = trayIcon;
				_m.invoke(tray, args);
			} 
		} 
		catch (HeadlessException e)
		{
			e.printStackTrace();
		} 
		catch (ClassNotFoundException e) 
		{          
			e.printStackTrace();
		} 
		catch (NoSuchMethodException e) 
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();

		} 

		return trayIcon;
	}
//=================================================================================	
	private Dimension getLogoNewDimension(Image img) 
	{
  	 // Caps the logo to a 200-pixel width, or else to a 100-pixel height, keeping the
  	 // height-to-width ratio.
  	 Dimension imgSize = new Dimension();  

     ImageIcon imageI = new ImageIcon(img);
 	 float ratio = 0;     
 
  //Original size
     imgSize.width = imageI.getIconWidth();  
     imgSize.height = imageI.getIconHeight(); 

     // For 400x100 the ratio is 0.25, so the width cap gives 200x50; for 50x200 the ratio is 4, so
     // the height cap gives 25x100.
     ratio = (float)imgSize.height/(float)imgSize.width;

     // Only one cap applies: after the width cap the height is not checked again.
     if (imageI.getIconWidth() > 200)
       	return new Dimension(200, (int)(200*ratio));
     else 
	  {
     	if (imageI.getIconHeight() > 100)
        	return new Dimension((int)(100/ratio), 100);
	  }

     return new Dimension(imageI.getIconWidth(), imageI.getIconHeight());  
  } 
  
//=================================================================================

	public void updateText()
    {
		// Refreshes the state label and the value labels from m_State and m_padStat.
		if(m_State >= 0)
		{
			if (m_State == 0) 
			{		 	
				String text = m_resBundle.getString("LABEL_STATUS_IDLE");
				jLabelState.setSize(20*text.length(),20);
				jLabelState.setText(text);
				jLabelState.setVisible(true);
			} 
			else if (m_State == 1)
			{
				String text = m_resBundle.getString("LABEL_STATUS_SEARCHING");
				jLabelState.setText(text);
				jLabelState.setSize(20*text.length(),20);
				// Flipping on each call makes the searching text blink, shown on every other call.
				bDrawSearching = !bDrawSearching;
				if (bDrawSearching)
					jLabelState.setVisible(true);
				else
					jLabelState.setVisible(false);
			} 
			else if (m_State == 2)
			{
				String conn = "";

				// The connected caption is set only in this branch, so it does not appear when the
				// duration caption is blank.
				if (m_showDuration)
				{
					String conn1 = m_padStat.m_dspStat.connectionTime;

					jLabelConnectionTime.setText(conn1);
					jLabelConnectionTime.setVisible(true);

					// set status "Connected"
					String text = m_resBundle.getString("LABEL_STATUS_CONNECTED");
					jLabelState.setText(text);
					jLabelState.setSize(20*text.length(),20);
					jLabelState.setVisible(true);
				}

				if (m_showReceived)
				{
					// Byte counters are stored as strings and shown with a fixed Kbytes suffix; no
					// conversion is done here.
					conn = m_padStat.m_dspStat.nRxBytes + " Kbytes";
					jLabelConnRxBytes.setText(conn);
					jLabelConnRxBytes.setVisible(true);
				}


				if (m_showSent)
				{
					conn = m_padStat.m_dspStat.nTxBytes + " Kbytes";
					jLabelConnTxBytes.setText(conn);
					jLabelConnTxBytes.setVisible(true);		
				}
	
			} 
			else if (m_State == 3)
			{
				String text = m_resBundle.getString("LABEL_STATUS_WAITING");
				jLabelState.setSize(20*text.length(),20);
				jLabelState.setText(text);
				jLabelState.setVisible(true);
			}
			else if (m_State == 4)
			{
				String text = m_resBundle.getString("LABEL_STATUS_SLEEPING");
				jLabelState.setText(text);
				jLabelState.setSize(20*text.length(),20);
				jLabelState.setVisible(true);
			}
			else if (m_State == 5)
			{
				String text = m_resBundle.getString("LABEL_STATUS_NOCOVERAGE");
				jLabelState.setSize(20*text.length(),20);
				jLabelState.setText(text);
				jLabelState.setVisible(true);
			}
			else  
			{
				// Any state code above 5 falls back to the sleeping caption.
				String text = m_resBundle.getString("LABEL_STATUS_SLEEPING");
				jLabelState.setSize(20*text.length(),20);
				jLabelState.setText(text);
				jLabelState.setVisible(true);
			}
		
			// Any non-negative state shows the ready caption; the disabled caption below is for
			// negative codes only.
			String text = m_resBundle.getString("LABEL_STATUS_READY");							
			jLabelDisabled.setSize(20*text.length(),20);
			jLabelDisabled.setText(text);
		}
		else
		{
			// A negative state clears the state text but leaves the value labels as they were.
			jLabelState.setText("");
			String text = m_resBundle.getString("LABEL_STATUS_DISABLED");							
			jLabelDisabled.setSize(20*text.length(),20);
			jLabelDisabled.setText(text);
		}
	}


 	public void displaySignalQuality(int quality_img_index)
	{
		// The index must be 0 to 4, the size of the quality array; a larger value throws
		// ArrayIndexOutOfBoundsException.
		if (m_showQuality && jBarQualityImgArray[quality_img_index] != null)
		{
			// Reset display icon based on signal quality
			jLabelQualityBarImg.setIcon(jBarQualityImgArray[quality_img_index]);
			jLabelQualityBarImg.setSize(jBarQualityImgArray[quality_img_index].getIconWidth(), 
										jBarQualityImgArray[quality_img_index].getIconHeight());
		}
	}


	public void displaySignalStrength(int signal_img_index)
	{
		// The flag is tested first because the strength label is never created when the flag is
		// false.
		if (m_showStrength && jBarImgArray[signal_img_index] != null)
		{
			// Reset display icon based on signal strength
			jLabelStrengthBarImg.setIcon(jBarImgArray[signal_img_index]);
			jLabelStrengthBarImg.setSize(jBarImgArray[signal_img_index].getIconWidth(), 
										jBarImgArray[signal_img_index].getIconHeight());
		}
	}


	public void displaySignalTower(int signal_img_index)
	{
		// Index 0 or 1 selects between the two tower images; an unconfigured image leaves the
		// current icon in place.
		if (jBaseStationImgArray[signal_img_index] != null)
		{
			jBaseStateImg.setIcon(jBaseStationImgArray[signal_img_index]);
			jBaseStateImg.setSize(jBaseStationImgArray[signal_img_index].getIconWidth(), 
										jBaseStationImgArray[signal_img_index].getIconHeight());
		}
	}


	public void displayMobile(int mobile_img_index)
	{
		// Index 0 or 1; the card label is also made visible again after hideMobile.
		if (jPcCardImgArray[mobile_img_index] != null)
		{	
			jLabelPcCardImg.setIcon(jPcCardImgArray[mobile_img_index]);
			jLabelPcCardImg.setSize(jPcCardImgArray[mobile_img_index].getIconWidth(),
											jPcCardImgArray[mobile_img_index].getIconHeight());
			jLabelPcCardImg.setVisible(true);
		}
	} 


	public void hideMobile()
	{
		if(jLabelPcCardImg != null)
			jLabelPcCardImg.setVisible(false);
	}


	/**
	 * Any index above zero shows the connection icon; zero or below hides it and the three value
	 * labels, which updateText shows again in state 2.
	 */
	public void displayConnection(int conn_img_index)
	{
		
		if (conn_img_index > 0)
        {
		 	if(jLabelConnectionImg != null)
				jLabelConnectionImg.setVisible(true);
		}
		else
        {
            if(jLabelConnectionImg != null)
               	jLabelConnectionImg.setVisible(false);

			jLabelConnectionTime.setVisible(false);
			jLabelConnRxBytes.setVisible(false);
			jLabelConnTxBytes.setVisible(false);
		}
	}

	/**
	 * Stores the frame position and the cursor point within the frame; it must run before
	 * mouseDrag, which reads both.
	 */
	final void mousePressed(MouseEvent event)
	{ 
		frameLocation = getLocation();
  		mouseLocation.x = event.getX();
  		mouseLocation.y = event.getY();
	}
    
	final void mouseDrag(MouseEvent event) 
	{
 		Point newMouseLocation = new Point();
  		newMouseLocation.x = event.getX();
  		newMouseLocation.y = event.getY();
 		// With the frame at (300,200) and a press at (10,10), a drag event at (15,12) moves the
 		// frame to (305,202).
 		int dx = newMouseLocation.x - mouseLocation.x;
  		int dy = newMouseLocation.y - mouseLocation.y;
  		int newFrameLocationX = frameLocation.x + dx;
  		int newFrameLocationY = frameLocation.y + dy;
  		setLocation(new Point(newFrameLocationX, newFrameLocationY));
	}

    /**
     * Rebuilds the item at index 1 of the Options menu, and of the tray popup when there is one,
     * with the enable or disable label for the current m_DriverEnabled.
     */
    public void toggleEnableMenu()
	{
		try 
		{
			// Assumes the enable/disable item sits at index 1; any error along the way is printed
			// and the menus are left as they were.
			JMenuItem jItem = jMenuOptions.getItem(1);

			jMenuOptions.remove(jItem);

			Object popup  = null;
			Method getPopupMethod =  null;
 
			if (m_trayIcon != null) 
	 			getPopupMethod = m_trayIcon.getClass().getMethod("getPopupMenu", null); 
			
			// The new items use MenuActionListener, which dispatches on the action command; for
			// menu items that is the label unless one is set, so the label must match the bundle
			// text it checks.
			if (!m_DriverEnabled)
			{
				String text = m_resBundle.getString("MENU_ITEM_ENABLE");
                jItem = new JMenuItem(text, KeyEvent.VK_E);
				jMenuOptions.add(jItem, 1);
				jItem.addActionListener(new MenuActionListener());

				MenuItem miEnable = new MenuItem(text);
				miEnable.addActionListener(new MenuActionListener());

				if (m_trayIcon != null)
				{
					// The tray popup is fetched each time through reflection, and its index 1
					// entry is swapped the same way as the menu bar item.
					popup = getPopupMethod.invoke(m_trayIcon, null);			
					((PopupMenu)popup).remove(1);
					((PopupMenu)popup).insert(miEnable, 1);
				}
			}
			else
			{
				String text = m_resBundle.getString("MENU_ITEM_DISABLE");
				jItem = new JMenuItem(text, KeyEvent.VK_D);
				jMenuOptions.add(jItem, 1);
				jItem.addActionListener(new MenuActionListener());

				MenuItem miDisable = new MenuItem(text);
				miDisable.addActionListener(new MenuActionListener());

				if (m_trayIcon != null) 
				{
					popup = getPopupMethod.invoke(m_trayIcon, null);
					((PopupMenu)popup).remove(1);
					((PopupMenu)popup).insert(miDisable, 1);
				}
			}
		} 
        catch (Exception e) 
		{
			System.out.println(e.toString());
		}
	}
		
	static public void main(String args[])
	{  

		// Only one instance may run: when the named lock is already held the new process exits
		// with status 1.
		FileOneLock oneLock = new FileOneLock("MobilityManager");

		if (oneLock.isAppActive()) 
		{
			System.exit(1);
		}

		if (System.getProperty("os.name").indexOf("Win") >=0)
		{	
			if (0L == 0L) 
				new FMMUI().setVisible(true);
		} 
		else
			new FMMUI().setVisible(true);
    }


	public void menuInformation() {
		DialogInformation.createAndShowGUI(this);
	}

	public void menuCheckUpgrade() {
		CheckUpdate(true);
	}

	/**
	 * Flips the driver state through the platform call; m_DriverEnabled and the menus change only
	 * when the call reports success.
	 */
	public void menuEnableDisable() {
		boolean bResult = false;

		String strPlatform = System.getProperty("os.name");

		if(m_DriverEnabled)
		{
			System.out.println("Disable driver");
			System.out.println("connection is " + m_Connection);
			// Off Windows the call is skipped when no connection was opened; on Windows it is made
			// regardless of m_Connection.
			if (m_Connection < 0 && strPlatform.indexOf("Win") == -1)
				return;

			if (strPlatform.indexOf("Win") >=0)
				bResult = mainThread.FMMServiceChangeState(m_Connection, false);
			else	
				bResult = mainThread.FOamChangeState(m_Connection, false);

			if (bResult) 
			{
				m_DriverEnabled = false;
				toggleEnableMenu();
			}
		}
		else
		{
			System.out.println("Enable driver");

			if (m_Connection < 0 && strPlatform.indexOf("Win") == -1)
				return;

			if (strPlatform.indexOf("Win") >=0)
				bResult = mainThread.FMMServiceChangeState(m_Connection, true);
			else	
				bResult = mainThread.FOamChangeState(m_Connection, true);

			if (bResult) 
			{
				m_DriverEnabled = true;
				toggleEnableMenu();
			}
		}
	}

	public void menuAbout() {
		String msg1 = m_resBundle.getString("WINDOW_ABOUT_MSG1");
		String msg2 = m_resBundle.getString("WINDOW_ABOUT_MSG2");
		String msg3 = m_resBundle.getString("WINDOW_ABOUT_MSG3");
		String mTitle = m_resBundle.getString("WINDOW_ABOUT_TITLE");
		// The version is inserted after the first caption, and the second and third captions
		// follow on their own lines.
		JOptionPane.showMessageDialog(null, msg1 + " " + m_MMVersion + "\n" + msg2 + "\n" + msg3, mTitle, JOptionPane.INFORMATION_MESSAGE, null);
	}

	public void menuHide() {
		// Minimizes the frame instead of hiding it, so it stays reachable from the taskbar.
		setState(Frame.ICONIFIED);
	}

	/**
	 * Stops the main thread before the frame is released.
	 */
	public void menuExit() {
		mainThread.terminate();
		dispose();
	}

	/**
	 * Opens resource/help.pdf with the platform's launcher; failures are printed.
	 */
	public void menuUserGuide() {
		try 
		{ 
			String strPlatform = System.getProperty("os.name");

			if (strPlatform.indexOf("Win") >=0) 
			{
				// The absolute path of the current directory anchors the help file, so the result
				// depends on the directory the program was started from.
				File mydir = new File("./");
				Process prc = Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + mydir.getAbsolutePath() + "\\resource\\help.pdf");
				// Waits half a second for the viewer to start, then lists the running processes
				// and looks for one of two viewer process names; if neither is found a hint dialog
				// is shown.
				Thread.sleep(500);
				prc = Runtime.getRuntime().exec("tasklist");
				InputStream in = prc.getInputStream ();								
				InputStreamReader read = new InputStreamReader (in);	
				BufferedReader bLine = new BufferedReader (read);
				String line = null;
				boolean bfound = false;
				
				while( (line=bLine.readLine()) != null )
				{
					if(line.indexOf("AcroRd32.exe") >=0 || line.indexOf("Acrobat.exe") >=0)
					{
						bfound = true;
						break;
					}
				}
				bLine.close();

				if (!bfound)
					JOptionPane.showMessageDialog(null, "Please install Adobe Reader to view User Guide");
			
			} 
			else if (strPlatform.indexOf("Mac") >=0) 
				Runtime.getRuntime().exec("open resource/help.pdf");
			else if (strPlatform.indexOf("Linux") >=0) 
				Runtime.getRuntime().exec("ggv resource/help.pdf");	
		} 
		catch (Exception e) 
		{
			System.out.println(e.toString());
		}
	}

	public void CheckUpdate(boolean onDemand)
	{

		// Only one check starts while the flag is set; because this class never clears it, every
		// later call, timed or on demand, is ignored until other code resets it.
		if(!m_updateInProgress)
		{
			System.out.println("calling checkupdate");
			m_updateInProgress = true;
			ProcUpgrade procUpgrade = new ProcUpgrade(mainThread, m_bNotifyBFDownload, onDemand);
			procUpgrade.start();
		}
	}

	//------------------------------------------------------------------------------------------
	// Nested classes 
	//------------------------------------------------------------------------------------------
	public class PAD_STAT {
		/**
		 * Device status filled in by other code; updateText reads the byte counters and connection
		 * time from m_dspStat.
		 */
		DSP_STAT m_dspStat;
		String DriverVersion;
		int nBatteryIndicator;
		
		PAD_STAT() {
			m_dspStat   = new DSP_STAT();
			DriverVersion = "";
			nBatteryIndicator = 0;
		}

		/**
		 * Resets the nested status and the two scalar fields to the same values the constructor
		 * sets.
		 */
		public void clear() {
			m_dspStat.clear();
			DriverVersion = "";
			nBatteryIndicator = 0;
		}
	}

	public class DSP_STAT {
		String DspVer;
		String HwSerNum;
		String Sku ;
		String EUI64;
		int    ConStat;
		int    LedStat;
		long nTxPkts;
		long nRxPkts;
		/**
		 * Counters are held as display strings rather than numbers, so they are shown as they
		 * arrive.
		 */
		String nTxBytes;
		String nRxBytes;
		String connectionTime;
		String CalVer;
		String CalDate;
	
		public DSP_STAT() {
			DspVer = "";
			HwSerNum = "";
			Sku = "";
			EUI64 = "";
			ConStat = 0;
			LedStat = 0;
			nTxPkts = 0;
			nRxPkts = 0;
			nTxBytes = "";
			nRxBytes = "";
			connectionTime = "";
			CalVer = "";
			CalDate = "";
		}
		/**
		 * Repeats the constructor's initial values field by field, so a new field must be reset in
		 * both places.
		 */
		public void clear() {
			DspVer = "";
			HwSerNum = "";
			Sku = "";
			EUI64 = "";
			ConStat = 0;
			LedStat = 0;
			nTxPkts = 0;
			nRxPkts = 0;
			nTxBytes = "";
			nRxBytes = "";
			connectionTime = "";
			CalVer = "";
			CalDate = "";
		}
	}

	/**
	 * Handles the items toggleEnableMenu creates, plus any item whose action command equals one of
	 * the fixed words compared below.
	 */
	class MenuActionListener implements ActionListener, MenuListener
	{
		public void actionPerformed (ActionEvent  e) 
		{
			// The command is the item's label unless one is set, so enable and disable are matched
			// against bundle strings and the other commands against fixed English words.
			String strAction = e.getActionCommand();

			if (strAction.equalsIgnoreCase("Information")) 
			{
				DialogInformation.createAndShowGUI(FMMUI.this);
				return;
			}

			// This branch does not return, so the command is still compared against the strings
			// below, none of which normally matches it.
			if (strAction.equalsIgnoreCase("Check for upgrade")) 
			{
				CheckUpdate(true);
			}

			String strPlatform = System.getProperty("os.name");

			if (strAction.equalsIgnoreCase(m_resBundle.getString("MENU_ITEM_ENABLE"))) 
			{
				System.out.println("Enable driver");

				// Off Windows, with no open connection, the click does nothing and the menu keeps
				// its label.
				if (m_Connection < 0 && strPlatform.indexOf("Win") == -1)
					return;

				boolean bResult = false;

				if (strPlatform.indexOf("Win") >=0)
					bResult = mainThread.FMMServiceChangeState(m_Connection, true);
				else	
					bResult = mainThread.FOamChangeState(m_Connection, true);

				if (bResult) 
				{
					m_DriverEnabled = true;
					toggleEnableMenu();
				}
			} 
			else if (strAction.equalsIgnoreCase(m_resBundle.getString("MENU_ITEM_DISABLE"))) 
			{
				System.out.println("Disable driver");
				System.out.println("connection is " + m_Connection);
				if (m_Connection < 0 && strPlatform.indexOf("Win") == -1)
					return;

				boolean bResult = false;

				if (strPlatform.indexOf("Win") >=0)
					bResult = mainThread.FMMServiceChangeState(m_Connection, false);
				else	
					bResult = mainThread.FOamChangeState(m_Connection, false);

				if (bResult) 
				{
					m_DriverEnabled = false;
					toggleEnableMenu();
				}
			} 
			else if (strAction.equalsIgnoreCase("About")) 
			{
				// Unlike menuAbout, this dialog uses fixed text instead of bundle strings, with
				// only the version filled in.
				JOptionPane.showMessageDialog(
					null, 
					"Mobility Manager Version " + m_MMVersion + "\n" +
					"Copyright 2000-2007 Northwind Systems\n" +  
					"All Rights Reserved." , 
					"About", 
					JOptionPane.INFORMATION_MESSAGE, 
					null) ;
			}
			else if (strAction.equalsIgnoreCase("Hide")) 
			{
				setState(Frame.ICONIFIED);
			}
			else if (strAction.equalsIgnoreCase("Exit")) 
			{
				mainThread.terminate();
				dispose();
			}
			else if (strAction.equalsIgnoreCase("User Guide")) 
			{
				// Same launch-and-check steps as menuUserGuide, but the Windows path is relative
				// and only one process name is searched for.
				try 
				{ 
					if (strPlatform.indexOf("Win") >=0) 
					{
					
						Process prc = Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler resource/help.pdf");
						Thread.sleep(500);
						prc = Runtime.getRuntime().exec("tasklist");
						InputStream in = prc.getInputStream ();
						InputStreamReader read = new InputStreamReader (in);
						BufferedReader bLine = new BufferedReader (read);
						String line = null;
						boolean bfound = false;
				
						while( (line=bLine.readLine()) != null )
							if(line.indexOf("AcroRd32.exe") >=0)
							{
								bfound = true;
								break;
							}
						bLine.close();

						if (!bfound)
							JOptionPane.showMessageDialog(null, "Please install Adobe Reader to view User Guide");

					} 
					else if (strPlatform.indexOf("Mac") >=0) 
						Runtime.getRuntime().exec("open resource/help.pdf");
					else if (strPlatform.indexOf("Linux") >=0) 
						Runtime.getRuntime().exec("ggv resource/help.pdf");
				} 
				catch (Exception ee) 
				{
					System.out.println(ee.toString());
				}
			}
			else if (strAction.equalsIgnoreCase("T-Mobile")) 
			{
				// Opens a fixed website with the same per-platform launchers used for the
				// auto-launch address.
				try 
				{	
					if (strPlatform.indexOf("Win") >=0) 
						Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler  www.carrierco.example");
					else if (strPlatform.indexOf("Mac") >=0) 
						Runtime.getRuntime().exec("open http://www.carrierco.example");
					else if (strPlatform.indexOf("Linux") >=0) 
						Runtime.getRuntime().exec("mozilla http://www.carrierco.example");
				} 
				catch (Exception ee) 
				{
					System.out.println(ee.toString());
				}
			}
		}
	
		/**
		 * The MenuListener callbacks are left empty.
		 */
		public void menuSelected(MenuEvent evt) 
		{
		}

		public void menuCanceled(MenuEvent evt) 
		{
		}

		public void menuDeselected(MenuEvent evt) 
		{
		}
		
	}



	public static final boolean     javaVersion1_6  = true; 
	
    /**
     * Options menu whose index 1 entry is rebuilt by toggleEnableMenu.
     */
    private JMenu jMenuOptions;

    private JMenu jMenuHelp;

	private JMenu jMenuHome;

    private JMenuBar jMenuBar;

    private JMenuItem jMenuItem;

	/**
	 * Labels with no layout manager; the optional ones stay null when their image was not
	 * configured.
	 */
	private JLabel jBaseStateImg;
	private JLabel jLabelState;
	private JLabel jLabelDisabled;
	private JLabel jLabelConnectionTime;
	private JLabel jLabelConnRxBytes;
	private JLabel jLabelConnTxBytes;
	private JLabel jLabelStrengthBarImg;
	private JLabel jLabelQualityBarImg;
	private JLabel jLabelPcCardImg;
	private JLabel jLabelPadImg;
	private JLabel jLabelConnectionImg;

	/**
	 * Image sets indexed by the display* methods: five bar images each, two tower images, two card
	 * images.
	 */
	private ImageIcon   jBarImgArray[];
	private ImageIcon   jBaseStationImgArray[];
	private ImageIcon   jPcCardImgArray[];
	private ImageIcon   jPadImgArray[];
	private ImageIcon   jBarQualityImgArray[];
																						   
	/**
	 * Operating system name taken from os.name in initComponents and tested by substring.
	 */
	public String m_platform;

	/**
	 * Drag anchors written by mousePressed and read by mouseDrag.
	 */
	Point frameLocation = getLocation();
	Point mouseLocation = new Point(0, 0);

}
