package unnamed;

import game.view.StepState;

final class WaitState extends AlertScreen
{
	public final void onClose()
	{
		
		if (state == 1)
		{
			StepState state = GameApi.instance;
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
