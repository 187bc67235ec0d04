/*
 * When closed with state 1, sets pendingValue to 3; otherwise the calling thread sleeps 600 ms.
 */
package unnamed;

final class WaitState extends AlertScreen
{
	public final void onClose()
	{
		
		if (state == 1)
		{
			GameApi.instance.pendingValue = 3;
		}
		else
		{
			try
			{
				Thread.sleep(600L);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}
}
