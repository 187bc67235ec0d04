/*
 * Stops, deallocates and closes the held media Player, then clears the reference and requests
 * garbage collection.
 */
package unnamed;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class MusicPlayer
{
    public Player player;

    public final void release()
    {
        // Release the Player object
        if (player != null)
        {
            // A failed stop is only logged, so deallocate and close still run.
            try
            {
                player.stop();
            }
            catch ( final MediaException e )
            {
                e.printStackTrace();
            }
            player.deallocate();
            player.close();
            // Clearing the field makes a repeated release skip the teardown.
            player = null;
        }
        // Runs even when no player was held.
        System.gc();
    }
}
