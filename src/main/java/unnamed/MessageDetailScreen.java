/*
 * Shows one message, taken from the static message field, as wrapped text lines followed by a time
 * line and a sender line in a single content list. With viewMode 0 the sender comes from the
 * message and two selectable labels are added. Otherwise a fixed sender text is shown and no
 * labels are added. Choosing a label either sets GameApi.instance.pendingValue or puts a delete
 * confirmation into GameApi.screens[1]. deleteMessage removes the message through GameApi and then
 * MessageScreen.
 */
package unnamed;

public final class MessageDetailScreen extends MenuScreen2 {
   private PopupMenu contentArea;
   /**
    * Must be set before this screen is constructed; the constructor reads its content, date and
    * sender.
    */
   public static ItemData message;
   public static int viewMode = 0;

   public MessageDetailScreen() {
      this.title = "\u4fe1\u606f\u8be6\u60c5";
      this.mode = 2;

      try {
         Thread.sleep(600L);
      } catch (InterruptedException e) {
         e.printStackTrace();
      }

      String content = message.content;
      // Text wraps at ten elevenths of the screen width; e.g. a width of 220 gives 200.
      int wrapWidth = this.width * 10 / 11;
      PopupMenu layout = new PopupMenu();
      String[] wrapped = GameUtil.wrapText(content, Theme.smallFont, wrapWidth);

      for(int i = 0; i < wrapped.length; ++i) {
         layout.addStyledItem(wrapped[i], 0);
      }

      this.contentArea = layout;
      this.contentArea.itemFont = this.contentArea.font = Theme.smallFont;
      if(viewMode == 0) {
         this.contentArea.addStyledItem("\u65f6\u95f4:" + GameUtil.firstWord(message.date), 0);
         this.contentArea.addStyledItem("\u53d1\u9001\u8005:" + message.sender, 0);
      } else {
         this.contentArea.addStyledItem("\u65f6\u95f4:" + GameUtil.firstWord(message.date), 0);
         this.contentArea.addStyledItem("\u53d1\u9001\u8005:\u7cfb\u7edf", 0);
      }

      this.contentArea.setBounds(this.x, this.y, this.width, this.height);
      if(viewMode == 0) {
         LabelItem replyItem = new LabelItem(5876190, "\u56de\u590d", this.contentArea.font);
         this.contentArea.addItem(replyItem);
         // The label must also be appended to itemList to become selectable; the first label is
         // then index 0 and the second index 1, which onAction relies on.
         replyItem.x = this.width * 3 / 8;
         this.contentArea.itemList.addElement(this.contentArea.items.lastElement());
         LabelItem deleteItem = new LabelItem(5876190, "\u5220\u9664", this.contentArea.font);
         // placeRightOfLast puts the second label beside the first, and 10 more pixels then
         // separate them.
         this.contentArea.placeRightOfLast(deleteItem);
         deleteItem.x += 10;
         this.contentArea.itemList.addElement(this.contentArea.items.lastElement());
      }

      this.addItem(this.contentArea);
      this.contentArea.focused = true;
      this.contentArea.selectedIndex = 0;
   }

   public final void update() {
      super.update();
      if(this.contentArea.focused) {
         this.contentArea.focused = true;
         this.contentArea.update();
      }

   }

   public final void onAction(Object source, int value) {
      super.onAction(source, value);
      if(source == this.contentArea) {
         // Index 0 is the first label; any other selected index is handled as the second label and
         // opens the confirmation.
         if(this.contentArea.selectedIndex == 0) {
            MessageComposeScreen.returnPage = 16;
            GameApi.instance.pendingValue = 17;
            return;
         }

         DeleteConfirmAction confirm;
         (confirm = new DeleteConfirmAction(this)).setMessage("\u786e\u8ba4\u5220\u9664?");
         // The confirmation goes into slot 1 of GameApi.screens rather than replacing this screen.
         GameApi.screens[1] = confirm;
      }

   }

   public final void onBack() {
      GameApi.instance.pendingValue = 6;
   }

   /**
    * Works on the static message; MessageScreen and pendingValue are changed only when
    * GameApi.deleteMessage returns true.
    */
   static void deleteMessage(MessageDetailScreen screen) {
      if(GameApi.deleteMessage(message.id)) {
         MessageScreen.removeMessage(message);
         GameApi.instance.pendingValue = 6;
      }
   }
}
