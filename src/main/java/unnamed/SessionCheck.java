/*
 * Treats a session as active whenever GameApi.currentUser is non-null.
 */
package unnamed;

public final class SessionCheck {

	/**
	 * 当前用户存在时返回true
	 */
  public static boolean isSessionActive(){
	if (GameApi.currentUser != null)
		return true;
	else
		return false;
  }
  
}
