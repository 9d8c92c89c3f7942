/**
 * Thread that keeps the UI reference given at construction; its run method returns at once.
 */
public class FMMInfoTrapThread extends Thread {

	FMMUI m_fmmUI;
	
	FMMInfoTrapThread(FMMUI fmmUI){
		m_fmmUI = fmmUI;
	}
	public void run(){
	}
	
}
