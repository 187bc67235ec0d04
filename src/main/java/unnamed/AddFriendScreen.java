package unnamed;

public final class AddFriendScreen extends MenuScreen2
{
    public InputField nicknameField;
    public InputField phoneField;
    private FormPanel form;
    private PushButton searchButton;

    public AddFriendScreen()
    {
        this.mode = 2;
        this.title = "\u6dfb\u52a0\u597d\u53cb";
        this.form = new FormPanel();
        this.form.setBounds(this.contentX, this.contentY, this.contentWidth, this.contentHeight);
        this.form.showBorder = false;
        this.form.itemGap = 6;
        this.form.margin = 8;
        this.font = Theme.smallFont;
        int fieldWidth = this.form.width << 2;
        fieldWidth /= 5;
        this.phoneField = new InputField("\u624b\u673a\u53f7\u7801:", this.font, fieldWidth);
        this.phoneField.setTextWidth(this.font.stringWidth("12332123432"));
        this.nicknameField = new InputField("\u6635\u79f0:", this.font, fieldWidth);
        InputField nickname = this.nicknameField;
        int labelWidth = this.phoneField.labelWidth;
        InputField target = nickname;

        // align the nickname input with the phone number input
        if (nickname.label != null)
        {
            target.inputWidth = target.width - 5 - labelWidth;
            target.labelWidth = labelWidth;
        }
        else
        {
            target.inputWidth = target.width - labelWidth - 5;
            target.labelWidth = labelWidth;
        }

        this.nicknameField.setTextWidth(this.font.stringWidth("\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a"));
        this.searchButton = new PushButton("\u641c\u7d22", this.font);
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
            switch (this.form.selectedIndex)
            {
                case 0:
                    GameApi.getInputDialog().handleInput((byte)3);
                    break;

                case 1:
                    GameApi.getInputDialog().handleInput((byte)6);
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
        GameApi.instance.screenState = 5;
    }
}
