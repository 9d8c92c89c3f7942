/**
 * Holds fixed English error messages, one for each image file the UI can fail to read. The
 * messages are static constants, so they can be used without creating an instance.
 */
public class FMMError {

	public FMMError(){
	}
	
	public final static String ERR_CANNOT_READ_BKGRNDIMGFILE  = "Can not read the background image file";
	public final static String ERR_CANNOT_READ_LOGOFILE  = "Can not read the company logo image file";
	public final static String ERR_CANNOT_READ_SIGNALTOWERIMGFILE  = "Can not read the signal tower image file";
	public final static String ERR_CANNOT_READ_SIGBARIMGFILE0  = "Can not read signal strength bar image file 0";
	public final static String ERR_CANNOT_READ_PCCARDICONFILE  = "Can not read PCCard Icon image file";
	public final static String ERR_CANNOT_READ_PADICONFILE  = "Can not read PAD Icon image file";
	public final static String ERR_CANNOT_READ_CONNECTIONFILE  = "Can not read the connection icon image file";
}
