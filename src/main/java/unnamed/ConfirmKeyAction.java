/*
 * Alert tied to a MessageScreen: when it closes with state 1 it deletes that screen's selected
 * entry, and any other state leaves it alone.
 */
package unnamed;

final class ConfirmKeyAction extends AlertScreen {
   private MessageScreen owner;

   ConfirmKeyAction(MessageScreen owner) {
      this.owner = owner;
   }

   public final void onClose() {
      if(this.state == 1) {
         MessageScreen.deleteSelected(this.owner);
      }

   }
}
