/*
 * Runs a background polling loop that keeps a native connection to the device open, reads its
 * status strings each cycle and pushes them into the shared FMMUI object and its indicators. On
 * Windows the service-side native calls are used, elsewhere the other native API. run opens the
 * connection when the handle is negative and calls getStatistics. On failure it retries three
 * times and then closes the handle and clears the status. It then maps LedStat bits and the low
 * nibble of ConStat to indicator levels and sleeps 200 ms. terminate sets a volatile flag that
 * ends the loop, after which the process exits.
 */
import java.awt.Frame;

/*************************************************************************
 Class
	FMMMainThread
 Description
	This class checks device status periodically and updates the
 	status window.
************************************************************************/

public class FMMMainThread extends Thread
{
    public String	m_macAddress;
    public String   	m_ipAddress,
			m_subnetMask,
			m_defaultGateway,
			m_dhcpServer,
			m_adapterType;
    public long		m_downloadRet;
    public boolean	m_dhcpEnabled; 

    protected FMMUI	m_fmmUI;
    protected long 	m_connectionHandle=0;
	
    public native long FOamOpen();
    public native String FOamGetStatistics(long connection, String IID);
    public native long FOamClose(long connection);
    public native long FOamGetNetworkInterfaceInfo();
    public native boolean FOamChangeState(long cHandle, boolean state);

    public native long FMMServiceOpen();
    public native long FMMServiceClose(long connection);
    public native String FMMServiceGetStatistics(long connection, String IID);
    public native boolean FMMServiceChangeState(long cHandle, boolean state);

    public native long FOamShowWindow();

    /**
     * Written by terminate on another thread and read by run's loop test; volatile makes that
     * write visible to the polling thread.
     */
    private volatile boolean m_bTerminate = false;
    /**
     * Makes the no-connection branch iconify the window only on its first pass, not on every idle
     * retry.
     */
    private boolean m_firstTime = true;
    /**
     * Set back to true at each teardown, so CheckUpdate runs once per connection, on the first
     * cycle that reports state 2.
     */
    private boolean m_firstTimeToConnect = true;
    /**
     * Grows by one each cycle in state 1; taken modulo 5 it steps the strength display 0, 1, 2, 3,
     * 4, 0 and so on.
     */
    private int m_signalStrengthIdx = 0;

    static 
    {
        // Loaded during class initialization so the native methods resolve before any instance
        // calls them.
        System.loadLibrary("foamapi");
        System.loadLibrary("fotaclient");
    }

    FMMMainThread(FMMUI fmmUI)	{
	m_fmmUI = fmmUI;
    }
	
    public class FOAM_ENUM_DEVICES
    {
	long Type;
	long NumberOfDevices; 
    }

