/*
 * Builds and shows a single Swing window of tabs that lists the host OS, the application build,
 * device details and network settings. createAndShowGUI guards against a second copy with the
 * static m_DialogOpened flag and reuses one static JFrame, and the constructor reads OS properties
 * before building the panels. The general panel copies device fields from the FMMUI pad status
 * when the device type is a PC card. The network panel takes its values from a native call on the
 * main thread under Windows and from NetworkInterface elsewhere. Both the OK button and closing
 * the window clear the flag, so the window can be opened again.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.Border;

public class DialogInformation extends JPanel{
	/**
	 * Shared by every instance and reused on every opening; the constructor reassigns it to the
	 * window it is given, which createAndShowGUI passes as this same frame.
	 */
	public static JFrame 		frame = new JFrame("Mobility Manager - Information");
	public FMMUI 				m_fmmUI;
	public String 				m_platformBuf,m_versionBuf,m_additionalInfoBuf,m_fmmBuildVersion;
	public String				m_dspVersion,m_hwSerNum,m_sku,m_eui,m_DriverVersion,m_calVersion,m_calDate;
	/**
	 * Static, so it spans instances; it is true from the start of createAndShowGUI until the OK
	 * button or closing the window resets it, and while it is true further calls return without
	 * building anything.
	 */
	public static boolean		m_DialogOpened = false;


	/**
	 * Sets the flag before the panels are built, so a later call that arrives before the window is
	 * closed returns at once.
	 */
	public static void createAndShowGUI(FMMUI lfmmui){
		if(m_DialogOpened)
			return;
		m_DialogOpened = true;
		DialogInformation newContentPane;
		
		//Create and set up the content pane.
		newContentPane = new DialogInformation(lfmmui,frame);
		newContentPane.setOpaque(true);	//content panes must be opaque
		frame.setContentPane(newContentPane);	
		
		//Display the window.
		frame.setSize(new Dimension(540,400));
		frame.setLocation(420, 260);
		frame.pack();
		frame.setVisible(true);
		// The frame is static and outlives each dispose, so the closing listener is added only on
		// the first opening; without this check every reopening would stack another listener.
		if (frame.getWindowListeners().length == 0)
			frame.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					m_DialogOpened = false;
				}
			}
			);
	}
	
	/**
	 * Order matters: m_fmmUI must be set and the OS properties read before the panel builders run,
	 * since all of them dereference m_fmmUI and createNetworkDialogBox tests m_platformBuf for
	 * Windows.
	 */
	public  DialogInformation(FMMUI lfmmUI,JFrame window){
		super(new BorderLayout());
		
		frame = window;
		m_fmmUI = lfmmUI;
		
		m_platformBuf = System.getProperty("os.name");
		m_versionBuf = System.getProperty("os.version");
		m_additionalInfoBuf = System.getProperty("os.arch");
		
		//Create the panels
		JPanel panel1 = createGeneralDialogBox();
		JPanel panel2 = createNetworkDialogBox();
		JPanel panel3 = createAdvancedDialogBox();
		
		JButton button = new JButton(m_fmmUI.m_resBundle.getString("LABEL_BUTTON_OK"));
		button.addActionListener(new ActionListener(){
			// Clears the flag before disposing, so createAndShowGUI can build the window again
			// later in the same static frame.
			public void actionPerformed(ActionEvent ae){
				//Only one "Information" window at a time
				m_DialogOpened = false;
				
				frame.dispose();
			}
		});
		
		// One border instance is shared by the three panels; an empty border only adds insets, 20
		// pixels on the top, left and right and 5 at the bottom.
		Border border = BorderFactory.createEmptyBorder(20, 20, 5, 20 );
		panel1.setBorder(border);
		panel2.setBorder(border);
		panel3.setBorder(border);
		JTabbedPane	tabbedPane;	
		//Create a tabbed pane
        tabbedPane = new JTabbedPane();
        String c1 = m_fmmUI.m_resBundle.getString("WINDOW_INFORMATION_GENERAL_TITLE");
        String c2 = m_fmmUI.m_resBundle.getString("WINDOW_INFORMATION_NETWORK_TITLE");
        tabbedPane.addTab(c1, null, panel1,c1);
        tabbedPane.addTab(c2, null, panel2,c2);
        tabbedPane.setPreferredSize(new Dimension(520, 320));
        tabbedPane.setLocation(0,0);
        
        //Add the tabbed pane and button to this panel
        setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
        add(tabbedPane);
        button.setPreferredSize(new Dimension(60,30));
        button.setLocation(300,330);
        // BoxLayout stretches components up to their maximum size, so capping it keeps the OK
        // button at 60 by 30 instead of spanning the full width.
        button.setMaximumSize(new Dimension(60,30));
        add(Box.createRigidArea(new Dimension(0,5)));
        add(button);
        add(Box.createRigidArea(new Dimension(0,5)));
        
	}
	
	/**
	 * Uses a null layout, so each label needs an explicit location and size or it is not shown;
	 * rows step 20 pixels down from y 20, with captions at x 20 and values at x 200.
	 */
	private JPanel createGeneralDialogBox(){
		
		// The build version shown in the dialog is fixed here and is not read from the device.
		m_fmmBuildVersion = "01.00.63";
	
		
		// Device fields are copied only for a PC card device; for other device types they stay
		// null, and a JLabel given null text shows nothing.
		if(m_fmmUI.m_DeviceType == Constants.PcCardDevice){
			m_DriverVersion = m_fmmUI.m_padStat.DriverVersion; 
			m_dspVersion = m_fmmUI.m_padStat.m_dspStat.DspVer; 
			m_hwSerNum = m_fmmUI.m_padStat.m_dspStat.HwSerNum; 
			m_sku = m_fmmUI.m_padStat.m_dspStat.Sku;
			m_eui = m_fmmUI.m_padStat.m_dspStat.EUI64;
			m_calVersion = m_fmmUI.m_padStat.m_dspStat.CalVer;
			m_calDate = m_fmmUI.m_padStat.m_dspStat.CalDate;
		}
	
		JPanel panel = new JPanel();
		panel.setLayout(null);
		
		JLabel platformLabelLabel = new JLabel("");
		JLabel platformLabel = new JLabel("");
		{
			platformLabelLabel.setText(m_fmmUI.m_resBundle.getString("WINDOW_INFORMATION_GENERAL_SYSTEM"));
			platformLabelLabel.setLocation(20,20);
			platformLabelLabel.setSize(50,20);
			
			platformLabel.setText(m_platformBuf);
			platformLabel.setLocation(200,20);
			platformLabel.setSize(100,20);
			
			panel.add(platformLabelLabel);
			panel.add(platformLabel);
		}
		
		JLabel versionLabelLabel = new JLabel("");
		JLabel versionLabel = new JLabel("");
		{
			versionLabelLabel.setText("");
			versionLabelLabel.setLocation(20,40);
			versionLabelLabel.setSize(150,20);
			
			versionLabel.setText(m_versionBuf);
			versionLabel.setLocation(200,40);
			versionLabel.setSize(100,20);

			panel.add(versionLabelLabel);
			panel.add(versionLabel);
		}
		
		
		JLabel archLabelLabel = new JLabel("");
		JLabel archLabel = new JLabel("");
		{
			archLabelLabel.setText("");
			archLabelLabel.setLocation(20,60);
			archLabelLabel.setSize(150,20);

			archLabel.setText(m_additionalInfoBuf);
			archLabel.setLocation(200,60);
			archLabel.setSize(100,20);

			panel.add(archLabelLabel);
			panel.add(archLabel);
		}
		JLabel buildLabelLabel = new JLabel("");
		JLabel buildLabel = new JLabel("");
		{
			buildLabelLabel.setText(m_fmmUI.m_resBundle.getString("WINDOW_INFORMATION_GENERAL_BUILD"));
			buildLabelLabel.setLocation(20,80);
			buildLabelLabel.setSize(150,20);

			buildLabel.setText(m_fmmBuildVersion);
			buildLabel.setLocation(200,80);
			buildLabel.setSize(100,20);

			panel.add(buildLabelLabel);
			panel.add(buildLabel);
		}
		
		// The device rows from y 100 down to y 220 are added only when m_Connection is not -1;
		// otherwise the tab ends at the build row.
		if(m_fmmUI.m_Connection != -1){
		
	        JLabel driverLabelLabel = new JLabel("");
			JLabel driverLabel = new JLabel("");
			{
				driverLabelLabel.setText(m_fmmUI.m_resBundle.getString("WINDOW_INFORMATION_GENERAL_DRIVER"));
				driverLabelLabel.setLocation(20,100);
				driverLabelLabel.setSize(150,20);
	
				driverLabel.setText(m_DriverVersion);
				driverLabel.setLocation(200,100);
				driverLabel.setSize(100,20);
	
				panel.add(driverLabelLabel);
				panel.add(driverLabel);
			}
	        JLabel dspLabelLabel = new JLabel("");
			JLabel dspLabel = new JLabel("");
			{
				dspLabelLabel.setText(m_fmmUI.m_resBundle.getString("WINDOW_INFORMATION_GENERAL_DSP"));
				dspLabelLabel.setLocation(20,120);
				dspLabelLabel.setSize(150,20);
	
				dspLabel.setText(m_dspVersion);
				dspLabel.setLocation(200,120);
				dspLabel.setSize(100,20);
	
				panel.add(dspLabelLabel);
				panel.add(dspLabel);
			}
			
			JLabel hwSerNumLabelLabel = new JLabel("");
			JLabel hwSerNumLabel = new JLabel("");
			{
				hwSerNumLabelLabel.setText(m_fmmUI.m_resBundle.getString("WINDOW_INFORMATION_GENERAL_HARDWARE"));
				hwSerNumLabelLabel.setLocation(20,140);
				hwSerNumLabelLabel.setSize(150,20);
	
				hwSerNumLabel.setText(m_hwSerNum);
				hwSerNumLabel.setLocation(200,140);
				// Values from this row on are 300 pixels wide instead of 100, so a string about
				// three times as long fits before it is clipped.
				hwSerNumLabel.setSize(300,20);
	
				panel.add(hwSerNumLabelLabel);
				panel.add(hwSerNumLabel);
			}
			
			JLabel skuLabelLabel = new JLabel("");
			JLabel skuLabel = new JLabel("");
			{
				skuLabelLabel.setText(m_fmmUI.m_resBundle.getString("WINDOW_INFORMATION_GENERAL_SKU"));
				skuLabelLabel.setLocation(20,160);
				skuLabelLabel.setSize(150,20);
	
				skuLabel.setText(m_sku);
				skuLabel.setLocation(200,160);
				skuLabel.setSize(300,20);
	
				panel.add(skuLabelLabel);
				panel.add(skuLabel);
			}
			JLabel euiLabelLabel = new JLabel("");
			JLabel euiLabel = new JLabel("");
			{
				euiLabelLabel.setText(m_fmmUI.m_resBundle.getString("WINDOW_INFORMATION_GENERAL_EUI"));
				euiLabelLabel.setLocation(20,180);
				euiLabelLabel.setSize(150,20);
	
				euiLabel.setText(m_eui);
				euiLabel.setLocation(200,180);
				euiLabel.setSize(300,20);
	
				panel.add(euiLabelLabel);
				panel.add(euiLabel);
			}
			JLabel calVersionLabelLabel = new JLabel("");
			JLabel calVersionLabel = new JLabel("");
			{
				calVersionLabelLabel.setText(m_fmmUI.m_resBundle.getString("WINDOW_INFORMATION_GENERAL_CALVERSION"));
				calVersionLabelLabel.setLocation(20,200);
				calVersionLabelLabel.setSize(150,20);
	
				calVersionLabel.setText(m_calVersion);
				calVersionLabel.setLocation(200,200);
				calVersionLabel.setSize(300,20);
	
				panel.add(calVersionLabelLabel);
				panel.add(calVersionLabel);
			}
			JLabel calDateLabelLabel = new JLabel("");
			JLabel calDateLabel = new JLabel("");
			{
				calDateLabelLabel.setText(m_fmmUI.m_resBundle.getString("WINDOW_INFORMATION_GENERAL_CALDATE"));
				calDateLabelLabel.setLocation(20,220);
				calDateLabelLabel.setSize(150,20);
	
				calDateLabel.setText(m_calDate);
				calDateLabel.setLocation(200,220);
				calDateLabel.setSize(300,20);
	
				panel.add(calDateLabelLabel);
				panel.add(calDateLabel);
			}
			
		}
		
		
		
		return panel;
	}
	

	/**
	 * Every value starts as an empty string, so any lookup that fails or is skipped leaves its
	 * label blank rather than null.
	 */
	private JPanel createNetworkDialogBox(){
		String macAddress="";
		String ipAddress="";
		String subnetMask="";
		String defaultGateway="";
		String dhcpServer="";
		String dhcpEnabled="";
		String adapterType="";
		
		JPanel panel = new JPanel();
		panel.setLayout(null);
		
		Enumeration<NetworkInterface> list = null;

		// Windows is detected by the substring Win in os.name; that path asks the main thread's
		// native call for every field, while other platforms look up only an IP address.
		if(m_platformBuf.indexOf("Win") >=0)
		{
			// The fields are read from mainThread only when the call returns 0; any other result
			// leaves all seven values empty.
			long ret=m_fmmUI.mainThread.FOamGetNetworkInterfaceInfo();
			if(ret == 0)
			{
				macAddress=m_fmmUI.mainThread.m_macAddress;
				ipAddress=m_fmmUI.mainThread.m_ipAddress;
				subnetMask=m_fmmUI.mainThread.m_subnetMask;
				defaultGateway=m_fmmUI.mainThread.m_defaultGateway;
				dhcpServer=m_fmmUI.mainThread.m_dhcpServer;
				if(m_fmmUI.mainThread.m_dhcpEnabled)
						dhcpEnabled="Yes";
				else
					dhcpEnabled="No";
				adapterType=m_fmmUI.mainThread.m_adapterType;
			}
		}
		else
		{
			System.setProperty("java.net.preferIPv4Stack", "true"); 
			System.setProperty("java.net.preferIPv6Addresses", "false"); 
			try {
				list = NetworkInterface.getNetworkInterfaces();
				NetworkInterface netif = null;
				Enumeration<InetAddress> addrList = null;
				InetAddress ipsc=null;
				// Takes the first interface whose display name contains en or eth anywhere, so en0
				// or eth0 matches, and the loop stops there; with no match netif stays null and
				// the IP stays empty.
				while(list.hasMoreElements()) {
					NetworkInterface intf = list.nextElement();
					if(intf.getDisplayName().indexOf("en")>=0 || intf.getDisplayName().indexOf("eth")>=0) {
						netif = intf;
						break;
					}
				}

				if(netif 	!= null){
					addrList = netif.getInetAddresses();
					ipsc=null;
					//take the first IPv4 address of the interface
					while(addrList.hasMoreElements()){
						ipsc=addrList.nextElement();
						ipAddress = ipsc.getHostAddress();
						if(ipAddress.indexOf(".")>=0){
							break;
						}
		
					}
				}
			}catch(SocketException skt){
				System.out.println(skt.toString());
			}
		
		}
		
		JLabel intNameLabel1 = new JLabel(m_fmmUI.m_resBundle.getString("WINDOW_INFORMATION_NETWORK_DESCRIPTION"));
		JLabel intNameLabel11 = new JLabel("Flash OFDM NIC");
		{
			intNameLabel1.setSize(350,20);
			intNameLabel1.setLocation(30,20);
			intNameLabel11.setSize(200,20);
			intNameLabel11.setLocation(150,20);
			panel.add(intNameLabel1);
			panel.add(intNameLabel11);
		}
		
		JLabel ipAddressLabel = new JLabel(m_fmmUI.m_resBundle.getString("WINDOW_INFORMATION_NETWORK_IPADDRESS"));
		ipAddressLabel.setSize(350,20);
		ipAddressLabel.setLocation(30,40);
		JLabel addressNameLabel = new JLabel(ipAddress);
		addressNameLabel.setSize(200,20);
		addressNameLabel.setLocation(150,40);
		panel.add(addressNameLabel);
		panel.add(ipAddressLabel);
		
		// The MAC, subnet, gateway, DHCP and adapter rows are added only on Windows, the one path
		// that fills them; elsewhere the tab shows just the description and IP rows.
		if(m_platformBuf.indexOf("Win") >=0)
		{
			JLabel macAddressLabel1 = new JLabel(m_fmmUI.m_resBundle.getString("WINDOW_INFORMATION_NETWORK_MACADDRESS"));
			macAddressLabel1.setSize(350,20);
			macAddressLabel1.setLocation(30,60);
			panel.add(macAddressLabel1);
			JLabel macAddress_1 = new JLabel(macAddress);
			macAddress_1.setSize(200,20);
			macAddress_1.setLocation(150,60);
			panel.add(macAddress_1);
		
			JLabel subnetMaskLabel = new JLabel(m_fmmUI.m_resBundle.getString("WINDOW_INFORMATION_NETWORK_SUBNETMASK"));
			subnetMaskLabel.setSize(350,20);
			subnetMaskLabel.setLocation(30,80);
			panel.add(subnetMaskLabel);
			JLabel subnetMaskValue = new JLabel(subnetMask);
			subnetMaskValue.setSize(200,20);
			subnetMaskValue.setLocation(150,80);
			panel.add(subnetMaskValue);
			
			JLabel defaultGatewayLabel = new JLabel(m_fmmUI.m_resBundle.getString("WINDOW_INFORMATION_NETWORK_GATEWAY"));
			defaultGatewayLabel.setSize(350,20);
			defaultGatewayLabel.setLocation(30,100);
			panel.add(defaultGatewayLabel);
			JLabel defaultGatewayValue = new JLabel(defaultGateway);
			defaultGatewayValue.setSize(200,20);
			defaultGatewayValue.setLocation(150,100);
			panel.add(defaultGatewayValue);
			
			JLabel dhcpLabel = new JLabel(m_fmmUI.m_resBundle.getString("WINDOW_INFORMATION_NETWORK_DHCP"));
			dhcpLabel.setSize(350,20);
			dhcpLabel.setLocation(30,120);
			panel.add(dhcpLabel);
			JLabel dhcpValue = new JLabel(dhcpServer);
			dhcpValue.setSize(200,20);
			dhcpValue.setLocation(150,120);
			panel.add(dhcpValue);

			
			JLabel dhcpEnabledLabel = new JLabel(m_fmmUI.m_resBundle.getString("WINDOW_INFORMATION_NETWORK_DHCPENABLED"));
			dhcpEnabledLabel.setSize(350,20);
			dhcpEnabledLabel.setLocation(30,140);
			panel.add(dhcpEnabledLabel);
			JLabel dhcpEnabledValue = new JLabel(dhcpEnabled);
			dhcpEnabledValue.setSize(200,20);
			dhcpEnabledValue.setLocation(150,140);
			panel.add(dhcpEnabledValue);
			
			JLabel adapterTypeLabel = new JLabel(m_fmmUI.m_resBundle.getString("WINDOW_INFORMATION_NETWORK_ADAPTER"));
			adapterTypeLabel.setSize(350,20);
			adapterTypeLabel.setLocation(30,160);
			panel.add(adapterTypeLabel);
			JLabel adapterTypeValue = new JLabel(adapterType);
			adapterTypeValue.setSize(200,20);
			adapterTypeValue.setLocation(150,160);
			panel.add(adapterTypeValue);
		}
		return panel;
	}
	
	/**
	 * Reads saved settings with default values, false for the launch option and two spaces for the
	 * address, so the text field is never given null.
	 */
	private JPanel createAdvancedDialogBox(){
		JPanel panel = new JPanel();
		panel.setLayout(null);
		
		Preferences prefs = MMSettings.getDefaultPref();
		boolean autoLaunch = prefs.getBoolean("auto_launch_browser", false);
		String webAddress = prefs.get("website_address", "  ");
		prefs.getBoolean("auto_check_update", false);
		prefs.getBoolean("notify_before_download", false);
		{
			//Automatically launch browser when connected
			JCheckBox checkbox = new JCheckBox("Automatically launch browser when connected",autoLaunch);
			checkbox.setLocation(15, 15);
			checkbox.setSize(350, 25);
			panel.add(checkbox);
			checkbox.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent ae){
					JCheckBox ck = (JCheckBox)ae.getSource();
					JPanel parent = (JPanel)ck.getParent();
					// Controls are found by position: getComponentAt(40, 40) returns the text
					// field placed at (40, 40), so moving or resizing that field breaks the cast
					// to JTextField.
					JTextField text = (JTextField)parent.getComponentAt(40, 40);
					text.setEnabled(true);
					text.setEditable(true);
				}
			});
			
			JTextField textfield= new JTextField(webAddress,50);
			textfield.setEditable(false);
			textfield.setEnabled(false);
			textfield.setLocation(40, 40);
			textfield.setSize(200,30);
			panel.add(textfield);
		}
		
		{	//Apply button
			JButton button = new JButton("Apply");
			button.setSize(70,40);
			button.setLocation(40, 200);
			panel.add(button);
			button.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent ae){
					Preferences prefs = MMSettings.getDefaultPref();
					JButton b = (JButton)ae.getSource();
					JPanel parent = (JPanel)b.getParent();
					JCheckBox notify = (JCheckBox)parent.getComponentAt(15, 100);
					// The checkbox at (15, 15) and the field at (40, 40) are found by point, so
					// their positions on the panel must stay in step with these coordinates.
					JCheckBox autolaunch = (JCheckBox)parent.getComponentAt(15, 15);
					JTextField address = (JTextField)parent.getComponentAt(40, 40);
					
					if(notify.isSelected()){
						prefs.putBoolean("notify_before_download", true);
					}
					else{
						prefs.putBoolean("notify_before_download", false);
					}
					if(autolaunch.isSelected()){
						prefs.putBoolean("auto_launch_browser", true);
					}
					else{
						prefs.putBoolean("auto_launch_browser", false);
					}
					// Stores the field's text as it stands, including the two-space default if the
					// user never edited it.
					prefs.put("website_address", address.getText());
					//store persistent configuration data
                    try{
                    	// Writes the whole preferences node as XML to mmconfig.xml, resolved
                    	// against the working directory; a failure is only printed, and the values
                    	// put above remain in Preferences.
                    	prefs.exportNode(new FileOutputStream("mmconfig.xml"));
                    }
                    catch(Exception e){
                    	System.out.println(e.toString());
                    }					
				}
			});
		}
		return panel;
	}
	
}
