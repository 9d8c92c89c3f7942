import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/*************************************************************************
 Class
	FMMUIClosure2
 Description
	This class listens to the release of button event on the statusbar window.
************************************************************************/
class FMMUIClosure2 extends MouseAdapter
{
	private final FMMUI owner;

	FMMUIClosure2(FMMUI each)
	{
		super();
		owner = each;
	}

	public void mouseReleased(MouseEvent evt)
	{
		owner.mouseDrag(evt);
	}
}