    // polls the device until terminate() is called, then exits the program
    public void run()
    {
	// Counts consecutive failed cycles and is reset only on success, so after a teardown every
	// further failure tears down at once, without the 2 s retries.
	int failureCount = 0;
	int ledStats = 0;
	int signalStr = 0;
	int signalQua = 0;

	// default device type
	m_fmmUI.m_DeviceType = Constants.PcCardDevice;


	String osName = System.getProperty("os.name");
	try {
		while ( ! m_bTerminate )
		{
		    // if no devices open yet. Let's start now
		    if( m_fmmUI.m_Connection < 0 ) { 
			if(osName.indexOf("Win") >=0) { 
			    m_fmmUI.m_Connection = FMMServiceOpen();
			} else {
			    m_fmmUI.m_Connection = FOamOpen(); 
			}
			// Only a positive handle counts as opened; the driver is then marked enabled and the
			// window restored to its normal state.
			if(m_fmmUI.m_Connection > 0) {
			    m_fmmUI.m_DriverEnabled = true;
			    m_fmmUI.toggleEnableMenu();
			    m_fmmUI.setState(Frame.NORMAL);
	    	    }
		}

	    // Stays 1 when no handle is open, so that cycle takes the failure path as if the device
	    // had not answered.
	    int rc = 1; // set a default FAIL
		if (m_fmmUI.m_Connection > 0) {
		    rc = getStatistics();
		}
		if(rc == 0) // success
		{
		    failureCount = 0;
		    ledStats = m_fmmUI.m_padStat.m_dspStat.LedStat;
            // Only the low four bits of ConStat form the state: ConStat 0x12 gives state 2, which
            // the code below treats as connected.
            m_fmmUI.m_State = m_fmmUI.m_padStat.m_dspStat.ConStat & 0xf;
	    if( m_fmmUI.m_State == 2 && m_firstTimeToConnect ) {
		m_fmmUI.CheckUpdate( false );
		m_firstTimeToConnect = false;

	    }
		}
		else //unsuccessful workaround comm failure
		{
		    if ( failureCount < 3 ) {
			// wait 2s and try again a couple more times
			sleep ( 2000L );
			failureCount++;
			System.out.println("FMMMainThread::run: Can't talk to device, retry ... ");
			continue;
		    } 
		    // failure here should reflect what has been dropped
		    m_fmmUI.m_padStat.clear();
		    // State -1 later hides the tower and connection indicators, and ledStats 0 zeroes
		    // quality and strength.
		    m_fmmUI.m_State = -1;
		    ledStats = 0;
		    m_firstTimeToConnect = true;

		    // The handle is closed with the same API that opened it, then set to -1 so the next
		    // cycle tries to open again.
		    if( m_fmmUI.m_Connection > 0 ) {
			// no device
			if(osName.indexOf("Win") >=0) { 
			    FMMServiceClose( m_fmmUI.m_Connection );
			} else {
			    FOamClose( m_fmmUI.m_Connection );
			}
			m_fmmUI.m_Connection = -1;
		        m_fmmUI.setState(Frame.ICONIFIED);
                 
		    } else {
			// A handle of zero or below ends up here; forcing it to -1 lets the open step run
			// again after the 2 s pause.
			m_fmmUI.m_Connection = -1;
		        if(m_firstTime) {
			    m_fmmUI.setState(Frame.ICONIFIED);
			    m_firstTime = false;
		        }
		    	// and wait 2s
		    	sleep(2000);
		    }
		}
		m_fmmUI.updateText();

	        // display signal quality 
		if((ledStats & 0x0800) != 0)
		    signalQua = 4;
		else if((ledStats & 0x0400) != 0)
		    signalQua = 3;
		else if((ledStats & 0x0200) != 0)
		    signalQua = 2;
		else if((ledStats & 0x0100) != 0)
		    signalQua = 1;
		else
		    signalQua = 0;

		// Quality was taken from the highest set bit of 0x0800 down to 0x0100, so ledStats 0x0C03
		// gives 4; any state but 2 forces it to 0.
		if( m_fmmUI.m_State != 2 )
		    signalQua = 0;
		m_fmmUI.displaySignalQuality( signalQua );
        
        // display signal strength
		if((ledStats & 0x0008) != 0 )
		    signalStr = 4;
		else if((ledStats & 0x0004) != 0)
		    signalStr = 3;
		else if((ledStats & 0x0002) != 0)
		    signalStr = 2;
		else if((ledStats & 0x0001) != 0)
		    signalStr = 1;
		else
		    signalStr = 0;
		System.out.println("driver enabled is "+m_fmmUI.m_DriverEnabled);
		// Strength comes from the highest set bit of 0x0008 down to 0x0001, so 0x0C03 gives 2; a
		// disabled driver shows 0, and state 1 shows the cycling index instead.
		if( !m_fmmUI.m_DriverEnabled )
		    m_fmmUI.displaySignalStrength( 0 );
		else if( m_fmmUI.m_State == 1 ) {
		    m_fmmUI.displaySignalStrength( m_signalStrengthIdx % 5 );
		    m_signalStrengthIdx++;
		}
		else	    
		    m_fmmUI.displaySignalStrength( signalStr );

		// display signal tower based on m_State
		int displayTower = m_fmmUI.m_State >= 0 ? 1 : 0;
		// Any state of 0 or above shows the tower, so only the failure state -1 hides it.
		m_fmmUI.displaySignalTower( displayTower );


        // display mobile 
		if(m_fmmUI.m_DeviceType == Constants.PcCardDevice) {
		    if( displayTower != 0 )
			m_fmmUI.displayMobile( displayTower );
		    else
			m_fmmUI.displayMobile( 0 );
		}

		// display connection indicator
		int displayConnected;
		displayConnected = (m_fmmUI.m_State == 2 )? 1 : 0;
		m_fmmUI.displayConnection( displayConnected );

		sleep(200);
		}
	} catch( Exception e ) { e.printStackTrace(); }
		// Reached both when terminate ends the loop and when any exception escapes it, so either
		// way the whole process exits.
		System.exit(0);
    }

