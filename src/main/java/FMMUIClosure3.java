import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/*************************************************************************
 Class
 	FMMUIClosure3
 Description
 	This class listens to the press of button event on the statusbar window.
 ************************************************************************/
class FMMUIClosure3 extends MouseAdapter {
	private final FMMUI owner;

	FMMUIClosure3(FMMUI each) {
		super();
		owner = each;
	}

	public void mousePressed(MouseEvent evt) {
		owner.mousePressed(evt);
	}
}
