/**
 * Holds named constants shared across the program: integer codes for device kinds, display strings
 * for connection states, string keys for device status fields, and integer result codes for FOTA
 * upgrade steps. Classes read them as static fields, so the class is never instantiated.
 */
public class Constants {
	/**
	 * Device kind codes; DialogInformation compares the UI's m_DeviceType with PcCardDevice to
	 * decide whether to copy driver and DSP details into the information window.
	 */
	public static final int		NoDevice							= 0;
	public static final int		PcCardDevice						= 1;
	public static final int		PadDevice							= 2;
	public static final int		UnKnownDevice						= 3;
	/**
	 * Display text for each connection state; the text does not always match the constant's name,
	 * for example STATE_WAITING shows as Waiting L2, so compare against the constant rather than
	 * retyping the string.
	 */
	public static final String	STATE_IDLE							= "Idle";
	public static final String	STATE_DISABLED						= "Disabled";
	public static final String	STATE_SEARCHING						= "Searching";
	public static final String	STATE_CONNECTED						= "Connected";
	public static final String	STATE_WAITING						= "Waiting L2";
	public static final String	STATE_SLEEP							= "Sleep";
	public static final String	STATE_NOCOVERAGE					= "No Coverage";
	public static final String	STATE_SLEEPING						= "Sleeping";

	/**
	 * A second device numbering that does not line up with the one above: FOAM_DEVICE_PCCARD is 3
	 * here while PcCardDevice is 1, so a value from one set must not be compared with the other.
	 */
	public static final int		FOAM_DEVICE_UNKNOWN					= 0;
	public static final int		FOAM_DEVICE_USB						= 1;
	public static final int		FOAM_DEVICE_SERIAL					= 2;
	public static final int		FOAM_DEVICE_PCCARD					= 3;
	public static final int		FOAM_DEVICE_PAD						= 4;
	public static final int		FOAM_DEVICE_MJ						= 5;
	public static final int		FOAM_DEVICE_SNMP					= 6;

	/**
	 * Keys naming status fields; several key strings differ from their constant names, such as
	 * HardwareTxCountKey mapping to nTxByteCount and LedStatusKey to LedStat.
	 */
	public static final String	DriverVersionKey					= "DriverVersion";
	public static final String	DspVersionKey						= "DspVersion";
	public static final String	EuiKey								= "Eui";
	public static final String	ConnectionStatusKey					= "ConnectionStatus";
	public static final String	ConStatKey							= "ConStat";
	public static final String	SignalStrengthKey					= "SignalStrength";
	public static final String	SignalQualityKey					= "SignalQuality";
	public static final String	LedStatusKey						= "LedStat";
	public static final String	HardwareConnectionTimeKey			= "HardwareConnectionTime";
	public static final String	HardwareTxCountKey					= "nTxByteCount";
	public static final String	HardwareRxCountKey					= "nRxByteCount";
	public static final String	HardwareSerNumKey					= "HardwareSerNum";
	public static final String	SkuKey								= "Sku";
	public static final String	CalVerKey							= "CalVer";
	public static final String	CalDateKey							= "CalDate";
	public static final String	ConStateKey							= "ConState";
	public static final String	ConTimeKey							= "ConTime";

	/**
	 * FOTA result codes numbered without gaps from 0, which is FOTA_ERROR_SUCCESS, up to 22; each
	 * other value names a separate outcome of the upgrade path.
	 */
	public static final int		FOTA_ERROR_SUCCESS					= 0;
	public static final int		FOTA_NO_SERVER_URL					= 1;
	public static final int		FOTA_UNKNOWN_SERVER					= 2;
	public static final int		FOTA_TCP_SOCKET						= 3;
	public static final int		FOTA_CONNECT_SERVER					= 4;
	public static final int		FOTA_INTERRUPTED					= 5;
	public static final int		FOTA_FETCH_RSP_HEADER				= 6;
	public static final int		FOTA_FILE_MISMATCH					= 7;
	public static final int		FOTA_RSP_TYPE						= 8;
	public static final int		FOTA_HTTP_VERION					= 9;
	public static final int		FOTA_CONTENT_LENGTH					= 10;
	public static final int		FOTA_NO_MEMORY						= 11;
	public static final int		FOTA_FILE_SYSTEM					= 12;
	public static final int		FOTA_XML_PARSE						= 13;
	public static final int		FOTA_XML_PACKAGE_NAME				= 14;
	public static final int		FOTA_XML_PACKAGE_VERSION			= 15;
	public static final int		FOTA_XML_PACKAGE_URL				= 16;
	public static final int		FOTA_PACKAGE_NAME					= 17;
	public static final int		FOTA_PACKAGE_VERSION				= 18;
	public static final int		FOTA_NO_UPGRADE						= 19;
	public static final int		FOTA_ERROR_BUFFER					= 20;
	public static final int		FOTA_ERROR_JNI						= 21;
	public static final int		FOTA_ERROR_NOT_ADMIN				= 22;

}
