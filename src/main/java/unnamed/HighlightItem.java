package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class HighlightItem extends LabelItem
{
	private MenuScreen2 owner;

	HighlightItem(MenuScreen2 owner, String text, Font font)
	{
		super(0, text, font);
		this.owner = owner;
	}

	public final void paint(Graphics graphics)
	{
		if (super.parent.getSelectedItem() == this)
		{
			if (super.parent.focused)
			{
				graphics.setColor(3315412);
				graphics.fillRect(this.owner.width / 2, super.y + 1, super.width, super.height - 1);
				graphics.setColor(16777215);
				graphics.drawString(super.text, this.owner.width / 2 + super.width / 2, super.y + (super.height - graphics.getFont().getHeight() >> 1), Graphics.HCENTER | Graphics.TOP);
				return;
			}

			graphics.setColor(16777215);
			graphics.fillRect(this.owner.width / 2, super.y + 1, super.width, super.height - 1);
		}

		graphics.setColor(0);
		graphics.drawString(super.text, this.owner.width / 2 + super.width / 2, super.y + (super.height - graphics.getFont().getHeight() >> 1), Graphics.HCENTER | Graphics.TOP);
	}

	public final void drawBase(Graphics graphics, int color)
	{
	}
}
