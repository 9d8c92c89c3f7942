import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class JImagePanel extends JPanel
{
    private ImageIcon m_imgIcon;
    private int	m_width;//image width
    private int	m_height;//image height

    public JImagePanel(ImageIcon imgIcon)
    {
	m_imgIcon = imgIcon;
	// The size is taken once here; the image is always drawn at this size from the top-left
	// corner.
	m_width = m_imgIcon.getIconWidth();
	m_height = m_imgIcon.getIconHeight();
    }

    // the image keeps its original size
    public void setNewSize(int newWidth, int newHeight)
    {
    }

    public void paintComponent(Graphics g)
    {
	// The background is painted only when opaque, so a transparent panel shows what lies behind
	// the image.
	if (isOpaque())  //paint background
	   super.paintComponent(g);
	if(m_imgIcon == null) return;

	//draw image
	g.drawImage(m_imgIcon.getImage(), 0, 0, m_width, m_height, this);
    }
}
