import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/*************************************************************************
 Class
 	FMMUIClosure
 Description
 	 This class listens to window closing events on the statusbar window.
 ************************************************************************/
class FMMUIClosure extends WindowAdapter {
	private final FMMUI owner;

	FMMUIClosure(FMMUI w) {
		super();
		owner = w;
	}

	/**
	 * Both closing and closed only iconify the window; neither ends the program.
	 */
	public void windowClosing(WindowEvent evt) {
		owner.setState(Frame.ICONIFIED);
	}

	public void windowClosed(WindowEvent evt) {
		owner.setState(Frame.ICONIFIED);
	}
}
