/*
 * Builds a menu screen holding a scrolling form with a phone-number field, a nickname field and a
 * centred search button, and reacts when a form row is activated. The first two rows open
 * GameApi's shared input dialog in a row-specific mode, while the button pauses GameApi and starts
 * a SubmitThread given this screen. update runs the base screen before the form, and onBack only
 * stores 5 in GameApi.instance.pendingValue.
 */
package unnamed;

public final class AddFriendScreen extends MenuScreen2
{
    public LabelledField nicknameField;
    public LabelledField phoneField;
    private ScrollList form;
    private Button searchButton;

    public AddFriendScreen()
    {
        this.mode = 2;
        this.title = "\u6dfb\u52a0\u597d\u53cb";
        this.form = new ScrollList();
        this.form.setBounds(this.x, this.y, this.width, this.height);
        this.form.styled = false;
        this.form.itemSpacing = 6;
        this.form.paddingTop = 8;
        this.font = Theme.smallFont;
        // Fields take four fifths of the form width: the shift multiplies by 4 before the divide,
        // so a 240-pixel form gives 960 / 5 = 192.
        int fieldWidth = this.form.width << 2;
        fieldWidth /= 5;
        this.phoneField = new LabelledField("\u624b\u673a\u53f7\u7801:", this.font, fieldWidth);
        // The phone input is as wide as an eleven-digit sample string in the small font.
        this.phoneField.setValueWidth(this.font.stringWidth("12332123432"));
        this.nicknameField = new LabelledField("\u6635\u79f0:", this.font, fieldWidth);
        LabelledField nickname = this.nicknameField;
        int labelWidth = this.phoneField.valueX;

        // align the nickname input with the phone number input
        if (nickname.label != null)
        {
            nickname.valueWidth = nickname.width - 5 - labelWidth;
            nickname.valueX = labelWidth;
        }
        else
        {
            nickname.valueWidth = nickname.width - labelWidth - 5;
            nickname.valueX = labelWidth;
        }

        // After the alignment above, the nickname input is resized to the width of an
        // eight-character sample string in the same font.
        this.nicknameField.setValueWidth(this.font.stringWidth("\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a"));
        this.searchButton = new Button("\u641c\u7d22", this.font);
        this.form.addItem(this.phoneField);
        this.form.addItem(this.nicknameField);
        this.form.addItem(this.searchButton);
        this.form.centerItem(this.searchButton);
        this.form.selectIndex(0);
        this.addItem(this.form);
    }

    public final void onAction(Object source, int action)
    {
        super.onAction(source, action);

        if (source == this.form)
        {
            // Indexes follow the addItem order in the constructor: 0 phone, 1 nickname, 2 search
            // button; any other index does nothing.
            switch (this.form.selectedIndex)
            {
                case 0:
                    GameApi.getInputDialog().open((byte)3);
                    break;

                case 1:
                    GameApi.getInputDialog().open((byte)6);
                    break;

                case 2:
                    GameApi.pause();
                    (new SubmitThread(this)).start();
                    break;
            }
        }
    }

    public final void update()
    {
        super.update();
        this.form.update();
    }

    public final void onBack()
    {
        GameApi.instance.pendingValue = 5;
    }
}
