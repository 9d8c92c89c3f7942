/*
 * Checks for a newer package, tells the user, downloads it and starts the installer for the
 * current operating system, all on a background thread. run drives the flow: the native
 * CheckUpgrade result decides whether to stop or go on, and stale installer files are removed. A
 * DownloadPackage thread then fetches the package while this thread polls CheckDownloadProgress
 * and turns m_recvBytes/m_totalBytes into a progress bar. Every early exit clears the UI's
 * m_updateInProgress flag; the success path instead ends by terminating the main thread.
 * getErrorMessage turns result codes into localized text from the main thread's UI resource
 * bundle.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class ProcUpgrade extends Thread   
{
    /**
     * Link to the main thread, used for the UI resource bundle, the in-progress flag, the download
     * result and the final terminate call.
     */
    private FMMMainThread m_mainThread;
    public boolean m_bNotifyBFDownload;
    /**
     * When true, run skips the initial 10-second delay and shows a dialog for a nonzero check
     * result; when false, failures end the run with no dialog.
     */
    public boolean m_bManualCheckUpdate;
    public String m_serverAddr;
    /**
     * URL handed to DownloadPackage; it is read but never assigned in this class.
     */
    public String m_pkgUrl;
    /**
     * Static, so it holds the progress window of the most recently started run across all
     * instances.
     */
    public static  JFrame  jDLFrame;
    /**
     * Received and total byte counts; run reads them as the ratio behind the progress bar and
     * never assigns them.
     */
    public int m_recvBytes;
    public int m_totalBytes;
    public boolean m_restrictedUser;

    /**
     * A nonzero return is handled as an error code from Constants and mapped to text by
     * getErrorMessage; zero lets run go on to the download.
     */
    public native long CheckUpgrade(String pkgUrl);
    /**
     * Polled every two seconds while downloading; any nonzero return stops the polling loop.
     */
    public native long CheckDownloadProgress();

   //constructor
    ProcUpgrade( FMMMainThread theMainThread, boolean bNotifyBeforeDownload, boolean bManualUpdate) {
			// Only stores the settings; the caller must call start() for run to execute on its own
			// thread.
			m_mainThread = theMainThread;
            m_bNotifyBFDownload = bNotifyBeforeDownload;
            m_bManualCheckUpdate = bManualUpdate;
            m_restrictedUser = false;
    } 

   /**
    *  Recursively delete all the files in a directory
    */
   public static boolean deleteDir(File dir) {
       if (dir.isDirectory()) {
           String[] children = dir.list();
           for (int i=0; i<children.length; i++) {
               // Stops at the first failed deletion and returns false, leaving the rest of the
               // tree in place.
               boolean success = deleteDir(new File(dir, children[i]));
               if (!success) {
                   return false;
               }
           }   
       }
       // The directory is now empty so delete it
       return dir.delete();
   } 


   /**
    * Compares errCode against each Constants code in turn and reads the bundle key formed as
    * OTA_ERRMSG_ plus the constant's name, e.g. FOTA_NO_MEMORY reads "OTA_ERRMSG_FOTA_NO_MEMORY".
    */
   public String getErrorMessage(long errCode) {
        String message = "";
   
        if (errCode == Constants.FOTA_ERROR_SUCCESS) {
            message = 
            m_mainThread.m_fmmUI.m_resBundle.getString("OTA_ERRMSG_FOTA_ERROR_SUCCESS"); 
        
        } else if (errCode == Constants.FOTA_NO_SERVER_URL) {
            message = 
            m_mainThread.m_fmmUI.m_resBundle.getString("OTA_ERRMSG_FOTA_NO_SERVER_URL");
        
        } else if (errCode == Constants.FOTA_UNKNOWN_SERVER) {
            message = 
            m_mainThread.m_fmmUI.m_resBundle.getString("OTA_ERRMSG_FOTA_UNKNOWN_SERVER");
       
        } else if (errCode == Constants.FOTA_TCP_SOCKET) {
            message = 
            m_mainThread.m_fmmUI.m_resBundle.getString("OTA_ERRMSG_FOTA_TCP_SOCKET"); 

        } else if (errCode == Constants.FOTA_CONNECT_SERVER) {
            message = 
            m_mainThread.m_fmmUI.m_resBundle.getString("OTA_ERRMSG_FOTA_CONNECT_SERVER");

        } else if (errCode == Constants.FOTA_INTERRUPTED) {
            message = 
            m_mainThread.m_fmmUI.m_resBundle.getString("OTA_ERRMSG_FOTA_INTERRUPTED");
      
        } else if (errCode == Constants.FOTA_FETCH_RSP_HEADER) {
            message = 
            m_mainThread.m_fmmUI.m_resBundle.getString("OTA_ERRMSG_FOTA_FETCH_RSP_HEADER");

        } else if (errCode == Constants.FOTA_FILE_MISMATCH) {
            message = 
            m_mainThread.m_fmmUI.m_resBundle.getString("OTA_ERRMSG_FOTA_FILE_MISMATCH"); 
       
        } else if (errCode == Constants.FOTA_RSP_TYPE) {
            message = 
            m_mainThread.m_fmmUI.m_resBundle.getString("OTA_ERRMSG_FOTA_RSP_TYPE");
            
        } else if (errCode == Constants.FOTA_HTTP_VERION) {
            message = 
            m_mainThread.m_fmmUI.m_resBundle.getString("OTA_ERRMSG_FOTA_HTTP_VERION"); 
        
        } else if (errCode == Constants.FOTA_CONTENT_LENGTH) {
            message = 
            m_mainThread.m_fmmUI.m_resBundle.getString("OTA_ERRMSG_FOTA_CONTENT_LENGTH"); 

        } else if (errCode == Constants.FOTA_NO_MEMORY) {
            message = 
            m_mainThread.m_fmmUI.m_resBundle.getString("OTA_ERRMSG_FOTA_NO_MEMORY");
        
        } else if (errCode == Constants.FOTA_FILE_SYSTEM) {
            message = 
            m_mainThread.m_fmmUI.m_resBundle.getString("OTA_ERRMSG_FOTA_FILE_SYSTEM");
            
        } else if (errCode == Constants.FOTA_XML_PARSE) {
            message =  
            m_mainThread.m_fmmUI.m_resBundle.getString("OTA_ERRMSG_FOTA_XML_PARSE");
            
        } else if (errCode == Constants.FOTA_XML_PACKAGE_NAME) {
            message = 
            m_mainThread.m_fmmUI.m_resBundle.getString("OTA_ERRMSG_FOTA_XML_PACKAGE_NAME");
            
        } else if (errCode == Constants.FOTA_XML_PACKAGE_VERSION) {
            message = 
            m_mainThread.m_fmmUI.m_resBundle.getString("OTA_ERRMSG_FOTA_XML_PACKAGE_VERSION");
            
        } else if (errCode == Constants.FOTA_XML_PACKAGE_URL) {
            message =  
            m_mainThread.m_fmmUI.m_resBundle.getString("OTA_ERRMSG_FOTA_XML_PACKAGE_URL");
            
        } else if (errCode == Constants.FOTA_PACKAGE_NAME) {
            message = 
            m_mainThread.m_fmmUI.m_resBundle.getString("OTA_ERRMSG_FOTA_PACKAGE_NAME");
            
        } else if (errCode == Constants.FOTA_PACKAGE_VERSION) {
            message = 
            m_mainThread.m_fmmUI.m_resBundle.getString("OTA_ERRMSG_FOTA_PACKAGE_VERSION");
            
        } else if (errCode == Constants.FOTA_NO_UPGRADE) {
            message = 
            m_mainThread.m_fmmUI.m_resBundle.getString("OTA_ERRMSG_FOTA_NO_UPGRADE");
            
        } else if (errCode == Constants.FOTA_ERROR_BUFFER) {
            message = 
            m_mainThread.m_fmmUI.m_resBundle.getString("OTA_ERRMSG_FOTA_ERROR_BUFFER");
            
        } else if (errCode == Constants.FOTA_ERROR_JNI) {
            message =  
            m_mainThread.m_fmmUI.m_resBundle.getString("OTA_ERRMSG_FOTA_ERROR_JNI");
            
        } else if (errCode == Constants.FOTA_ERROR_NOT_ADMIN) {
            message = 
            m_mainThread.m_fmmUI.m_resBundle.getString("OTA_ERRMSG_FOTA_ERROR_NOT_ADMIN");
        }
        
        // Any code matched by no branch yields the empty string, so the dialog shows no text.
        return message;
   }
   

   //Gets the Windows directory from the "windir" environment variable
   private String getSystemDir() {
		String systemDir = "";
 
		try {
			Process child = Runtime.getRuntime().exec("cmd.exe /c set");
			InputStream is = child.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(is));

			String line;
			while ((line = br.readLine()) != null) {
                System.out.println( line );
				if (line.indexOf("windir") >= 0 || line.indexOf("WINDIR") >= 0) {
					// Drops the first seven characters, the length of "windir=", so
					// "windir=C:\Windows" yields "C:\Windows".
					systemDir = line.substring(7);
                    break;
				}
			}
		} catch (Exception e) {
			System.out.println( e.toString() );
		}
 
		System.out.println("system dir is " + systemDir);
		// Empty if the command failed or no line matched.
		return systemDir;
	}
 
	

  public void run() 
  { 
      // Each branch below matches by substring, e.g. any name containing "Win" takes the Windows
      // path.
      String osName = System.getProperty("os.name");

      try {
            // Automatic checks wait 10 seconds before contacting the server; manual checks start
            // at once.
            if  (m_bManualCheckUpdate == false)
                 sleep( 10000 );
      } catch( Exception e ) {
           System.out.println(e.toString());
           e.printStackTrace();
      }

      long retVal = CheckUpgrade(null);

      // Any nonzero result ends the run here after clearing the in-progress flag, so the UI can
      // start another check.
      if (retVal != 0) {

            if ( m_bManualCheckUpdate  == true ) { 
            	//If there is package for upgrade and the admin is not the current login
            	//Asks admin to login again
            	if (retVal == Constants.FOTA_ERROR_NOT_ADMIN) {
            		String adminCheckMsg = 
            		m_mainThread.m_fmmUI.m_resBundle.getString("WINDOW_ADMINCHECK_MSG");
            		System.out.println(
            		"New package available for upgrade, please login as admin to upgrade!");
                    JOptionPane.showMessageDialog(null, adminCheckMsg);
            	} else {
            		JOptionPane.showMessageDialog(null, getErrorMessage(retVal));
            	}
            }         
            m_mainThread.m_fmmUI.m_updateInProgress = false;
            return;           
      }
      
      // showMessageDialog blocks until the user dismisses it, so the download starts only after
      // that.
      JOptionPane.showMessageDialog(null, 
              m_mainThread.m_fmmUI.m_resBundle.getString("WINDOW_NOTIFYUPGRADE_MSG"), 
              m_mainThread.m_fmmUI.m_resBundle.getString("WINDOW_NOTIFYUPGRADE_TITLE"),
              JOptionPane.PLAIN_MESSAGE);
                       
      Runtime myRuntime = Runtime.getRuntime();
      try {
           boolean exists;
           
           // Each branch removes the old installer before a new one is downloaded. exec does not
           // wait for the delete, so the 2-second sleep gives it time; the sleep runs even when no
           // file existed.
           if (osName.indexOf("Win") >= 0) {
               //force to overwrite "upgrade.exe"
                exists = (new File("upgrade.exe")).exists();
                if (exists)
                	myRuntime.exec("cmd /c del upgrade.exe");
                sleep( 2000 );
           }
           if (osName.indexOf("Mac") >= 0) {
               //force to overwrite "upgrade.zip"
                exists = (new File("upgrade.zip")).exists();
                if (exists)
                	myRuntime.exec("rm -f upgrade.zip");
                sleep( 2000 );
           }
           if (osName.indexOf("Linux") >= 0) {
               //force to overwrite "upgrade.bin"
                exists = (new File("upgrade.bin")).exists();
                if (exists)
                	myRuntime.exec("rm -f upgrade.bin");
                sleep( 2000 );
           }
      } catch( IOException e ) {
           System.out.println(e.toString());
           e.printStackTrace();
           
      } catch( Exception e ) {
           System.out.println(e.toString());
           e.printStackTrace();
      }
           
      // The download runs on its own thread while this thread builds and updates the progress
      // window.
      DownloadPackage dp = new DownloadPackage(m_pkgUrl, m_mainThread);
      dp.start();
      JPanel  jDLPanel = new JPanel();
      String dialogMsg = m_mainThread.m_fmmUI.m_resBundle.getString("WINDOW_DOWNLOAD_PROGRESSBAR");
      JLabel jDLLabel = new JLabel(dialogMsg);
      // The bar runs from 0 to 100, i.e. a percentage of fraction.
      JProgressBar jDLProgressBar = new JProgressBar(0, 100);
      jDLProgressBar.setStringPainted(true);

      float fraction = 0;
      jDLProgressBar.setValue( 0 );

      jDLPanel.add(jDLLabel);
      jDLPanel.add(jDLProgressBar);

      String frameTitle = m_mainThread.m_fmmUI.m_resBundle.getString("WINDOW_DOWNLOAD_FRAME");

      jDLFrame = new JFrame(frameTitle);
      jDLFrame.getContentPane().add(jDLPanel);
      jDLFrame.pack();
      jDLFrame.setVisible(true);
      
 
      try {
            // Ends when fraction reaches 1 or CheckDownloadProgress returns nonzero. For example,
            // 512000 of 1024000 bytes gives fraction 0.5 and a bar at 50. With m_totalBytes at 0,
            // 0/0 is NaN and NaN < 1 is false, so the loop also exits.
            while (fraction < 1) {
               //check the download status every two seconds
               sleep( 2000 );
               long progress = CheckDownloadProgress();
                
       	       fraction = m_recvBytes/(float)m_totalBytes;
               jDLProgressBar.setValue( (int)(fraction*100) );
       	 
               jDLFrame.pack();
               
               if (progress != 0) {
                     break;
               }
            }
      } catch( Exception e ) {
          System.out.println(e.toString());
          e.printStackTrace();
      }
      
      //wait for the download thread to finish
      while( dp.isAlive() );
      
      // Reached only after the download thread has ended. A nonzero m_downloadRet adds an error
      // label to the still-open window, which is left for the user to close.
      if (m_mainThread.m_downloadRet != 0) {
			String errorMsg = m_mainThread.m_fmmUI.m_resBundle.getString("WINDOW_DOWNLOAD_ERRMSG");
			jDLPanel.add(new JLabel(errorMsg));
            jDLFrame.pack();
            
            m_mainThread.m_fmmUI.m_updateInProgress = false;            
            return;
	  }
	  
      // The window is disposed only when the download succeeded.
      jDLFrame.dispose();
      
      osName = System.getProperty("os.name");     
      Runtime rt = Runtime.getRuntime();
      // The package name from the download thread appears in every launch command below.
      String pkgName = dp.getPackageName();

      try {
           System.out.println("os is "+osName);
           File dest = new File("./");

           if (osName.indexOf("Win") >= 0) {
                // Passes the bundled JRE to the installer through LAX_VM, quoted so spaces in the
                // absolute path survive; the command becomes "cmd /c .\<pkg> LAX_VM
                // \"<abs>\jre\bin\java.exe\"".
                String jreDir = "\"" + dest.getAbsolutePath() + "\\jre\\bin\\java.exe\"";
                String strParam = "cmd /c .\\" + pkgName + " LAX_VM " + jreDir; 
                System.out.println("Command line is " + strParam);
                rt.exec(strParam);
            }

            if( osName.indexOf("Mac" ) >= 0 ) {                                          
                      // A tmp folder left from an earlier run is removed first; only this command
                      // is waited for, so the later steps rely on their sleeps to run in order.
                      File tmp = new File("./tmp");
                      if( tmp.exists() && tmp.isDirectory())
                          rt.exec("rm -rf tmp").waitFor();
                      
                      rt.exec("mkdir tmp");
                      sleep( 1000 ); /* 1 secs */
                      rt.exec("chmod 777 tmp");
                      rt.exec("cp "+pkgName+" tmp");
                      
                      // The generated script unzips the copied package inside tmp, waits 3
                      // seconds, marks install.app executable and runs its install binary.
                      FileWriter fso = new FileWriter("upgrade.sh");
                      PrintWriter os = new PrintWriter(fso);
                      os.println("#!/bin/sh");
        			  os.println("unzip ./tmp/" + pkgName + " -d ./tmp/ ");
        			  os.println("sleep 3");
                      os.println("chmod -R +x ./tmp/install.app");
                      os.println("./tmp/install.app/Contents/MacOS/install" );
                      os.flush();
                      os.close();
                      // The pauses give the asynchronous chmod time to finish before the script is
                      // run.
                      Thread.sleep(1000);
                      Runtime.getRuntime().exec("chmod +x ./upgrade.sh");
                      System.out.println("changed file mode");
                      Thread.sleep(2000);
                      System.out.println("Try executeing upgrade.sh");
                      rt.exec("./upgrade.sh");
                      System.out.println("after exec");
                      Thread.sleep(4000);                  
            }

            if( osName.indexOf("Linux" ) >= 0 ) {

                try {
                     // The generated script runs the package with sh and points LAX_VM at the
                     // bundled JRE, quoted as on Windows.
                     String javaPath = "\"" + dest.getAbsolutePath()+"/jre/bin/java\"";    
                     FileWriter fso = new FileWriter("upgrade.sh");
                     PrintWriter os = new PrintWriter(fso);
                     os.println("#!/bin/sh");
                     os.println("sh ./" + pkgName + " LAX_VM " + javaPath);
                     os.flush();
                     os.close();

                     // chmod is waited for, so the script is executable before it is run.
                     Runtime.getRuntime().exec("chmod +x upgrade.sh").waitFor();
                     rt.exec("./upgrade.sh");
         		     Thread.sleep(4000);
                }
                catch( IOException ex )
                {
                     // An I/O failure clears the flag and returns without terminating the main
                     // thread; an interrupted sleep instead falls through to the terminate call.
                     ex.printStackTrace();
                     m_mainThread.m_fmmUI.m_updateInProgress = false;
                     return;
                }
                catch( InterruptedException e )
                {
                     e.printStackTrace();
                }

            }

      } catch( Exception e ) {           
           // Any other failure while launching also clears the flag and leaves the main thread
           // running.
           System.out.println( e.toString() );
           m_mainThread.m_fmmUI.m_updateInProgress = false;
           return;
      }

      //exit the initial MainThread
      m_mainThread.terminate();

      // The installer has been launched and the main thread told to terminate; this path leaves
      // m_updateInProgress set.
      return;
  }

}
