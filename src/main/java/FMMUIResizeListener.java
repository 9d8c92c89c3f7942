import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/*************************************************************************
 Class
 	FMMUIResizeListener
 Description
 	This class listens to the resize events on the statusbar window.
 ************************************************************************/
class FMMUIResizeListener extends ComponentAdapter {
	private final FMMUI owner;

	FMMUIResizeListener(FMMUI w) {
		super();
		owner = w;
	}

	public void componentResized(ComponentEvent e) {
		// Passes the window's full size, not the event component's, so the background panel
		// follows the window itself.
		owner.jPanelBkg.setNewSize(owner.getWidth(), owner.getHeight());
	}
}
