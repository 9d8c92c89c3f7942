/**
 * Runs as a thread whose run passes the URL given at construction to the native DownloadUpgrade,
 * then writes the long result into the main thread's m_downloadRet.
 */
public class DownloadPackage extends Thread{
	private String			m_url;
	public  String			m_pkgName;
	public String			m_serverAddr;	
	public FMMMainThread 	m_mainThread;
	
	public native long DownloadUpgrade(String mobileIP);
	
	DownloadPackage(String mobileURL, FMMMainThread lthread){
		m_url = mobileURL; 
		m_mainThread = lthread;
	}
	
	public void run(){
		long ret;
				 
		ret = DownloadUpgrade(m_url);
		m_mainThread.m_downloadRet = ret;
	}
	
	public String getPackageName(){
		return m_pkgName;
	}
	
}
