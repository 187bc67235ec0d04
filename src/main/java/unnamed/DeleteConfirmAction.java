/*
 * Confirmation dialog whose close deletes the detail screen's message, but only when its state
 * equals 1.
 */
package unnamed;

final class DeleteConfirmAction extends AlertScreen {
   private MessageDetailScreen detailScreen;

   DeleteConfirmAction(MessageDetailScreen detailScreen) {
      this.detailScreen = detailScreen;
   }

   public final void onClose() {
      if(this.state == 1) {
         MessageDetailScreen.deleteMessage(this.detailScreen);
      }

   }
}