    public void terminate()
    {
	// Only sets the flag; run sees it at its next loop test, up to one cycle later.
	m_bTerminate = true;
	m_fmmUI.dispose();
    }

    /**
     * Reads each item by name in a fixed order into the UI's stats objects. It returns -1 as soon
     * as any reply equals fail in any case, and 0 otherwise. Items read before the failing one
     * keep their new values. Device types other than the PC card return 0 without any query.
     */
    public int getStatistics() {
        String str = null;
	if(m_fmmUI.m_DeviceType == Constants.PcCardDevice) {
	    String os = System.getProperty("os.name");
	    if(os.indexOf("Win") >= 0) {
			m_fmmUI.m_padStat.DriverVersion = FMMServiceGetStatistics(m_fmmUI.m_Connection, "DriverVersion");
			if( m_fmmUI.m_padStat.DriverVersion.equalsIgnoreCase("fail") )
				return -1;
			m_fmmUI.m_padStat.m_dspStat.HwSerNum = FMMServiceGetStatistics(m_fmmUI.m_Connection, "HardwareSerNum");
			if( m_fmmUI.m_padStat.m_dspStat.HwSerNum.equalsIgnoreCase("fail") )
				return -1;
			m_fmmUI.m_padStat.m_dspStat.DspVer = FMMServiceGetStatistics(m_fmmUI.m_Connection, "DspVersion");
			if( m_fmmUI.m_padStat.m_dspStat.DspVer.equalsIgnoreCase("fail") )
				return -1;
			str = FMMServiceGetStatistics(m_fmmUI.m_Connection, "LedStat");
			if( str.equalsIgnoreCase("fail") )
				return -1;
			// An empty reply becomes 0; otherwise LedStat is parsed as hex, so 0C03 becomes 3075,
			// and non-hex text throws NumberFormatException, which reaches run's catch and exits.
			if( str.equalsIgnoreCase("") )
				m_fmmUI.m_padStat.m_dspStat.LedStat = 0;
			else
			    m_fmmUI.m_padStat.m_dspStat.LedStat = Integer.parseInt( str, 16 );
			// ConStat is parsed as decimal, unlike LedStat, with the same empty-means-0 rule.
			str = FMMServiceGetStatistics(m_fmmUI.m_Connection, "ConStat");
			if( str.equalsIgnoreCase("fail") )
				return -1;
			if( str.equalsIgnoreCase("") )
				m_fmmUI.m_padStat.m_dspStat.ConStat = 0;
			else
			    m_fmmUI.m_padStat.m_dspStat.ConStat = Integer.parseInt( str );	
			str = FMMServiceGetStatistics(m_fmmUI.m_Connection, "ConTime");
			if( str.equalsIgnoreCase("fail") )
				return -1;
			m_fmmUI.m_padStat.m_dspStat.connectionTime = str;
			str = FMMServiceGetStatistics(m_fmmUI.m_Connection, "nRxByteCount");
			if( str.equalsIgnoreCase("fail") )
				return -1;
			m_fmmUI.m_padStat.m_dspStat.nRxBytes = str;
			str = FMMServiceGetStatistics(m_fmmUI.m_Connection, "nTxByteCount");
			if( str.equalsIgnoreCase("fail") )
				return -1;
			m_fmmUI.m_padStat.m_dspStat.nTxBytes = str;		
			m_fmmUI.m_padStat.m_dspStat.Sku = FMMServiceGetStatistics(m_fmmUI.m_Connection, "Sku");
			if( m_fmmUI.m_padStat.m_dspStat.Sku.equalsIgnoreCase("fail") )
				return -1;
			m_fmmUI.m_padStat.m_dspStat.EUI64 = FMMServiceGetStatistics(m_fmmUI.m_Connection, "Eui");
			if( m_fmmUI.m_padStat.m_dspStat.EUI64.equalsIgnoreCase("fail") )
				return -1;
			m_fmmUI.m_padStat.m_dspStat.CalVer = FMMServiceGetStatistics(m_fmmUI.m_Connection, "CalVer");
			if( m_fmmUI.m_padStat.m_dspStat.CalVer.equalsIgnoreCase("fail") )
				return -1;
			m_fmmUI.m_padStat.m_dspStat.CalDate = FMMServiceGetStatistics(m_fmmUI.m_Connection, "CalDate");
			if( m_fmmUI.m_padStat.m_dspStat.CalDate.equalsIgnoreCase("fail") )
				return -1;
	    } else {
			// Same sequence and rules as the Windows branch, using the other native API.
			m_fmmUI.m_padStat.DriverVersion = FOamGetStatistics(m_fmmUI.m_Connection, "DriverVersion");
			if( m_fmmUI.m_padStat.DriverVersion.equalsIgnoreCase("fail") )
				return -1;
			m_fmmUI.m_padStat.m_dspStat.HwSerNum = FOamGetStatistics(m_fmmUI.m_Connection, "HardwareSerNum");
			if( m_fmmUI.m_padStat.m_dspStat.HwSerNum.equalsIgnoreCase("fail") )
				return -1;
			m_fmmUI.m_padStat.m_dspStat.DspVer = FOamGetStatistics(m_fmmUI.m_Connection, "DspVersion");
			if( m_fmmUI.m_padStat.m_dspStat.DspVer.equalsIgnoreCase("fail") )
				return -1;
			str = FOamGetStatistics(m_fmmUI.m_Connection, "LedStat");
			if( str.equalsIgnoreCase("fail") )
				return -1;
			if( str.equalsIgnoreCase("") )
				m_fmmUI.m_padStat.m_dspStat.LedStat = 0;
			else
			    m_fmmUI.m_padStat.m_dspStat.LedStat = Integer.parseInt( str, 16 );
			str = FOamGetStatistics(m_fmmUI.m_Connection, "ConStat");
			if( str.equalsIgnoreCase("fail") )
				return -1;
			if( str.equalsIgnoreCase("") )
				m_fmmUI.m_padStat.m_dspStat.ConStat = 0;
			else
			    m_fmmUI.m_padStat.m_dspStat.ConStat = Integer.parseInt( str );	
			str = FOamGetStatistics(m_fmmUI.m_Connection, "ConTime");
			if( str.equalsIgnoreCase("fail") )
				return -1;
			m_fmmUI.m_padStat.m_dspStat.connectionTime = str;
			str = FOamGetStatistics(m_fmmUI.m_Connection, "nRxByteCount");
			if( str.equalsIgnoreCase("fail") )
				return -1;
			m_fmmUI.m_padStat.m_dspStat.nRxBytes = str;
			str = FOamGetStatistics(m_fmmUI.m_Connection, "nTxByteCount");
			if( str.equalsIgnoreCase("fail") )
				return -1;
			m_fmmUI.m_padStat.m_dspStat.nTxBytes = str;		
			m_fmmUI.m_padStat.m_dspStat.Sku = FOamGetStatistics(m_fmmUI.m_Connection, "Sku");
			if( m_fmmUI.m_padStat.m_dspStat.Sku.equalsIgnoreCase("fail") )
				return -1;
			m_fmmUI.m_padStat.m_dspStat.EUI64 = FOamGetStatistics(m_fmmUI.m_Connection, "Eui");
			if( m_fmmUI.m_padStat.m_dspStat.EUI64.equalsIgnoreCase("fail") )
				return -1;
			m_fmmUI.m_padStat.m_dspStat.CalVer = FOamGetStatistics(m_fmmUI.m_Connection, "CalVer");
			if( m_fmmUI.m_padStat.m_dspStat.CalVer.equalsIgnoreCase("fail") )
				return -1;
			m_fmmUI.m_padStat.m_dspStat.CalDate = FOamGetStatistics(m_fmmUI.m_Connection, "CalDate");
			if( m_fmmUI.m_padStat.m_dspStat.CalDate.equalsIgnoreCase("fail") )
				return -1;

	    }
	}

	return 0;
    }
}
