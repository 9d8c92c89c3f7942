import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/*************************************************************************
 Class
 	FMMUIClosure4
 Description
 	This class listens to the resize events on the statusbar window.
 ************************************************************************/
class FMMUIClosure4 extends ComponentAdapter {
	private final FMMUI owner;

	FMMUIClosure4(FMMUI w) {
		super();
		owner = w;
	}

	public void componentResized(ComponentEvent e) {
		FMMUI c = (FMMUI) e.getComponent();
		c.jPanelBkg.setNewSize(c.getWidth(), c.getHeight());
	}
}
