package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class TaskScriptLoader
{

	public final void loadTasks(String path)
	{
		InputStream	is				= getClass().getResourceAsStream(path);
		DataInputStream	dis				= new DataInputStream(is);		
		
		

		try
		{
			int taskCount   = dis.readInt();
			System.out.println(new StringBuffer("任务数量!~").append(taskCount).toString());
			steps = new LayoutMetrics[taskCount];
			
			// each record starts with two bytes; flagA selects which fields follow
			for (int m = 0; m < taskCount; m++)
			{
				steps[m] = new LayoutMetrics();								
				steps[m].flagB = dis.readByte();
				steps[m].flagA = dis.readByte();
				switch (steps[m].flagA)
				{					
					case 0:
						steps[m].flagD =  dis.readByte();
						break;
					case 1:
						steps[m].flagD =  dis.readByte();
						steps[m].flagE =  dis.readByte();
						steps[m].flagF =  dis.readByte();
						steps[m].valueH =  dis.readInt();
						steps[m].valueI =  dis.readInt();						
						break;
					case 2:
						steps[m].valueH =  dis.readInt();
						steps[m].flagD =  dis.readByte();
						steps[m].flagE =  dis.readByte();	
						break;
					case 3:
						steps[m].valueH =  dis.readInt();
						steps[m].valueI =  dis.readInt();
						steps[m].valueJ =  dis.readInt();
						steps[m].flagD =  dis.readByte();
						steps[m].flagE =  dis.readByte();
						steps[m].flagF =  dis.readByte();
						steps[m].flagG =  dis.readByte();					
						break;
					case 4:
						steps[m].valueH =  dis.readInt();
						steps[m].flagD =  dis.readByte();
						break;
					case 5:
						steps[m].valueH =  dis.readInt();
						steps[m].flagD =  dis.readByte();
						steps[m].flagE =  dis.readByte();
						steps[m].flagF =  dis.readByte();
						break;
					case 6:
						steps[m].flagC  = (byte)255;
						break;
					case 7:
						steps[m].flagD =  dis.readByte();
						steps[m].flagE =  dis.readByte();
						steps[m].flagF =  dis.readByte();
						break;
					case 8:
						steps[m].flagD =  dis.readByte();
						steps[m].flagE =  dis.readByte();
						steps[m].flagF =  dis.readByte();
						break;
					case 9:
						steps[m].flagD =  dis.readByte();
						steps[m].flagE =  dis.readByte();
						steps[m].valueH =  dis.readInt();
						steps[m].valueI =  dis.readInt();
						break;
					case 10:
						steps[m].flagD=dis.readByte();
						steps[m].flagE=dis.readByte();
						break;
					case 11:
						steps[m].flagD=dis.readByte();
						steps[m].flagE=dis.readByte();
						steps[m].valueH =  dis.readInt();
						steps[m].valueI =  dis.readInt();
						steps[m].valueJ=dis.readInt();
						steps[m].valueK=dis.readInt();
						steps[m].flagF=dis.readByte();
						steps[m].flagG=dis.readByte();
						// keeps flagD as flagC instead of the reset below
						steps[m].flagC = steps[m].flagD;	
						continue;
					case 12:
						steps[m].flagD=dis.readByte();
						steps[m].flagE=dis.readByte();
						steps[m].flagF=dis.readByte();
						break;
					case 13:
						steps[m].flagD=dis.readByte();
						steps[m].flagE=dis.readByte();
						steps[m].valueH=dis.readInt();
						steps[m].valueI=dis.readInt();
						break;
					case 14:
						steps[m].flagD=dis.readByte();
						steps[m].flagE=dis.readByte();
						steps[m].flagF=dis.readByte();
						steps[m].flagG=dis.readByte();
						break;
					case 15:
						steps[m].valueH=dis.readInt();
						steps[m].valueI=dis.readInt();
						break;
					case 16:
						steps[m].flagD=dis.readByte();
						steps[m].flagE=dis.readByte();
						break;
					case 17:
						steps[m].flagD =  dis.readByte();
						steps[m].flagE =  dis.readByte();
						steps[m].flagF =  dis.readByte();
						break;
					case 18:
						steps[m].valueH =  dis.readInt();
						steps[m].flagD =  dis.readByte();
						steps[m].valueI =  dis.readInt();
						steps[m].flagE =  dis.readByte();
						steps[m].valueJ =  dis.readInt();
						steps[m].flagF =  dis.readByte();
						steps[m].valueK =  dis.readInt();
						steps[m].flagG =  dis.readByte();
						break;
					case 19:
						steps[m].flagD =  dis.readByte();
						steps[m].valueH =  dis.readInt();
						steps[m].valueI =  dis.readInt();
						steps[m].valueJ =  dis.readInt();
						steps[m].valueK =  dis.readInt();
						break;
					case 20:
						steps[m].flagD =  dis.readByte();
						steps[m].flagE =  dis.readByte();
						steps[m].flagF =  dis.readByte();
						break;	
					case 21:
						steps[m].valueH =  dis.readInt();
						steps[m].flagD =  dis.readByte();
						break;
					case 22:
						steps[m].flagD =  dis.readByte();
						break;
					case 23:
						steps[m].flagD =  dis.readByte();
						break;
					case 24:
						steps[m].flagD =  dis.readByte();
						break;
					case 25:
						steps[m].flagD =  dis.readByte();
						steps[m].valueH =  dis.readInt();
						steps[m].flagE =  dis.readByte();
						steps[m].flagF =  dis.readByte();
						steps[m].flagG =  dis.readByte();
						steps[m].valueI =  dis.readInt();
						steps[m].valueJ =  dis.readInt();
						break;
					case 26:
						steps[m].flagD =  dis.readByte();
						steps[m].flagE =  dis.readByte();
						steps[m].valueH =  dis.readInt();
						break;
					case 27:
						steps[m].flagD =  dis.readByte();
						break;
					case 98:
						steps[m].valueH =  dis.readInt();
						break;
					case 99:						
						break;					
					default:
						// unknown types keep flagC untouched
						continue;
				}					
				steps[m].flagC  = (byte)255;
				
					
			}
			// 读出的字段换成脚本执行时用的名字
			for (int m = 0; m < steps.length; m++)
			{
				steps[m].name();
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	public int[][]				table;
	public LayoutMetrics[]			steps;
	public byte defaultState;	
	public int count = 0;

	// 同 loadTasks
	public final void load(String path)
	{
		loadTasks(path);
	}



}
