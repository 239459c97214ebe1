package unnamed;

/**
 * Payload of the "event_password" bus event: whether the password lock is now on.
 */
public class PassWordEvent {
   /**
    * Fixed at construction, so each change of the lock needs a new event.
    */
   private final boolean openPassWord;

   public PassWordEvent(boolean openPassWord) {
      this.openPassWord = openPassWord;
   }

   public boolean isOpenPassWord() {
      return this.openPassWord;
   }
}
