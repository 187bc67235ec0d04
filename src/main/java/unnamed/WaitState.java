package unnamed;

final class WaitState extends AlertScreen
{
	public final void onClose()
	{
		
		if (state == 1)
		{
			GameCanvas.StepState state = GameApi.instance;
			state.pendingValue = 3;
		}
		else
		{
			try
			{
				Thread.sleep(600L);
			}
			catch (InterruptedException interruptedException)
			{
				interruptedException.printStackTrace();
			}
		}
	}
}
