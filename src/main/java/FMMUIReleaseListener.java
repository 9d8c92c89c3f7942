import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/*************************************************************************
 Class
	FMMUIReleaseListener
 Description
	This class listens to the release of button event on the statusbar window.
************************************************************************/
class FMMUIReleaseListener extends MouseAdapter
{
	private final FMMUI owner;

	FMMUIReleaseListener(FMMUI w)
	{
		super();
		owner = w;
	}

	public void mouseReleased(MouseEvent evt)
	{
		// The release, not each drag step, goes to mouseDrag; with no mouseDragged override,
		// motion in between is ignored.
		owner.mouseDrag(evt);
	}
}
