package unnamed;

final class ConfirmKeyAction extends AlertScreen {
   private MessageScreen sysMsg;

   ConfirmKeyAction(MessageScreen sysMsg) {
      this.sysMsg = sysMsg;
   }

   public final void onClose() {
      if(this.state == 1) {
         MessageScreen.deleteSelected(this.sysMsg);
      }

   }
}
