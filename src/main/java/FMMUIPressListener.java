import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/*************************************************************************
 Class
 	FMMUIPressListener
 Description
 	This class listens to the press of button event on the statusbar window.
 ************************************************************************/
class FMMUIPressListener extends MouseAdapter {
	private final FMMUI owner;

	FMMUIPressListener(FMMUI w) {
		super();
		owner = w;
	}

	public void mousePressed(MouseEvent evt) {
		// Hands the press to the window; the release of the same button reaches it through
		// FMMUIReleaseListener.
		owner.mousePressed(evt);
	}
}
